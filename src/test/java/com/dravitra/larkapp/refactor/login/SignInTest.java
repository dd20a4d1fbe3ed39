/*
 * Signs in through the real sign-in screen against the stub server in the China region and checks
 * the screen reached, the stored login type and the toast after a refusal. AppHost.signUp makes
 * the e-mail accounts; the phone number 13800000001 is never signed up here and still signs in, so
 * the stub server already holds it.
 */
package com.dravitra.larkapp.refactor.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.dravitra.larkapp.AppHost;
import com.dravitra.larkapp.AppTest;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.refactor.Controller;
import com.dravitra.larkapp.refactor.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Sign in with an e-mail account or a phone number and its password. */
public class SignInTest extends AppTest.InChina {

    @Test
    public void emailAccountSignsInToTheHomeScreen() throws Exception {
        AppHost.signUp("anna@example.com", "Passw0rd1");
        assertTrue(AppHost.signIn("anna@example.com", "Passw0rd1") instanceof MainActivity);
        assertEquals(Controller.LOGIN_TYPE.EMAIL, Controller.getLoginType());
    }

    /** Here the keyboard's Done key sends the form. */
    @Test
    public void phoneNumberSignsInToTheHomeScreen() throws Exception {
        SignInActivity signIn = AppHost.launch(SignInActivity.class, new Intent());
        ((TextView) signIn.findViewById(R.id.userNameEditText)).setText("13800000001");
        TextView password = signIn.findViewById(R.id.passwordEditText_et);
        password.setText("Passw0rd1");
        // The Done action on the password field sends the form without a click on the sign-in
        // button.
        password.onEditorAction(EditorInfo.IME_ACTION_DONE);

        assertTrue(AppHost.follow(signIn, 2000) instanceof MainActivity);
        assertEquals(Controller.LOGIN_TYPE.PHONE, Controller.getLoginType());
        assertEquals("13800000001", Controller.getSavedUserName());
    }

    /** Each refusal is told in its own words; the user stays on sign-in and can try again. */
    @Test
    public void refusedSignInsSayWhyAndLeaveTheScreenReady() throws Exception {
        AppHost.signUp("bert@example.com", "Passw0rd1");
        // Each row is account, password and the name of the string the toast must show; an unknown
        // e-mail and an unknown phone number get different messages, and a malformed e-mail or a
        // short number gets the same one.
        String[][] cases = {
                {"bert@example.com", "Wrongpass1", "invalid_email_password"},
                {"nobody@example.com", "Passw0rd1", "the_email_address_has_not_signed_up_for_an_account"},
                {"13800000001", "Wrongpass1", "invalid_email_password"},
                {"13900000009", "Passw0rd1", "user_is_not_exists"},
                {"bert@example", "Passw0rd1", "input_correct_name_hint"},
                {"12345", "Passw0rd1", "input_correct_name_hint"},
                {"bert@example.com", "", "password_required"},
        };
        for (String[] c : cases) {
            Activity screen = AppHost.signIn(c[0], c[1]);
            assertTrue(c[0], screen instanceof SignInActivity);
            // The account is the failure message, so a failing row names itself.
            assertEquals(c[0], string(screen, c[2]), ShadowToast.getTextOfLatestToast());
            assertTrue(screen.findViewById(R.id.buttonSignIn).isClickable());
        }
    }

    private static String string(Activity activity, String name) {
        // Looking the string up by name keeps the cases plain text; a name with no resource gives
        // id 0, and getString throws for it.
        return activity.getString(activity.getResources().getIdentifier(name, "string", activity.getPackageName()));
    }
}

/*
 * Drives the settings and change-password screens for signed-in accounts in the China region.
 * signedIn opens the mine tab, enter fills the three password fields and submits, confirm presses
 * the positive button of the newest alert dialog, and assertSignInStarted reads the next started
 * activity. Each action is followed by a wait through AppHost.run before toasts or started screens
 * are read.
 */
package com.dravitra.larkapp.refactor.me.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dravitra.larkapp.AppHost;
import com.dravitra.larkapp.AppTest;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.me.ChangePasswordActivity;
import com.dravitra.larkapp.refactor.Controller;
import com.dravitra.larkapp.refactor.MainActivity;
import com.dravitra.larkapp.refactor.login.SignInActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings (change password, delete the account, sign out). */
public class SettingTest extends AppTest.InChina {

    @Test
    public void signOutFromTheMineTabLeadsToSignInAndForgetsThePassword() throws Exception {
        // Sign-out is reached from the mine tab, so signedIn selects it first.
        Activity main = signedIn("mona@example.com");
        main.findViewById(R.id.ll_mine_setting).performClick();
        Activity settings = AppHost.follow(main, 300);

        settings.findViewById(R.id.btn_signout).performClick();
        confirm();

        assertSignInStarted(settings);
        // Sign-out keeps the user name for the next sign-in but clears the saved password.
        assertEquals("mona@example.com", Controller.getSavedUserName());
        assertEquals("", Controller.getSavedPassword());
    }

    /** A changed password signs the user out; only the new one signs in again. */
    @Test
    public void emailAndPhoneAccountsChangeTheirPassword() throws Exception {
        AppHost.signUp("nina@example.com", "Passw0rd1");
        AppHost.signUpPhone("13800000501", "Passw0rd1");
        // The same steps run for an e-mail and a phone account; each pass starts by signing in
        // with the old password.
        for (String account : new String[]{"nina@example.com", "13800000501"}) {
            assertTrue(AppHost.signIn(account, "Passw0rd1") instanceof MainActivity);
            Activity settings = AppHost.launch(SettingActivity.class, new Intent());
            settings.findViewById(R.id.uil_password).performClick();
            Activity change = AppHost.follow(settings, 300);
            assertTrue(change instanceof ChangePasswordActivity);

            enter(change, "Passw0rd1", "Newpassw0rd1", "Newpassw0rd1");

            assertEquals(change.getString(R.string.update_password_success), ShadowToast.getTextOfLatestToast());
            assertSignInStarted(change);
            // The old password is now refused, and only the new one reaches the home screen.
            assertTrue(account, AppHost.signIn(account, "Passw0rd1") instanceof SignInActivity);
            assertTrue(account, AppHost.signIn(account, "Newpassw0rd1") instanceof MainActivity);
        }
    }

    @Test
    public void passwordChangesThatCannotBeMadeAreRefused() throws Exception {
        AppHost.signUpPhone("13800000502", "Passw0rd1");
        AppHost.signIn("13800000502", "Passw0rd1");
        Activity change = AppHost.launch(ChangePasswordActivity.class, new Intent());
        // Each row is current, new and repeated password and the string name of the refusal: an
        // empty current password, a new password in the wrong format, two new passwords that
        // differ and a wrong current password.
        String[][] cases = {
                {"", "Newpassw0rd1", "Newpassw0rd1", "original_password_input_tips"},
                {"Passw0rd1", "newpassword", "newpassword", "password_format"},
                {"Passw0rd1", "Newpassw0rd1", "Newpassw0rd2", "password_no_match"},
                {"Wrongpass1", "Newpassw0rd1", "Newpassw0rd1", "old_password_is_wrong"},
        };
        for (String[] c : cases) {
            enter(change, c[0], c[1], c[2]);
            // The string name doubles as the failure message.
            assertEquals(c[3], change.getString(change.getResources().getIdentifier(c[3], "string", change.getPackageName())),
                    ShadowToast.getTextOfLatestToast());
            // A refused change must not sign the user out, so no screen is started.
            assertEquals(null, shadowOf(change.getApplication()).getNextStartedActivity());
        }
    }

    @Test
    public void deletedAccountCanNoLongerSignIn() throws Exception {
        signedIn("otto@example.com");
        Activity settings = AppHost.launch(SettingActivity.class, new Intent());

        settings.findViewById(R.id.uil_destroy).performClick();
        confirm();

        assertEquals(settings.getString(R.string.account_deleted), ShadowToast.getTextOfLatestToast());
        assertSignInStarted(settings);
        // Deleting clears the saved user name, and the e-mail then counts as never signed up.
        assertEquals("", Controller.getSavedUserName());
        assertTrue(AppHost.signIn("otto@example.com", "Passw0rd1") instanceof SignInActivity);
        assertEquals(settings.getString(R.string.the_email_address_has_not_signed_up_for_an_account), ShadowToast.getTextOfLatestToast());
    }

    /** A WeChat account has no password of the app's to change. */
    @Test
    public void weChatAccountHasNoPasswordRow() throws Exception {
        // Records a WeChat sign-in without going through it; the settings screen built next reads
        // it.
        Controller.recordWechatSigned();
        Activity settings = AppHost.launch(SettingActivity.class, new Intent());
        assertEquals(View.GONE, settings.findViewById(R.id.uil_password).getVisibility());
    }

    /** Signs up and in, and opens the "mine" tab. */
    private static Activity signedIn(String email) throws Exception {
        Activity main = AppHost.signedIn(email);
        ((com.ashokvarma.bottomnavigation.BottomNavigationBar) main.findViewById(R.id.bottom_navigation)).selectTab(2);
        AppHost.run(300);
        return main;
    }

    private static void enter(Activity change, String current, String password, String again) throws Exception {
        ((TextView) change.findViewById(R.id.etCurrentPassword)).setText(current);
        ((TextView) change.findViewById(R.id.etNewPassword).findViewById(R.id.passwordEditText_et)).setText(password);
        ((TextView) change.findViewById(R.id.etConfirmPassword).findViewById(R.id.passwordEditText_et)).setText(again);
        change.findViewById(R.id.tv_complete).performClick();
        // The wait gives the answer time to arrive before the caller reads the toast.
        AppHost.run(1000);
    }

    private static void confirm() throws Exception {
        // The short wait lets the confirmation dialog show before the latest one is read.
        AppHost.run(100);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.run(1000);
    }

    /** Sign-in opens as the only screen left. */
    private static void assertSignInStarted(Activity from) {
        Intent next = shadowOf(from.getApplication()).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), next.getComponent().getClassName());
        // CLEAR_TASK makes sign-in replace every screen instead of opening on top of settings.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}

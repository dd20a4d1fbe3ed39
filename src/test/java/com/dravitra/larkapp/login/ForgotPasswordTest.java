/*
 * Drives the forgot-password flow through the real activities under Robolectric, once for an
 * e-mail account and once for a phone account. askForCode starts at sign-in with the account typed
 * in, opens the reset page, submits it, presses OK on any dialog that appears and returns the page
 * that follows. enterCode types a code and returns the next page. The code is read back from
 * StandInCloud for mail and from StubServer for SMS, and each check is on a toast or on which
 * activity opened.
 */
package com.dravitra.larkapp.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.dravitra.larkapp.AppHost;
import com.dravitra.larkapp.AppTest;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.refactor.MainActivity;
import com.dravitra.larkapp.refactor.login.ForgotPassword3Activity;
import com.dravitra.larkapp.refactor.login.SignInActivity;
import com.mitenia.aylasdk.AylaUser;
import com.mitenia.aylasdk.MiteNia;
import com.mitenia.aylasdk.StandInCloud;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Set a new password for a forgotten one, by e-mail or by phone. */
public class ForgotPasswordTest extends AppTest.InChina {

    /** The code sent lets a new password be set, and sign-in then signs in with it by itself. */
    @Test
    public void emailAndPhoneAccountsGetANewPasswordAndAreSignedIn() throws Exception {
        // Both accounts must already exist and be confirmed so that the reset request reaches the
        // code page, not the unknown-account or confirm-account branch.
        AppHost.signUp("emma@example.com", "Passw0rd1");
        AppHost.signUpPhone("13800000401", "Passw0rd1");
        for (String account : new String[]{"emma@example.com", "13800000401"}) {
            SignInActivity signIn = AppHost.launch(SignInActivity.class, new Intent());
            Activity codePage = askForCode(signIn, account);
            assertTrue(account, codePage instanceof ForgotPassword2Activity);

            // An account containing "@" gets its code by mail, read from StandInCloud; a phone
            // number gets it by SMS, read from StubServer.
            Activity passwordPage = enterCode(codePage, account.contains("@") ? StandInCloud.lastMailedCode(account) : StubServer.smsCode(account));
            assertTrue(passwordPage instanceof ForgotPassword3Activity);
            type(passwordPage, R.id.passwordEditText_et, "Newpassw0rd");
            passwordPage.findViewById(R.id.buttonSignIn).performClick();
            AppHost.run(500);

            // After the reset, sign-in gets a new intent and signs in by itself with the new
            // password; reaching MainActivity within 2000 ms shows this.
            assertTrue(account, AppHost.follow(AppHost.newIntent(signIn), 2000) instanceof MainActivity);
        }
    }

    @Test
    public void unknownPhoneWeakPasswordAndWrongCodeAreRefused() throws Exception {
        AppHost.signUpPhone("13800000402", "Passw0rd1");
        SignInActivity signIn = AppHost.launch(SignInActivity.class, new Intent());
        // This number was never signed up, so the request stays on the first reset page and a
        // toast says the user does not exist.
        Activity page = askForCode(signIn, "13800000499");
        assertTrue(page instanceof ForgotPassword1Activity);
        assertEquals(page.getString(R.string.user_is_not_exists), ShadowToast.getTextOfLatestToast());

        // The code is not checked when it is entered: even a wrong one leads on to the password
        // page, and it is refused only when the new password is sent.
        Activity passwordPage = enterCode(askForCode(signIn, "13800000402"), "000000");
        // Lowercase letters with no digit or capital are refused before any request, with the
        // password-format toast.
        type(passwordPage, R.id.passwordEditText_et, "newpassword");
        passwordPage.findViewById(R.id.buttonSignIn).performClick();
        assertEquals(page.getString(R.string.password_format), ShadowToast.getTextOfLatestToast());
        AppHost.run(100);

        type(passwordPage, R.id.passwordEditText_et, "Newpassw0rd");
        passwordPage.findViewById(R.id.buttonSignIn).performClick();
        AppHost.run(500);
        // With a valid password the request is sent and the wrong code is refused; follow
        // returning the same page shows that no page opened.
        assertEquals(page.getString(R.string.sms_is_wrong), ShadowToast.getTextOfLatestToast());
        assertTrue(AppHost.follow(passwordPage, 300) == passwordPage);
    }

    /** An e-mail account not yet confirmed is sent to confirm it first, and can then sign in. */
    @Test
    public void unconfirmedEmailAccountIsSentToConfirmIt() throws Exception {
        // Signs up through the SDK and never enters the mailed code, so the account stays
        // unconfirmed; the error callback throws, so a failed sign-up fails the test.
        AylaUser user = new AylaUser();
        user.setEmail("finn@example.com");
        user.setPassword("Passw0rd1");
        MiteNia.sharedInstance().getLoginManager().signUp(user, null, response -> { }, error -> { throw new AssertionError(error); });
        AppHost.run(100);
        SignInActivity signIn = AppHost.launch(SignInActivity.class, new Intent());

        // For an unconfirmed account the reset request leads to the sign-up confirmation page
        // instead, with the not-activated toast.
        Activity confirmPage = askForCode(signIn, "finn@example.com");
        assertTrue(confirmPage instanceof SignUpInnerActivity);
        assertEquals(signIn.getString(R.string.account_un_actived), ShadowToast.getTextOfLatestToast());
        type(confirmPage, R.id.smsCode, StandInCloud.lastMailedCode("finn@example.com"));
        confirmPage.findViewById(R.id.buttonSignIn).performClick();
        AppHost.run(500);

        // Unlike the reset flow, confirming only fills the user name on sign-in; the password
        // still has to be typed.
        AppHost.newIntent(signIn);
        assertEquals("finn@example.com", ((TextView) signIn.findViewById(R.id.userNameEditText)).getText().toString());
        type(signIn, R.id.passwordEditText_et, "Passw0rd1");
        signIn.findViewById(R.id.buttonSignIn).performClick();
        assertTrue(AppHost.follow(signIn, 2000) instanceof MainActivity);
    }

    /** From sign-in, with the account typed there, to the page the reset request leads to. */
    private static Activity askForCode(SignInActivity signIn, String account) throws Exception {
        AppHost.pause();
        type(signIn, R.id.userNameEditText, account);
        signIn.findViewById(R.id.forgot_password).performClick();
        Activity page = AppHost.follow(signIn, 300);
        assertEquals(account, ((TextView) page.findViewById(R.id.userNameEditText)).getText().toString());
        page.findViewById(R.id.buttonSignIn).performClick();
        AppHost.run(500);
        // A dialog may not appear, for example when the account is unknown, so OK is pressed only
        // when one exists and is showing.
        AlertDialog sent = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        if (sent != null && sent.isShowing()) {
            sent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        // Returns the page the request led to, or page itself when nothing opened, as the
        // unknown-phone test expects.
        return AppHost.follow(page, 500);
    }

    /**
     * Types the code, submits it and returns the page opened within 300 ms, or codePage when none
     * opened.
     */
    private static Activity enterCode(Activity codePage, String code) throws Exception {
        type(codePage, R.id.smsCode, code);
        codePage.findViewById(R.id.buttonSignIn).performClick();
        return AppHost.follow(codePage, 300);
    }

    /**
     * Fills a field instead of typing into it; the view with this id must be a TextView or the
     * cast fails.
     */
    private static void type(Activity page, int id, String text) {
        ((TextView) page.findViewById(id)).setText(text);
    }
}

/*
 * Walks sign-up through the real activities. enterAccount opens the first sign-up page from
 * sign-in, fills in account and password and submits; it returns the code page
 * (SignUpInnerActivity) on success or the first page (SignUp1Activity) on refusal. The tests then
 * type the code that sentCode reads back, or a wrong one, and compare the toast with a string
 * resource looked up by name. The countdown test replaces RxJava's computation scheduler with a
 * TestScheduler, so the 60 s resend timer moves only when the test advances it, and restores the
 * scheduler in finally.
 */
package com.dravitra.larkapp.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.dravitra.larkapp.AppHost;
import com.dravitra.larkapp.AppTest;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.refactor.MainActivity;
import com.dravitra.larkapp.refactor.login.SignInActivity;
import com.mitenia.aylasdk.StandInCloud;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/** Sign up with an e-mail address or a phone number. */
public class SignUpTest extends AppTest.InChina {

    /** The code sent confirms the account, and sign-in then signs it in by itself. */
    @Test
    public void newEmailAndPhoneAccountsSignUpAndAreSignedIn() throws Exception {
        // Neither account exists beforehand, and each round launches its own sign-in page.
        for (String account : new String[]{"carla@example.com", "13800000301"}) {
            SignInActivity signIn = AppHost.launch(SignInActivity.class, new Intent());
            Activity codePage = enterAccount(signIn, account, "Passw0rd1");
            assertTrue(account, codePage instanceof SignUpInnerActivity);

            type(codePage, R.id.smsCode, sentCode(account));
            codePage.findViewById(R.id.buttonSignIn).performClick();
            AppHost.run(500);
            assertEquals(codePage.getString(R.string.sign_up_success), ShadowToast.getTextOfLatestToast());

            // Once the account is confirmed, sign-in gets a new intent and signs in by itself; it
            // must reach MainActivity within 2000 ms.
            assertTrue(account, AppHost.follow(AppHost.newIntent(signIn), 2000) instanceof MainActivity);
        }
    }

    @Test
    public void accountsThatCannotBeMadeAreRefusedOnTheFirstPage() throws Exception {
        // Only the e-mail account is signed up here; the phone row expects its number to be
        // registered already, which this test does not do.
        AppHost.signUp("dora@example.com", "Passw0rd1");
        // Each row holds the account, the password and the name of the string the toast must show:
        // an address with no domain ending, a password with no digit or capital, a taken address,
        // and a registered phone number.
        String[][] cases = {
                {"dora@example", "Passw0rd1", "input_correct_name_hint"},
                {"dora2@example.com", "password", "password_format"},
                {"dora@example.com", "Passw0rd1", "email_has_been_taken"},
                {"13800000002", "Passw0rd1", "phone_registered"},
        };
        SignInActivity signIn = AppHost.launch(SignInActivity.class, new Intent());
        for (String[] c : cases) {
            Activity page = enterAccount(signIn, c[0], c[1]);
            // A refused account keeps the user on the first page.
            assertTrue(c[0], page instanceof SignUp1Activity);
            assertEquals(c[0], string(page, c[2]), ShadowToast.getTextOfLatestToast());
            // Closing the first page returns to sign-in, so the next row starts from the same
            // point.
            page.finish();
        }
    }

    @Test
    public void wrongOrMissingCodesAreRefused() throws Exception {
        // Each row holds the account, the code typed and the expected toast. The same phone number
        // appears twice; the test expects sign-up to start again for it because the first round
        // never confirmed it. An empty code gets a prompt to enter one.
        String[][] cases = {
                {"emil@example.com", "123456", "Verification_code_is_invalid"},
                {"13800000302", "000000x", "sms_is_wrong"},
                {"13800000302", "", "please_enter_verification_code"},
        };
        SignInActivity signIn = AppHost.launch(SignInActivity.class, new Intent());
        for (String[] c : cases) {
            Activity codePage = enterAccount(signIn, c[0], "Passw0rd1");
            type(codePage, R.id.smsCode, c[1]);
            codePage.findViewById(R.id.buttonSignIn).performClick();
            AppHost.run(500);
            assertEquals(c[0], string(codePage, c[2]), ShadowToast.getTextOfLatestToast());
            // A refused code leaves the user on the code page.
            assertTrue(AppHost.follow(codePage, 300) == codePage);
            codePage.finish();
        }
    }

    /** A new code can be asked for once the 60 s countdown has run out, not before. */
    @Test
    public void codeCanBeSentAgainAfterTheCountdown() throws Exception {
        SignInActivity signIn = AppHost.launch(SignInActivity.class, new Intent());
        // From here on, RxJava computation work runs on this scheduler, whose time moves only
        // through advanceTimeBy or triggerActions.
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        try {
            Activity codePage = enterAccount(signIn, "13800000303", "Passw0rd1");
            String first = StubServer.smsCode("13800000303");
            TextView prompt = codePage.findViewById(R.id.signup_confirm_tv);
            // After 30 of the 60 s the prompt ends with the 30 s still to go and holds no
            // clickable span, so the code cannot be sent again yet.
            clock.advanceTimeBy(30, TimeUnit.SECONDS);
            AppHost.run(200);
            assertTrue(prompt.getText().toString(), prompt.getText().toString().endsWith("(30s)"));
            assertEquals(0, ((Spanned) prompt.getText()).getSpans(0, prompt.length(), ClickableSpan.class).length);

            // 30 + 31 = 61 s, past the 60 s countdown, so the prompt now has a clickable span;
            // clicking it asks for a new SMS.
            clock.advanceTimeBy(31, TimeUnit.SECONDS);
            AppHost.run(200);
            ((Spanned) prompt.getText()).getSpans(0, prompt.length(), ClickableSpan.class)[0].onClick(prompt);
            AppHost.run(500);

            // A new code was sent. triggerActions runs what is due at the current time, and the
            // restarted countdown shows the full 60 s again.
            assertNotEquals(first, StubServer.smsCode("13800000303"));
            clock.triggerActions();
            AppHost.run(200);
            assertTrue(prompt.getText().toString().endsWith("(60s)"));
        } finally {
            // reset restores the default schedulers so that later tests run in real time.
            RxJavaPlugins.reset();
        }
    }

    /** From sign-in to the first sign-up page, where the account and password are sent. */
    private static Activity enterAccount(SignInActivity signIn, String account, String password) throws Exception {
        AppHost.pause();
        signIn.findViewById(R.id.signUpTextView).performClick();
        Activity page = AppHost.follow(signIn, 300);
        type(page, R.id.userNameEditText, account);
        type(page, R.id.passwordEditText_et, password);
        page.findViewById(R.id.buttonSignIn).performClick();
        // Waits up to 1000 ms because submitting calls the server; returns the code page, or page
        // itself when the account was refused.
        return AppHost.follow(page, 1000);
    }

    private static String sentCode(String account) {
        // An account containing "@" gets its code by mail (StandInCloud); anything else gets it by
        // SMS (StubServer).
        return account.contains("@") ? StandInCloud.lastMailedCode(account) : StubServer.smsCode(account);
    }

    private static void type(Activity page, int id, String text) {
        ((TextView) page.findViewById(id)).setText(text);
    }

    private static String string(Activity activity, String name) {
        // Lets the case tables name resources as text; getIdentifier returns 0 for an unknown
        // name, and getString then throws.
        return activity.getString(activity.getResources().getIdentifier(name, "string", activity.getPackageName()));
    }
}

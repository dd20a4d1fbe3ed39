/*
 * Ends a signed-in session on one of two clouds, makes a change that needs that session, and
 * expects the account-exception dialog. Pressing OK on that dialog opens sign-in in a new, cleared
 * task. The device-cloud case ends the session through StandInCloud; the app-cloud case sends a
 * logout request with the current access token to the server named by lark.server.
 */
package com.dravitra.larkapp.refactor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.dravitra.larkapp.AppHost;
import com.dravitra.larkapp.AppTest;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.famiry.home.UpdateHomeNameActivity;
import com.dravitra.larkapp.me.refactor.SettingNickNameActivity;
import com.dravitra.larkapp.refactor.login.SignInActivity;
import com.mitenia.aylasdk.StandInCloud;
import com.peltebex.larkcore.user.LarkAuthManager;
import com.peltebex.larksdkcommon.session.LarkSessionManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;

/** A session the cloud no longer accepts sends the user back to sign-in. */
public class AccountExceptionTest extends AppTest.InChina {

    /** The device cloud ended the session (signed out elsewhere): the next call that needs it fails. */
    @Test
    public void deviceCloudSessionEndedLeadsToSignIn() throws Exception {
        AppHost.signedIn("kate@example.com");
        // Only the device cloud's session ends; saving the nickname is the first call that needs
        // it.
        StandInCloud.signOut(LarkSessionManager.getAylaSessionManager());

        Activity screen = AppHost.launch(SettingNickNameActivity.class, new Intent().putExtra("name", "User"));
        ((TextView) screen.findViewById(R.id.et_nickname)).setText("Kate");
        screen.findViewById(R.id.tv_right).performClick();
        AppHost.run(500);

        confirmLeadsToSignIn(screen);
        // After the forced sign-out the user name is kept for sign-in, and the saved password is
        // cleared to an empty string.
        assertEquals("kate@example.com", Controller.getSavedUserName());
        assertEquals("", Controller.getSavedPassword());
    }

    /** The app's own cloud no longer knows the session and cannot renew it. */
    @Test
    public void appCloudSessionThatCannotBeRenewedLeadsToSignIn() throws Exception {
        AppHost.signedIn("liam@example.com");
        // Logs out on the app cloud directly with the current token, so later calls using that
        // token are refused.
        HttpURLConnection logout = (HttpURLConnection) new URL(System.getProperty("lark.server") + "/api/v1/users/logout").openConnection();
        logout.setRequestProperty("Access-Token", LarkAuthManager.getsAccessToken());
        assertEquals(200, logout.getResponseCode());

        Activity screen = AppHost.launch(UpdateHomeNameActivity.class, new Intent().putExtra("name", "Home"));
        ((TextView) screen.findViewById(R.id.et_homename)).setText("Liam's home");
        screen.findViewById(R.id.tv_right).performClick();
        // Waits 1000 ms to give the refused request and what follows it time to finish.
        AppHost.run(1000);

        confirmLeadsToSignIn(screen);
    }

    /** The account-exception dialog is up; its OK signs out and opens sign-in in a new task. */
    private static void confirmLeadsToSignIn(Activity screen) throws Exception {
        // The latest dialog must be the account-exception dialog, identified by its title.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(screen.getString(R.string.account_exception), ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        dialog.findViewById(R.id.rightbtn).performClick();
        AppHost.run(500);

        Intent next = shadowOf(screen.getApplication()).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), next.getComponent().getClassName());
        // The flags must equal exactly NEW_TASK | CLEAR_TASK; any extra flag fails this check, and
        // CLEAR_TASK removes the old pages behind sign-in.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
    }
}

/*
 * Checks the update offer that sign-in shows when the stub server advertises a newer version.
 * keepOffer copies the server's app entry before each test and restoreOffer puts it back after,
 * because offer edits that shared entry in place and later tests would otherwise meet a forced
 * update. The download tests advance the clock so the file is fetched, then check what the app
 * does with the package depending on its signature.
 */
package com.dravitra.larkapp.refactor.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.dravitra.larkapp.AppHost;
import com.dravitra.larkapp.AppTest;
import com.dravitra.larkapp.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubserver.StubServer;

/** A forced app update offered by the server blocks sign-in until the user upgrades. */
public class ForceUpgradeTest extends AppTest.InChina {

    /**
     * A deep copy, because a plain reference would change along with offer's edits and restore
     * nothing.
     */
    private JsonObject seeded;

    @Before
    public void keepOffer() {
        seeded = StubServer.data().getAsJsonObject("app").deepCopy();
    }

    @After
    public void restoreOffer() {
        StubServer.data().add("app", seeded);
    }

    @Test
    public void forcedUpdateDownloadsAndRefusesAPackageNotSignedAsThisApp() throws Exception {
        // The offer has to be in place before sign-in launches, since the dialog is looked up
        // right after launch.
        offer(true);
        SignInActivity signIn = AppHost.launch(SignInActivity.class, new Intent());
        DialogFragment dialog = (DialogFragment) signIn.getSupportFragmentManager().findFragmentByTag("downLoadApk");
        assertEquals("3.3.1", ((TextView) dialog.getDialog().findViewById(R.id.tv_version)).getText().toString());
        assertEquals("Faster device list", ((ListView) dialog.getDialog().findViewById(R.id.list_upgrade_version)).getAdapter().getItem(0));

        dialog.getDialog().findViewById(R.id.tv_upgrade).performClick();
        // the dialog is shown as the download starts, before the main looper hands on its end
        signIn.getSupportFragmentManager().executePendingTransactions();
        assertNotNull(signIn.getSupportFragmentManager().findFragmentByTag("downloading_dialog"));
        // Advancing the clock lets the download run to its end.
        AppHost.runWithClock(2000);

        // The file is written, but it is not signed as this app, so no installer starts, a failure
        // toast shows and the progress dialog is gone.
        assertTrue(new File(signIn.getExternalCacheDir(), "upgrade/3.3.1.apk").exists());
        assertEquals(signIn.getString(R.string.download_failed_tips), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(signIn.getApplication()).getNextStartedActivity());
        assertNull(signIn.getSupportFragmentManager().findFragmentByTag("downloading_dialog"));
    }

    /** A package signed as this app goes to the system's installer, through utilcode's file provider. */
    @Test
    public void forcedUpdateSignedAsThisAppStartsTheInstaller() throws Exception {
        offer(true);
        SignInActivity signIn = AppHost.launch(SignInActivity.class, new Intent());
        // the system reads the downloaded package as this app with this app's key
        Signature key = new Signature("0a0b0c");
        shadowOf(signIn.getPackageManager()).getInternalMutablePackageInfo(signIn.getPackageName()).signatures = new Signature[]{key};
        PackageInfo archive = new PackageInfo();
        archive.packageName = signIn.getPackageName();
        archive.signatures = new Signature[]{key};
        // The archive info is keyed by the path the download writes to, so this path has to match
        // it exactly.
        shadowOf(signIn.getPackageManager()).setPackageArchiveInfo(new File(signIn.getExternalCacheDir(), "upgrade/3.3.1.apk").getPath(), archive);

        DialogFragment dialog = (DialogFragment) signIn.getSupportFragmentManager().findFragmentByTag("downLoadApk");
        dialog.getDialog().findViewById(R.id.tv_upgrade).performClick();
        AppHost.runWithClock(2000);

        Intent installer = shadowOf(signIn.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // The package goes to the installer as a content URI of that file provider rather than as
        // a file path.
        assertEquals(signIn.getPackageName() + ".utilcode.fileprovider", installer.getData().getAuthority());
    }

    @Test
    public void closingTheForcedUpdateClosesSignIn() throws Exception {
        offer(true);
        SignInActivity signIn = AppHost.launch(SignInActivity.class, new Intent());
        DialogFragment dialog = (DialogFragment) signIn.getSupportFragmentManager().findFragmentByTag("downLoadApk");

        // Back on the dialog closes it the way the user would.
        dialog.getDialog().onBackPressed();
        AppHost.run(200);

        // Closing a forced update finishes sign-in, so the app cannot be used without upgrading.
        assertTrue(signIn.isFinishing());
    }

    @Test
    public void anUpdateThatIsNotForcedLeavesSignInOpen() throws Exception {
        offer(false);
        SignInActivity signIn = AppHost.launch(SignInActivity.class, new Intent());
        // Without forceUpdate no update dialog is shown at launch.
        assertNull(signIn.getSupportFragmentManager().findFragmentByTag("downLoadApk"));
        assertFalse(signIn.isFinishing());
    }

    /** The server offers version 3.3.1, newer than the installed app. */
    private static void offer(boolean forced) {
        JsonObject app = StubServer.data().getAsJsonObject("app");
        // Only versionCode and forceUpdate change; the version name and notes come from the rest
        // of the seeded entry.
        app.addProperty("versionCode", 20210401);
        app.addProperty("forceUpdate", forced);
    }
}

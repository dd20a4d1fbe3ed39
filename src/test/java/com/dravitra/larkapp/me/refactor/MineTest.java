/*
 * Checks the "Me" tab and the profile pages for a signed-in user: the name, version and feedback
 * count on the tab, where its rows lead, the version check against the server's app record,
 * editing the nickname, and picking, cropping and uploading an avatar. AppHost.signedIn opens
 * MainActivity for the account and AppHost.tap switches tabs. Pages opened from a page are reached
 * with AppHost.follow, and results go back through giveResult or answer. Robolectric records
 * permission requests and started activities but answers none of them, so the test grants
 * permissions and writes the cropped picture itself.
 */
package com.dravitra.larkapp.me.refactor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import com.dravitra.larkapp.AppHost;
import com.dravitra.larkapp.AppTest;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.me.AppBarH5PageActivity;
import com.dravitra.larkapp.refactor.Controller;
import com.dravitra.larkapp.refactor.me.setting.SettingActivity;
import com.google.gson.JsonObject;
import com.peltebex.larkcore.product.LarkProductManager;
import com.peltebex.larksdkcommon.user.LarkUserManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServer;

/** The "mine" tab, and the profile with its avatar and nickname. */
public class MineTest extends AppTest.InChina {

    @Test
    public void mineTabShowsTheUserAndLeadsToProfileFeedbackAndSettings() throws Exception {
        Activity main = AppHost.signedIn("gina@example.com");
        AppHost.tap(main, "Me");

        // A new account shows the default nickname "User"; the version and the feedback count come
        // from the app and from the server data.
        assertEquals("User", text(main, R.id.tv_mine_name));
        assertEquals("v3.3.0", text(main, R.id.tv_mine_version));
        assertEquals("1", text(main, R.id.tv_feedback_count));

        main.findViewById(R.id.ll_mine_header).performClick();
        assertTrue(AppHost.follow(main, 300) instanceof PersonalInformationSectionActivity);
        main.findViewById(R.id.ll_mine_feedback).performClick();
        Activity feedback = AppHost.follow(main, 300);
        assertTrue(feedback instanceof AppBarH5PageActivity);
        // The feedback page is a web page on the server named by the lark.server system property,
        // and the session token is passed in its fragment.
        String page = feedback.getIntent().getStringExtra("pagePath");
        assertTrue(page, page.startsWith(System.getProperty("lark.server") + "/feedback.html#/?token="));
        // All three rows are tapped on main; each follow returns the page that main started for
        // the tap just before it.
        main.findViewById(R.id.ll_mine_setting).performClick();
        assertTrue(AppHost.follow(main, 300) instanceof SettingActivity);
    }

    /** A newer version (not forced) is named on the tab, and tapping it opens its download. */
    @Test
    public void newerVersionIsShownAndOpensItsDownload() throws Exception {
        // Keeps a copy of the seeded app record and puts it back in finally, so the raised
        // versionCode does not reach later tests.
        JsonObject seeded = StubServer.data().getAsJsonObject("app").deepCopy();
        // With this versionCode the tab is expected to offer 3.3.1.
        StubServer.data().getAsJsonObject("app").addProperty("versionCode", 20210401);
        try {
            Activity main = AppHost.signedIn("hank@example.com");
            AppHost.tap(main, "Me");
            assertEquals(main.getString(R.string.new_version) + " 3.3.1", text(main, R.id.tv_mine_version));

            Intent download = new Intent(Intent.ACTION_VIEW, Uri.parse(System.getProperty("lark.server") + "/app/3.3.1.apk"));
            // Registers a browser activity for the download intent in the shadow package manager,
            // so the ACTION_VIEW intent resolves to something.
            ResolveInfo browser = new ResolveInfo();
            browser.activityInfo = new ActivityInfo();
            browser.activityInfo.packageName = "com.example.browser";
            browser.activityInfo.name = "com.example.browser.Browser";
            shadowOf(main.getPackageManager()).addResolveInfoForIntent(download, browser);
            main.findViewById(R.id.ll_mine_version).performClick();
            AppHost.run(200);
            // filterEquals compares action, data, type, class and categories but not extras, so
            // this checks that the download URL was opened.
            assertTrue(download.filterEquals(shadowOf(main.getApplication()).getNextStartedActivity()));
        } finally {
            StubServer.data().add("app", seeded);
        }
    }

    @Test
    public void profileTakesANewNicknameAndAvatar() throws Exception {
        Activity main = AppHost.signedIn("iris@example.com");
        AppHost.tap(main, "Me");
        main.findViewById(R.id.ll_mine_header).performClick();
        Activity profile = AppHost.follow(main, 300);
        assertEquals("iris@example.com", text(profile, R.id.tv_mine_account));

        profile.findViewById(R.id.ll_nickname).performClick();
        Activity nickname = AppHost.follow(profile, 300);
        // The nickname page opens with the current name filled in.
        assertEquals("User", text(nickname, R.id.et_nickname));
        ((TextView) nickname.findViewById(R.id.et_nickname)).setText("Iris");
        nickname.findViewById(R.id.tv_right).performClick();
        AppHost.run(500);
        assertTrue(nickname.isFinishing());
        // The page finished after saving; its result goes back to the profile, which then shows
        // the new name.
        AppHost.giveResult(nickname, profile);
        assertEquals("Iris", text(profile, R.id.tv_nickname));

        profile.findViewById(R.id.ll_header).performClick();
        AppHost.tapInDialog(profile.getString(R.string.Select_from_album));
        // the first time, the system asks for the permission
        ShadowActivity.PermissionsRequest asked = shadowOf(profile).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        // Robolectric never answers a permission request, so the test grants the permission and
        // delivers the result itself.
        shadowOf(profile.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        profile.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        AppHost.run(200);
        Intent gallery = shadowOf(profile).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // The gallery answers with a content URI, and the profile then starts a crop activity for
        // a result.
        AppHost.answer(profile, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/7")));
        Intent crop = shadowOf(profile).peekNextStartedActivityForResult().intent;
        // No crop app runs here, so the test writes a picture to the output file the profile named
        // in the crop intent.
        writePicture(crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // The crop result carries no data; the profile reads the picture from the output it set.
        AppHost.answer(profile, Activity.RESULT_OK, null);
        AppHost.run(1000);

        // Success is judged by three things: no failure toast, an avatar file kept under the
        // user's uuid, and a head URL from the server that points under /heads/.
        assertNotEquals(profile.getString(R.string.operation_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(new File(Controller.getAvatarUrl(LarkUserManager.getAylaUser().getUuid())).exists());
        String[] uploaded = new String[1];
        // The subscriber stores the URL when it arrives; the run that follows lets the request
        // finish.
        LarkProductManager.getUserHeadUrl().subscribe(url -> uploaded[0] = url);
        AppHost.run(300);
        assertTrue(uploaded[0], uploaded[0].contains("/heads/"));
        AppHost.giveResult(profile, main);
        assertEquals("Iris", text(main, R.id.tv_mine_name));
    }

    @Test
    public void nicknameMustBeOneToTwentyCharacters() throws Exception {
        AppHost.signedIn("jack@example.com");
        Activity nickname = AppHost.launch(SettingNickNameActivity.class, new Intent().putExtra("name", "User"));
        // A name of blanks only counts as no name; 21 letters are one more than the 20 allowed.
        String[][] cases = {{"   ", "input_username"}, {"abcdefghijklmnopqrstu", "username_too_long"}};
        for (String[] c : cases) {
            AppHost.pause();
            ((TextView) nickname.findViewById(R.id.et_nickname)).setText(c[0]);
            nickname.findViewById(R.id.tv_right).performClick();
            AppHost.run(200);
            assertEquals(nickname.getString(nickname.getResources().getIdentifier(c[1], "string", nickname.getPackageName())),
                    ShadowToast.getTextOfLatestToast());
            // A refused name leaves the page open.
            assertTrue(!nickname.isFinishing());
        }
    }

    /** The crop page writes the cropped picture where it was asked to. */
    private static void writePicture(Uri output) throws Exception {
        // Writes a 40 x 40 picture as JPEG at quality 90; the URI's path is used as a file path.
        Bitmap picture = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(new File(output.getPath()))) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    private static String text(Activity activity, int id) {
        // The view with this id must be a TextView, or the cast fails.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}

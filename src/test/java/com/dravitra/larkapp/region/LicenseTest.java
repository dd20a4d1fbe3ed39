/*
 * Opens the agreement and privacy pages through the settings route, or directly with a type extra.
 * It checks both the title shown in the app and the HTML actually served at the URL the WebView
 * was given. Under Robolectric the WebView only records the URL it was asked to load, so served
 * fetches that URL itself from the server named by the lark.server system property.
 */
package com.dravitra.larkapp.region;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.dravitra.larkapp.AppHost;
import com.dravitra.larkapp.AppTest;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.refactor.me.setting.SettingActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The user agreement and the privacy policy (from the settings, and the guide's consent). */
public class LicenseTest extends AppTest {

    @Test
    public void privacyRowOfTheSettingsOpensThePrivacyPolicy() throws Exception {
        Activity settings = AppHost.launch(SettingActivity.class, new Intent());
        settings.findViewById(R.id.uil_privacy).performClick();
        Activity rows = AppHost.follow(settings, 300);
        assertTrue(rows instanceof LicenseAndPrivacyActivity);
        rows.findViewById(R.id.ll_privacy).performClick();

        Activity page = AppHost.follow(rows, 500);
        assertTrue(page instanceof LicenseActivity);
        assertTrue(served(page).contains("<title>Privacy Policy</title>"));
        assertTrue(AppHost.texts(page).contains(page.getString(R.string.privacy)));
    }

    /** The guide's consent dialog opens the agreement with type 0; a Chinese app gets the Chinese page. */
    @Test
    @Config(qualifiers = "zh-rCN")
    public void userAgreementInChinese() throws Exception {
        // type 0 selects the user agreement; with the zh-rCN qualifier the served page must carry
        // the Chinese title.
        Activity page = AppHost.launch(LicenseActivity.class, new Intent().putExtra("type", 0));
        assertTrue(served(page).contains("<title>用户协议</title>"));
        assertTrue(AppHost.texts(page).contains(page.getString(R.string.license)));
    }

    /** The page at the address the page's WebView was given, which must be on this machine's server. */
    private static String served(Activity page) throws Exception {
        String url = shadowOf((WebView) page.findViewById(R.id.lark_webView)).getLastLoadedUrl();
        // The URL must start with the server address followed by a slash, so a page from any other
        // host fails here before it is fetched.
        assertTrue(url, url.startsWith(System.getProperty("lark.server") + "/"));
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}

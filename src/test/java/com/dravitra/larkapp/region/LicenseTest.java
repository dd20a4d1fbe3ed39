package com.dravitra.larkapp.region;

import static org.junit.Assert.assertEquals;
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

/** Job 3: the user agreement and the privacy policy (from the settings, and the guide's consent). */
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
        assertEquals("https://h5.example/privacyEn.html", shadowOf((WebView) page.findViewById(R.id.lark_webView)).getLastLoadedUrl());
        assertTrue(AppHost.texts(page).contains(page.getString(R.string.privacy)));
    }

    /** The guide's consent dialog opens the agreement with type 0; a Chinese app gets the Chinese page. */
    @Test
    @Config(qualifiers = "zh-rCN")
    public void userAgreementInChinese() throws Exception {
        Activity page = AppHost.launch(LicenseActivity.class, new Intent().putExtra("type", 0));
        assertEquals("https://h5.example/userAgreement.html", shadowOf((WebView) page.findViewById(R.id.lark_webView)).getLastLoadedUrl());
        assertTrue(AppHost.texts(page).contains(page.getString(R.string.license)));
    }
}

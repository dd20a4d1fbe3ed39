/*
 * Checks that choosing a country on the sign-in screen sets the region the app talks to. That
 * covers the current OEM config, the country label with its dialling code, and whether the Google
 * sign-in is shown. The second test narrows the app's OEM config list in place to a single
 * development copy of its first entry. It then restores the saved region afterwards, since that
 * choice persists between tests.
 */
package com.dravitra.larkapp.region;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.GsonUtils;
import com.dravitra.larkapp.AppHost;
import com.dravitra.larkapp.AppTest;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.refactor.Controller;
import com.dravitra.larkapp.refactor.LarkAppConfig;
import com.dravitra.larkapp.refactor.LarkLoader;
import com.dravitra.larkapp.refactor.login.SignInActivity;

import org.junit.Test;

import java.util.List;

/** Choose the country, and with it the server region, from the sign-in screen. */
public class ChooseCountryTest extends AppTest {

    @Test
    public void countryChosenOnSignInPicksItsRegion() throws Exception {
        SignInActivity signIn = AppHost.launch(SignInActivity.class, new Intent());

        // chooseCountry searches the picker for "united" and picks United States; the picker must
        // finish once a country is chosen.
        Activity picker = AppHost.chooseCountry(signIn, "united", "United States");

        assertTrue(picker.isFinishing());
        assertEquals("demo-oem-us", LarkLoader.currentOemConfigBean.getOemId());
        assertEquals("United States +1", text(signIn, R.id.tv_country));
        assertEquals(View.VISIBLE, signIn.findViewById(R.id.google_login).getVisibility());

        // the picker opens on the chosen country, marked
        signIn.findViewById(R.id.signin_rl_01).performClick();
        // Reopening the picker shows the current country marked with a leading >.
        assertTrue(AppHost.texts(AppHost.follow(signIn, 500)).contains("> United States"));
    }

    /**
     * Only countries of the regions app.json configures are offered; a region configured only for
     * development is chosen in its development variant.
     */
    @Test
    public void onlyConfiguredRegionsAreOfferedAndADevRegionStandsInForItsProduction() throws Exception {
        LarkAppConfig.OemConfigBean china = LarkLoader.larkAppConfig.getOemConfig().get(0);
        // A JSON round trip copies the first config with serviceLocation changed from 1 to 11,
        // giving a development variant of that region.
        LarkAppConfig.OemConfigBean chinaDev = GsonUtils.fromJson(GsonUtils.toJson(china).replace("\"serviceLocation\":1", "\"serviceLocation\":11"), LarkAppConfig.OemConfigBean.class);
        List<LarkAppConfig.OemConfigBean> oemConfig = LarkLoader.larkAppConfig.getOemConfig();
        // Clearing and refilling the list in place makes the copy the only configured region the
        // sign-in screen can offer.
        oemConfig.clear();
        oemConfig.add(chinaDev);
        SignInActivity signIn = AppHost.launch(SignInActivity.class, new Intent());
        try {
            Activity picker = AppHost.chooseCountry(signIn, "", "China");

            assertFalse(AppHost.texts(picker).contains("United States"));
            // With only the development entry configured, choosing China selects CHINA_DEV and
            // labels it China DEV +86.
            assertEquals(LarkAppConfig.APPServiceLocation.CHINA_DEV.getIntegerValue(), Controller.currentRegionType());
            assertEquals("China DEV +86", text(signIn, R.id.tv_country));
        } finally {
            // the saved region outlives the test (SPUtils keeps its preferences): leave one app.json has
            AppHost.chooseRegion("CN", "CHINA", LarkAppConfig.APPServiceLocation.CHINA);
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}

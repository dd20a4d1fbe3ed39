/*
 * Adds a tab to the loaded app config, signs in, clicks that tab and checks that the pager
 * switches to a web-page fragment loading the tab's page from the app's assets.
 */
package com.dravitra.larkapp.refactor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dravitra.larkapp.AppHost;
import com.dravitra.larkapp.AppTest;
import com.dravitra.larkapp.R;

import org.junit.Test;

import java.util.Collections;

/** A tab of app.json that is not one of the app's own pages shows its local web page. */
public class MainTabsTest extends AppTest {

    @Test
    public void anExtraTabOfTheAppConfigShowsItsWebPage() throws Exception {
        LarkAppConfig.TabBarBean.ListBean.TitleBean title = new LarkAppConfig.TabBarBean.ListBean.TitleBean();
        title.setKey("en");
        title.setValue("Shop");
        LarkAppConfig.TabBarBean.ListBean shop = new LarkAppConfig.TabBarBean.ListBean();
        shop.setPagePath("pages/shop.html");
        shop.setIconPath("images/tab_smart.png");
        shop.setIconPath_selected("images/tab_smart_selected.png");
        shop.setTitle(Collections.singletonList(title));
        // The tab is appended to the static config before the main screen is created, so that
        // screen is built with it.
        LarkLoader.larkAppConfig.getTabBar().getList().add(shop);

        MainActivity main = AppHost.signedIn("tabs42@example.com");
        View tab = AppHost.text(main.findViewById(R.id.bottom_navigation), "Shop");
        // The view found by its label may not take clicks itself, so the loop climbs its parents
        // to the first clickable one, the tab item.
        while (!tab.isClickable()) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
        AppHost.run(300);
        ViewPager pages = main.findViewById(R.id.content_frame);
        // Index 3 means the added tab lands after three earlier pages.
        assertEquals(3, pages.getCurrentItem());
        Fragment page = (Fragment) pages.getAdapter().instantiateItem(pages, 3);
        assertEquals(H5PageFragment.class, page.getClass());
        // The expected URL is the asset folder joined with the tab's pagePath, "pages/shop.html".
        assertEquals("file:///android_asset/Html5_Lark_Public/pages/shop.html",
                shadowOf((WebView) page.getView().findViewById(R.id.lark_webView)).getLastLoadedUrl());
    }
}

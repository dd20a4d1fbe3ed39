/*
 * Launches SplashActivity and follows where it leads, with the guide value saved in Controller
 * deciding between the guide and sign-in.
 */
package com.dravitra.larkapp.refactor.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.dravitra.larkapp.AppHost;
import com.dravitra.larkapp.AppTest;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.refactor.Controller;

import org.junit.Test;

/** The start from the launcher, the first-run guide and its privacy consent. */
public class StartTest extends AppTest {

    @Test
    public void firstStartShowsTheGuideAndConsentLeadsToSignIn() throws Exception {
        Activity guide = AppHost.follow(AppHost.launch(SplashActivity.class, new Intent()), 1500);
        assertTrue(guide instanceof GuideActivity);

        guide.findViewById(R.id.btn_start).performClick();
        AppHost.run(200);
        // The consent dialog is found by its fragment tag once the start button has opened it.
        DialogFragment privacy = (DialogFragment) ((FragmentActivity) guide).getSupportFragmentManager().findFragmentByTag("privacy dialog");
        privacy.getDialog().findViewById(R.id.ensure).performClick();

        assertTrue(AppHost.follow(guide, 500) instanceof SignInActivity);
        assertTrue(guide.isFinishing());
        // Consent saves this value, and a start with it saved skips the guide, as the second test
        // shows.
        assertEquals("20190916", Controller.getHideGuide());
    }

    @Test
    public void startAfterTheGuideGoesStraightToSignIn() throws Exception {
        // The same value that the first test finds saved after consent.
        Controller.saveHideGuide("20190916");
        assertTrue(AppHost.follow(AppHost.launch(SplashActivity.class, new Intent()), 1500) instanceof SignInActivity);
    }
}

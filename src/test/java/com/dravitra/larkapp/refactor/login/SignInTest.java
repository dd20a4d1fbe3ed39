package com.dravitra.larkapp.refactor.login;

import static org.junit.Assert.assertTrue;

import com.dravitra.larkapp.AppHost;
import com.dravitra.larkapp.refactor.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 5: sign in with an e-mail account and its password. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @BeforeClass
    public static void standIns() throws Exception {
        AppHost.startStandIns();
    }

    @Test
    public void emailAccountSignsInToTheHomeScreen() throws Exception {
        AppHost.signUp("anna@example.com", "Passw0rd1");
        assertTrue(AppHost.signIn("anna@example.com", "Passw0rd1") instanceof MainActivity);
    }
}

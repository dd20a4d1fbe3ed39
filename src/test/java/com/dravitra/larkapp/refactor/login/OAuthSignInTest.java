/*
 * Stands in for WeChat and Google by handing the app the answers they would give: weChatAnswers
 * calls the WeChat result screen's onResp with a built SendAuth.Resp, and the Google test answers
 * SignInHubActivity with an account made by googleAccount. installWeChat registers the WeChat
 * package with Robolectric's package manager. The region chosen before sign-in launches decides
 * which providers are offered, and buttons reads that as a three-letter code.
 */
package com.dravitra.larkapp.refactor.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;

import com.dravitra.larkapp.AppHost;
import com.dravitra.larkapp.AppTest;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.refactor.Controller;
import com.dravitra.larkapp.refactor.LarkAppConfig;
import com.dravitra.larkapp.refactor.MainActivity;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.SignInAccount;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.peltebex.app.SmartLark.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;

/**
 * Sign in through WeChat, Google or Facebook. Those services are not here: the tests give
 * the app what WeChat and Google would hand back and check which buttons app.json and the region offer.
 */
public class OAuthSignInTest extends AppTest {

    @Test
    public void weChatAnswerSignsInToTheHomeScreen() throws Exception {
        // The WeChat button shows only with its package installed, as the last test checks.
        installWeChat();
        // China shows the WeChat button and hides Google and Facebook.
        AppHost.chooseRegion("CN", "CHINA", LarkAppConfig.APPServiceLocation.CHINA);
        SignInActivity signIn = AppHost.launch(SignInActivity.class, new Intent());
        signIn.findViewById(R.id.iv_wechat).performClick();

        // errCode 0 with a code is the successful answer; the refusal test uses the non-zero
        // codes.
        weChatAnswers(0, "wx-code-1");

        assertTrue(AppHost.follow(signIn, 2000) instanceof MainActivity);
        assertEquals(Controller.LOGIN_TYPE.WECHAT, Controller.getLoginType());
    }

    /** The Google button opens Google's sign-in screen; the account it hands back signs in. */
    @Test
    public void googleAnswerSignsInToTheHomeScreen() throws Exception {
        AppHost.chooseRegion("US", "US", LarkAppConfig.APPServiceLocation.USA);
        SignInActivity signIn = AppHost.launch(SignInActivity.class, new Intent());
        signIn.findViewById(R.id.google_login).performClick();
        Activity google = AppHost.follow(signIn, 300);
        assertTrue(google instanceof SignInHubActivity);

        // Google Play services answers its sign-in screen with the account the user chose
        AppHost.answer(google, Activity.RESULT_OK, new Intent().putExtra("signInAccount", googleAccount("google-code-1")));
        AppHost.giveResult(google, signIn);

        assertTrue(AppHost.follow(signIn, 2000) instanceof MainActivity);
    }

    @Test
    public void facebookSignsInToTheHomeScreen() throws Exception {
        AppHost.chooseRegion("US", "US", LarkAppConfig.APPServiceLocation.USA);
        SignInActivity signIn = AppHost.launch(SignInActivity.class, new Intent());
        signIn.findViewById(R.id.facebook_login).performClick();
        // Facebook needs no answer here: the click alone reaches the home screen.
        assertTrue(AppHost.follow(signIn, 2000) instanceof MainActivity);
    }

    /** A WeChat answer other than success ends the sign-in with its reason. */
    @Test
    public void weChatRefusalIsToldAndSignInStaysOpen() throws Exception {
        installWeChat();
        AppHost.chooseRegion("CN", "CHINA", LarkAppConfig.APPServiceLocation.CHINA);
        SignInActivity signIn = AppHost.launch(SignInActivity.class, new Intent());
        // Codes and reasons pair by index: -2 with cancel, -4 with denied, -1 with fail.
        int[] codes = {-2, -4, -1};
        int[] reasons = {R.string.wechat_request_cancel, R.string.wechat_request_denied, R.string.wechat_request_fail};
        for (int i = 0; i < codes.length; i++) {
            signIn.findViewById(R.id.iv_wechat).performClick();
            weChatAnswers(codes[i], null);
            assertEquals(signIn.getString(reasons[i]), ShadowToast.getTextOfLatestToast());
            assertTrue(AppHost.follow(signIn, 300) instanceof SignInActivity);
            // The button stays clickable so the user can retry; the loop reuses the same screen
            // for every code.
            assertTrue(signIn.findViewById(R.id.buttonSignIn).isClickable());
        }
    }

    /** app.json offers all three; China has no Google or Facebook, and WeChat needs its app. */
    @Test
    public void buttonsFollowTheRegionAndTheInstalledWeChat() throws Exception {
        AppHost.chooseRegion("US", "US", LarkAppConfig.APPServiceLocation.USA);
        SignInActivity signIn = AppHost.launch(SignInActivity.class, new Intent());
        // In the US WeChat is hidden and Google and Facebook are shown.
        assertEquals("GVV", buttons(signIn));

        installWeChat();
        // Switching the country on the open screen shows the buttons again, now with WeChat
        // installed.
        AppHost.chooseCountry(signIn, "china", "China");
        assertEquals("VGG", buttons(signIn));
    }

    /** V or G (visible or gone) for the WeChat, Google and Facebook buttons. */
    private static String buttons(Activity signIn) {
        StringBuilder shown = new StringBuilder();
        for (int id : new int[]{R.id.iv_wechat, R.id.google_login, R.id.facebook_login}) {
            View button = signIn.findViewById(id);
            // isShown also needs every parent visible, so a button inside a hidden container
            // counts as gone.
            shown.append(button.getVisibility() == View.VISIBLE && button.isShown() ? 'V' : 'G');
        }
        return shown.toString();
    }

    private static void installWeChat() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = "com.tencent.mm";
        // Only the package name is set on both objects, which is what a lookup of com.tencent.mm
        // needs.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    }

    /** The Google account of a sign-in that gave this server auth code, as Google Play services hands it over. */
    private static SignInAccount googleAccount(String serverAuthCode) throws Exception {
        // Only serverAuthCode changes from call to call; the other fields are fixed.
        GoogleSignInAccount account = GoogleSignInAccount.zab("{\"id\":\"1\",\"email\":\"user@gmail.test\",\"serverAuthCode\":\""
                + serverAuthCode + "\",\"expirationTime\":\"9999999999\",\"obfuscatedIdentifier\":\"1\",\"grantedScopes\":[\"email\"]}");
        // The constructor is not accessible here, so reflection opens it; the arguments are email,
        // account and id in that order.
        Constructor<SignInAccount> constructor = SignInAccount.class.getDeclaredConstructor(String.class, GoogleSignInAccount.class, String.class);
        constructor.setAccessible(true);
        return constructor.newInstance(account.getEmail(), account, account.getId());
    }

    /** WeChat calls its result page back with the answer to the sign-in request. */
    private static void weChatAnswers(int errCode, String code) throws Exception {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        // A new WXEntryActivity receives each answer, as WeChat would start it, and the wait lets
        // sign-in react.
        AppHost.launch(WXEntryActivity.class, new Intent()).onResp(resp);
        AppHost.run(500);
    }
}

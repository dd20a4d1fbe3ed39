/*
 * Runs the sign-in screen. It takes an email or phone number with a password, or starts WeChat,
 * Google or Facebook sign-in. Each path wraps an Ayla auth provider in a LarkAuthProvider built
 * from LarkLoader.currentOemConfigBean and hands it to mPresenter.handleSignIn. The ISignInView
 * callbacks lock or unlock the sign-in button and show or hide the loading dialog. When the region
 * changes, handleRegionShow updates the account hint and the visible OAuth buttons, then asks the
 * presenter for the app version. A forced upgrade downloads an APK into the external cache and
 * installs it only if its signature matches this app. WeChat results arrive as sticky EventBus
 * events, and the activity receives them only between onResume and onPause.
 */
package com.dravitra.larkapp.refactor.login;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.mitenia.android.lib.push.api.LarkPushInterface;
import com.mitenia.aylasdk.AylaLog;
import com.mitenia.aylasdk.auth.AylaWeChatAuthProvider;
import com.mitenia.aylasdk.auth.FaceBookOAuthProvider;
import com.mitenia.aylasdk.auth.GoogleOAuthProvider;
import com.mitenia.aylasdk.auth.UsernameAuthProvider;
import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.peltebex.base.ui.base.BaseApp;
import com.peltebex.larkcore.user.LarkAuthProvider;
import com.peltebex.larkcore.user.LarkBaseAuthProvider;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.common.Events;
import com.dravitra.larkapp.login.ForgotPassword1Activity;
import com.dravitra.larkapp.login.SignUp1Activity;
import com.dravitra.larkapp.login.WXEntryBaseActivity;
import com.dravitra.larkapp.refactor.Controller;
import com.dravitra.larkapp.refactor.LarkAppConfig;
import com.dravitra.larkapp.refactor.LarkLoader;
import com.dravitra.larkapp.refactor.MainActivity;
import com.dravitra.larkapp.refactor.widget.AssetsSourceImageView;
import com.dravitra.larkapp.refactor.widget.LoadingDialogFragment;
import com.dravitra.larkapp.widget.CommonDialog;
import com.dravitra.larkapp.widget.PasswordEditText;
import com.dravitra.lib_annotation.WechatEntryAnnotation;
import com.dravitra.phoneservice.PhoneAuthProvider;

import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@WechatEntryAnnotation(packaeName = "com.peltebex.app.SmartLark",superClass = WXEntryBaseActivity.class)
public class SignInActivity extends CountryBaseActivity<SignInPresenter> implements ISignInView {
    /**
     * Request code that marks the Google sign-in result in onActivityResult.
     */
    private static final int REQUEST_GOOGLE_SIGN_IN = 0;

    @BindView(R.id.userNameEditText)
    EditText etAccount;

    @BindView(R.id.passwordEditText)
    PasswordEditText etPassword;

    @BindView(R.id.bg_imageview)
    AssetsSourceImageView bgImageView;

    @BindView(R.id.webview)
    WebView webView;

    @BindView(R.id.iv_wechat)
    ImageButton ivWechat;

    @BindView(R.id.google_login)
    ImageButton ivGoogle;

    @BindView(R.id.facebook_login)
    ImageButton ivFacebook;

    /**
     * Row holding all OAuth buttons; it is hidden as a whole when no OAuth method is left.
     */
    @BindView(R.id.o_auth_ll)
    View oAuthView;

    /**
     * A new client is built on each Google tap and replaces any previous reference;
     * disconnectGoogleClient releases it.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Set when a download completes, and read by installApk both right away and when request code
     * 20 returns RESULT_OK.
     */
    String installationUrl;

    /**
     * 当选择的oem变化的时候  其支持的登录策略一起变化
     */
    private void configLoginChain(){
        // Entries are removed from the list that getAppOAuth returns, in place.
        List<String> appOAuth = LarkLoader.larkAppConfig.getAppOAuth();
        LarkAppConfig.OemConfigBean oemConfigBean = LarkLoader.currentOemConfigBean;

        if(oemConfigBean != null){
            int serviceLocation = oemConfigBean.getServiceLocation();
            // In the CHINA and CHINA_DEV service locations, Google and Facebook are dropped.
            if(serviceLocation == LarkAppConfig.APPServiceLocation.CHINA.getIntegerValue() || serviceLocation == LarkAppConfig.APPServiceLocation.CHINA_DEV.getIntegerValue()){
                appOAuth.remove("google");
                appOAuth.remove("facebook");
            }
        }

        // WeChat is offered only when the WeChat app is installed on the device.
        if(!com.blankj.utilcode.util.AppUtils.isAppInstalled("com.tencent.mm")){
            appOAuth.remove("wechat");
        }

        // Example: the config lists wechat, google and facebook, the region is CHINA and WeChat is
        // not installed; the list ends up empty and the whole row is hidden.
        if(appOAuth.size() ==0){
            oAuthView.setVisibility(View.GONE);
            return;
        }else{
            oAuthView.setVisibility(View.VISIBLE);
        }

        // The region may have changed since the last call: only the ways offered now stay shown.
        ivWechat.setVisibility(View.GONE);
        ivGoogle.setVisibility(View.GONE);
        ivFacebook.setVisibility(View.GONE);
        // Names other than the three handled below leave every button hidden.
        for(String oauth : appOAuth){
            switch (oauth){
                case "wechat":{
                    ivWechat.setVisibility(View.VISIBLE);
                }break;
                case "google":{
                    ivGoogle.setVisibility(View.VISIBLE);
                }break;

                case "facebook":{
                    ivFacebook.setVisibility(View.VISIBLE);
                }break;
            }
        }
    }

    /**
     * Returns null when external cache storage is unavailable; showForceUpgradeDialog then shows
     * no dialog.
     */
    private String createDownLoadUpgradeDir(){
        File cacheDir = getExternalCacheDir();
        return cacheDir!=null?cacheDir.getAbsolutePath()
                + File.separator + "upgrade":null;
    }

    /**
     * The null check covers the case where Google sign-in was never tapped. stopAutoManage
     * detaches the client from this activity's lifecycle before it is disconnected.
     */
    private void disconnectGoogleClient(){
        if(mGoogleApiClient!=null){
            mGoogleApiClient.stopAutoManage(this);
            mGoogleApiClient.disconnect();
        }
    }

    @OnClick(R.id.forgot_password)
    public void forgotPassword(){
        Intent intent = new Intent(this, ForgotPassword1Activity.class);
        // Passes the typed account along so the forgot-password screen can prefill it.
        intent.putExtra("account", etAccount.getText().toString());
        startActivity(intent);
    }

    private void downloadAPK(String url, String path){
        // The dialog starts at "0%"; progress() rewrites its tipTextView as bytes arrive.
        LoadingDialogFragment loadingDialogFragment = LoadingDialogFragment.newInstance("0%", null);
        loadingDialogFragment.show(getSupportFragmentManager(), "downloading_dialog");

        FileDownloader.setup(this);
        // With true, path is treated as a directory, so completed() reads the final file location
        // from getTargetFilePath.
        com.liulishuo.filedownloader.BaseDownloadTask task = FileDownloader.getImpl().create(url)
                .setPath(path, true).setListener(new FileDownloadSampleListener(){
                    @Override
                    protected void completed(com.liulishuo.filedownloader.BaseDownloadTask task) {
                        super.completed(task);
                        loadingDialogFragment.dismissAllowingStateLoss();
                        // Stored in a field so the request-code-20 branch of onActivityResult can
                        // retry installApk later.
                        installationUrl = task.getTargetFilePath();
                        installApk();
                    }

                    @Override
                    protected void progress(com.liulishuo.filedownloader.BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        super.progress(task, soFarBytes, totalBytes);

                        TextView pctTv = (TextView)loadingDialogFragment.getDialog().findViewById(R.id.tipTextView);

                        // Example: 512 of 2048 bytes gives 0.25 * 100 = 25, shown as "25%".
                        pctTv.setText(String.format("%s%%", (int) (soFarBytes*1f/totalBytes*100)));
                    }

                    @Override
                    protected void paused(com.liulishuo.filedownloader.BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        super.paused(task, soFarBytes, totalBytes);
                        // A pause only closes the dialog; nothing is installed until a later
                        // completed() call.
                        loadingDialogFragment.dismissAllowingStateLoss();
                    }

                    @Override
                    protected void error(com.liulishuo.filedownloader.BaseDownloadTask task, Throwable e) {
                        super.error(task, e);
                        loadingDialogFragment.dismissAllowingStateLoss();
                        showError(getString(R.string.download_failed_tips));
                    }
                });
        task.start();
        // Wrapping the task as a Disposable lets the activity's disposable handling pause the
        // download; isDisposed is true once the task is no longer running.
        addDisposable(new io.reactivex.disposables.Disposable(){

            @Override
            public void dispose() {
                task.pause();
            }

            @Override
            public boolean isDisposed() {
                return !task.isRunning();
            }
        });
    }

    @OnClick(R.id.facebook_login)
    void faceBookOAuthSignIn() {
        // Every sign-in path needs a selected OEM, because the provider is built from its id, app
        // id, secret and service location.
        if (isNotOemSelected()) {
            return;
        }
        LarkBaseAuthProvider larkBaseAuthProvider = new LarkAuthProvider(LarkLoader.currentOemConfigBean.getOemId()
                , LarkLoader.currentOemConfigBean.getAppId(), LarkLoader.currentOemConfigBean.getAppSecret(),
                LarkLoader.currentOemConfigBean.getServiceLocation(), LarkLoader.larkAppConfig.getApplicationId(),
                LarkLoader.larkAppConfig.getApplicationKey());
        FaceBookOAuthProvider faceBookOAuthProvider = new FaceBookOAuthProvider(webView);
        larkBaseAuthProvider.setRealAylaAuthProvider(faceBookOAuthProvider);
        // Fixed account and password strings go to the presenter; the real authentication is done
        // by the Facebook provider through webView.
        mPresenter.handleSignIn("FaceBookUser", "******", larkBaseAuthProvider);
    }

    @Override
    protected void handleRegionShow(){
        // Order on a region change: hint text, then OAuth buttons, then the version request to the
        // presenter.
        super.handleRegionShow();
        resetHintShow();
        configLoginChain();
        mPresenter.getAppCurrentVersion();
    }

    @OnClick(R.id.buttonSignIn)
    void handleSignIn() {
        if (isNotOemSelected()) {
            return;
        }

        String account = etAccount.getText().toString();
        String password = etPassword.getText().toString();
        // The account is checked first and the password second; the first failure shows a toast,
        // focuses that field and stops the sign-in.
        if (!Controller.isAccountValidate(account)) {
            showToast(Controller.isSupportPhone() ? R.string.input_correct_name_hint : R.string.input_correct_name_hint_email_only);
            etAccount.requestFocus();
            return;
        } else if (android.text.TextUtils.isEmpty(password)) {
            showToast(getString(R.string.password_required));
            etPassword.requestFocus();
            return;
        } else {
            // Built only after both inputs pass, so an invalid form never creates a provider.
            LarkBaseAuthProvider larkBaseAuthProvider = new LarkAuthProvider(LarkLoader.currentOemConfigBean.getOemId()
                    , LarkLoader.currentOemConfigBean.getAppId(), LarkLoader.currentOemConfigBean.getAppSecret(),
                    LarkLoader.currentOemConfigBean.getServiceLocation(), LarkLoader.larkAppConfig.getApplicationId(),
                    LarkLoader.larkAppConfig.getApplicationKey());


            if (com.blankj.utilcode.util.RegexUtils.isEmail(account)) {
                UsernameAuthProvider usernameAuthProvider = new UsernameAuthProvider(account, password);
                larkBaseAuthProvider.setRealAylaAuthProvider(usernameAuthProvider);
            } else {
                PhoneAuthProvider phoneAuthProvider = new PhoneAuthProvider(account, password);
                larkBaseAuthProvider.setRealAylaAuthProvider(phoneAuthProvider);
            }
            mPresenter.handleSignIn(account, password, larkBaseAuthProvider);
        }
    }

    @OnClick(R.id.signUpTextView)
    void handleSignUp() {
        Intent intent = new Intent(this, SignUp1Activity.class);
        startActivity(intent);
    }

    @Override
    public void invalidPassword() {
        // A rejected password clears both the saved password and the field; the account text is
        // kept.
        Controller.savePassword(null);
        etPassword.getText().clear();
    }


    private void installApk(){
        Log.d(TAG, "installApk: " + installationUrl);
        // Empty when no download has completed yet, for example on a request-code-20 result before
        // any download.
        if(TextUtils.isEmpty(installationUrl)){
            return;
        }
        // The APK is refused unless its package name and signatures match this installed app, and
        // an error is shown instead.
        if(!isSignedAsThisApp(installationUrl)){
            showError(getString(R.string.download_failed_tips));
            return;
        }
        com.blankj.utilcode.util.AppUtils.installApp(installationUrl);
    }

    @SuppressWarnings("deprecation")
    private boolean isSignedAsThisApp(String apkPath){
        PackageManager pm = getPackageManager();
        // getPackageArchiveInfo returns null for a file that cannot be parsed as a package, and
        // that case counts as a mismatch.
        PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
        if(archive == null || !getPackageName().equals(archive.packageName)){
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // An archive with no signatures fails. Arrays.equals compares the two signature arrays
            // element by element, in order.
            return archive.signatures != null && archive.signatures.length > 0
                    && installed.signatures != null
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    @OnClick(R.id.google_login)
    void googleSignIn() {
        if(isNotOemSelected()){
            return;
        }
        // The server auth code requested here is what onActivityResult reads and hands to
        // GoogleOAuthProvider.
        GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
        builder.requestEmail();
        builder.requestServerAuthCode("YOUR_GOOGLE_SERVER_CLIENT_ID");
        builder.requestScopes(new Scope("email"));

        GoogleSignInOptions gso = builder.build();
        GoogleApiClient.Builder clientBuilder = new GoogleApiClient.Builder(this);
        // enableAutoManage ties the connection to this activity; on a failed connection it shows
        // the error message as a toast.
        clientBuilder.enableAutoManage(this, new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(com.google.android.gms.common.ConnectionResult connectionResult) {
                        showToast(connectionResult.getErrorMessage());
                    }
                });
        clientBuilder.addApi(com.google.android.gms.auth.api.Auth.GOOGLE_SIGN_IN_API, gso);
        clientBuilder.addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
            @Override
            public void onConnectionFailed(com.google.android.gms.common.ConnectionResult connectionResult) {
                Log.d(TAG, "onConnectionFailed: ");
                showToast(connectionResult.getErrorMessage());
            }
        });
        clientBuilder.addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
            @Override
            public void onConnected(Bundle bundle) {
                Log.d(TAG, "onConnected: ");
            }

            @Override
            public void onConnectionSuspended(int i) {
                Log.d(TAG, "onConnectionSuspended: ");
            }
        });
        mGoogleApiClient = clientBuilder.build();

        Intent signInIntent = com.google.android.gms.auth.api.Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        // The outcome returns to onActivityResult under REQUEST_GOOGLE_SIGN_IN.
        startActivityForResult(signInIntent, REQUEST_GOOGLE_SIGN_IN);
    }

    @Override
    public void googleSigninFailed() {
        // A failed Google sign-in releases the client so the next tap builds a new one.
        disconnectGoogleClient();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sign_in;
    }

    @OnClick(R.id.iv_wechat)
    public void wechatSignIn() {
        if(isNotOemSelected()){
            return;
        }
        String appId = "YOUR_WECHAT_APP_ID";  // 填上我们自己的AppId
        // Checked again at tap time, even though configLoginChain already hides this button when
        // WeChat is missing.
        boolean success = com.tencent.mm.opensdk.openapi.WXAPIFactory.createWXAPI(this, appId, false).isWXAppInstalled();
        if(success) {
            LarkBaseAuthProvider larkBaseAuthProvider = new LarkAuthProvider(LarkLoader.currentOemConfigBean.getOemId()
                    , LarkLoader.currentOemConfigBean.getAppId(), LarkLoader.currentOemConfigBean.getAppSecret(),
                    LarkLoader.currentOemConfigBean.getServiceLocation(), LarkLoader.larkAppConfig.getApplicationId(),
                    LarkLoader.larkAppConfig.getApplicationKey());
            AylaWeChatAuthProvider aylaWeChatAuthProvider = new AylaWeChatAuthProvider(appId);
            larkBaseAuthProvider.setRealAylaAuthProvider(aylaWeChatAuthProvider);
            // The outcome comes back later through onWeChartSigninHandUp, which passes the auth
            // code or an error to AylaWeChatAuthProvider.
            mPresenter.handleSignIn("WeChatUser", "******", larkBaseAuthProvider);
        } else {
            showError(getString(R.string.wechat_install_required));
        }
    }

    private boolean isNotOemSelected() {
        // A null config bean means no country or region has been chosen yet; the user is asked to
        // pick one.
        if (LarkLoader.currentOemConfigBean == null) {
            showError(getString(R.string.choose_country_region));
            return true;
        }
        return false;
    }



    private void resetHintShow(){
        etAccount.setHint( Controller.isSupportPhone() ? R.string.phone_or_email : R.string.only_email);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only two request codes are handled; any other result is ignored apart from the super
        // call.
        if(requestCode == REQUEST_GOOGLE_SIGN_IN){
            com.google.android.gms.auth.api.signin.GoogleSignInResult result = com.google.android.gms.auth.api.Auth.GoogleSignInApi.getSignInResultFromIntent(data);

            Log.d(TAG, "onActivityResult: 111111" + result.getStatus());
            // On success, the server auth code becomes a GoogleOAuthProvider sign-in with fixed
            // account and password strings.
            if (result.isSuccess()) {
                Log.d(TAG, "onActivityResult: 2222222");
                // Get account information
                String serverAuthCode = result.getSignInAccount().getServerAuthCode();
                AylaLog.consoleLogDebug(TAG, "serverAuthCode received");
                LarkBaseAuthProvider larkBaseAuthProvider = new LarkAuthProvider(LarkLoader.currentOemConfigBean.getOemId()
                        , LarkLoader.currentOemConfigBean.getAppId(), LarkLoader.currentOemConfigBean.getAppSecret(),
                        LarkLoader.currentOemConfigBean.getServiceLocation(), LarkLoader.larkAppConfig.getApplicationId(),
                        LarkLoader.larkAppConfig.getApplicationKey());
                GoogleOAuthProvider googleOAuthProvider = new GoogleOAuthProvider(serverAuthCode, webView);
                larkBaseAuthProvider.setRealAylaAuthProvider(googleOAuthProvider);
                mPresenter.handleSignIn("GoogleUser", "******", larkBaseAuthProvider);
                // Once the code has been handed to the presenter, the Google session is signed
                // out, but only while the client is connected.
                if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                    com.google.android.gms.auth.api.Auth.GoogleSignInApi.signOut(mGoogleApiClient)
                            .setResultCallback(new ResultCallback<Status>() {
                                @Override
                                public void onResult(Status status) {
                                    Log.d(TAG, "Signed out from Google " + status);
                                }
                            });
                }
            } else {
                Log.d(TAG, "onActivityResult: 333333");
                // On a failed or cancelled Google result, the client is released, the same as in
                // googleSigninFailed.
                disconnectGoogleClient();
            }
        }else if(requestCode == 20){
            Log.d(TAG, "onActivityResult: " + resultCode);
            if(resultCode == RESULT_OK){
                installApk();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opening the sign-in screen clears all shown push notifications.
        LarkPushInterface.clearAllNotifications(this);
        // The language is applied to both this activity and the application context; any failure
        // is printed and startup continues.
        try {
            ((BaseApp) getApplication()).applyLanguage(this);
            ((BaseApp)getApplication()).applyLanguage(Utils.getApp());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView, loading dialog and Google client are released before super.onDestroy.
        webView.destroy();
        dismissLoading();
        disconnectGoogleClient();
        super.onDestroy();
    }

    @Override
    public void showForceUpgradeDialog(String tips, String[] items, String url) {
        String createDir = createDownLoadUpgradeDir();
        // Without a cache directory no dialog appears, so the forced upgrade is skipped.
        if(!TextUtils.isEmpty(createDir)){
            // Any choice in the dialog starts the download; dismissing the dialog finishes this
            // activity.
            CommonDialog<?> commonDialog = new CommonDialog<>(8, items, tips, new CommonDialog.DialogCallBack(){
                @Override
                public void callback(int which) {
                    downloadAPK(url, createDir);
                }

                @Override
                public void onDismiss() {
                    super.onDismiss();
                    finish();
                }
            });
            commonDialog.show(getSupportFragmentManager(), "downLoadApk");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Values from a new intent overwrite the fields only when they are non-empty.
        String account = intent.getStringExtra("account");
        String password = intent.getStringExtra("password");
        if (!TextUtils.isEmpty(account)) {
            etAccount.setText(account);
        }
        if (!TextUtils.isEmpty(password)) {
            etPassword.setText(password);
        }
        // Signs in automatically once both fields hold text, even if one value was already in the
        // field before the intent.
        if (!etAccount.getText().toString().isEmpty() && !etPassword.getText().toString().isEmpty()) {
            handleSignIn();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Registered only while resumed, so WeChat results are not handled in the background.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering with the sticky subscriber delivers a WeChat result that was posted while
        // the activity was paused.
        EventBus.getDefault().register(this);
    }

    @Override
    public void signInFailed() {
        View buttonSignIn = findViewById(R.id.buttonSignIn);
        // Re-enables the button that signInStart disabled, so the user can retry.
        buttonSignIn.setClickable(true);
        dismissLoading();
    }

    @Override
    public void signInStart() {
        View buttonSignIn = findViewById(R.id.buttonSignIn);
        // Blocks repeated taps while a sign-in is in progress.
        buttonSignIn.setClickable(false);
        showLoading(getString(R.string.signingIn));
    }

    @Override
    public void signInSuccess() {
        //save the lastLoginAccount
        com.tencent.bugly.crashreport.CrashReport.setUserId(Controller.getSavedUserName());
        View buttonSignIn = findViewById(R.id.buttonSignIn);
        // The button stays disabled because the activity is about to finish.
        buttonSignIn.setClickable(false);
        goToMainActivity();
    }

    private void goToMainActivity() {
        Log.d(TAG, "goToMainActivity: ");
        com.blankj.utilcode.util.ActivityUtils.startActivity(MainActivity.class);
        // Finishing removes the sign-in screen, so going back from MainActivity does not return
        // here.
        finish();
    }

    @Override
    protected void refreshUI() {
        super.refreshUI();
        // The background image path is relative to the Html5_Lark_Public assets folder and comes
        // from the app config.
        bgImageView.setAssetsImagePath("Html5_Lark_Public/" + LarkLoader.larkAppConfig.getLoginBg());
        etAccount.setText(Controller.getSavedUserName());
        // Puts the cursor after the restored account text.
        etAccount.setSelection(etAccount.getText().toString().length());
        etPassword.setText(Controller.getSavedPassword());
        etPassword.setImeActionLabel(getString(R.string.signIn), EditorInfo.IME_ACTION_DONE);
        etPassword.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // The keyboard's Done action hides the soft input and runs the same checks as the sign-in
        // button; other actions are left to the default handling.
        etPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    KeyboardUtils.hideSoftInput(SignInActivity.this);
                    handleSignIn();
                    return true;
                }
                return false;
            }
        });
    }


    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onWeChartSigninHandUp(final Events.WeChartResult result) {
        // Removing the sticky event stops it from being delivered again at the next register in
        // onResume.
        EventBus.getDefault().removeStickyEvent(result);

        String error_message = null;
        // Any code other than these three counts as failure.
        switch (result.resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // ERR_OK with a response type other than SendAuth is treated as a failed request.
                if (result.resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
                    SendAuth.Resp wechatResp = (SendAuth.Resp) result.resp;
                    AylaWeChatAuthProvider.activityDidAuthenticate(wechatResp.code);
                } else {
                    error_message = getString(R.string.wechat_request_fail);
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                error_message = getString(R.string.wechat_request_cancel);
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                error_message = getString(R.string.wechat_request_denied);
                break;
            default:
                error_message = getString(R.string.wechat_request_fail);
                break;
        }
        // Any error message cancels the pending WeChat auth and passes the message on; on success
        // nothing is cancelled.
        if (!TextUtils.isEmpty(error_message)) {
            AylaWeChatAuthProvider.activityCancelAuth(error_message);
        }
    }
}

/*
 * Starts password recovery: once a region is chosen and the typed phone number or email passes
 * validation, the server is asked to send a reset email or an SMS code. An email address goes
 * through LarkUserManager.forgotPassword, and anything else goes through PhoneServerManager's
 * callback-style SMS request wrapped into an Observable. Both paths show a loading indicator from
 * subscription until the stream ends, and on success they open ForgotPassword2Activity with the
 * account as the "account" extra. Server errors for an unconfirmed account or an unknown phone get
 * their own handling, and all other errors fall back to ErrorConsumer.
 */
package com.dravitra.larkapp.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.mitenia.aylasdk.AylaAPIRequest;
import com.mitenia.aylasdk.error.AylaError;
import com.mitenia.aylasdk.error.ErrorListener;
import com.mitenia.aylasdk.error.ServerError;
import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.RegexUtils;
import com.peltebex.larksdkcommon.others.SelfObservable;
import com.peltebex.larksdkcommon.others.SelfObservableOnSubscribe;
import com.peltebex.larksdkcommon.user.LarkUserManager;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.common.AppUtils;
import com.dravitra.larkapp.refactor.Controller;
import com.dravitra.larkapp.refactor.LarkLoader;
import com.dravitra.larkapp.refactor.commons.ErrorConsumer;
import com.dravitra.larkapp.refactor.login.CountryBaseActivity;
import com.dravitra.phoneservice.PhoneServerManager;

import com.android.volley.Response;

import io.reactivex.functions.Consumer;
import io.reactivex.ObservableEmitter;

/**
 * 忘记密码页
 */
public class ForgotPassword1Activity extends CountryBaseActivity {

    @BindView(R.id.userNameEditText)
    EditText etAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initDefault() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forgot_password;
    }

    @OnClick(R.id.buttonSignIn)
    void handleForgot() {
        // Returns early when isRepeatClick reports a repeat, so a quick second tap does not start
        // a second request.
        if (com.dravitra.larkapp.common.Utils.isRepeatClick()){
            return;
        }
        final String account = etAccount.getText().toString();
        // No region selected means no OEM config, which the SMS request needs for its oem id, app
        // id and secret, so the user is asked to pick a region first.
        if (LarkLoader.currentOemConfigBean == null){
            showError(getString(R.string.choose_country_region));
            return;
        }
        // The toast asks for either phone-or-email or email-only input, depending on whether the
        // current region supports phone accounts.
        if (!Controller.isAccountValidate(account)){
            showToast(Controller.isSupportPhone()?R.string.input_correct_name_hint:R.string.input_correct_name_hint_email_only);
            return;
        }
        // Only a string matching the email pattern takes the email path; every other valid account
        // is treated as a phone number.
        if (RegexUtils.isEmail(account)) {
            getTokenEmail(account);
        } else {
            getSMSCode(account);
        }
    }

    /**
     * Used by both success paths, so step two receives exactly the account string that was
     * submitted.
     */
    private void jumpNext(String account) {
        Intent intent = new Intent(this, ForgotPassword2Activity.class);
        intent.putExtra("account", account);
        startActivity(intent);
    }

    private void getTokenEmail(final String account) {
        // Results are switched to the main thread because the handlers below show dialogs and
        // toasts and start activities; doFinally hides the loading view after success, error or
        // disposal.
        addDisposable(LarkUserManager.forgotPassword(account, getString(R.string.reset_password_email_subject), getString(R.string.reset_password_email_template))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<io.reactivex.disposables.Disposable>() {
                    @Override
                    public void accept(io.reactivex.disposables.Disposable disposable) throws Exception {
                        showLoading("");
                    }
                })
                .doFinally(new io.reactivex.functions.Action() {
                    @Override
                    public void run() throws Exception {
                        dismissLoading();
                    }
                })
                .subscribe(new Consumer<Object>() {
                            @Override
                            public void accept(Object o) throws Exception {
                                String template = getResources().getString(R.string.password_reset_sent, account);
                                // The dialog cannot be cancelled with back or an outside touch, so
                                // step two is reached only through its OK button.
                                new AlertDialog.Builder(ForgotPassword1Activity.this)
                                        .setTitle(R.string.tips)
                                        .setMessage(template)
                                        .setCancelable(false)
                                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                jumpNext(account);
                                            }
                                        })
                                        .create()
                                        .show();
                            }
                        },
                        new ErrorConsumer(this) {
                            @Override
                            public void accept(Throwable e) throws Exception {
                                // An unconfirmed account is recognised by this exact server text
                                // inside the error message. The user is then sent to
                                // SignUpInnerActivity with the account, and this screen is
                                // finished so that back does not return here.
                                if (e instanceof ServerError && e.getMessage().contains("\"base\":[\"You have to confirm your account before continuing.\"]")) {
                                    showError(getString(R.string.account_un_actived));
                                    Intent intent = new Intent(ForgotPassword1Activity.this, SignUpInnerActivity.class);
                                    intent.putExtra("account", account);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    // Any other error gets ErrorConsumer's default handling.
                                    super.accept(e);
                                }
                            }
                        }));
    }

    private void getSMSCode(final String account) {
        // Turns the callback request into an Observable: a response emits one item and then
        // completes, and an error is forwarded as onError. The request object itself is handed to
        // selfAddRequest2List.
        addDisposable(SelfObservable.create(new SelfObservableOnSubscribe<AylaAPIRequest.EmptyResponse>() {
            @Override
            public void subscribe(final ObservableEmitter<AylaAPIRequest.EmptyResponse> emitter) throws Exception {
                // Sends the account with the app name, the selected region's OEM credentials, the
                // purpose string "forgot-password", "chinese" or "english" as chosen by
                // Controller.currentIsChinese, the selected country's phone code and the
                // application id.
                selfAddRequest2List(PhoneServerManager.getInstance().getSmsCode(account, AppUtils.getAppName(Utils.getApp()),
                        LarkLoader.currentOemConfigBean.getOemId(), LarkLoader.currentOemConfigBean.getAppId(), LarkLoader.currentOemConfigBean.getAppSecret(), "forgot-password",
                        Controller.currentIsChinese()?"chinese":"english", Controller.currentCountrySelectedPhoneCode(),
                        LarkLoader.larkAppConfig.getApplicationId(), new Response.Listener<AylaAPIRequest.EmptyResponse>() {
                            @Override
                            public void onResponse(AylaAPIRequest.EmptyResponse response) {
                                emitter.onNext(response);
                                emitter.onComplete();
                            }
                        }, new ErrorListener() {
                            @Override
                            public void onErrorResponse(AylaError error) {
                                emitter.onError(error);
                            }
                        }));
            }
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<io.reactivex.disposables.Disposable>() {
                    @Override
                    public void accept(io.reactivex.disposables.Disposable disposable) throws Exception {
                        showLoading("");
                    }
                })
                .doFinally(new io.reactivex.functions.Action() {
                    @Override
                    public void run() throws Exception {
                        dismissLoading();
                    }
                })
                .subscribe(new Consumer<AylaAPIRequest.EmptyResponse>() {
                    @Override
                    public void accept(AylaAPIRequest.EmptyResponse response) throws Exception {
                        // Unlike the email path, no dialog is shown here, because the code has
                        // already been sent and step two opens at once.
                        jumpNext(account);
                    }
                }, new ErrorConsumer(this) {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        // The server reports an unregistered phone with this message text. It is
                        // shown as a user-not-found error and the user stays on this screen.
                        if (e instanceof ServerError && e.getMessage().contains("phone not exist!")) {
                            showError(getString(R.string.user_is_not_exists));
                        } else {
                            super.accept(e);
                        }
                    }
                }));
    }

    /**
     * Runs the base region display first and then refreshes the input hint, because phone support
     * depends on the selected region.
     */
    @Override
    protected void handleRegionShow() {
        super.handleRegionShow();
        resetHintShow();
    }

    private void resetHintShow(){
        // A region with phone support shows the phone-or-email hint; any other region asks for
        // email only.
        etAccount.setHint(Controller.isSupportPhone()?R.string.phone_or_email:R.string.only_email);
    }

    @Override
    protected void refreshUI() {
        super.refreshUI();
        // Prefills the account passed in the "account" extra and puts the cursor after its last
        // character.
        etAccount.setText(getIntent().getStringExtra("account"));
        etAccount.setSelection(etAccount.getText().toString().length());
    }
}

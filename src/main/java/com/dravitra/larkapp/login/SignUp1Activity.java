/*
 * Validates the typed account and password, asks the server for a code and, once the request
 * succeeds, opens SignUpInnerActivity with both values. handleNext runs its checks in order
 * (repeat click, region, account, password) and stops at the first failure with a message. Email
 * accounts go through LarkUserManager.getEmailCode and phone numbers through getSMSCode. The
 * request runs off the main thread behind a loading view, and its disposable goes to
 * addDisposable; handleRegionShow keeps the account hint in line with Controller.isSupportPhone.
 */
package com.dravitra.larkapp.login;

import android.content.Intent;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.mitenia.aylasdk.AylaAPIRequest;
import com.mitenia.aylasdk.error.AylaError;
import com.mitenia.aylasdk.error.ErrorListener;
import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.RegexUtils;
import com.peltebex.larksdkcommon.others.SelfObservable;
import com.peltebex.larksdkcommon.others.SelfObservableOnSubscribe;
import com.peltebex.larksdkcommon.user.LarkUserManager;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.common.AppUtils;
import com.dravitra.larkapp.common.Constants;
import com.dravitra.larkapp.refactor.Controller;
import com.dravitra.larkapp.refactor.LarkLoader;
import com.dravitra.larkapp.refactor.commons.ErrorConsumer;
import com.dravitra.larkapp.refactor.login.CountryBaseActivity;
import com.dravitra.larkapp.widget.PasswordEditText;
import com.dravitra.phoneservice.PhoneServerManager;

import com.android.volley.Response;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.functions.Consumer;

/**
 * Sign-up step 1: the account (email or phone number) and its password; once the server has
 * sent a code, SignUpInnerActivity takes it.
 */
public class SignUp1Activity extends CountryBaseActivity {

    @BindView(R.id.userNameEditText)
    EditText etAccount;

    @BindView(R.id.passwordEditText)
    PasswordEditText etPassword;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sign_up1;
    }

    @OnClick(R.id.buttonSignIn)
    void handleNext() {
        if (com.dravitra.larkapp.common.Utils.isRepeatClick()) {
            return;
        }
        final String account = etAccount.getText().toString();
        final String password = etPassword.getText().toString();
        // Both sign-up paths need the region's ids, so nothing can be sent before one is chosen.
        if (LarkLoader.currentOemConfigBean == null) {
            showError(getString(R.string.choose_country_region));
            return;
        }
        // The toast names the accepted formats, phone and email or email only, by the same
        // isSupportPhone test.
        if (!Controller.isAccountValidate(account)) {
            showToast(Controller.isSupportPhone() ? R.string.input_correct_name_hint : R.string.input_correct_name_hint_email_only);
            etAccount.requestFocus();
            return;
        }
        // The password is checked locally against Constants.PASSWORD_PATTERN before any request is
        // made.
        if (!RegexUtils.isMatch(Constants.PASSWORD_PATTERN, password)) {
            showToast(R.string.password_format);
            etPassword.requestFocus();
            return;
        }
        // An email account is created at once and confirmed with the code mailed to it; a phone
        // account is only created after its SMS code is entered.
        Observable observable = RegexUtils.isEmail(account)
                ? LarkUserManager.getEmailCode(account, password, getString(R.string.sign_up_email_subject), getString(R.string.sign_up_email_template))
                : getSMSCode(account);
        // Request work runs on the io scheduler and results arrive on the main thread; the loading
        // view shows on subscribe, and doFinally hides it after success, error or disposal.
        addDisposable(observable.subscribeOn(io.reactivex.schedulers.Schedulers.io())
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
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Any emitted item counts as success; its value is ignored, and errors go
                        // to ErrorConsumer instead.
                        jumpNext(account, password);
                    }
                }, new ErrorConsumer(this)));
    }

    private Observable getSMSCode(final String account) {
        // Adapts the callback-style SMS request into an Observable: a response emits one item and
        // completes, and an AylaError becomes onError.
        return SelfObservable.create(new SelfObservableOnSubscribe<AylaAPIRequest.EmptyResponse>() {
            @Override
            public void subscribe(final ObservableEmitter<AylaAPIRequest.EmptyResponse> emitter) throws Exception {
                // Region values are read when the Observable is subscribed; handleNext has already
                // refused to go on while currentOemConfigBean is null.
                selfAddRequest2List(PhoneServerManager.getInstance().getSmsCode(account, AppUtils.getAppName(Utils.getApp()),
                        LarkLoader.currentOemConfigBean.getOemId(), LarkLoader.currentOemConfigBean.getAppId(), LarkLoader.currentOemConfigBean.getAppSecret(), "register",
                        Controller.currentIsChinese() ? "chinese" : "english", Controller.currentCountrySelectedPhoneCode(),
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
        });
    }

    /**
     * Passes the values under the keys "account" and "password"; SignUpInnerActivity reads
     * "password" in onCreate and sends it with the phone sign-up.
     */
    private void jumpNext(String account, String password) {
        Intent intent = new Intent(this, SignUpInnerActivity.class);
        intent.putExtra("account", account);
        intent.putExtra("password", password);
        startActivity(intent);
    }

    @Override
    protected void handleRegionShow() {
        // Runs after the superclass, so the hint follows Controller.isSupportPhone at that point.
        super.handleRegionShow();
        etAccount.setHint(Controller.isSupportPhone() ? R.string.phone_or_email : R.string.only_email);
    }
}

/*
 * Supplies the two server calls CheckCodeBaseActivity needs: getCode resends a code and
 * handleConfirm checks the entered one. Both choose the email or phone route by whether the
 * account matches an email pattern. The password comes from the intent in onCreate and is used for
 * the phone sign-up, then passed on to sign-in. Confirmation runs on the io scheduler behind a
 * loading view and reports errors through ErrorConsumer.
 */
package com.dravitra.larkapp.login;

import android.content.Intent;
import android.os.Bundle;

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
import com.dravitra.larkapp.refactor.Controller;
import com.dravitra.larkapp.refactor.LarkLoader;
import com.dravitra.larkapp.refactor.commons.ErrorConsumer;
import com.dravitra.larkapp.refactor.login.CheckCodeBaseActivity;
import com.dravitra.larkapp.refactor.login.SignInActivity;
import com.dravitra.phoneservice.PhoneServerManager;

import com.android.volley.Response;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.functions.Consumer;

/**
 * Sign-up step 2: the code sent to the account confirms an email account or creates a phone
 * account, then sign-in opens with the account filled in. The password extra is absent when an
 * unconfirmed email account comes here from the forgot-password page.
 */
public class SignUpInnerActivity extends CheckCodeBaseActivity {

    /**
     * May be null; it is set once in onCreate and read only in handleConfirm.
     */
    private String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        password = getIntent().getStringExtra("password");
    }

    @Override
    protected Observable getCode(String account) {
        if (RegexUtils.isEmail(account)) {
            // An email account already exists, so only the confirmation mail is sent again, with
            // the same subject and template as step 1.
            return LarkUserManager.resendSignUpConfirmationEmail(account, getString(R.string.sign_up_email_subject), getString(R.string.sign_up_email_template));
        } else {
            // A phone account is not created until the code is confirmed, so a new "register" SMS
            // code is requested with the same arguments as in SignUp1Activity.
            return SelfObservable.create(new SelfObservableOnSubscribe<AylaAPIRequest.EmptyResponse>() {
                @Override
                public void subscribe(final ObservableEmitter<AylaAPIRequest.EmptyResponse> emitter) throws Exception {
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
    }

    @Override
    protected void handleConfirm(final String account, final String code) {
        // Email: the code alone confirms the account. Phone: idpSignUp creates the account from
        // the number, password, code, phone code and OEM id.
        Observable observable = RegexUtils.isEmail(account)
                ? LarkUserManager.confirmSignUp(code)
                : SelfObservable.create(new SelfObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(final ObservableEmitter<Object> emitter) throws Exception {
                // The phone number also stands for the names until the user sets a nickname.
                selfAddRequest2List(PhoneServerManager.getInstance().idpSignUp(account, password, account, account, account, code,
                        Controller.currentCountrySelectedPhoneCode(), LarkLoader.currentOemConfigBean.getOemId(),
                        new Response.Listener<PhoneServerManager.IdentityProviderAuth.UserBean>() {
                            @Override
                            public void onResponse(PhoneServerManager.IdentityProviderAuth.UserBean response) {
                                // The returned UserBean is emitted only to mark success; nothing
                                // here reads it.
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
        // Same threading and loading handling as the request in SignUp1Activity.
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
                        // The toast shows before SignInActivity starts; this activity is not
                        // finished here, so it stays on the back stack.
                        showToast(R.string.sign_up_success);
                        // With both extras sign-in starts by itself (SignInActivity.onNewIntent).
                        Intent intent = new Intent(SignUpInnerActivity.this, SignInActivity.class);
                        intent.putExtra("account", account);
                        // For an email account reached from the forgot-password page, this puts a
                        // null password.
                        intent.putExtra("password", password);
                        startActivity(intent);
                    }
                }, new ErrorConsumer(this)));
    }
}

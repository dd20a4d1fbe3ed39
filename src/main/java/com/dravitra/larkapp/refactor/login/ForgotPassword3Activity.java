/*
 * Final step of a password reset: the new password is sent together with the account and check
 * code taken from the intent. Email accounts go through LarkUserManager.confirmResetPassword. All
 * other accounts go through PhoneServerManager with the current OEM id, app id and secret, wrapped
 * in an Observable that emits once and completes, or errors. On success SignInActivity opens with
 * the account and the new password as extras.
 */
package com.dravitra.larkapp.refactor.login;

import android.content.Intent;
import android.os.Bundle;

import butterknife.BindView;
import butterknife.OnClick;

import com.mitenia.aylasdk.AylaAPIRequest;
import com.mitenia.aylasdk.error.AylaError;
import com.mitenia.aylasdk.error.ErrorListener;
import com.blankj.utilcode.util.RegexUtils;
import com.peltebex.larksdkcommon.user.LarkUserManager;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.refactor.BaseActivity;
import com.dravitra.larkapp.refactor.LarkLoader;
import com.dravitra.larkapp.refactor.commons.ErrorConsumer;
import com.dravitra.larkapp.widget.PasswordEditText;
import com.dravitra.phoneservice.PhoneServerManager;

import com.android.volley.Response;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class ForgotPassword3Activity extends BaseActivity {

    @BindView(R.id.passwordEditText)
    PasswordEditText etPassword;
    /**
     * Both are read from intent extras in onCreate.
     */
    protected String account;
    protected String checkCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        account = getIntent().getStringExtra("account");
        checkCode = getIntent().getStringExtra("checkCode");
    }

    @OnClick(R.id.buttonSignIn)
    public void onNext() {
        final String password = etPassword.getText().toString();
        // The password must be 8 to 16 characters with at least one digit, one uppercase and one
        // lowercase letter. "Abcdefg1" passes; "abcdefg1" fails for lack of an uppercase letter.
        if (!RegexUtils.isMatch("^(?=.*[0-9].*)(?=.*[A-Z].*)(?=.*[a-z].*).{8,16}$", password)) {
            showToast(R.string.password_format);
            return;
        }
        // The shape of the account, not a user choice, picks the backend.
        Observable observable = RegexUtils.isEmail(account)
                ? LarkUserManager.confirmResetPassword(checkCode, password)
                : Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(final ObservableEmitter<Object> emitter) throws Exception {
                PhoneServerManager.getInstance().requestPasswordUpdate(checkCode, password,
                        account, LarkLoader.currentOemConfigBean.getOemId(), LarkLoader.currentOemConfigBean.getAppId(), LarkLoader.currentOemConfigBean.getAppSecret(),
                        new Response.Listener<AylaAPIRequest.EmptyResponse>() {
                            @Override
                            public void onResponse(AylaAPIRequest.EmptyResponse response) {
                                // The emitted value is only a success signal; the subscriber does
                                // not read it.
                                emitter.onNext(0);
                                emitter.onComplete();
                            }
                        }, new ErrorListener() {
                            @Override
                            public void onErrorResponse(AylaError error) {
                                emitter.onError(error);
                            }
                        });
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io());
        // Loading is shown on subscribe and dismissed in doFinally on success, error or dispose;
        // errors go to ErrorConsumer.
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
                    public void accept(Object user) throws Exception {
                        dismissLoading();
                        Intent intent = new Intent(ForgotPassword3Activity.this, SignInActivity.class);
                        intent.putExtra("account", account);
                        intent.putExtra("password", password);
                        startActivity(intent);
                    }
                }, new ErrorConsumer(this)));

    }

    /**
     * Overrides the base hook without calling super, so no base initialization runs from here.
     */
    @Override
    protected void initDefault() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reset_password_confirm;
    }
}

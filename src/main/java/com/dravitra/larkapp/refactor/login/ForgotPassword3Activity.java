package com.dravitra.larkapp.refactor.login;

import android.content.Intent;
import android.os.Bundle;

import butterknife.BindView;
import butterknife.OnClick;

import com.mitenia.aylasdk.AylaAPIRequest;
import com.mitenia.aylasdk.error.AylaError;
import com.mitenia.aylasdk.error.ErrorListener;
import com.blankj.utilcode.util.r;
import com.peltebex.larksdkcommon.user.LarkUserManager;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.refactor.BaseActivity;
import com.dravitra.larkapp.refactor.LarkLoader;
import com.dravitra.larkapp.refactor.commons.ErrorConsumer;
import com.dravitra.larkapp.widget.PasswordEditText;
import com.dravitra.phoneservice.PhoneServerManager;

import f.b.b.p;

import i.a.a0.f_2;
import i.a.l_2;
import i.a.n_2;
import i.a.o;

/**
 * Last step of the password reset: takes the account and check code from the intent and sets a new
 * password.
 */
public class ForgotPassword3Activity extends BaseActivity {

    @BindView
    PasswordEditText etPassword;
    protected String account;
    protected String checkCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        account = getIntent().getStringExtra("account");
        checkCode = getIntent().getStringExtra("checkCode");
    }

    @OnClick
    public void onNext() {
        final String password = etPassword.getText().toString();
        // The password must be 8 to 16 characters and contain at least one digit, one upper-case
        // and one lower-case letter.
        if (!r.b("^(?=.*[0-9].*)(?=.*[A-Z].*)(?=.*[a-z].*).{8,16}$", password)) {
            showToast(R.string.password_format);
            return;
        }
        // Email accounts reset through LarkUserManager; any other account goes through the phone
        // service using the current OEM id, app id and secret.
        l_2 observable = r.a(account)
                ? LarkUserManager.confirmResetPassword(checkCode, password)
                : l_2.create(new o<Object>() {
            @Override
            public void subscribe(final n_2<Object> emitter) throws Exception {
                PhoneServerManager.getInstance().requestPasswordUpdate(checkCode, password,
                        account, LarkLoader.currentOemConfigBean.getOemId(), LarkLoader.currentOemConfigBean.getAppId(), LarkLoader.currentOemConfigBean.getAppSecret(),
                        new p.b<AylaAPIRequest.EmptyResponse>() {
                            @Override
                            public void onResponse(AylaAPIRequest.EmptyResponse response) {
                                // The phone service gives an empty response, so a placeholder
                                // value is emitted and then the stream completes.
                                emitter.f(0);
                                emitter.a();
                            }
                        }, new ErrorListener() {
                            @Override
                            public void onErrorResponse(AylaError error) {
                                emitter.b(error);
                            }
                        });
            }
        }).subscribeOn(i.a.f0.a.b());
        addDisposable(observable.subscribeOn(i.a.f0.a.b())
                .observeOn(i.a.x.b.a.a())
                .doOnSubscribe(new f_2<i.a.y.b>() {
                    @Override
                    public void accept(i.a.y.b disposable) throws Exception {
                        showLoading("");
                    }
                })
                .doFinally(new i.a.a0.a() {
                    @Override
                    public void run() throws Exception {
                        dismissLoading();
                    }
                })
                .subscribe(new f_2() {
                    @Override
                    public void accept(Object user) throws Exception {
                        // On success the new credentials are passed to the sign-in screen so it
                        // can fill them in.
                        dismissLoading();
                        Intent intent = new Intent(ForgotPassword3Activity.this, SignInActivity.class);
                        intent.putExtra("account", account);
                        intent.putExtra("password", password);
                        startActivity(intent);
                    }
                }, new ErrorConsumer(this)));

    }

    @Override
    protected void initDefault() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reset_password_confirm;
    }
}

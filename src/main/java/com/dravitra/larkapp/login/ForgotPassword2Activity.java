/*
 * Second step of password recovery: CheckCodeBaseActivity drives code entry, calling getCode to
 * request a code and handleConfirm once the user submits one. getCode picks the channel from the
 * account string the same way the first step does: a reset email for an email address and an SMS
 * code for anything else. It returns the Observable without subscribing to it, leaving that to the
 * base class. handleConfirm passes the account and the entered code on to ForgotPassword3Activity.
 */
package com.dravitra.larkapp.login;

import android.content.Intent;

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
import com.dravitra.larkapp.refactor.login.CheckCodeBaseActivity;
import com.dravitra.larkapp.refactor.login.ForgotPassword3Activity;
import com.dravitra.phoneservice.PhoneServerManager;

import com.android.volley.Response;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

/**
 * 忘记密码 校验重置码
 */
public class ForgotPassword2Activity extends CheckCodeBaseActivity {

    @Override
    protected void initDefault() {
    }

    @Override
    protected Observable getCode(String account) {
        // This uses the same email check as the first step, so for the same account a resend goes
        // through the same channel as the first request.
        if (RegexUtils.isEmail(account)) {
            return LarkUserManager.forgotPassword(account, getString(R.string.reset_password_email_subject), getString(R.string.reset_password_email_template));
        } else {
            // Nothing is sent until the caller subscribes. The request then emits its one response
            // and completes, or forwards the AylaError, and no scheduler is set here.
            return SelfObservable.create(new SelfObservableOnSubscribe<AylaAPIRequest.EmptyResponse>() {
                @Override
                public void subscribe(final ObservableEmitter<AylaAPIRequest.EmptyResponse> emitter) throws Exception {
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
            });
        }
    }

    @Override
    protected void handleConfirm(String account, String code) {
        // This screen is not finished, so going back from step three returns to code entry.
        Intent intent = new Intent(this, ForgotPassword3Activity.class);
        intent.putExtra("account", account);
        intent.putExtra("checkCode", code);
        startActivity(intent);
    }
}

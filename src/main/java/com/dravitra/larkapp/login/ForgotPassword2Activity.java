package com.dravitra.larkapp.login;

import android.content.Intent;

import com.mitenia.aylasdk.AylaAPIRequest;
import com.mitenia.aylasdk.error.AylaError;
import com.mitenia.aylasdk.error.ErrorListener;
import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.r;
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

import f.b.b.p;

import i.a.l_2;
import i.a.n_2;

/**
 * 忘记密码 校验重置码
 */
public class ForgotPassword2Activity extends CheckCodeBaseActivity {

    @Override
    protected void initDefault() {
    }

    @Override
    protected l_2 getCode(String account) {
        if (r.a(account)) {
            return LarkUserManager.forgotPassword(account, getString(R.string.reset_password_email_subject), getString(R.string.reset_password_email_template));
        } else {
            return SelfObservable.create(new SelfObservableOnSubscribe<AylaAPIRequest.EmptyResponse>() {
                @Override
                public void subscribe(final n_2<AylaAPIRequest.EmptyResponse> emitter) throws Exception {
                    // Needs LarkLoader.currentOemConfigBean to be set; the first page checks this
                    // before opening this one.
                    selfAddRequest2List(PhoneServerManager.getInstance().getSmsCode(account, AppUtils.getAppName(Utils.d()),
                            LarkLoader.currentOemConfigBean.getOemId(), LarkLoader.currentOemConfigBean.getAppId(), LarkLoader.currentOemConfigBean.getAppSecret(), "forgot-password",
                            Controller.currentIsChinese()?"chinese":"english", Controller.currentCountrySelectedPhoneCode(),
                            LarkLoader.larkAppConfig.getApplicationId(), new p.b<AylaAPIRequest.EmptyResponse>() {
                                @Override
                                public void onResponse(AylaAPIRequest.EmptyResponse response) {
                                    // One response and then completion, so the observable ends
                                    // after one success.
                                    emitter.f(response);
                                    emitter.a();
                                }
                            }, new ErrorListener() {
                                @Override
                                public void onErrorResponse(AylaError error) {
                                    emitter.b(error);
                                }
                            }));
                }
            });
        }
    }

    @Override
    protected void handleConfirm(String account, String code) {
        // Both the account and the entered code are passed on, because the next page needs both to
        // set the new password.
        Intent intent = new Intent(this, ForgotPassword3Activity.class);
        intent.putExtra("account", account);
        intent.putExtra("checkCode", code);
        startActivity(intent);
    }
}

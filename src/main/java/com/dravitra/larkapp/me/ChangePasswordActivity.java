/*
 * Lets a signed-in user change their password and then ends the session. A click on the complete
 * button checks the three fields. It then builds one RxJava chain: change the password through the
 * phone server or the user manager, chosen by login type; refresh the push registration; clear the
 * push alias; and sign out. On the main thread it then clears cached authorization and reopens
 * sign-in. A loading indicator covers the whole chain, and a wrong current password gets its own
 * message.
 */
package com.dravitra.larkapp.me;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.mitenia.aylasdk.AylaAPIRequest;
import com.mitenia.aylasdk.auth.CachedAuthProvider;
import com.mitenia.aylasdk.error.AylaError;
import com.mitenia.aylasdk.error.ErrorListener;
import com.mitenia.aylasdk.error.ServerError;
import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.peltebex.base.ui.base.MvpView;
import com.peltebex.larkcore.api.PushInfoBean;
import com.peltebex.larkcore.user.LarkAuthManager;
import com.peltebex.larkcore.user.LarkCachedAuthProvider;
import com.peltebex.larksdkcommon.others.SelfObservable;
import com.peltebex.larksdkcommon.others.SelfObservableOnSubscribe;
import com.peltebex.larksdkcommon.user.LarkUserManager;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.common.ToastUtils;
import com.dravitra.larkapp.push.MyPushMessageReceiver;
import com.dravitra.larkapp.refactor.BaseActivity;
import com.dravitra.larkapp.refactor.Controller;
import com.dravitra.larkapp.refactor.LarkLoader;
import com.dravitra.larkapp.refactor.commons.ErrorConsumer;
import com.dravitra.larkapp.refactor.login.SignInActivity;
import com.dravitra.larkapp.widget.PasswordEditText;
import com.dravitra.phoneservice.PhoneCacheAuthProvider;
import com.dravitra.phoneservice.PhoneServerManager;

import com.android.volley.Response;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.ObservableSource;

public class ChangePasswordActivity extends BaseActivity implements MvpView {
    @BindView(R.id.etCurrentPassword)
    EditText _oldPassword;
    @BindView(R.id.etNewPassword)
    PasswordEditText _password;
    @BindView(R.id.etConfirmPassword)
    PasswordEditText _confirmPassword;


    /**
     * Checks run in field order and stop at the first failure, which focuses that field and shows
     * a long toast. No request starts unless every check passes.
     */
    @OnClick(R.id.tv_complete)
    void onChangePasswordClicked() {
        KeyboardUtils.hideSoftInput(this);
        String currentPassword = _oldPassword.getText().toString();
        String newPassword = _password.getText().toString();
        String confirmPassword = _confirmPassword.getText().toString();

        if (TextUtils.isEmpty(currentPassword)) {
            _oldPassword.requestFocus();
            ToastUtils.showLongToast(this, getString(R.string.original_password_input_tips));
            return;
        }
        if (TextUtils.isEmpty(newPassword)) {
            _password.requestFocus();
            ToastUtils.showLongToast(this, getString(R.string.password_format));
            return;
        }
        if (TextUtils.isEmpty(confirmPassword)) {
            _confirmPassword.requestFocus();
            ToastUtils.showLongToast(this, getString(R.string.password_format));
            return;
        }

        // 8 to 16 characters with at least one digit, one upper-case and one lower-case letter
        boolean matches = newPassword.matches("^(?=.*[0-9].*)(?=.*[A-Z].*)(?=.*[a-z].*).{8,16}$");
        if (!matches) {
            _password.requestFocus();
            ToastUtils.showLongToast(this, getString(R.string.password_format));
            return;
        }
        // Both fields must match the pattern on their own, so the mismatch message is shown only
        // when both are well formed. For example, "Abcdefg1" and "Abcdefg2" reach the equality
        // check; "abcdefg1" fails here.
        matches = confirmPassword.matches("^(?=.*[0-9].*)(?=.*[A-Z].*)(?=.*[a-z].*).{8,16}$");
        if (!matches) {
            _confirmPassword.requestFocus();
            ToastUtils.showLongToast(this, getString(R.string.password_format));
            return;
        }
        if (!TextUtils.equals(newPassword, confirmPassword)) {
            _confirmPassword.requestFocus();
            ToastUtils.showLongToast(this, getString(R.string.password_no_match));
            return;
        }
        // Change the password, refresh the push registration, then sign out and return to sign-in
        addDisposable((Controller.getLoginType() == Controller.LOGIN_TYPE.PHONE ? SelfObservable.create(new SelfObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(io.reactivex.ObservableEmitter<Object> emitter) throws Exception {
                PhoneServerManager.getInstance().updatePassword(currentPassword, newPassword
                        , new Response.Listener<AylaAPIRequest.EmptyResponse>() {
                            @Override
                            public void onResponse(AylaAPIRequest.EmptyResponse response) {
                                // The emitted 0 is only a signal for the following flatMap, which
                                // ignores the value.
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
        }) : LarkUserManager.modifyPassword(currentPassword, newPassword)).flatMap(new Function<Object, ObservableSource<?>>() {
            @Override
            public ObservableSource<?> apply(Object o) throws Exception {
                // Push-info failures become an empty PushInfoBean, so a failed push update still
                // lets the chain go on to sign out. Errors from the password change itself skip
                // every later step.
                return LarkAuthManager.updatePushInfo(LarkLoader.currentOemConfigBean.getOemId()
                        , LarkLoader.currentOemConfigBean.getAppId(), LarkLoader.currentOemConfigBean.getAppSecret()
                        , LarkLoader.larkAppConfig.getApplicationId(),
                        Controller.transferTagLanguage(), LarkUserManager.getAylaUser().getUuid()
                        , LarkUserManager.getAylaUser().getEmail(), Controller.getPushAlias(), false
                        , MyPushMessageReceiver.mflatName, MyPushMessageReceiver.mflatId)
                        .onErrorReturnItem(new PushInfoBean());
            }
        }).doOnNext(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                Controller.cleanPushAlias();
            }
        }).flatMap(new Function<Object, ObservableSource<?>>() {
            @Override
            public ObservableSource<?> apply(Object o) throws Exception {
                // Only after signOut emits does the success consumer run, so cached authorization
                // is cleared only once the server-side sign-out has produced an item.
                return LarkUserManager.signOut();
            }
        }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).doOnSubscribe(new Consumer<io.reactivex.disposables.Disposable>() {
            @Override
            public void accept(io.reactivex.disposables.Disposable disposable) throws Exception {
                showLoading(null);
            }
        }).doFinally(new io.reactivex.functions.Action() {
            @Override
            public void run() throws Exception {
                dismissLoading();
            }
        }).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Cached authorization is cleared from all three providers, so no stored
                // credential survives, whichever login type was used.
                PhoneCacheAuthProvider.clearCachedAuthorization(Utils.getApp());
                LarkCachedAuthProvider.clearCachedAuthorization(Utils.getApp());
                CachedAuthProvider.clearCachedAuthorization(Utils.getApp());
                Controller.savePassword(null);
                showToast(getString(R.string.update_password_success));
                Intent intent = new Intent(ChangePasswordActivity.this, SignInActivity.class);
                // These flags clear the whole task, so sign-in becomes the only screen and Back
                // cannot return to this signed-out screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }, new ErrorConsumer(this) {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // A wrong current password is recognised by substring matches on the ServerError
                // message, one for each of two server reply formats. Every other error goes to the
                // ErrorConsumer default.
                if (throwable instanceof ServerError &&
                        (throwable.getMessage().contains("\"msg\":\"password is wrong!\"")
                                || throwable.getMessage().contains("\"current_password\":[\"is invalid\"]"))) {
                    ChangePasswordActivity.this.showError(getString(R.string.old_password_is_wrong));
                } else {
                    super.accept(throwable);
                }
            }
        }));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_change_password;
    }

    @Override
    protected void initDefault() {

    }
}

/*
 * Lets the user edit their nickname. The field is prefilled from the "name" extra. Tapping the app
 * bar's right text validates the text and sends it through LarkUserManager.updateUserName. On
 * success the cached user's last name is updated and the activity finishes with RESULT_OK, which
 * the personal information screen uses to redraw.
 */
package com.dravitra.larkapp.me.refactor;

import android.text.TextUtils;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.peltebex.larksdkcommon.user.LarkUserManager;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.common.Utils;
import com.dravitra.larkapp.me.refactor.presenter.SettingNickNamePresenter;
import com.dravitra.larkapp.me.refactor.view.SettingNickNameView;
import com.dravitra.larkapp.refactor.BaseActivity;
import com.dravitra.larkapp.refactor.commons.ErrorConsumer;
import com.dravitra.larkapp.widget.AppBar;

import io.reactivex.functions.Consumer;

public class SettingNickNameActivity extends BaseActivity<SettingNickNamePresenter>implements SettingNickNameView {

    @BindView(R.id.action_bar)
    AppBar mAppBar;
    @BindView(R.id.et_nickname)
    EditText etNickName;

    @OnClick(R.id.iv_clear)
    void clearContent() {
        etNickName.setText("");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting_nickname;
    }

    @Override
    protected void initDefault() {
        String name = getIntent().getStringExtra("name");
        // An absent or empty extra leaves the field at its layout default.
        if (!TextUtils.isEmpty(name)) {
            etNickName.setText(name);
        }

    }

    @Override
    protected void appBarRightTvClicked() {
        // Taps that Utils.isRepeatClick reports as repeats are ignored, so a second update request
        // is not sent.
        if (Utils.isRepeatClick()) {
            return;
        }

        String name = etNickName.getText().toString();
        // A name made only of spaces is rejected, but an accepted name is sent untrimmed, with its
        // spaces.
        if(name.trim().isEmpty()){
            showToast(getString(R.string.input_username));
            return;
        }

        // The limit counts the untrimmed text, so "abc" followed by 18 spaces (21 chars) is
        // rejected.
        if(name.length() > 20){
            showToast(getString(R.string.username_too_long));
            return;
        }
        //更新云端昵称
        addDisposable(LarkUserManager.updateUserName(name)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<io.reactivex.disposables.Disposable>() {
                    @Override
                    public void accept(io.reactivex.disposables.Disposable disposable) throws Exception {
                        showLoading(null);
                    }
                })
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object result) throws Exception {
                        dismissLoading();
                        // The local user is updated only after the server accepts the name, so the
                        // previous screen's showUserInfo reads the new value.
                        LarkUserManager.getAylaUser().setLastname(name);
                        setResult(RESULT_OK);
                        finish();
                    }
                }, new ErrorConsumer(this)));
    }

}

/*
 * Lets the user edit a device name and save it with LarkDeviceManager.updateProductName.
 * initDefault fills the field from the name and dsn intent extras and keeps the title-bar right
 * button enabled only while the field has text. The right button validates the input and calls
 * renameDevice. renameDevice shows loading, returns the new name as the activity result and closes
 * on success.
 */
package com.dravitra.larkapp.refactor.device.more;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.peltebex.larksdkcommon.device.LarkDeviceManager;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.common.ToastUtils;
import com.dravitra.larkapp.refactor.commons.ErrorConsumer;
import com.dravitra.larkapp.refactor.device.DeviceRelevantActivity;

import io.reactivex.functions.Consumer;

/**
 * 设备重命名界面
 */
public class DeviceRenameActivity extends DeviceRelevantActivity {

    @BindView(R.id.et_device_name)
    EditText etDeviceName;
    @BindView(R.id.tv_right)
    TextView tvRight;
    /**
     * name is the starting value from the intent; dsn identifies the device and must be non-empty
     * for saving.
     */
    private String name;
    private String dsn;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_rename;
    }

    @Override
    protected void appBarRightTvClicked() {
        super.appBarRightTvClicked();
        if (TextUtils.isEmpty(dsn)) {
            ToastUtils.showToast(this, getString(R.string.input_dsn_hint));
            return;
        }

        // The watcher disables the button only for empty text, so whitespace-only input is
        // rejected here; the untrimmed text is what gets sent.
        if (TextUtils.isEmpty(etDeviceName.getText().toString().trim())) {
            ToastUtils.showToast(this, getString(R.string.empty_content));
            return;
        }
        renameDevice(dsn, etDeviceName.getText().toString());
    }

    @Override
    protected void initDefault() {
        name = getIntent().getStringExtra("name");
        dsn = getIntent().getStringExtra("dsn");
        // Appending "" makes a missing name extra show as the text "null".
        etDeviceName.setText(name + "");
        // The watcher is added after setText, so the initial name does not pass through it; the
        // button keeps its layout state until the first edit.
        etDeviceName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {
                    tvRight.setEnabled(false);
                    tvRight.setTextColor(getResources().getColor(R.color.color_999999));
                } else {
                    tvRight.setEnabled(true);
                    tvRight.setTextColor(getResources().getColor(R.color.color_333333));
                }
            }
        });
    }

    /**
     * 修改设备名称
     *
     * @param dsn           设备dsn
     * @param newDeviceName 新设备名称
     */
    public void renameDevice(String dsn, String newDeviceName) {
        // No subscribeOn is set, so updateProductName's own scheduler decides where the request
        // runs; callbacks come back on the main thread.
        addDisposable(LarkDeviceManager.updateProductName(dsn, newDeviceName)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<io.reactivex.disposables.Disposable>() {
                    @Override
                    public void accept(io.reactivex.disposables.Disposable disposable) throws Exception {
                        showLoading(null);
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
                        // The caller reads the new name from the "name" extra of the RESULT_OK
                        // intent.
                        showToast(getString(R.string.rename_success));
                        Intent intent = new Intent();
                        intent.putExtra("name", newDeviceName);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                }, new ErrorConsumer(DeviceRenameActivity.this)));
    }


}

/*
 * Lets the user name a device group, either creating a new group from chosen device keys or
 * renaming an existing group, depending on the fromGroup intent extra. initDefault reads the
 * extras and prefills the name, and the name field's watcher enables the next button only while
 * text is present. Tapping the button runs handleNext, which rejects a name already shown by any
 * group in MainActivity's list, then calls LarkGroupManager.createGroup or, through
 * renameGoupIdDevice, updateGroup. Both paths post "REQUESTED_LOAD_DATA" on success. Creation then
 * opens MainActivity, while renaming returns the new name as an activity result and finishes.
 */
package com.dravitra.larkapp.refactor.group.device_group;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.peltebex.larkjs.notify.LarkWebViewNotificationManager;
import com.peltebex.larksdkcommon.group.LarkGroupManager;
import com.peltebex.larksdkcommon.group.beans.AylaGroup;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.refactor.BaseActivity;
import com.dravitra.larkapp.refactor.MainActivity;
import com.dravitra.larkapp.refactor.beans.BaseGroupBean;
import com.dravitra.larkapp.refactor.beans.DeviceGroupBean;
import com.dravitra.larkapp.refactor.commons.ErrorConsumer;
import com.dravitra.larkapp.widget.ClearEditText;
import com.dravitra.larkapp.widget.CommonDialog;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CreateGroupSettingNameActivity extends BaseActivity {
    /**
     * Keys of the devices to put in a new group. initDefault replaces it with the "checkedDevices"
     * extra, and it is read only on the create path.
     */
    private List<Integer> checkedDevicesKey = new ArrayList<>();
    @BindView(R.id.et_devices_group_name)
    ClearEditText etDevicesGroupName;
    /**
     * True when renaming an existing group; false when creating one.
     */
    boolean fromGroup;
    /**
     * Key of the group being renamed; 0 when the extra is missing.
     */
    int groupId;
    private String pid;
    @BindView(R.id.tv_right)
    TextView tvRight;
    /**
     * In rename mode this is the group's current name; in create mode it is the suffix of the
     * suggested name.
     */
    private String deviceName;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    /**
     * The dialog's callback runs handleNext again, so a retry re-validates and re-submits whatever
     * name is in the field at that moment.
     */
    private void showCreateGroupFailedDialog() {
        new CommonDialog<>(5, getString(R.string.create_group_failed), new CommonDialog.DialogCallBack() { public void callback(int tmp) { handleNext(); } }).show(getSupportFragmentManager(), "createGroup");
    }

    @OnClick(R.id.tv_right)
    void handleNext() {
        String groupName = etDevicesGroupName.getText().toString();
        // An empty name does nothing; the watcher normally keeps the button disabled in that case.
        if (!TextUtils.isEmpty(groupName)) {
            // An unchanged name counts as success without any network call. For example, renaming
            // "Kitchen" to "Kitchen" just shows the toast and closes.
            if (groupName.equals(deviceName)) {
                showToast(getString(R.string.rename_success));
                finish();
            } else if (fromGroup) {
                // Compares against each group's show name, so the check depends on show names
                // matching what the user typed.
                for (BaseGroupBean baseGroupBean : MainActivity.getDeviceGroups()) {
                    if (baseGroupBean.getShowName().equals(groupName)) {
                        showError(getString(R.string.this_name_exist));
                        return;
                    }
                }
                BaseGroupBean group = MainActivity.getGroup(groupId);
                // The name is set on the cached bean first because renameGoupIdDevice sends its
                // storage name and later reads it back for the web view and the result.
                group.setName(groupName);
                renameGoupIdDevice(groupId, group);
            } else {
                for (BaseGroupBean baseGroupBean : MainActivity.getDeviceGroups()) {
                    if (baseGroupBean.getShowName().equals(groupName)) {
                        showError(getString(R.string.this_name_exist));
                        return;
                    }
                }
                // createGroup takes a primitive int array, so the boxed keys are copied over in
                // order.
                int[] devices = new int[checkedDevicesKey.size()];
                for (int i = 0; i < checkedDevicesKey.size(); i++) {
                    devices[i] = checkedDevicesKey.get(i).intValue();
                }
                DeviceGroupBean newGroup = new DeviceGroupBean(null);
                newGroup.setName(groupName);
                newGroup.setType(4);
                newGroup.setPid(pid);
                // Work runs on the IO scheduler and results return on the main thread.
                // doOnSubscribe sits below subscribeOn, so showLoading runs on the thread calling
                // subscribe, here the main thread.
                addDisposable(LarkGroupManager.createGroup(newGroup.getStorageName(), devices).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).doOnSubscribe(new Consumer<io.reactivex.disposables.Disposable>() {
                    @Override
                    public void accept(io.reactivex.disposables.Disposable disposable) throws Exception {
                        showLoading(null);
                    }
                }).subscribe(new Consumer<AylaGroup>() {
                    @Override
                    public void accept(AylaGroup result) throws Exception {
                        dismissLoading();
                        // The plain string event asks subscribers to reload group data before
                        // MainActivity is shown.
                        org.greenrobot.eventbus.EventBus.getDefault().post("REQUESTED_LOAD_DATA");
                        startActivity(new Intent(CreateGroupSettingNameActivity.this, MainActivity.class));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        // On failure the user is offered the retry dialog instead of an error
                        // toast.
                        showCreateGroupFailedDialog();
                    }
                }));
            }
        }
    }

    @Override
    protected void initDefault() {
        pid = getIntent().getStringExtra("pid");
        deviceName = getIntent().getStringExtra("deviceName");
        checkedDevicesKey = (List) getIntent().getSerializableExtra("checkedDevices");
        fromGroup = getIntent().getBooleanExtra("fromGroup", false);
        groupId = getIntent().getIntExtra("groupId", 0);
        // Example: create mode with deviceName "Lamp" prefills the group label, a hyphen, then
        // "Lamp".
        if (fromGroup) {
            tvTitle.setText(R.string.device_group_rename);
            etDevicesGroupName.setText(deviceName);
        } else {
            etDevicesGroupName.setText(getString(R.string.device_group) + "-" + deviceName);
        }
        // The watcher is added after setText, so the prefill does not trigger it and the button
        // keeps its layout state until the first edit.
        etDevicesGroupName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text disables the button and greys its label; any text enables it with the
                // darker color.
                if (TextUtils.isEmpty(s)) {
                    tvRight.setEnabled(false);
                    tvRight.setTextColor(getResources().getColor(R.color.color_999999));
                    return;
                }
                tvRight.setEnabled(true);
                tvRight.setTextColor(getResources().getColor(R.color.color_333333));
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_create_group_setting_name;
    }

    /**
     * Sends the group's storage name for the given id. Without subscribeOn, the call starts on the
     * subscribing thread unless updateGroup picks its own scheduler, and results come back on the
     * main thread.
     */
    public void renameGoupIdDevice(int id, BaseGroupBean group) {
        addDisposable(LarkGroupManager.updateGroup(id, group.getStorageName()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).doOnSubscribe(new Consumer<io.reactivex.disposables.Disposable>() {
            @Override
            public void accept(io.reactivex.disposables.Disposable disposable) throws Exception {
                showLoading(null);
            }
        }).doFinally(new io.reactivex.functions.Action() {
            @Override
            public void run() throws Exception {
                dismissLoading();
            }
        }).subscribe(new Consumer<AylaGroup>() {
            @Override
            public void accept(AylaGroup result) throws Exception {
                showToast(getString(R.string.rename_success));
                org.greenrobot.eventbus.EventBus.getDefault().post("REQUESTED_LOAD_DATA");
                // Tell the web view about the new group name
                JSONObject object = new JSONObject();
                // The group key is sent as a string, so key 17 becomes "17".
                object.put("groupId", String.valueOf(group.getGroupResultBean().getKey()));
                object.put("groupName", group.getShowName());
                LarkWebViewNotificationManager.pushCustomEvent2WebView(object.toString(), 3000);
                // DeviceGroupMoreActivity reads this "deviceName" extra in onActivityResult to
                // refresh its label.
                Intent intent = new Intent();
                intent.putExtra("deviceName", group.getName());
                setResult(RESULT_OK, intent);
                finish();
            }
        }, new ErrorConsumer(this)));
    }

}

/*
 * Shows the options for one device group: rename it, manage its devices, or delete it. The group
 * is identified by a string id from the intent, which is parsed to an integer whenever
 * MainActivity's group cache or LarkGroupManager needs it, so the id must be numeric. Renaming
 * runs CreateGroupSettingNameActivity for a result and updates the label from the returned name.
 * Deletion asks for confirmation, calls LarkGroupManager.deleteGroup and returns to MainActivity.
 * Going back also returns to MainActivity when the group has no devices left.
 */
package com.dravitra.larkapp.refactor.group.device_group;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.peltebex.larksdkcommon.group.LarkGroupManager;
import com.peltebex.larksdkcommon.group.beans.AylaGroup;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.refactor.BaseActivity;
import com.dravitra.larkapp.refactor.MainActivity;
import com.dravitra.larkapp.refactor.beans.DeviceGroupBean;
import com.dravitra.larkapp.widget.CommonDialog;

import io.reactivex.functions.Consumer;

import java.util.List;

public class DeviceGroupMoreActivity extends BaseActivity {
    /**
     * The request code of handleRenameGroup.
     */
    public static final int GROUP_RENAME = 22;
    /**
     * Kept as the string passed to start and parsed on each use.
     */
    private String groupId;
    private String groupName;
    private String pid;
    @BindView(R.id.tv_rename)
    TextView tvGroupName;

    /**
     * Puts the id and name as string extras, matching what initDefault reads.
     */
    public static void start(Context context, String uuid, String name) {
        Intent intent = new Intent(context, DeviceGroupMoreActivity.class);
        intent.putExtra("groupId", uuid);
        intent.putExtra("groupName", name);
        if (!(context instanceof Activity)) {
            // needed outside an activity context
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void appBarLeftIvClicked() {
        super.appBarLeftIvClicked();
        // After the base handling, a group whose device list is null or empty opens MainActivity.
        if (!TextUtils.isEmpty(groupId)) {
            try {
                List<AylaGroup.Device> devices = MainActivity.getGroup(Integer.valueOf(groupId).intValue()).getGroupResultBean().getDevices();
                if (devices == null || devices.size() == 0) {
                    startActivity(new Intent(this, MainActivity.class));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @OnClick(R.id.rl_delete)
    void handleDeleteGroup() {
        // Nothing is deleted until the confirmation dialog calls back.
        CommonDialog<?> dismissDialog = new CommonDialog<>(6, getString(R.string.delete_device_group), getString(R.string.device_group_disband_tips), new CommonDialog.DialogCallBack() {
            @Override
            public void callback(int type) {
                // No schedulers are set, so the delete runs on the thread that subscribes, which
                // is the dialog callback's thread. On failure, loading is dismissed.
                io.reactivex.disposables.Disposable deleteDisposable = LarkGroupManager.deleteGroup(Integer.parseInt(groupId)).doOnSubscribe(new Consumer<io.reactivex.disposables.Disposable>() {
                    @Override
                    public void accept(io.reactivex.disposables.Disposable disposable) throws Exception {
                        showLoading(null);
                    }
                }).subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object result) throws Exception {
                        dismissLoading();
                        // Subscribers are asked to reload group data before MainActivity opens.
                        org.greenrobot.eventbus.EventBus.getDefault().post("REQUESTED_LOAD_DATA");
                        startActivity(new Intent(DeviceGroupMoreActivity.this, MainActivity.class));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        Log.e(TAG, "error: ", e);
                        dismissLoading();
                        showToast(R.string.dismiss_group_failed);
                    }
                });
                // Registered through addDisposable along with the activity's other subscriptions.
                addDisposable(deleteDisposable);
            }
        });
        dismissDialog.show(getSupportFragmentManager(), "dismissGroupTips");
    }

    @OnClick(R.id.rl_manage_group)
    void handleManageGroup() {
        // groupId is already a string, so the concatenation leaves it unchanged.
        CreateGroupChooseDeviceActivity.start(this, pid, groupId + "", null, true);
    }

    @OnClick(R.id.rl_rename)
    void handleRenameGroup() {
        Intent intent = new Intent(this, CreateGroupSettingNameActivity.class);
        // Boxed into the intent so the naming screen's getIntExtra reads it as a number.
        intent.putExtra("groupId", Integer.valueOf(groupId));
        intent.putExtra("fromGroup", true);
        intent.putExtra("deviceName", groupName);
        startActivityForResult(intent, GROUP_RENAME);
    }

    @Override
    protected void initDefault() {
        groupId = getIntent().getStringExtra("groupId");
        groupName = getIntent().getStringExtra("groupName");
        // Requires the cached group for this id to be a DeviceGroupBean; its pid is later passed
        // to the manage screen.
        pid = ((DeviceGroupBean) MainActivity.getGroup(Integer.valueOf(groupId).intValue())).getPid();
        String str = "";
        // A null or empty name leaves the label blank.
        if (!TextUtils.isEmpty(groupName)) {
            str = groupName;
        }
        tvGroupName.setText(str);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_group_more;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked, and GROUP_RENAME is the only request started here. groupName
        // is overwritten even when the returned name is empty, but the label changes only for a
        // non-empty one.
        if (resultCode == RESULT_OK) {
            String stringExtra = data.getStringExtra("deviceName");
            groupName = stringExtra;
            if (!TextUtils.isEmpty(stringExtra)) {
                tvGroupName.setText(groupName);
            }
        }
    }
}

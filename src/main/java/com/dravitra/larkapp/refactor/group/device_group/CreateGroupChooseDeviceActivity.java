/*
 * Lets the user pick devices of one product, by pid, either to start a new group or to edit an
 * existing one. initDefault splits the devices with that pid into owned and shared lists,
 * pre-checks the device named by dsn and, when editing, the owned devices already in the group,
 * then binds both lists to DeviceItemAdapter instances that share one callback. checkedDevicesKey
 * holds the selected device keys and drives whether tv_right is enabled. When a groupId is
 * present, every tick or untick is sent to the server at once and an EventBus message asks for
 * data to be reloaded; otherwise handleNext passes the collected keys to
 * CreateGroupSettingNameActivity.
 */
package com.dravitra.larkapp.refactor.group.device_group;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.peltebex.larksdkcommon.group.LarkGroupManager;
import com.peltebex.larksdkcommon.group.beans.AylaGroup;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.device.beans.LarkDevice;
import com.dravitra.larkapp.refactor.BaseActivity;
import com.dravitra.larkapp.refactor.ImageLoader;
import com.dravitra.larkapp.refactor.MainActivity;
import com.dravitra.larkapp.refactor.commons.ErrorConsumer;
import com.dravitra.larkapp.widget.CustomListView;

import io.reactivex.functions.Consumer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CreateGroupChooseDeviceActivity extends BaseActivity {


    @BindView(R.id.scroll_view_list)
    ScrollView scrollView;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.recycler_view1)
    CustomListView listViewOwned;
    @BindView(R.id.tv_received_shared_devices)
    TextView tvReceivedSharedDevices;
    @BindView(R.id.recycler_view2)
    CustomListView listViewShared;
    @BindView(R.id.ll_goup_no_devices)
    LinearLayout llGroupNoDevices;

    @Override
    protected void initDefault() {
        // Extras are those written by start; in group mode groupId must be a numeric string,
        // because Integer.valueOf is applied to it further down and throws otherwise.
        pid = getIntent().getStringExtra("pid");
        groupId = getIntent().getStringExtra("groupId");
        isGroup = getIntent().getBooleanExtra("isGroup", false);
        dsn = getIntent().getStringExtra("dsn");
        // With no pid both lists stay empty, and the screen falls through to the no-devices view
        // at the end.
        if (!TextUtils.isEmpty(pid)) {
            List<LarkDevice> allDevices = MainActivity.getAllDevices();
            for (LarkDevice device : allDevices) {
                // 该设备是否支持本产品
                if (pid.equals(device.getPid())) {
                    // 是否为我的设备
                    if (device.getAylaDevice().amOwner()) { // 我的设备
                        if (!TextUtils.isEmpty(dsn)&& device.getAylaDevice().getDsn().equals(dsn)) {
                            // 从分组点击我的设备进来 强制让 选中该设备 并放在第一位
                            ownedDevices.add(0, device);
                            checkedDevicesKey.add(device.getKey());
                        } else {
                            // Devices not matching dsn are appended in getAllDevices order, after
                            // any dsn device placed at the front.
                            ownedDevices.add(device);
                        }
                    } else { // 分享设备
                        if (!TextUtils.isEmpty(dsn)&& device.getAylaDevice().getDsn().equals(dsn)) {
                            // 从分组点击分享设备进来 强制让 选中该设备 并放在第一位
                            sharedDevices.add(0, device);
                            checkedDevicesKey.add(device.getKey());
                        } else {
                            sharedDevices.add(device);
                        }
                    }
                }
            }
        }

        // Group mode: the title and button text change and tv_right is hidden, so handleNext
        // cannot be reached here; its enabled state still follows whether the group already has
        // devices.
        if (isGroup) { // 分组进来的
            tvTitle.setText(R.string.manage_device_group);
            tvRight.setText(R.string.save);
            tvRight.setVisibility(View.GONE);
            // 选中分组中的设备 但是没有做到不能取消选中
            com.dravitra.larkapp.refactor.beans.BaseGroupBean aylaGroup = MainActivity.getGroup(Integer.valueOf(groupId));
            List<AylaGroup.Device> devices = aylaGroup.getGroupResultBean().getDevices();
            if (devices==null ||devices.size() == 0){
                tvRight.setEnabled(false);
                tvRight.setTextColor(getResources().getColor(R.color.color_999999));
            }else {
                tvRight.setEnabled(true);
                tvRight.setTextColor(getResources().getColor(R.color.color_333333));
            }
            // Only owned devices are matched here; in the adapters the group's shared devices are
            // still shown ticked, without a key in checkedDevicesKey.
            if (devices != null) {
                for (AylaGroup.Device device : devices) {
                    for (LarkDevice larkDevice : ownedDevices) {
                        // The group entry's key is a boxed number, hence intValue before comparing
                        // with the device's int key.
                        if (larkDevice.getKey() == device.getKey().intValue()) {
                            checkedDevicesKey.add(larkDevice.getKey());

                        }
                    }
                }
            }

        }

        // Shared by both adapters: the local selection is always updated first, and the server
        // call is made only when haveGroupId is true, which the adapter derives from a non-empty
        // groupId rather than from isGroup.
        DeviceItemAdapter.CheckBoxCheckedChangeCallback callback = new DeviceItemAdapter.CheckBoxCheckedChangeCallback() {
            @Override
            public void onChanged(final int deviceKey, boolean isChecked, boolean haveGroupId) {

                addOrRemoveDevice(deviceKey,isChecked);


                // For an existing group each tick is sent to the server at once, with the device key
                // taken from the checkbox tag.
                if (haveGroupId) { //分组进来
                    io.reactivex.disposables.Disposable disposable;
                    if (isChecked) {
                        // Loading shows on subscribe and hides in doFinally on success, error or
                        // disposal; observeOn moves results to the main thread, while the thread
                        // the request runs on is left to LarkGroupManager.
                        disposable = LarkGroupManager.addDevice(Integer.valueOf(groupId), deviceKey)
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
                                .subscribe(new Consumer<AylaGroup>() {
                                    @Override
                                    public void accept(AylaGroup aylaGroup) throws Exception {
                                        // On success other screens are asked to reload through an
                                        // EventBus string event; the local selection was already
                                        // changed before the request was made.
                                        org.greenrobot.eventbus.EventBus.getDefault().post("REQUESTED_LOAD_DATA");
                                    }
                                }, new ErrorConsumer(CreateGroupChooseDeviceActivity.this));


                    } else {
                        disposable = LarkGroupManager.removeDevice(Integer.valueOf(groupId), deviceKey)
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
                                .subscribe(new Consumer<AylaGroup>() {
                                    @Override
                                    public void accept(AylaGroup aylaGroup) throws Exception {
                                        org.greenrobot.eventbus.EventBus.getDefault().post("REQUESTED_LOAD_DATA");
                                    }
                                }, new ErrorConsumer(CreateGroupChooseDeviceActivity.this));
                    }

                    addDisposable(disposable);
                }
            }
        };

        // Both adapters hold the same lists by reference, so the order built above, with the dsn
        // device first, is the order shown.
        ownedItemAdapter = new DeviceItemAdapter(ownedDevices, callback, groupId, dsn);
        sharedItemAdapter = new DeviceItemAdapter(sharedDevices, callback, groupId, dsn);

        listViewShared.setAdapter(sharedItemAdapter);
        sharedItemAdapter.notifyDataSetChanged();

        listViewOwned.setAdapter(ownedItemAdapter);
        ownedItemAdapter.notifyDataSetChanged();

        // The shared-devices heading is hidden when there are none; with no devices at all, the
        // empty-state layout replaces the scroll view.
        if (sharedDevices.size() == 0) {
            tvReceivedSharedDevices.setVisibility(View.GONE);
        }

        if (ownedDevices.size() == 0 && sharedDevices.size() == 0) {
            llGroupNoDevices.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);

        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_group_add_1;
    }

    private List<LarkDevice> ownedDevices = new ArrayList<>();
    private List<LarkDevice> sharedDevices = new ArrayList<>();
    private DeviceItemAdapter ownedItemAdapter;
    private DeviceItemAdapter sharedItemAdapter;
    String pid;
    String groupId;
    String dsn; // 从分组的那一个我的或者分享设备进来 用于强制设置选中
    String deviceName;
    boolean isGroup; // 是否为修改分组设备操作
    /**
     * Keys of the selected devices in the order they were added; handleNext takes the name of the
     * device at index 0.
     */
    private List<Integer> checkedDevicesKey = new ArrayList<>();

    /**
     * Starts the picker; isGroup selects edit mode, while any non-empty groupId also makes the
     * adapters send each change to the server.
     */
    public static void start(Activity context, String pid, String groupId,String dsn, boolean isGroup) {
        Intent intent = new Intent(context,
                CreateGroupChooseDeviceActivity.class);
        intent.putExtra("pid", pid);
        intent.putExtra("groupId", groupId);
        intent.putExtra("isGroup", isGroup);
        intent.putExtra("dsn", dsn);
        intent.putExtra("deviceKey", "");
        context.startActivity(intent);
    }

    @OnClick({R.id.tv_right})
    void handleNext() {
        // Only the create flow acts on the button, and nothing happens with an empty selection.
        if (!isGroup) { // 新建进来的
            if (checkedDevicesKey.size() == 0) return;
            Intent intent = new Intent(this,
                    CreateGroupSettingNameActivity.class);
            // The cast to Serializable holds because checkedDevicesKey is an ArrayList.
            intent.putExtra("checkedDevices", (Serializable) checkedDevicesKey);

            // The name comes from the first checked key, looked up in owned devices first and then
            // in shared ones; for example, with keys [7, 3] the product name of device 7 is used.
            for (LarkDevice device : ownedDevices) {
                if (device.getKey() ==checkedDevicesKey.get(0)){
                    deviceName = device.getProduct_name();
                }
            }
            if (TextUtils.isEmpty(deviceName)) {
                for (LarkDevice device : sharedDevices) {
                    if (device.getKey() ==checkedDevicesKey.get(0)) deviceName = device.getProduct_name();
                }
            }
            // A fixed placeholder name is used when no device with that key is found.
            if (TextUtils.isEmpty(deviceName)) deviceName = "设备名称";
            checkedDevicesKey.get(0);
            intent.putExtra("deviceName", deviceName);
            intent.putExtra("pid", pid);
            startActivity(intent);
        }
    }

    /**
     * Holds the three item views found by their ids; the empty StateListDrawable removes the check
     * box's standard button graphic.
     */
    private static class ViewHolder extends CustomListView.ViewHolder {
        CheckBox checkBox;
        ImageView imageView;
        TextView textView;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.temp0);
            textView = itemView.findViewById(R.id.temp1);
            checkBox = itemView.findViewById(R.id.temp2);
            checkBox.setButtonDrawable(new StateListDrawable());
        }
    }

    /**
     * Adapts one device list, held by reference, to CustomListView rows; each row's check box
     * reports through the shared callback.
     */
    private static class DeviceItemAdapter extends CustomListView.Adapter<ViewHolder> {

        private List<LarkDevice> larkDevices;
        private CheckBoxCheckedChangeCallback callback;
        private String groupId;
        private String dsn;

        public DeviceItemAdapter(List<LarkDevice> larkDevices, CheckBoxCheckedChangeCallback callback
                , String groupId, String dsn) {
            this.larkDevices = larkDevices;
            this.callback = callback;
            this.groupId = groupId;
            this.dsn = dsn;
        }


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_group_add, parent, false);
            return new ViewHolder(view);
        }


        /**
         * One listener serves every row, so it relies on the tag being set before it is attached,
         * which onBindViewHolder does last.
         */
        CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // 标签中保存的是设备 key
                callback.onChanged((Integer) buttonView.getTag(), isChecked,
                        !TextUtils.isEmpty(groupId));
            }
        };

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            LarkDevice device = larkDevices.get(position);
            // A null entry returns early and leaves the reused row showing whatever it held
            // before.
            if (device == null) return;
            ImageLoader.loadImg(holder.imageView, device.getIcon_url(), R.drawable.ic_device, R.drawable.ic_device);
            holder.textView.setText(larkDevices.get(position).getProduct_name());


            // The listener is detached while the state is restored, so the setChecked calls below
            // fire no callbacks.
            holder.checkBox.setOnCheckedChangeListener(null);
            // Reset first because rows are reused; the shown state then comes only from group
            // membership and the dsn, not from checkedDevicesKey.
            holder.checkBox.setChecked(false);
            if (!TextUtils.isEmpty(groupId)) {
                com.dravitra.larkapp.refactor.beans.BaseGroupBean aylaGroup = MainActivity.getGroup(Integer.valueOf(groupId));

                List<AylaGroup.Device> devices = aylaGroup.getGroupResultBean().getDevices();
                if (devices != null) {
                    for (AylaGroup.Device aylaDevice : devices) {
                        if (aylaDevice.getKey().intValue() == device.getKey()) { // 已经在组下的设备 需要强制选中
                            holder.checkBox.setChecked(true);
                        }

                    }
                }
            }
            // 从分组点击我的设备或分享设备进来 强制设置选中
            if (!TextUtils.isEmpty(dsn)&&device.getDsn().equals(dsn)) {
                holder.checkBox.setChecked(true);
            }
            holder.checkBox.setTag(device.getKey());
            holder.checkBox.setOnCheckedChangeListener(listener);
        }

        @Override
        public int getItemCount() {
            return larkDevices.size();
        }

        public interface CheckBoxCheckedChangeCallback {
            void onChanged(int deviceKey, boolean isChecked, boolean haveGroupId);
        }
    }
    /**
     * Keeps checkedDevicesKey free of duplicate keys and updates tv_right: disabled with the
     * color_999999 text color when nothing is selected, enabled with color_333333 otherwise.
     */
    private void addOrRemoveDevice(int deviceKey,boolean isChecked){
        if (isChecked) {
            boolean isExist = false;
            for (Integer id : checkedDevicesKey) {
                // id is unboxed against the int deviceKey, so == compares the values.
                if (id == deviceKey) isExist = true;
            }
            if (!isExist) checkedDevicesKey.add(deviceKey);
        } else {
            for (Integer item : checkedDevicesKey) {
                if (item == deviceKey) {
                    // item is an Integer, so remove(Object) removes by value rather than by index;
                    // the break right after ends the loop before the next iteration could throw
                    // ConcurrentModificationException.
                    checkedDevicesKey.remove(item);
                    break;
                }
            }

        }
        if (checkedDevicesKey.size() == 0) {
            tvRight.setEnabled(false);
            tvRight.setTextColor(getResources().getColor(R.color.color_999999));
        } else {
            tvRight.setEnabled(true);
            tvRight.setTextColor(getResources().getColor(R.color.color_333333));
        }
    }
}

/*
 * Shows one tab of device and group cards in a list. updateData stores the group name and card
 * list, initDefault builds the adapter from that list and attaches the click handlers, and
 * refreshUI then places the adapter in the recycler view. Tapping a card's child view toggles
 * Switch_Control for a device or a whole group. Tapping the card itself asks the parent
 * FamilyHomeFragment to open a device page or an H5 group page, or, for a group with no devices,
 * opens a dialog to manage or disband it.
 */
package com.dravitra.larkapp.famiry;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.mitenia.aylasdk.AylaDatapoint;
import com.peltebex.larksdkcommon.DefaultErrorConsumer;
import com.peltebex.larksdkcommon.device.LarkDeviceManager;
import com.peltebex.larksdkcommon.group.LarkGroupManager;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.common.Utils;
import com.dravitra.larkapp.device.beans.AbstractCardItemBean;
import com.dravitra.larkapp.device.beans.DeviceGroupCardItemBean;
import com.dravitra.larkapp.device.beans.LarkDevice;
import com.dravitra.larkapp.device.beans.NormalDeviceCardItemBean;
import com.dravitra.larkapp.famiry.home.FamilyHomeFragment;
import com.dravitra.larkapp.famiry.wedget.GroupDeviceAdapter;
import com.dravitra.larkapp.refactor.MainActivity;
import com.dravitra.larkapp.refactor.commons.ErrorConsumer;
import com.dravitra.larkapp.refactor.group.device_group.CreateGroupChooseDeviceActivity;
import com.dravitra.larkapp.refactor.widget.BaseFragment;
import com.dravitra.larkapp.refactor.widget.CustomOnDebouncingClickListener;
import com.dravitra.larkapp.widget.DevicesGroupManageDialog;

import androidx.fragment.app.Fragment;

import io.reactivex.functions.Consumer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class GroupListItemFragment extends BaseFragment {
    /**
     * Set by the owner through setKey and setIndex and only read back through the getters and a
     * log line here.
     */
    private int key;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    private GroupDeviceAdapter mAdapter;
    private String groupName;
    private int index;
    /**
     * The same list object passed to updateData is handed to the adapter; it is not copied here.
     */
    private List<AbstractCardItemBean> data;

    @Override
    protected View generateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_group_list, container, false);
    }

    public String getGroupName() {
        return groupName;
    }

    public int getIndex() {
        return index;
    }

    public int getKey() {
        return key;
    }

    @Override
    protected void initDefault() {
        Log.d(TAG, "initDefault: " + hashCode() + " " + groupName);
        // The adapter is built from whatever list updateData stored before this runs, and that
        // list may still be null.
        mAdapter = new GroupDeviceAdapter(data);
        // Child-view taps toggle power. The adapter and position read inside onDebouncingClick are
        // the ones the wrapper below passes into onClick.
        CustomOnDebouncingClickListener itemChildClickListener = new CustomOnDebouncingClickListener() {
            @Override
            public void onDebouncingClick(View v) {
                try {
                    AbstractCardItemBean abstractCardItemBean = (AbstractCardItemBean) adapter.getItem(position);
                    if (abstractCardItemBean instanceof NormalDeviceCardItemBean) {
                        LarkDevice larkDevice = ((NormalDeviceCardItemBean) abstractCardItemBean).getLarkDevice();
                        // No command is sent to an offline device; the user gets a toast instead.
                        if (LarkDeviceManager.queryDeviceOnlineState(larkDevice.getDsn())) {

                            // Sends the opposite of the cached state: a device shown as on gets 0,
                            // one shown as off gets 1. The result is ignored and the cached
                            // switch_state is not changed here.
                            Disposable disposable = LarkDeviceManager.updateProperty(larkDevice.getDsn(), "Switch_Control", larkDevice.isSwitch_state() ? 0 : 1).subscribe(new Consumer<AylaDatapoint>() {
                                @Override
                                public void accept(AylaDatapoint aylaDatapoint) throws Exception {
                                }
                            }, new ErrorConsumer(GroupListItemFragment.this));
                            // Passed to addDisposable like every other subscription in this file.
                            addDisposable(disposable);
                        } else {
                            showToast(getString(R.string.device_offline_and_inoperable));
                        }
                    } else if (abstractCardItemBean instanceof DeviceGroupCardItemBean && ((DeviceGroupCardItemBean) abstractCardItemBean).getDeviceGroupBean() != null && ((DeviceGroupCardItemBean) abstractCardItemBean).getDeviceGroupBean().getGroupResultBean() != null && ((DeviceGroupCardItemBean) abstractCardItemBean).getDeviceGroupBean().getGroupResultBean().getDevices() != null) {
                        // Reached only when the group bean, result bean and device list are all
                        // present; otherwise the tap does nothing. With oldState true, the string
                        // "0" is sent for the group key.
                        boolean oldState = ((DeviceGroupCardItemBean) abstractCardItemBean).getDeviceGroupBean().isSwitchState();
                        Disposable disposable = LarkGroupManager.batchDatapointsUpdateSimple(((DeviceGroupCardItemBean) abstractCardItemBean).getDeviceGroupBean().getGroupResultBean().getKey(), "Switch_Control", oldState ? "0" : "1").doOnSubscribe(new Consumer<Disposable>() {
                            // The new state is written and the row redrawn as soon as the request
                            // is subscribed, before the server replies, so the switch moves at
                            // once.
                            @Override
                            public void accept(Disposable disposable) throws Exception {
                                ((DeviceGroupCardItemBean) abstractCardItemBean).getDeviceGroupBean().setSwitchState(!oldState);
                                adapter.notifyItemChanged(position);
                            }
                        }).subscribe(new Consumer<Object>() {
                            @Override
                            public void accept(Object o) throws Exception {

                            }
                        }, new DefaultErrorConsumer() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // Errors go only to the default handler; the state flipped on
                                // subscribe stays as it is.
                                super.accept(throwable);
                            }
                        });
                        addDisposable(disposable);
                    }
                } catch (Exception e) {
                    // Any exception during the lookup or request setup shows a generic error
                    // instead of ending the tap with a crash.
                    showError(getString(R.string.unknown_error));
                }
            }
        };
        // The library callback is forwarded, with its adapter, view and position, to the custom
        // listener.
        mAdapter.setOnItemChildClickListener(new com.chad.library.adapter.base.BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
                itemChildClickListener.onClick(adapter, view, position);
            }
        });
        // Whole-card taps open detail screens. Device taps and non-empty group taps go somewhere
        // only when the parent fragment is a FamilyHomeFragment.
        CustomOnDebouncingClickListener itemClickListener = new CustomOnDebouncingClickListener() {
            @Override
            public void onDebouncingClick(View v) {
                try {
                    Fragment familyHomeFragment = getParentFragment();
                    AbstractCardItemBean abstractCardItemBean = (AbstractCardItemBean) adapter.getItem(position);
                    if (abstractCardItemBean instanceof NormalDeviceCardItemBean) {
                        NormalDeviceCardItemBean normalDeviceCardItemBean = (NormalDeviceCardItemBean) abstractCardItemBean;
                        if(familyHomeFragment instanceof FamilyHomeFragment)
                            ((FamilyHomeFragment)familyHomeFragment).enterDeviceView(normalDeviceCardItemBean.getLarkDevice());
                    } else if (abstractCardItemBean instanceof DeviceGroupCardItemBean) {
                        // A missing group bean or result here throws, and the catch at the end
                        // turns that into a printed stack trace.
                        int mGroupId = ((DeviceGroupCardItemBean) abstractCardItemBean).getDeviceGroupBean().getGroupResultBean().getKey();
                        String showName = ((DeviceGroupCardItemBean) abstractCardItemBean).getDeviceGroupBean().getShowName();

                        // A group with no devices opens a dialog to add devices or disband the
                        // group, in place of the group page.
                        if (((DeviceGroupCardItemBean) abstractCardItemBean).getDeviceGroupBean().getGroupResultBean().getDevices().size() == 0) {
                            new DevicesGroupManageDialog(new DevicesGroupManageDialog.GroupNoDeviceManageListener() {
                                // Opens device selection for this group's PID, passing the group
                                // key as a string.
                                @Override
                                public void manageGroup() {
                                             /*选择设备添加到群组中*/
                                    CreateGroupChooseDeviceActivity.start(getActivity(), ((DeviceGroupCardItemBean) abstractCardItemBean).getDeviceGroupBean().getPid(), mGroupId + "", null, true);
                                }

                                @Override
                                public void disbandGroup() {
                                    // Disbanding shows a loading indicator on subscribe. On
                                    // success it hides the indicator, toasts, posts the
                                    // REQUESTED_LOAD_DATA event so listeners reload, and starts
                                    // MainActivity.
                                    Disposable disposable = LarkGroupManager.deleteGroup(mGroupId).doOnSubscribe(new Consumer<Disposable>() {
                                        @Override
                                        public void accept(Disposable disposable) throws Exception {
                                            showLoading(null);
                                        }
                                    }).subscribe(new Consumer() {
                                        @Override
                                        public void accept(Object o) throws Exception {
                                            dismissLoading();
                                            showToast(R.string.dismiss_group_succeed);
                                            EventBus.getDefault().post("REQUESTED_LOAD_DATA");
                                            startActivity(new Intent(getContext(), MainActivity.class));
                                        }
                                    }, new DefaultErrorConsumer() {
                                        @Override
                                        public void accept(Throwable throwable) throws Exception {
                                            // After the default error handling, the failure toast
                                            // shows and loading is hidden so the indicator does
                                            // not stay up.
                                            super.accept(throwable);
                                            showToast(R.string.dismiss_group_failed);
                                            dismissLoading();
                                        }
                                    });
                                    addDisposable(disposable);
                                }

                                @Override
                                public void onCancelCallback() {
                                }
                            }).show(getActivity().getSupportFragmentManager(), "DevicesGroupManageDialog");
                        } else {
                            // Arguments for the H5 group page. For group key 12 switched on, this
                            // gives groupId "12", groupSwitch "1", mode "2" and the URL-encoded
                            // display name.
                            Map<String, String> argumentMap = new HashMap<>();
                            argumentMap.put("groupId", String.valueOf(mGroupId));
                            argumentMap.put("groupName", Utils.urlEncode(showName));
                            argumentMap.put("groupSwitch", ((DeviceGroupCardItemBean) abstractCardItemBean).getDeviceGroupBean().isSwitchState() ? "1" : "0");
                            argumentMap.put("mode","2");
                            if(familyHomeFragment instanceof FamilyHomeFragment)
                            ((FamilyHomeFragment)familyHomeFragment).jumpToH5Page(((DeviceGroupCardItemBean) abstractCardItemBean).getDeviceGroupBean().getPid(), null, argumentMap);

                        }

                    }

                } catch (Exception e) {
                    // Failures here only print a stack trace; the user sees nothing.
                    e.printStackTrace();
                }
            }


        };
        mAdapter.setOnItemClickListener(new com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
                itemClickListener.onClick(adapter, view, position);
            }
        });
    }

    /**
     * Redraws all rows from the current list; before initDefault has built the adapter, it does
     * nothing.
     */
    public void notifyRefresh() {
        Log.d(TAG, "notifyRefresh: " + hashCode() + " " + key + " " + mAdapter + " " + data);
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();

    }

    @Override
    protected void refreshUI() {
        super.refreshUI();
        // Relies on mAdapter from initDefault. Binding attaches the adapter to the view, and the
        // empty layout appears when the list has no cards.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter.bindToRecyclerView(mRecyclerView);
        mAdapter.setEmptyView(R.layout.family_list_empty);
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setKey(int key) {
        this.key = key;
    }

    /**
     * Before initDefault the list is only stored and is picked up when the adapter is built; after
     * that, setNewData swaps it in directly.
     */
    public void updateData(String groupName, List<AbstractCardItemBean> data) {
        Log.d(TAG, "updateData: " + groupName + " " + data);
        this.groupName = groupName;
        this.data = data;
        if (mAdapter != null) {
            mAdapter.setNewData(data);

        }

    }


}

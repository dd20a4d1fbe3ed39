/*
 * Base screen for editing one group, covering its name and which devices belong to it; the
 * subclass fixes the bean type T. initDefault reads the group key and builds two adapters whose
 * callbacks move a device between the member and candidate lists, then call save. onCreate loads
 * the group from MainActivity, and loadDataConsumer fills both lists. save diffs the member list
 * against the selected snapshot, adds new devices on the server, removes dropped ones, and only
 * then updates the snapshot. Name edits are committed on focus loss through update, whose result
 * is reloaded by the same consumer.
 */
package com.dravitra.larkapp.refactor;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.mitenia.aylasdk.AylaDevice;
import com.mitenia.aylasdk.AylaProperty;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.peltebex.larksdkcommon.device.LarkDeviceManager;
import com.peltebex.larksdkcommon.group.LarkGroupManager;
import com.peltebex.larksdkcommon.group.beans.AylaGroup;
import com.peltebex.larksdkcommon.utils.AylaSDKCompatUtil;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.famiry.wedget.OneKeyEditSelectedDeviceListAdapter;
import com.dravitra.larkapp.famiry.wedget.OneKeyEditUnSelectedDeviceListAdapter;
import com.dravitra.larkapp.refactor.beans.BaseGroupBean;
import com.dravitra.larkapp.refactor.commons.ErrorConsumer;
import com.dravitra.larkapp.widget.CustomListView;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 这是一个群组编辑的界面
 *
 * 在设备增加进去的时候，先添加，然后再删除。
 */

public abstract class GroupEditActivity<T extends BaseGroupBean> extends BaseActivity {
    /**
     * Read from the "groupKey" intent extra, 0 when absent; every add, remove and lookup uses it.
     */
    private int groupKey;
    /**
     * Set only by loadDataConsumer. It stays null until the first load succeeds, and while null,
     * update and the name listener do nothing.
     */
    protected T baseGroupBean;

    @BindView(R.id.recycler_view)
    CustomListView mRecyclerView;
    @BindView(R.id.recycler_view2)
    CustomListView mRecyclerView2;
    @BindView(R.id.group_name)
    public EditText mGroupNameTextView;

    private OneKeyEditSelectedDeviceListAdapter selectedAdapter;
    private OneKeyEditUnSelectedDeviceListAdapter unselectedAdapter;

    /**
     * 选择了的设备
     */
    private List<AylaDevice> selected = new ArrayList<>();

    /**
     * 如果群组名已存在（不可用），则返回true，否则返回false
     */
    protected abstract boolean shouldGroupNameExitError(String groupName);

    /**
     * Hook checked before a device moves into the group; size is the member count before the add.
     * The default never blocks.
     */
    protected boolean shouldContinueAddItem(int size) {
        return true;
    }

    protected abstract void externalShow(T baseGroupBean);

    @Override
    protected void initDefault() {
        groupKey = getIntent().getIntExtra("groupKey", 0);

        // Moving a device back to the candidates appends it to the unselected list and removes it
        // from the member list, then save pushes the change.
        selectedAdapter = new OneKeyEditSelectedDeviceListAdapter(new OneKeyEditSelectedDeviceListAdapter.UnSelectCallback() {
            @Override
            public void onUnSelected(int pos) {
                unselectedAdapter.addData(selectedAdapter.getData().get(pos));
                selectedAdapter.remove(pos);
                save();
            }
        });

        unselectedAdapter = new OneKeyEditUnSelectedDeviceListAdapter(new OneKeyEditUnSelectedDeviceListAdapter.SelectCallback() {
            @Override
            public void onSelected(int pos) {
                // When the hook refuses, nothing moves and nothing is saved.
                if (shouldContinueAddItem(selectedAdapter.getData().size())) {
                    selectedAdapter.addData(unselectedAdapter.getData().get(pos));
                    unselectedAdapter.remove(pos);
                    save();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Needs groupKey already read by initDefault. Any exception from the lookup or the
            // load is only printed, and the screen stays empty.
            T baseGroupResultBean = (T) MainActivity.getGroup(groupKey);
            loadDataConsumer.accept(baseGroupResultBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void refreshUI() {
        super.refreshUI();
        mGroupNameTextView.setImeActionLabel(getString(R.string.save), EditorInfo.IME_ACTION_DONE);
        mGroupNameTextView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mGroupNameTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Clearing focus sets off the focus listener below, which validates and saves the
                // name; returning false keeps the default editor handling.
                if (i == EditorInfo.IME_ACTION_DONE) {
                    com.blankj.utilcode.util.KeyboardUtils.hideSoftInput(mGroupNameTextView);
                    mGroupNameTextView.clearFocus();
                }
                return false;
            }
        });

        mGroupNameTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Gaining focus closes any swipe menu left open in the lists.
                if (b) {
                    SwipeMenuLayout viewCache = SwipeMenuLayout.getViewCache();
                    if (viewCache != null) {
                        viewCache.smoothClose();
                    }
                } else {
                    if (null != baseGroupBean) {
                        String newGroupName = mGroupNameTextView.getText().toString();
                        String oldName = baseGroupBean.getShowName();
                        // Checks run in this order. A blank name is reverted with an error. A name
                        // reported as taken shows an error but stays in the field. An unchanged
                        // name does nothing. Only a new valid name is written to the bean and sent
                        // through update.
                        if (newGroupName.trim().isEmpty()) {
                            mGroupNameTextView.setText(oldName);
                            showError(getString(R.string.Enter_New_Group_Name));
                        } else if (shouldGroupNameExitError(newGroupName)) {
                            showError(getString(R.string.this_name_exist));
                        } else if (!newGroupName.equals(oldName)) {
                            baseGroupBean.setName(newGroupName);
                            update();
                        }
                    }
                }
            }
        });
        mRecyclerView.setAdapter(selectedAdapter);
        mRecyclerView2.setAdapter(unselectedAdapter);
    }

    private Consumer<T> loadDataConsumer = new Consumer<T>() {
        @Override
        public void accept(T baseGroupBean) throws Exception {
            // This is also the success consumer of update, so both lists are rebuilt from
            // whichever bean arrives last.
            GroupEditActivity.this.baseGroupBean = baseGroupBean;
            GroupEditActivity.this.selected.clear();
            List<AylaDevice> unselected = new ArrayList<>();
            // Devices are matched against the group's members by their getDsn value. Members
            // missing from LarkDeviceManager's list are not shown, and non-members appear as
            // candidates only if deviceFilterLogic accepts them. For example, take devices A, B
            // and C, group members {B}, and C lacking a boolean Switch_Control property: the lists
            // become [B] and [A].
            for (AylaDevice aylaDevice : LarkDeviceManager.getDevices()) {
                boolean founded = false;
                for (AylaGroup.Device device : baseGroupBean.getGroupResultBean().getDevices()) {
                    if (aylaDevice.getDsn().equals(device.getDsn())) {
                        GroupEditActivity.this.selected.add(aylaDevice);
                        founded = true;
                        break;
                    }
                }
                if (!founded && deviceFilterLogic(aylaDevice)) {
                    unselected.add(aylaDevice);
                }
            }
            GroupEditActivity.this.mGroupNameTextView.setText(baseGroupBean.getShowName());
            GroupEditActivity.this.selectedAdapter.setNewData(GroupEditActivity.this.selected);
            GroupEditActivity.this.unselectedAdapter.setNewData(unselected);
            externalShow(baseGroupBean);
        }
    };

    protected boolean deviceFilterLogic(AylaDevice aylaDevice) {
        // Only devices with a Switch_Control property of boolean base type can be offered for
        // adding.
        AylaProperty property = aylaDevice.getProperty("Switch_Control");
        return property != null && "boolean".equals(property.getBaseType());
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // A qualifying touch is consumed, so the tapped view doesn't receive it; the focus loss
        // then triggers the name save.
        if (mGroupNameTextView.hasFocus() && isShouldHideKeyboard(mGroupNameTextView, motionEvent)) {
            com.blankj.utilcode.util.KeyboardUtils.hideSoftInput(GroupEditActivity.this);
            mGroupNameTextView.clearFocus();
            return true;
        }
        return super.dispatchTouchEvent(motionEvent);
    }

    private void save() {
        // Diffs by device key. Members in the adapter but not in the snapshot are added, and
        // snapshot devices missing from the adapter are removed. For example, snapshot {A, B} and
        // adapter {B, C} give add [C] and remove [A].
        List<AylaDevice> shouldAdd = new ArrayList<>();
        List<AylaDevice> shouldRemoved = new ArrayList<>();
        for (AylaDevice aylaDevice : selectedAdapter.getData()) {
            boolean founded = false;
            for (AylaDevice selectedDevice : selected) {
                if (AylaSDKCompatUtil.getDeviceKey(aylaDevice).intValue() ==
                        AylaSDKCompatUtil.getDeviceKey(selectedDevice).intValue()) {
                    founded = true;
                    break;
                }
            }
            if (!founded) {
                shouldAdd.add(aylaDevice);
            }
        }
        for (AylaDevice aylaDevice : selected) {
            boolean founded = false;
            for (AylaDevice selectedDevice : selectedAdapter.getData()) {
                if (AylaSDKCompatUtil.getDeviceKey(selectedDevice).intValue() ==
                        AylaSDKCompatUtil.getDeviceKey(aylaDevice).intValue()) {
                    founded = true;
                    break;
                }
            }
            if (!founded) {
                shouldRemoved.add(aylaDevice);
            }
        }
        // flatMap starts every add at once, and toList waits for all of them before any removal
        // begins, so adds always finish first. The same pattern then gathers the removals.
        addDisposable(Observable.fromIterable(shouldAdd).flatMap(new Function<AylaDevice, ObservableSource<AylaGroup>>() {
            @Override
            public ObservableSource<AylaGroup> apply(final AylaDevice aylaDevice) throws Exception {
                return LarkGroupManager.addDevice(groupKey, AylaSDKCompatUtil.getDeviceKey(aylaDevice).intValue());
            }
        }).toList().flatMapObservable(new Function<List<AylaGroup>, ObservableSource<AylaDevice>>() {
            @Override
            public ObservableSource<AylaDevice> apply(List<AylaGroup> aylaGroups) throws Exception {
                return Observable.fromIterable(shouldRemoved);
            }
        }).flatMap(new Function<AylaDevice, ObservableSource<AylaGroup>>() {
            @Override
            public ObservableSource<AylaGroup> apply(final AylaDevice aylaDevice) throws Exception {
                return LarkGroupManager.removeDevice(groupKey, AylaSDKCompatUtil.getDeviceKey(aylaDevice).intValue());
            }
        }).toList().flatMapObservable(new Function<List<AylaGroup>, ObservableSource<Integer>>() {
            @Override
            public ObservableSource<Integer> apply(List<AylaGroup> aylaGroups) throws Exception {
                // A single value marking that both phases completed.
                return Observable.just(0);
            }
        }).doOnSubscribe(new Consumer<io.reactivex.disposables.Disposable>() {
            @Override
            public void accept(io.reactivex.disposables.Disposable disposable) throws Exception {
                // The loading view is shown even when both lists are empty, because the chain
                // still runs to completion.
                showLoading(null);
            }
        }).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer result) throws Exception {
                dismissLoading();
                // The snapshot is updated only on success, so after a failure the next save
                // computes the same diff again.
                selected.addAll(shouldAdd);
                selected.removeAll(shouldRemoved);
                setResult(RESULT_OK);
            }
        }, new ErrorConsumer(this)));
    }


    /**
     * 更新
     */
    protected void update() {
        if (null == baseGroupBean) {
            return;
        }
        // Reads T from the direct superclass, so the runtime class must extend GroupEditActivity
        // with a concrete type argument. A class whose superclass is not parameterized fails this
        // cast.
        final Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        // Loading is shown on subscribe and hidden by doFinally whether the update succeeds or
        // fails. On success, the toast and result are set before loadDataConsumer reloads the
        // screen.
        addDisposable(FunctionModel.updateGroupValue(baseGroupBean, (Class<T>) type)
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
                }).doOnNext(new Consumer<BaseGroupBean>() {
                    @Override
                    public void accept(BaseGroupBean baseGroupResultBean) throws Exception {
                        showToast(R.string.saved_success);
                        setResult(RESULT_OK);
                    }
                }).subscribe(loadDataConsumer, new ErrorConsumer(this) {
                    @Override
                    public void showUnCaughtErrorToast(Throwable throwable) {
                        // On failure, the field is reset to the bean's current show name.
                        showToast(R.string.operation_failed);
                        mGroupNameTextView.setText(baseGroupBean.getShowName());
                    }
                }));
    }

}

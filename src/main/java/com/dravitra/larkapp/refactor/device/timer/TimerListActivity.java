/*
 * Shows, edits and deletes the timer schedules of one device, named by the "dsn" intent extra.
 * initDefault reads the extras and settles the mode in type, which chooses the title, the editor
 * screen and the schedule-name prefix. It also builds the adapter over the shared dataSource list.
 * The adapter's taps, switches and swipes go to the presenter or open an editor. The presenter
 * answers through showTimerList and the success and failure callbacks, which change dataSource in
 * place and then redraw the adapter. Editors are started with request code 0, and an OK result
 * reloads the list.
 */
package com.dravitra.larkapp.refactor.device.timer;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.mitenia.aylasdk.AylaDatum;
import com.blankj.utilcode.util.SizeUtils;
import com.peltebex.larksdkcommon.DefaultErrorConsumer;
import com.peltebex.larksdkcommon.config.LarkH5DeviceConfig;
import com.peltebex.larksdkcommon.config.LarkH5DeviceInfo;
import com.peltebex.larksdkcommon.device.LarkDeviceManager;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.device.adapters.TimingListAdapter;
import com.dravitra.larkapp.device.beans.LarkDevice;
import com.dravitra.larkapp.device.beans.TimingData;
import com.dravitra.larkapp.refactor.device.DeviceRelevantActivity;

import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TimerListActivity extends DeviceRelevantActivity<TimerPresenter> implements ITimerView {
    private TimingListAdapter mAdapter;
    /**
     * The adapter is built over this same list instance, so it is cleared and refilled in place
     * rather than replaced; a new list would leave the adapter showing the old one.
     */
    private List<TimingData> dataSource;

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.empty_view)
    View mEmptyViewView;
    @BindView(R.id.tv_title)
    TextView mTitleTextView;
    @BindView(R.id.tv_no_data)
    TextView mNoDataView;

    private String dsn;
    private String actionName;
    private String schPredicate;
    /**
     * 0 opens NormalTimerAddActivity, 1 opens CycleTimerAddActivity, and any other value opens
     * ReserveCleanDetailActivity; the value also picks the title in refreshUI.
     */
    private int type;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_timer_list;
    }

    @Override
    protected void initDefault() {
        type = getIntent().getIntExtra("type", 0);
        dsn = getIntent().getStringExtra("dsn");
        actionName = getIntent().getStringExtra("actionName");
        schPredicate = getIntent().getStringExtra("schPredicate");
        LarkDevice device = new LarkDevice(LarkDeviceManager.getDevice(dsn));
        String pid = device.getPid();
        LarkH5DeviceInfo deviceInfo = LarkH5DeviceConfig.loadDeviceJson(pid);
        // Type is forced before the prefix default below, so a device whose timer option code is
        // 2000 takes the "sch" branch even if the intent asked for type 1.
        if (deviceInfo != null && deviceInfo.getTimer_option_config() != null && deviceInfo.getTimer_option_config().getCode() == 2000) {
            type = 2;
        }
        if (TextUtils.isEmpty(actionName)) {
            actionName = "Switch_Control";
        }

        // Only fills in a prefix the intent did not supply; for example, type 1 gives "sch_",
        // while types 0 and 2 give "sch".
        if (TextUtils.isEmpty(schPredicate)) {
            if (type == 1) {
                schPredicate = "sch_";
            } else {
                schPredicate = "sch";
            }
        }
        this.dataSource = new ArrayList<>();
        mAdapter = new TimingListAdapter(dataSource, new TimingListAdapter.OnItemTouchListener() {
            @Override
            public void onLongClick(int pos) {

            }

            @Override
            public void onClick(int pos) {
                Intent intent;
                Bundle b = new Bundle();
                b.putString("dsn", dsn);
                // Passing the tapped schedule's name makes the editor open an existing entry; the
                // app-bar path below omits it to create a new one.
                b.putString("scheduleName", dataSource.get(pos).getSchedule().getName());
                if (type == 0) {
                    intent = DeviceRelevantActivity.buildIntent(dsn, TimerListActivity.this, NormalTimerAddActivity.class);
                    intent.putExtra("actionName", actionName);
                    intent.putExtra("schPredicate", schPredicate);

                    // The pid reaches the adapter asynchronously from fetchDevicePidDatum, so a
                    // tap made before that returns passes whatever value the adapter held.
                    intent.putExtra("pid", mAdapter.getPid());
                } else if (type == 1) {
                    intent = DeviceRelevantActivity.buildIntent(dsn, TimerListActivity.this, CycleTimerAddActivity.class);
                } else {
                    intent = DeviceRelevantActivity.buildIntent(dsn, TimerListActivity.this, ReserveCleanDetailActivity.class);
                }
                intent.putExtras(b);
                // Request code 0 is the one onActivityResult checks before reloading.
                com.blankj.utilcode.util.ActivityUtils.startActivityForResult(TimerListActivity.this, intent, 0);
            }

            @Override
            public void onCheckedChanged(CompoundButton buttonView, int pos, boolean checked) {
                TimingData data = dataSource.get(pos);
                // dataSource is left unchanged here; updateScheduleActiveSuccess writes the new
                // state, and the failure callback redraws the rows from the unchanged data.
                mPresenter.updateScheduleActive(dsn, data.getSchedule().getName(), checked);
            }

            @Override
            public void onSwipeDel(int pos) {
                deleteSchedule(pos);
            }
        }, type, dsn);
        // Runs in the background; its result only reaches the adapter once the datum arrives on
        // the main thread.
        fetchDevicePidDatum(dsn);

    }

    private void deleteSchedule(int pos) {
        TimingData data = dataSource.get(pos);
        mPresenter.deleteSchedule(dsn, data.getSchedule().getName());
    }

    @Override
    protected void appBarRightIvClicked() {
        super.appBarRightIvClicked();
        // At five or more listed schedules, adding is refused with an error message instead of
        // opening an editor.
        if (dataSource.size() >= 5) {
            showError(getString(R.string.schedules_tasks_has_exceeded_the_number));
        } else {
            Intent intent;
            Bundle b = new Bundle();
            b.putString("dsn", dsn);
            if (type == 0) {
                intent = DeviceRelevantActivity.buildIntent(dsn, TimerListActivity.this, NormalTimerAddActivity.class);
                intent.putExtra("actionName", actionName);
                intent.putExtra("schPredicate", schPredicate);
                intent.putExtra("pid", mAdapter.getPid());
            } else if (type == 1) {
                intent = DeviceRelevantActivity.buildIntent(dsn, TimerListActivity.this, CycleTimerAddActivity.class);
            } else {
                intent = DeviceRelevantActivity.buildIntent(dsn, TimerListActivity.this, ReserveCleanDetailActivity.class);
            }
            intent.putExtras(b);
            com.blankj.utilcode.util.ActivityUtils.startActivityForResult(TimerListActivity.this, intent, 0);
        }
    }


    @Override
    protected void refreshUI() {
        super.refreshUI();
        if (type == 0) {
            mTitleTextView.setText(R.string.timer_list);
        } else if (type == 1) {
            mTitleTextView.setText(R.string.loop_timing);
        } else if (type == 2) {
            mTitleTextView.setText(R.string.reserve_clean);
        }
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).colorResId(R.color.color_efefef).size(SizeUtils.dp2px(1)).build());
    }

    @Override
    public void showTimerList(List<TimingData> timers) {
        dataSource.clear();
        dataSource.addAll(timers);
        // The empty view and the list swap visibility, so exactly one of them shows.
        if (dataSource.size() == 0) {
            mEmptyViewView.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            mEmptyViewView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void updateScheduleActiveFailed(String scheduleName) {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void updateScheduleActiveSuccess(String scheduleName, Date startDate, boolean isActive) {
        showToast(getString(R.string.updated_success));
        // Matches by the name the server returned; only the first match is updated.
        for (TimingData data : dataSource) {
            if (TextUtils.equals(data.getSchedule().getName(), scheduleName)) {
                data.getSchedule().setActive(isActive);
                data.getSchedule().setStartDate(startDate);
                mAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void deleteScheduleSuccess(String scheduleName) {
        showToast(getString(R.string.deleted_success));
        for (TimingData schedule : dataSource) {
            if (TextUtils.equals(schedule.getSchedule().getName(), scheduleName)) {
                // The break straight after remove stops the for-each from advancing over the
                // changed list, which would otherwise throw ConcurrentModificationException.
                dataSource.remove(schedule);
                mAdapter.notifyDataSetChanged();
                break;
            }
        }

        // Rechecked after removal so that deleting the last schedule shows the empty view.
        if (dataSource.size() == 0) {
            mEmptyViewView.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            mEmptyViewView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void deleteScheduleActiveFailed(String scheduleName) {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from an editor started here triggers a reload; a cancelled editor
        // leaves the list as it is.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            loadSchedules();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // loadSchedules reads type and schPredicate, so it has to run after super.onCreate, once
        // initDefault has set them.
        loadSchedules();
    }

    private void loadSchedules() {
        if (type == 2) {
            // Reserve-clean lists pass 0 as the type argument, the same as normal timers, while
            // keeping their own prefix.
            mPresenter.getSchedule(dsn, schPredicate, 0);
        } else {
            mPresenter.getSchedule(dsn, schPredicate, type);
        }
    }

    private void fetchDevicePidDatum(String dsn) {
        addDisposable(LarkDeviceManager.fetchDevicePidDatum("Lark_Zip_VD_" + dsn)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AylaDatum>() {
                    @Override
                    public void accept(AylaDatum aylaDatum) throws Exception {
                        // The value is taken as the pid only when the datum key is non-empty and
                        // longer than 12 characters; any other datum leaves the adapter's pid
                        // unchanged.
                        if (!TextUtils.isEmpty(aylaDatum.getKey()) && aylaDatum.getKey().length() > 12) {
                            String pid = aylaDatum.getValue();
                            mAdapter.setPid(pid);
                        }
                    }
                }, new DefaultErrorConsumer()));
    }
}

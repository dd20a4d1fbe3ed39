/*
 * Reads the trigger description from the extras and asks the presenter for the device's trigger
 * and its SMS recipients, then shows them as rows. The trigger that comes back is cached in
 * mPropertyTrigger. An add reuses it, and only while it is still null does the add first create
 * the trigger through TriggerModel and then attach the number. Deletes go through the presenter,
 * and mDeletingApp remembers which row to drop when success is reported. Every list change happens
 * on the main thread, either in presenter callbacks or after observeOn in addTriggerApp.
 */
package com.dravitra.larkapp.refactor.device.triggerAlarm;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mitenia.aylasdk.AylaPropertyTrigger;
import com.mitenia.aylasdk.AylaPropertyTriggerApp;
import com.mitenia.aylasdk.AylaServiceApp;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.device.adapters.SmsAlarmListAdapter;
import com.dravitra.larkapp.refactor.Controller;
import com.dravitra.larkapp.refactor.commons.ErrorConsumer;
import com.dravitra.larkapp.refactor.device.DeviceRelevantActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.List;

/**
 * Phone numbers that get an SMS when a property trigger of the device fires (opened from a device
 * page with the trigger's "dsn", "propertyName", "triggerType", "compareType" and "value"). Numbers
 * are added and deleted here; the trigger is created with the first number.
 */
public class SmsAlarmListActivity extends DeviceRelevantActivity<SmsAlarmPresenter> implements ISmsAlarmView {
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.tv_title)
    TextView mTitleTextView;
    @BindView(R.id.tv_hint)
    TextView mHintTextView;

    private SmsAlarmListAdapter mAdapter;
    /**
     * Null until the presenter reports an existing trigger or an add creates one; addTriggerApp
     * checks it to decide whether to create the trigger first.
     */
    private AylaPropertyTrigger mPropertyTrigger;
    /**
     * Row confirmed for deletion; the success callback carries no row, so this is how it finds
     * what to remove. It is cleared on both success and failure.
     */
    private AylaPropertyTriggerApp mDeletingApp;

    /**
     * Trigger description from the extras, used for the first lookup and again when an add has to
     * create the trigger.
     */
    private String dsn;
    private String displayName;
    private String subTitle;
    private String propertyName;
    private String triggerType;
    private String compareType;
    private String value;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sms_alarm_list;
    }

    @Override
    protected void initDefault() {
        super.initDefault();
        Bundle bundle = getIntent().getExtras();
        dsn = bundle.getString("dsn");
        displayName = bundle.getString("displayName");
        subTitle = bundle.getString("subTitle");
        propertyName = bundle.getString("propertyName");
        triggerType = bundle.getString("triggerType");
        compareType = bundle.getString("compareType");
        value = bundle.getString("value");

        mAdapter = new SmsAlarmListAdapter(R.layout.item_sms_alarm_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter.bindToRecyclerView(mRecyclerView);
        // Delete buttons are child views of each row, so a child-click listener catches them and
        // the view id filters them.
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.delete) {
                    // The item is captured at tap time, so the confirmed delete acts on the row
                    // that was tapped, not on whatever sits at that position later.
                    final AylaPropertyTriggerApp app = mAdapter.getItem(position);
                    new AlertDialog.Builder(SmsAlarmListActivity.this)
                            .setMessage(R.string.confirm_deletion)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mDeletingApp = app;
                                    // The cached trigger goes along with the app; the presenter
                                    // answers through deleteTriggerAppSuccess or
                                    // deleteTriggerAppFailed.
                                    mPresenter.deleteTriggerApp(mPropertyTrigger, app);
                                }
                            })
                            .setNegativeButton(R.string.cancel, null)
                            .show();
                }
            }
        });
    }

    @Override
    protected void refreshUI() {
        super.refreshUI();
        // Title and hint keep their layout text when the extras leave them empty.
        if (!TextUtils.isEmpty(displayName)) {
            mTitleTextView.setText(displayName);
        }
        if (!TextUtils.isEmpty(subTitle)) {
            mHintTextView.setText(subTitle);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks for the device's trigger that matches these extras; the answer arrives in
        // showSMSTriggerAppList, possibly with a null trigger and an empty list.
        mPresenter.getSMSInfos(dsn, propertyName, triggerType, compareType, value);
    }

    @Override
    public void showSMSTriggerAppList(AylaPropertyTrigger propertyTrigger, List<AylaPropertyTriggerApp> propertyTriggerApps) {
        // A null trigger here means the next add creates one first.
        mPropertyTrigger = propertyTrigger;
        mAdapter.setNewData(propertyTriggerApps);
    }

    @Override
    public void deleteTriggerAppSuccess(Number number) {
        // The row is found with indexOf on the remembered item rather than by a saved position, so
        // other removals in between cannot shift the target; -1 means the row is already gone.
        int position = mAdapter.getData().indexOf(mDeletingApp);
        if (position >= 0) {
            mAdapter.remove(position);
        }
        mDeletingApp = null;
    }

    @Override
    public void deleteTriggerAppFailed() {
        mDeletingApp = null;
        showToast(R.string.deleted_failed);
    }

    @OnClick(R.id.add_constant_ll)
    void handleJumpAdd() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_sms_alarm_add, null);
        final AlertDialog dialog = new AlertDialog.Builder(this).setView(view).create();
        dialog.show();

        final EditText etCountryCode = view.findViewById(R.id.et_country_code);
        final EditText etPhone = view.findViewById(R.id.et_phone);
        // The country field starts with the currently selected country's code and stays editable.
        etCountryCode.setText(Controller.currentCountrySelectedPhoneCode());
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String countryCode = etCountryCode.getText().toString().trim();
                String phone = etPhone.getText().toString().trim();
                // Both parts are trimmed and must be non-empty digits only, so a leading plus or
                // an inner space gets a toast and the dialog stays open.
                if (countryCode.isEmpty() || phone.isEmpty() || !TextUtils.isDigitsOnly(countryCode) || !TextUtils.isDigitsOnly(phone)) {
                    showToast(R.string.phone_not_valid);
                    return;
                }
                // A country code and number pair that is already listed gets a toast and the
                // dialog stays open; the same number under another code is allowed.
                for (AylaPropertyTriggerApp app : mAdapter.getData()) {
                    if (countryCode.equals(app.getCountryCode()) && phone.equals(app.getPhoneNumber())) {
                        showToast(R.string.sms_alarm_exists);
                        return;
                    }
                }
                // The dialog closes before the request starts, and ErrorConsumer reports a failed
                // add.
                dialog.dismiss();
                addTriggerApp(countryCode, phone);
            }
        });
    }

    private void addTriggerApp(String countryCode, String phone) {
        // The SMS recipient is built locally; createTriggerApp below is what attaches it to the
        // trigger.
        final AylaPropertyTriggerApp triggerApp = new AylaPropertyTriggerApp();
        triggerApp.setNotificationType(AylaServiceApp.NotificationType.SMS);
        triggerApp.setCountryCode(countryCode);
        triggerApp.setPhoneNumber(phone);
        final TriggerModel triggerModel = new TriggerModel();
        // A one-slot array lets the anonymous flatMap function hand the trigger it used over to
        // the success consumer.
        final AylaPropertyTrigger[] propertyTrigger = new AylaPropertyTrigger[1];
        // Uses the cached trigger if there is one, otherwise creates it from the extras; either
        // way flatMap then creates the SMS app on that trigger.
        addDisposable((mPropertyTrigger != null ? Observable.just(mPropertyTrigger)
                : triggerModel.createTrigger(dsn, propertyName, triggerType, compareType, value))
                .flatMap(new Function<AylaPropertyTrigger, ObservableSource<AylaPropertyTriggerApp>>() {
                    @Override
                    public ObservableSource<AylaPropertyTriggerApp> apply(AylaPropertyTrigger aylaPropertyTrigger) throws Exception {
                        propertyTrigger[0] = aylaPropertyTrigger;
                        return triggerModel.createTriggerApp(aylaPropertyTrigger, triggerApp);
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<io.reactivex.disposables.Disposable>() {
                    @Override
                    public void accept(io.reactivex.disposables.Disposable disposable) throws Exception {
                        showLoading("");
                    }
                })
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        dismissLoading();
                    }
                })
                .subscribe(new Consumer<AylaPropertyTriggerApp>() {
                    @Override
                    public void accept(AylaPropertyTriggerApp app) throws Exception {
                        // Caches the trigger that was used, new or existing, so later adds and
                        // deletes refer to it, then appends the returned app as a row.
                        mPropertyTrigger = propertyTrigger[0];
                        mAdapter.addData(app);
                    }
                }, new ErrorConsumer(this)));
    }
}

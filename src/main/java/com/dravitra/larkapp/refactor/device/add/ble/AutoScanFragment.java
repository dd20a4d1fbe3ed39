/*
 * Lists BLE setup devices found by a permission-gated scan. The first scan runs only once the page
 * is both built and visible, which is checked from initDefault and from setUserVisibleHint. mState
 * records where the page stands. Picking a device stores it in mChosenDevice and opens the Wi-Fi
 * chooser; its result then starts BleDeviceAddActivity with the device address and the network. A
 * successful add closes the hosting activity with RESULT_OK.
 */
package com.dravitra.larkapp.refactor.device.add.ble;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mitenia.aylasdk.setup.AylaBLEWiFiSetupDevice;
import com.mitenia.aylasdk.setup.AylaSetup;
import com.peltebex.larksdkcommon.device.LarkDeviceManager;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.refactor.commons.ErrorConsumer;
import com.dravitra.larkapp.refactor.device.add.ChooseDeviceWifiActivity;
import com.dravitra.larkapp.refactor.widget.BaseFragment;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * "Search nearby" page: scans for BLE setup devices once it is first shown, lists them, and for
 * the chosen one asks for the Wi-Fi network and opens BleDeviceAddActivity.
 */
public class AutoScanFragment extends BaseFragment {

    /**
     * Request codes keeping the Wi-Fi chooser's result apart from the add screen's result.
     */
    private static final int sREQUEST_CODE_CHOOSE_WIFI = 0x21;
    private static final int sREQUEST_CODE_BLE_ADD = 0x22;

    @BindView(R.id.tv_scan_state)
    TextView tvScanState;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.btn_rescan)
    TextView btnRescan;

    private ChooseBLEDeviceAdapter mAdapter;
    private AylaBLEWiFiSetupDevice mChosenDevice;
    /**
     * Starts as Initialized and is changed only by showState. Because of that, "still Initialized"
     * means no scan has started yet.
     */
    private State mState = State.Initialized;

    public static Fragment newInstance(String title) {
        Bundle args = new Bundle();
        args.putString("title", title);
        AutoScanFragment fragment = new AutoScanFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View generateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_auto_scan, container, false);
    }

    @Override
    protected void initDefault() {
        super.initDefault();
        mAdapter = new ChooseBLEDeviceAdapter(R.layout.item_auto_scan_device);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Kept until the Wi-Fi chooser returns, because its result carries only the
                // network.
                mChosenDevice = mAdapter.getItem(position);
                Intent intent = new Intent(getContext(), ChooseDeviceWifiActivity.class);
                // Any type but 1 and 2 makes the Wi-Fi screen hand ssid, pwd and security back here.
                intent.putExtra("type", 0);
                startActivityForResult(intent, sREQUEST_CODE_CHOOSE_WIFI);
            }
        });
        mAdapter.bindToRecyclerView(mRecyclerView);
        // The pager builds this page next to the first one; the scan waits until it is shown.
        if (getUserVisibleHint()) {
            startScan();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // getView() is null before the views exist. Once a scan has run, mState is never
        // Initialized again, so swiping back to the page does not scan again.
        if (isVisibleToUser && getView() != null && mState == State.Initialized) {
            startScan();
        }
    }

    @OnClick(R.id.btn_rescan)
    void startScan() {
        // Copies the SDK's setup permission list into an array one longer and puts fine location
        // in the last slot. A list of 2 permissions becomes 3.
        String[] permissions = Arrays.copyOf(AylaSetup.SETUP_REQUIRED_PERMISSIONS,
                AylaSetup.SETUP_REQUIRED_PERMISSIONS.length + 1);
        permissions[permissions.length - 1] = Manifest.permission.ACCESS_FINE_LOCATION;
        // The list is cleared and "searching" shown before the permission prompt, so old results
        // never sit next to a new scan.
        mAdapter.setNewData(null);
        showState(State.Scanning);
        addDisposable(new RxPermissions(this)
                .request(permissions)
                .flatMap(new Function<Boolean, ObservableSource<List<AylaBLEWiFiSetupDevice>>>() {
                    @Override
                    public ObservableSource<List<AylaBLEWiFiSetupDevice>> apply(Boolean granted) throws Exception {
                        // RxPermissions emits true only when every permission in the array was
                        // granted.
                        if (granted) {
                            return LarkDeviceManager.startScanBT();
                        }
                        // On denial, an empty list is emitted so that the page reaches NotFound
                        // and offers the rescan button.
                        showError(getString(R.string.ask_for_gps_device));
                        return Observable.<List<AylaBLEWiFiSetupDevice>>just(new ArrayList<AylaBLEWiFiSetupDevice>());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<AylaBLEWiFiSetupDevice>>() {
                    @Override
                    public void accept(List<AylaBLEWiFiSetupDevice> devices) throws Exception {
                        mAdapter.setNewData(devices);
                        showState(devices.isEmpty() ? State.NotFound : State.ChooseDevice);
                    }
                }, new ErrorConsumer(this) {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        showState(State.NotFound);
                    }
                }));
    }

    /**
     * Initialized has no case, so calling showState with it would only reset mState and leave the
     * views as they are.
     */
    private void showState(State state) {
        mState = state;
        switch (state) {
            case Scanning:
                tvScanState.setText(R.string.ble_scan_searching);
                btnRescan.setVisibility(View.GONE);
                break;
            case NotFound:
                tvScanState.setText(R.string.ble_scan_not_found);
                btnRescan.setVisibility(View.VISIBLE);
                break;
            case ChooseDevice:
                tvScanState.setText(R.string.ble_scan_choose_device);
                btnRescan.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Requires a chosen device. The chooser's data carries ssid, pwd and security, which are
        // passed on unchanged.
        if (requestCode == sREQUEST_CODE_CHOOSE_WIFI && resultCode == Activity.RESULT_OK && mChosenDevice != null) {
            Intent intent = new Intent(getContext(), BleDeviceAddActivity.class);
            // BleDeviceAddActivity finds the device again by this Bluetooth address.
            intent.putExtra("address", mChosenDevice.getBluetoothDevice().getAddress());
            intent.putExtra("ssid", data.getStringExtra("ssid"));
            intent.putExtra("pwd", data.getStringExtra("pwd"));
            intent.putExtra("security", data.getStringExtra("security"));
            startActivityForResult(intent, sREQUEST_CODE_BLE_ADD);
        } else if (requestCode == sREQUEST_CODE_BLE_ADD && resultCode == Activity.RESULT_OK) {
            // The home screen reads extras from the result, so it gets an empty intent, not null.
            getActivity().setResult(Activity.RESULT_OK, new Intent());
            getActivity().finish();
        }
    }
}

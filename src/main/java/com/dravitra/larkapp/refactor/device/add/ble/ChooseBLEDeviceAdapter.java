/*
 * Renders rows for BLE Wi-Fi setup devices, giving every row the same Bluetooth icon and the name
 * from the device's BluetoothDevice.
 */
package com.dravitra.larkapp.refactor.device.add.ble;

import com.mitenia.aylasdk.setup.AylaBLEWiFiSetupDevice;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravitra.larkapp.R;

public class ChooseBLEDeviceAdapter extends BaseQuickAdapter<AylaBLEWiFiSetupDevice, BaseViewHolder> {

    public ChooseBLEDeviceAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, AylaBLEWiFiSetupDevice item) {
        helper.setImageResource(R.id.iv_device, R.mipmap.icon_device_bt);
        // The name comes straight from the Bluetooth device, so a device that reports no name gets
        // an empty label.
        helper.setText(R.id.tv_name, item.getBluetoothDevice().getName());
    }
}

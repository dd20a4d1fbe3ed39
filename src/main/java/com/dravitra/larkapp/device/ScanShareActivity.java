/*
 * Scanning screen for sharing with a user. It extracts an account from the scanned text, checks it
 * with Controller.isAccountValidate, and returns it to the caller as the "result" extra with
 * RESULT_OK. Unrecognised or rejected text shows the same leave-or-rescan dialog used for adding a
 * device.
 */
package com.dravitra.larkapp.device;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;

import butterknife.BindView;

import com.dravitra.larkapp.R;
import com.dravitra.larkapp.refactor.Controller;
import com.dravitra.larkapp.widget.AppBar;
import com.dravitra.larkapp.widget.CustomDialog;

public class ScanShareActivity extends ScanActivity {

    @BindView(R.id.appBar)
    AppBar appBar;

    @Override
    public void onScanQRCodeSuccess(String result) {
        super.onScanQRCodeSuccess(result);
        boolean isParseWell = false;
        String account = null;
        // In the "Lark:" form, everything after the 5-character prefix is the account.
        if (result.startsWith("Lark:")) {
            account = result.substring(5);
            isParseWell = true;
        } else if (result.startsWith("Lark_ShareUser:") && result.length() >= 17) {
            account = result.substring(15, result.length() - 2);
            isParseWell = true;
        }
        if (isParseWell) {
            if (isParseWell && Controller.isAccountValidate(account)) {
                Intent intent = new Intent();
                intent.putExtra("result", account);
                setResult(Activity.RESULT_OK, intent);
                finish();
                return;
            }
        }
        CustomDialog customDialog = new CustomDialog.Builder(this)
                .setLeftbtnStr(getString(R.string.other_method_for_scan_qrcode))
                .setRightbtnStr(getString(R.string.rescan_qrcode))
                .setTitleStr(getString(R.string.add_device_failed))
                .setLeftBtnColor(Color.parseColor("#0076FF"))
                .setRightBtnColor(Color.parseColor("#0076FF"))
                .setOnClickListener(new CustomDialog.DialogOnItemClickListener() {
                    @Override
                    public void leftClick() {
                        finish();
                    }

                    @Override
                    public void rightClick() {
                        startScan();
                    }
                })
                .create();
        customDialog.show();
    }

    @Override
    protected void refreshUI() {
        // Clears the app bar's right-hand text before the base refresh runs.
        appBar.setRightText(null);
        super.refreshUI();
    }
}

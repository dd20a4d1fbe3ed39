/*
 * Collects the Wi-Fi password for the network named by title, in a two-step dialog that cannot be
 * cancelled, and remembers it for each network. The host calls setTitle and setOnViewClickListener
 * before showing the dialog, and onCreateView pre-fills the password saved for that title. onClick
 * either moves to a confirmation step for an empty password, or records the password, forwards the
 * click to the host and, on tv_next, saves it. The host reads getSSID and getWifiPassword inside
 * its listener.
 */
package com.dravitra.larkapp.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dravitra.larkapp.R;
import com.dravitra.larkapp.common.ToastUtils;

import androidx.fragment.app.DialogFragment;

public class EnterWifiPasswordDialog extends DialogFragment implements View.OnClickListener {
    private static final String LOG_TAG = "ResetPasswordDialog";
    private EditText et_wifi;
    private View.OnClickListener listener;
    private TextView tv_next, mTvTitle;
    /**
     * True while ll_tips is shown in place of ll_edit; adjustShow applies it.
     */
    private boolean ensureStep;
    private String wifi_password;
    private View ensureLL, editLL;
    private String TAG = EnterWifiPasswordDialog.class.getSimpleName();
    private String title;

    private void adjustShow() {
        if (ensureStep) {
            editLL.setVisibility(View.GONE);
            ensureLL.setVisibility(View.VISIBLE);
        } else {
            editLL.setVisibility(View.VISIBLE);
            ensureLL.setVisibility(View.GONE);
        }
    }

    private static final String SAVA_WIFI = "sava_wifi";

    private void saveWifi(String SSID, String password) {
        // One preferences file holds one password per SSID, keyed by the SSID; a later save for
        // the same SSID replaces the earlier one.
        SharedPreferences preferences = this.getContext().getSharedPreferences(SAVA_WIFI, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(SSID, password);
        edit.apply();
    }

    @Override
    public void onClick(View v) {
        String wifiPwd = et_wifi.getText().toString();
        if (v.getId() == R.id.tv_next) {
            // Without a network name nothing is saved or forwarded; only a hint toast appears.
            if (TextUtils.isEmpty(title)) {
                ToastUtils.showToast(getContext(), getString(R.string.choose_ap_body));
                return;
            }

            // Worked example: tapping next with an empty field first shows the confirmation step;
            // a second tap on next, now with ensureStep true, goes on with the empty password.
            if (TextUtils.isEmpty(wifiPwd) && !ensureStep) {
                ensureStep = true;
                adjustShow();
                return;
            }
        }
        // Every other click, cancel and change network included, returns to the edit step and
        // records the current text before the listener runs, so getWifiPassword is current inside
        // it.
        ensureStep = false;
        adjustShow();
        setWifiPassword(wifiPwd);
        if (listener != null) {
            listener.onClick(v);
        }
        if (v.getId() == R.id.tv_next) {
            saveWifi(title, getWifiPassword());
        }
    }

    public String getSSID() {
        return title;
    }

    public String getWifiPassword() {
        return this.wifi_password;
    }

    private void setWifiPassword(String password) {
        this.wifi_password = password;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_enter_wifi_password, container);
        setCancelable(false);
        mTvTitle = rootView.findViewById(R.id.tv_title);
        mTvTitle.setText(TextUtils.isEmpty(title) ? getString(R.string.choose_ap_body) : title);
        rootView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        tv_next = rootView.findViewById(R.id.tv_next);
        tv_next.setOnClickListener(this);
        rootView.findViewById(R.id.tv_change_network).setOnClickListener(this);
        et_wifi = rootView.findViewById(R.id.et_wifi);
        SharedPreferences sp = this.getContext().getSharedPreferences(SAVA_WIFI, Context.MODE_PRIVATE);
        // title must be set before the view is created, because it both labels the dialog and
        // selects the saved password.
        String password = sp.getString(title, "");
        et_wifi.setText(password);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        editLL = view.findViewById(R.id.ll_edit);
        ensureLL = view.findViewById(R.id.ll_tips);
        adjustShow();

    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setOnViewClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }
}

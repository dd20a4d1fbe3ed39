/*
 * Asks the user for a device DSN in an untitled dialog that cannot be cancelled, and hands the
 * entry back through InputDSNCallBack. The callback arrives through the constructor and is the
 * dialog's only link to its host. onClick passes a non-empty entry to onEnsureCallback, or reports
 * cancel, and then dismisses. onCreate closes any instance that lacks a callback. onClick depends
 * on etInput having been bound in onCreateView.
 */
package com.dravitra.larkapp.widget;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import com.dravitra.larkapp.R;
import com.dravitra.larkapp.common.ToastUtils;

import androidx.fragment.app.DialogFragment;

public class DeviceDSNInputDialog extends DialogFragment implements View.OnClickListener {

    private EditText etInput;
    private String dsn;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_sure) {
            // The text is kept exactly as entered, with no trimming, so a string of spaces counts
            // as non-empty and is passed on.
            dsn = etInput.getText().toString();
            if (!TextUtils.isEmpty(dsn)) {
                // The dialog is dismissed only when a callback is set; one made with the
                // no-argument constructor has already closed itself in onCreate.
                if (inputDSNCallBack != null) {
                    inputDSNCallBack.onEnsureCallback(dsn);
                    DeviceDSNInputDialog.this.dismiss();
                }
            } else {
                // An empty field leaves the dialog open and only shows a hint toast.
                ToastUtils.showToast(getContext(), getString(R.string.Caple_Input_Device_Dsn_Tips));
            }
        } else if (v.getId() == R.id.tv_cancel) {
            if (inputDSNCallBack != null) {
                inputDSNCallBack.onCancelCallback();
                DeviceDSNInputDialog.this.dismiss();
            }
        }
    }

    /**
     * Implemented by the host; the dialog calls each method just before it dismisses itself.
     */
    public interface InputDSNCallBack {
        void onCancelCallback();

        void onEnsureCallback(String dsn);
    }

    InputDSNCallBack inputDSNCallBack;

    @SuppressLint("ValidFragment")
    public DeviceDSNInputDialog(InputDSNCallBack inputDSNCallBack) {
        this.inputDSNCallBack = inputDSNCallBack;
    }

    public DeviceDSNInputDialog() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Re-created by the system (rotation, process restore) without its callback: the host asks
        // again with a new dialog, so this copy closes.
        if (inputDSNCallBack == null) {
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The no-title feature must be requested before the layout is added to the dialog, because
        // Android refuses feature requests once content is set.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View rootView = inflater.inflate(R.layout.dialog_input_device_dsn, container);
        // Back presses and outside taps are ignored, so only the two buttons can close the dialog.
        setCancelable(false);
        etInput = rootView.findViewById(R.id.et_input);
        rootView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        rootView.findViewById(R.id.tv_sure).setOnClickListener(this);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}

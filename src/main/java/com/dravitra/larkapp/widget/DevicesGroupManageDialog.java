/*
 * Offers three actions on a device group (manage, disband or cancel) in an untitled dialog that
 * cannot be cancelled, and reports the choice to a GroupNoDeviceManageListener. The listener comes
 * in through the constructor. onClick calls the matching listener method and then dismisses, and
 * does nothing when the listener is null. onCreate closes any instance built without a listener,
 * and onCreateView wires the three option views to onClick.
 */
package com.dravitra.larkapp.widget;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.dravitra.larkapp.R;

import androidx.fragment.app.DialogFragment;

public class DevicesGroupManageDialog extends DialogFragment implements View.OnClickListener {

    private TextView tvManageGroup, tvDisbandDevicesGroup;
    private String pid;

    @Override
    public void onClick(View v) {
        // Each branch checks the listener first, so the listener call runs before dismiss, and a
        // click with no listener leaves the dialog open.
        if (v.getId() == R.id.tv_manage_devices_group) {
            if (groupNoDeviceManageListener != null) {
                groupNoDeviceManageListener.manageGroup();
                DevicesGroupManageDialog.this.dismiss();
            }
        } else if (v.getId() == R.id.tv_disband_devices_group) {
            if (groupNoDeviceManageListener != null) {
                groupNoDeviceManageListener.disbandGroup();
                DevicesGroupManageDialog.this.dismiss();
            }
        } else if (v.getId() == R.id.tv_cancel) {
            if (groupNoDeviceManageListener != null) {
                groupNoDeviceManageListener.onCancelCallback();
                DevicesGroupManageDialog.this.dismiss();
            }
        }
    }

    /**
     * Each method matches one option view; onCancelCallback is reached only through tv_cancel,
     * because back presses are disabled.
     */
    public interface GroupNoDeviceManageListener {

        void manageGroup();

        /*
            解散设备分组
         */
        void disbandGroup();

        void onCancelCallback();
    }

    private GroupNoDeviceManageListener groupNoDeviceManageListener;

    @SuppressLint("ValidFragment")
    public DevicesGroupManageDialog(GroupNoDeviceManageListener groupNoDeviceManageListener) {
        this.groupNoDeviceManageListener = groupNoDeviceManageListener;
    }

    /**
     * Leaves the listener null: the system re-creates the dialog this way, and onCreate closes it.
     */
    public DevicesGroupManageDialog() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Re-created by the system (rotation, process restore) without its listener, no option
        // could act or close it, so it closes; the user opens it again from the group.
        if (groupNoDeviceManageListener == null) {
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View rootView = inflater.inflate(R.layout.dialog_devices_group_manage, container);
        // Back presses and outside taps are ignored, so the user can leave only through one of the
        // three options.
        setCancelable(false);
        tvManageGroup = rootView.findViewById(R.id.tv_manage_devices_group);
        tvDisbandDevicesGroup = rootView.findViewById(R.id.tv_disband_devices_group);
        tvManageGroup.setOnClickListener(this);
        rootView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        rootView.findViewById(R.id.tv_disband_devices_group).setOnClickListener(this);
        // The transparent window background lets the layout's own background show instead of the
        // default dialog frame.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


}

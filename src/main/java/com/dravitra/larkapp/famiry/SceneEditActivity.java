/*
 * Provides the scene-editing screen on top of GroupEditActivity for SceneBean. It never reports a
 * duplicate name and locks the name field against editing. It limits candidate devices to ones the
 * user owns: owned nodes that expose a boolean property whose name ends in "Onoff" are accepted,
 * and other owned devices are left to the parent filter.
 */
package com.dravitra.larkapp.famiry;

import android.widget.TextView;

import butterknife.BindView;

import com.mitenia.aylasdk.AylaDevice;
import com.mitenia.aylasdk.AylaDeviceNode;
import com.mitenia.aylasdk.AylaProperty;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.famiry.beans.SceneBean;
import com.dravitra.larkapp.refactor.GroupEditActivity;

public class SceneEditActivity extends GroupEditActivity<SceneBean> {
    @BindView(R.id.tv_edit_tips)
    TextView tvEditTips;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scene_edit;
    }

    @Override
    protected boolean shouldGroupNameExitError(String groupName) {
        return false;
    }

    @Override
    protected boolean deviceFilterLogic(AylaDevice device) {
        // Devices the user does not own are rejected before any other check.
        if (!device.amOwner()) {
            return false;
        }
        if (device instanceof AylaDeviceNode) {
            for (AylaProperty aylaProperty : device.getProperties()) {
                // A node property named "lightOnoff" with base type "boolean" qualifies the
                // device; the same name with any other base type does not.
                if (aylaProperty.getName().endsWith("Onoff") && "boolean".equals(aylaProperty.getBaseType())) {
                    return true;
                }
            }

        }
        return super.deviceFilterLogic(device);
    }

    @Override
    protected void refreshUI() {
        super.refreshUI();
        tvEditTips.setText(getString(R.string.add_the_following_devices_to_the_scene));
        // This runs after the parent's refreshUI, so the name field ends up disabled with no focus
        // handler, whatever the parent set up.
        mGroupNameTextView.setOnFocusChangeListener(null);
        mGroupNameTextView.setEnabled(false);
    }

    @Override
    protected void externalShow(SceneBean bean) {
    }
}

/*
 * Provides the room-editing screen on top of GroupEditActivity for BaseGroupBean. It supplies the
 * layout and the "add devices to the room" tip. It rejects a name already used by another normal
 * group from MainActivity, and it offers every device as a possible member.
 */
package com.dravitra.larkapp.famiry;

import android.widget.TextView;

import butterknife.BindView;

import com.mitenia.aylasdk.AylaDevice;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.refactor.GroupEditActivity;
import com.dravitra.larkapp.refactor.MainActivity;
import com.dravitra.larkapp.refactor.beans.BaseGroupBean;

import java.util.List;

public class NormalGroupEditActivity extends GroupEditActivity<BaseGroupBean> {
    @BindView(R.id.tv_edit_tips)
    TextView tvEditTips;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_room_edit;
    }

    @Override
    protected void initDefault() {
        super.initDefault();
        tvEditTips.setText(getString(R.string.add_the_following_devices_to_the_room));
    }

    /**
     * Returns true as soon as a group with the same show name has a different key. The group being
     * edited matches its own key, so keeping its current name is not an error.
     */
    @Override
    protected boolean shouldGroupNameExitError(String groupName) {
        List<BaseGroupBean> groups = MainActivity.getNormalGroups();
        for (BaseGroupBean group : groups) {
            if (group.getShowName().equals(groupName) && group.getGroupResultBean().getKey() != baseGroupBean.getGroupResultBean().getKey()) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean deviceFilterLogic(AylaDevice device) {
        // No filtering is applied, so every device passed in is listed.
        return true;
    }

    @Override
    protected void externalShow(BaseGroupBean bean) {

    }

}

/*
 * Shows each group's name and device count, and registers taps on the content area and the delete
 * control as child clicks. For count 3 the text is "3 " followed by the N_Device string. The count
 * is visible only when count > 0.
 */
package com.dravitra.larkapp.famiry.wedget;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.peltebex.larksdkcommon.group.beans.AylaGroup;
import com.dravitra.larkapp.R;

public class GroupItemAdapter extends BaseQuickAdapter<AylaGroup,BaseViewHolder> {
    public GroupItemAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, AylaGroup item) {
        int count = item.getDeviceCount();
        helper.setText(R.id.tv,item.getName())
                .setText(R.id.tv_count,String.format("%s %s",count,mContext.getString(R.string.N_Device)))
                .addOnClickListener(R.id.content)
                .addOnClickListener(R.id.delete)
                .setGone(R.id.tv_count, count > 0);

    }
}

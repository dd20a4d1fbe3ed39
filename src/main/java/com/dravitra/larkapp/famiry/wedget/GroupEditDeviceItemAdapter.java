/*
 * Lists the devices already in the group being edited, showing each product name in a
 * caller-chosen layout and registering the delete control for child-click callbacks.
 */
package com.dravitra.larkapp.famiry.wedget;

import com.mitenia.aylasdk.AylaDevice;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravitra.larkapp.R;

public class GroupEditDeviceItemAdapter extends BaseQuickAdapter<AylaDevice,BaseViewHolder> {
    public GroupEditDeviceItemAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, AylaDevice item) {
        helper.setText(R.id.tv,item.getProductName())
                .addOnClickListener(R.id.delete);

    }
}

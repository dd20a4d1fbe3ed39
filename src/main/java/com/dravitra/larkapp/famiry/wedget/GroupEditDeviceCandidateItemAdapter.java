/*
 * Lists candidate devices that can be added to a group, showing each product name in a
 * caller-chosen row layout and reporting taps on the add icon as child clicks.
 */
package com.dravitra.larkapp.famiry.wedget;

import com.mitenia.aylasdk.AylaDevice;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravitra.larkapp.R;

public class GroupEditDeviceCandidateItemAdapter extends BaseQuickAdapter<AylaDevice,BaseViewHolder> {

    public GroupEditDeviceCandidateItemAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, AylaDevice item) {
        helper.setText(R.id.name,item.getProductName())
                .addOnClickListener(R.id.add_iv);

    }
}

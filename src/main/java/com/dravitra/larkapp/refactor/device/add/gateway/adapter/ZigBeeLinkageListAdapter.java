/*
 * Renders each linkage with its background image, name and enable switch, and reports switch
 * changes to the listener given to the constructor. A new switch listener is attached on every
 * bind and reads the holder's position only when it fires.
 */
package com.dravitra.larkapp.refactor.device.add.gateway.adapter;

import android.widget.CompoundButton;

import com.dravitra.larkapp.R;
import com.dravitra.larkapp.refactor.device.add.gateway.beans.ZigBeeLinkageBean;
import com.dravitra.larkapp.refactor.smart.edit.BgSelectActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * Gateway linkage list with an enable switch on each row; switch changes are passed to the
 * listener given at construction.
 */
public class ZigBeeLinkageListAdapter extends BaseQuickAdapter<ZigBeeLinkageBean, BaseViewHolder> {

    private OnEnableChangedListener onEnableChangedListener;

    public ZigBeeLinkageListAdapter(int layoutResId, OnEnableChangedListener onEnableChangedListener) {
        super(layoutResId);
        this.onEnableChangedListener = onEnableChangedListener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, ZigBeeLinkageBean itemBean) {
        helper.setImageResource(R.id.smart_item_iv, BgSelectActivity.name2Resource(itemBean.getImage()));
        helper.setText(R.id.linkage_name_tv, itemBean.getName());
        // The checked state is set before this bind attaches its own listener.
        helper.setChecked(R.id.linkage_enable_sb, itemBean.isEnable());

        helper.setOnCheckedChangeListener(R.id.linkage_enable_sb, new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton switchButton, boolean isChecked) {
                if (onEnableChangedListener != null) {
                    // The position is the adapter position minus the header rows, that is, the
                    // index in the data list: with one header, adapter position 3 reports 2. With
                    // a null listener the change is not reported.
                    onEnableChangedListener.onCheckedChanged(switchButton, isChecked, helper.getAdapterPosition() - getHeaderLayoutCount());
                }
            }
        });
    }

    /**
     * Receives the switch, its new state and the row's index in the data list.
     */
    public interface OnEnableChangedListener {
        void onCheckedChanged(CompoundButton switchButton, boolean isChecked, int position);
    }
}

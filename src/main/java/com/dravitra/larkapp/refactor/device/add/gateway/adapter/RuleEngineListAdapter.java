/*
 * Lists rules, each with a background picture resolved from its image name, a name, and an enable
 * switch. Flipping a switch reports the new state and the rule's index in the data to the listener
 * given at construction.
 */
package com.dravitra.larkapp.refactor.device.add.gateway.adapter;

import android.widget.CompoundButton;

import com.dravitra.larkapp.R;
import com.dravitra.larkapp.refactor.smart.bean.RuleEngineBean;
import com.dravitra.larkapp.refactor.smart.edit.BgSelectActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class RuleEngineListAdapter extends BaseQuickAdapter<RuleEngineBean, BaseViewHolder> {

    /**
     * May be null, in which case switch changes are simply not reported.
     */
    private OnEnableChangedListener onEnableChangedListener;

    public RuleEngineListAdapter(int laylyoutResId, OnEnableChangedListener onEnableChangedListener) {
        super(laylyoutResId);
        this.onEnableChangedListener = onEnableChangedListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, RuleEngineBean itemBean) {
        helper.setImageResource(R.id.smart_item_iv, BgSelectActivity.name2Resource(itemBean.getImage()));
        helper.setText(R.id.linkage_name_tv, itemBean.getName());
        helper.setChecked(R.id.linkage_enable_sb, itemBean.getEnabled());

        // A new listener is attached on every bind, replacing the one left by the row's previous
        // item.
        helper.setOnCheckedChangeListener(R.id.linkage_enable_sb, new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton switchButton, boolean isChecked) {
                if (onEnableChangedListener != null) {
                    // Subtracting the header count turns the adapter position into an index in the
                    // data list, so a list with one header at position 3 reports index 2.
                    onEnableChangedListener.onCheckedChanged(switchButton, isChecked, helper.getAdapterPosition() - getHeaderLayoutCount());
                }
            }
        });
    }

    public interface OnEnableChangedListener {
        void onCheckedChanged(CompoundButton switchButton, boolean isChecked, int position);
    }
}

/*
 * Renders each level with its name and shows iv_selected only when isSelect is true. setVisible
 * hides the mark without removing it, so the mark still takes its space and the text does not
 * shift.
 */
package com.dravitra.larkapp.refactor.device.timer.adapter;

import com.dravitra.larkapp.R;
import com.dravitra.larkapp.refactor.device.timer.beans.SuctionEntity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * Suction or water flow levels; the check mark shows only on the selected level.
 */
public class SuctionChooseAdapter extends BaseQuickAdapter<SuctionEntity, BaseViewHolder> {

    public SuctionChooseAdapter(int layoutResId, List<SuctionEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SuctionEntity item) {
        helper.setText(R.id.tv_content, item.getName());
        helper.setVisible(R.id.iv_selected, item.isSelect());
    }
}

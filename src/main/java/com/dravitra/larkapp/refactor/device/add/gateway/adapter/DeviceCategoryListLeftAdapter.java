/*
 * Draws the left-hand column of product categories and marks one row as selected: bold text,
 * default colour, white background. Unselected rows get normal text, a grey colour and a
 * transparent background. The selected index lives only in this adapter. Changing it through
 * setSelectedPosition redraws just the row that lost the mark and the row that gained it.
 */
package com.dravitra.larkapp.refactor.device.add.gateway.adapter;

import android.graphics.Typeface;

import androidx.core.content.ContextCompat;

import com.peltebex.larkcore.api.ProductTypesBean;
import com.dravitra.larkapp.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class DeviceCategoryListLeftAdapter extends BaseQuickAdapter<ProductTypesBean, BaseViewHolder> {

    /**
     * Starts at 0, so the first row is drawn as selected until a caller chooses another.
     */
    private int selectedPosition;

    public DeviceCategoryListLeftAdapter(int layoutResId) {
        super(layoutResId);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        int currentPosition = this.selectedPosition;
        this.selectedPosition = selectedPosition;
        // The old row is refreshed too so that it goes back to normal style. When the same index
        // is set again, that one row is simply redrawn twice.
        notifyItemChanged(currentPosition);
        notifyItemChanged(this.selectedPosition);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductTypesBean item) {
        // The row's own adapter position is compared with the stored index, so any header rows
        // added to the adapter would shift which row matches.
        int style = helper.getAdapterPosition() == selectedPosition ? Typeface.BOLD : Typeface.NORMAL;
        helper.setText(R.id.text, item.getTypeOne());
        helper.setTypeface(R.id.text, Typeface.defaultFromStyle(style));
        helper.setTextColor(R.id.text, ContextCompat.getColor(helper.itemView.getContext(), style != Typeface.NORMAL ? R.color.color_default : R.color.color_666666));
        helper.setBackgroundRes(R.id.text, style != Typeface.NORMAL ? R.color.color_ffffff : android.R.color.transparent);
    }
}

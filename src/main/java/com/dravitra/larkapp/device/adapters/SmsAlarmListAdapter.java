/*
 * Fills one list row per SMS alarm trigger with its phone shown as country code, a dash, then
 * number (code 44, number 7000 gives "44-7000").
 */
package com.dravitra.larkapp.device.adapters;

import com.mitenia.aylasdk.AylaPropertyTriggerApp;
import com.dravitra.larkapp.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class SmsAlarmListAdapter extends BaseQuickAdapter<AylaPropertyTriggerApp, BaseViewHolder> {

    public SmsAlarmListAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, AylaPropertyTriggerApp item) {
        helper.setText(R.id.tv_phone, item.getCountryCode() + "-" + item.getPhoneNumber());
        // Makes the delete view a child click target, so the host's item-child click listener gets
        // taps on it with the row position.
        helper.addOnClickListener(R.id.delete);
    }
}

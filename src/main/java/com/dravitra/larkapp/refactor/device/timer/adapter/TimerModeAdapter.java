/*
 * Renders each timer mode with an icon built from the icon folder and the mode id, its localized
 * name, and a text color that marks the selected mode. getModeName picks the name field for the
 * current language code. When that field is empty it falls back to the Chinese or the English
 * name. Taps on ll_timer_mode are registered as child clicks.
 */
package com.dravitra.larkapp.refactor.device.timer.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.peltebex.larksdkcommon.config.TimerModeBean;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.refactor.Controller;
import com.dravitra.larkapp.refactor.ImageLoader;
import com.dravitra.larkapp.refactor.device.timer.beans.MultiTimerModeItemEntity;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * Timer modes of a product, each with the icon "<id>.png" from the product's folder and its name
 * in the current language; a tap on a mode goes to the child click listener.
 */
public class TimerModeAdapter extends BaseMultiItemQuickAdapter<MultiTimerModeItemEntity, BaseViewHolder> {
    /**
     * The prefix is joined directly with the id, so it must end with the folder separator: "dir/"
     * and id 4 give "dir/4.png".
     */
    private String iconDir;

    public TimerModeAdapter(List<MultiTimerModeItemEntity> data, String iconDir) {
        super(data);
        this.iconDir = iconDir;
        // Only the MODE type is given a layout here.
        addItemType(MultiTimerModeItemEntity.MODE, R.layout.item_timer_mode);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiTimerModeItemEntity item) {
        ImageView modeIcon = helper.getView(R.id.iv_timer_mode);
        ImageLoader.loadImg(modeIcon, iconDir + item.getId() + ".png", R.drawable.ic_device, R.drawable.ic_device);

        helper.setText(R.id.tv_timer_mode, getModeName(item.getTimerModeBean()));
        helper.setTextColor(R.id.tv_timer_mode, ContextCompat.getColor(mContext, item.isSelected() ? R.color.color_default : R.color.color_666666));

        helper.addOnClickListener(R.id.ll_timer_mode);
    }

    private String getModeName(TimerModeBean timerMode) {
        // Prefixing "" turns the language value into a String, so a null becomes "null" and falls
        // through to the English default.
        switch ("" + Controller.getCurrentLanguage()) {
            case "1":
                // Codes 1 and 2 fall back to the Cn name and codes 3 to 6 to the En name when
                // their own field is empty.
                return TextUtils.isEmpty(timerMode.getName().getZh_CN()) ? timerMode.getName().getCn() : timerMode.getName().getZh_CN();
            case "2":
                return TextUtils.isEmpty(timerMode.getName().getZh_TW()) ? timerMode.getName().getCn() : timerMode.getName().getZh_TW();
            case "3":
                return TextUtils.isEmpty(timerMode.getName().getEs()) ? timerMode.getName().getEn() : timerMode.getName().getEs();
            case "4":
                return TextUtils.isEmpty(timerMode.getName().getIt()) ? timerMode.getName().getEn() : timerMode.getName().getIt();
            case "5":
                return TextUtils.isEmpty(timerMode.getName().getDe()) ? timerMode.getName().getEn() : timerMode.getName().getDe();
            case "6":
                return TextUtils.isEmpty(timerMode.getName().getFr()) ? timerMode.getName().getEn() : timerMode.getName().getFr();
            default:
                return timerMode.getName().getEn();
        }
    }
}

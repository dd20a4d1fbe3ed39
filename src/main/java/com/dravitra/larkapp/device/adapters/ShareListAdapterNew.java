/*
 * Binds each device-share bean into a list row for the quick adapter. The row shows the shared
 * user's last name, or the e-mail when the share has no profile, next to a header image loaded
 * from the bean's icon URL. The default head drawable is passed for both fallback slots, so an
 * icon that is missing or fails to load always shows the same default picture.
 */
package com.dravitra.larkapp.device.adapters;

import android.widget.ImageView;

import com.mitenia.aylasdk.AylaShareUserProfile;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.device.beans.AylaDeviceWithHeadBean;
import com.dravitra.larkapp.refactor.ImageLoader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class ShareListAdapterNew extends BaseQuickAdapter<AylaDeviceWithHeadBean, BaseViewHolder> {


    public ShareListAdapterNew(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, final AylaDeviceWithHeadBean item) {
        String email = item.getAylaShare().getUserEmail();
        AylaShareUserProfile userProfile = item.getAylaShare().getUserProfile();
        // Falls back to the e-mail when the share has no user profile
        helper.setText(R.id.tv_username, userProfile == null ? email : userProfile.lastname);
        ImageView iv_header = helper.getView(R.id.iv_header);
        ImageLoader.loadImg(iv_header, item.getIcon_url(), R.drawable.ic_default_head, R.drawable.ic_default_head);
    }
}

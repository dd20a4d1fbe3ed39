/*
 * Pairs an AylaShare, fixed at construction, with an icon URL that is set separately and stays
 * null until setIcon_url is called.
 */
package com.dravitra.larkapp.device.beans;

import com.mitenia.aylasdk.AylaShare;

public class AylaDeviceWithHeadBean {
    private String icon_url;
    private AylaShare aylaShare;
    public AylaDeviceWithHeadBean(AylaShare aylaShare){
        this.aylaShare=aylaShare;
    }
    public AylaShare getAylaShare() {
        return aylaShare;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }
}

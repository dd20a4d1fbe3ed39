/*
 * Gson holder for the icon URL returned by getProductIcon, with the field named as in the JSON.
 */
package com.peltebex.larkcore.api;

public class IconInfoBean {

    private String icon_url;

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }
}

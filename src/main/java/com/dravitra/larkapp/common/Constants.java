/*
 * Holds app-wide fixed values: the bundled H5 asset location, feedback page URLs built from the
 * core controller's H5 server address, a password rule and third-party client identifiers.
 */
package com.dravitra.larkapp.common;

import com.peltebex.larkcore.LarkCoreController;

public class Constants {

    public static final String sH5ResourceName = "Html5_Lark_Public";
    public static final String sH5ResourcePathPrefix = "file:///android_asset/"+sH5ResourceName+"/";
    /**
     * Built once when the class initialises, so a later change to the H5 server URL is not
     * reflected here.
     */
    public static final String sFEEDBACK_PAGE_URL = LarkCoreController.getH5ServerUrl()+"/feedback.html#/";
    public static final String sFEEDBACK_REPLY_BOX_PAGE_URL = LarkCoreController.getH5ServerUrl()+"/feedback.html#/reply-box/equip";
    /**
     * Requires 8 to 16 characters with at least one digit, one upper-case and one lower-case
     * letter; "Abcdefg1" matches, "abcdefg1" does not.
     */
    public static final String PASSWORD_PATTERN = "^(?=.*[0-9].*)(?=.*[A-Z].*)(?=.*[a-z].*).{8,16}$";
    public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";

    public static final String sGOOGLE_SERVER_CODE = "YOUR_GOOGLE_SERVER_CLIENT_ID";

    public static final int GUIDE_UPDATE_FLAG = 20190916;

}

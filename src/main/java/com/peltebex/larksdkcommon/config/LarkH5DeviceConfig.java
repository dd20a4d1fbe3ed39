/*
 * Reads products/<productId>/device.json from the app's internal files directory and parses it
 * with Gson into a LarkH5DeviceInfo.
 */
package com.peltebex.larksdkcommon.config;

import android.text.TextUtils;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.PathUtils;

import java.io.File;

public class LarkH5DeviceConfig {
    public static LarkH5DeviceInfo loadDeviceJson(String productId) {
        File file = new File(PathUtils.getInternalAppFilesPath() + File.separator + "products");
        String path = file.getAbsolutePath() + "/" + productId + "/device.json";
        String ret = FileIOUtils.readFile2String(path);

        // TextUtils.isEmpty is true for both null and empty text, so an unreadable or empty file
        // returns null instead of parsing.
        if (!TextUtils.isEmpty(ret)) {
           return GsonUtils.fromJson(ret, LarkH5DeviceInfo.class);
        } else {
            return null;
        }
    }
}

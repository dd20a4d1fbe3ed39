package com.peltebex.larksdkcommon.config;

import android.text.TextUtils;

import com.blankj.utilcode.util.g_2;
import com.blankj.utilcode.util.j_2;
import com.blankj.utilcode.util.p;

import java.io.File;

public class LarkH5DeviceConfig {
    /**
     * Returns null when device.json is missing or empty; otherwise the parsed content.
     */
    public static LarkH5DeviceInfo loadDeviceJson(String productId) {
        // Product configs live under a "products" directory, one subfolder per productId.
        File file = new File(p.c() + File.separator + "products");
        String path = file.getAbsolutePath() + "/" + productId + "/device.json";
        String ret = g_2.h(path);

        if (!TextUtils.isEmpty(ret)) {
           return j_2.b(ret, LarkH5DeviceInfo.class);
        } else {
            return null;
        }
    }
}

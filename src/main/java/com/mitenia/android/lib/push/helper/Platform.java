/*
 * Vendor push channels; event payloads use each constant's name(), such as XIAOMI.
 */
package com.mitenia.android.lib.push.helper;

public enum Platform {
    XIAOMI("xiaomi"),
    OPPO("oppo"),
    VIVO("vivo"),
    HUAWEI("huawei"),
    MEIZU("meizu");

    private String tag;
    Platform(String tag) {
        this.tag = tag;
    }
}

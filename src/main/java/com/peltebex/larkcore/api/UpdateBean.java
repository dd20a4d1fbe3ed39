/*
 * Describes an available update: whether it is forced, its version name, a list of change lines
 * and a download address.
 */
package com.peltebex.larkcore.api;

import java.util.List;

/**
 * A newer app version than the one asked about.
 */
public class UpdateBean {

    /**
     * False when the JSON leaves the field out.
     */
    private boolean forceUpdate;
    private String versionName;
    private List<String> updateInfos;
    private String downloadUrl;

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public String getVersionName() {
        return versionName;
    }

    public List<String> getUpdateInfos() {
        return updateInfos;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}

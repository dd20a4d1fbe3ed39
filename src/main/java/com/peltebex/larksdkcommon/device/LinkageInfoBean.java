/*
 * Deprecated holder for a list of scene id strings and a version string; the getters and setters
 * only read and write these two fields.
 */
package com.peltebex.larksdkcommon.device;

import java.util.List;

/**
 * 联动信息
 */
@Deprecated
public class LinkageInfoBean {

    private List<String> scene_ids;

    /**
     * 版本号
     */
    private String version;



    public List<String> getScene_ids() {
        return scene_ids;
    }

    public String getVersion() {
        return version;
    }

    public void setScene_ids(List<String> scene_ids) {
        this.scene_ids = scene_ids;
    }

    public void setVersion(String version) {
        this.version = version;
    }


}

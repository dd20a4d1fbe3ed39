/*
 * Group bean whose param carries an image and an integer action under groupImage and groupAction.
 */
package com.dravitra.larkapp.refactor.beans;

import com.peltebex.larksdkcommon.group.beans.AylaGroup;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SmartListBean extends BaseGroupBean {
    protected String groupImage;
    /**
     * Neither field has an initializer, so values set by decodeExtra during the base constructor
     * are kept.
     */
    protected int action;

    public SmartListBean(AylaGroup resultBean) {
        super(resultBean);
    }

    @Override
    public void decodeExtra(JSONObject param) throws Exception {
        // optString and optInt supply defaults, so missing keys never mark the group with type -1.
        groupImage = param.optString("groupImage", "");
        action = param.optInt("groupAction", 0);
    }

    public int getAction() {
        return action;
    }

    public String getGroupImage() {
        return groupImage;
    }

    @Override
    protected Map<String, Object> getStoreParamMap() {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("groupImage", groupImage);
        paramMap.put("groupAction", action);
        return paramMap;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setGroupImage(String groupImage) {
        this.groupImage = groupImage;
    }
}

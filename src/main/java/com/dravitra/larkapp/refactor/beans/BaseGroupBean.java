/*
 * Reads a group's settings from the AylaGroup name, which holds a JSON object with groupName,
 * groupType, groupTime and a nested param object. getStorageName writes them back in the same
 * shape. Subclasses read their own keys from param through decodeExtra and supply the keys to
 * write through getStoreParamMap.
 */
package com.dravitra.larkapp.refactor.beans;

import com.peltebex.larksdkcommon.group.beans.AylaGroup;

import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseGroupBean {
    protected AylaGroup groupResultBean;
    protected String name;
    protected int type;
    protected long updateTime;

    public BaseGroupBean(AylaGroup resultBean) {
        this.groupResultBean = resultBean;
        try {
            String input = resultBean.getName();
            JSONObject obj = new JSONObject(input);
            this.name = obj.getString("groupName");
            this.type = obj.getInt("groupType");
            this.updateTime = obj.getLong("groupTime");
            JSONObject paramJson = obj.getJSONObject("param");
            // decodeExtra runs inside this constructor, before any subclass field initializers. A
            // subclass field with an explicit initializer would overwrite what decodeExtra set.
            decodeExtra(paramJson);

        } catch (Exception e) {
            // Any failure, including a non-JSON name, a missing key or an exception from
            // decodeExtra, marks the group with type -1. Fields read before the failure keep their
            // values.
            this.type = -1;
            e.printStackTrace();
        }
    }

    public AylaGroup getGroupResultBean() {
        return groupResultBean;
    }

    public final String getName() {
        return name;
    }

    public String getShowName() {
        return name;
    }

    public final String getStorageName() {
        JSONObject object = new JSONObject();
        try {
            object.put("groupName", name);
            object.put("groupType", type);
            // A zero updateTime is written as the current time, without changing the field.
            object.put("groupTime", updateTime == 0 ? System.currentTimeMillis() : updateTime);
            JSONObject paramJson = new JSONObject();
            Map<String, Object> paramMap = getStoreParamMap();
            // A null map, as the base class returns, yields an empty param object.
            if (paramMap != null) {
                Set<String> keys = paramMap.keySet();
                for (String k : keys) {
                    paramJson.put(k, paramMap.get(k));
                }
            }
            object.put("param", paramJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    public int getType() {
        return type;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void decodeExtra(JSONObject param) throws Exception {
    }

    protected Map<String, Object> getStoreParamMap() {
        return null;
    }
}

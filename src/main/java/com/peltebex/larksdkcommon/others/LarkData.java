/*
 * Mutable bean of four strings and a params map, filled through setters and read through getters.
 * No field is checked or defaulted, so any getter may return null until it is set.
 */
package com.peltebex.larksdkcommon.others;

import java.util.HashMap;

public class LarkData {
    private String name;
    private String cls;
    private String func;
    private String jscallback;
    private HashMap<String,Object> params;

    public String getCls() {
        return cls;
    }

    public String getFunc() {
        return func;
    }

    public String getJscallback() {
        return jscallback;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the stored map itself, so a caller's changes to it show up in this object.
     */
    public HashMap<String, Object> getParams() {
        return params;
    }

    public void setCls(String cls) {
        this.cls = cls;
    }

    public void setFunc(String func) {
        this.func = func;
    }

    public void setJscallback(String jscallback) {
        this.jscallback = jscallback;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParams(HashMap<String, Object> params) {
        this.params = params;
    }

    @Override
    public String toString() {
        // Null fields print as the text null, and the whole params map is included.
        return "LarkData{" +
                "name='" + name + '\'' +
                ", cls='" + cls + '\'' +
                ", func='" + func + '\'' +
                ", jscallback='" + jscallback + '\'' +
                ", params=" + params +
                '}';
    }
}

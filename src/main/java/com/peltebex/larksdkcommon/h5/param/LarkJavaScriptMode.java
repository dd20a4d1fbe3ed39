/*
 * An incoming JavaScript request parsed from JSON, exposing the command name and the callback id
 * to answer.
 */
package com.peltebex.larksdkcommon.h5.param;

import com.google.gson.Gson;

public class LarkJavaScriptMode extends LarkBridgeParam{

    /**
     * The constructor is private, so other classes obtain instances through getInstance.
     */
    private LarkJavaScriptMode(){
    }

    private String jscallback;
    private String name;

    public String getJscallback() {
        return jscallback;
    }

    public String getName() {
        return name;
    }

    public static LarkJavaScriptMode getInstance(String text) {
        // Gson fills name and jscallback from the JSON keys of the same names.
        Gson gson = new Gson();
        return gson.fromJson(text, LarkJavaScriptMode.class);
    }

}

/*
 * Parameters sent by the JavaScript front end, parsed from a JSON string into a callback name and
 * a page name.
 */
package com.peltebex.larkjs.bridge.param;

import com.google.gson.Gson;

/**
 * javascript前端传入的参数模型
 *
 */
public class LarkJavaScriptMode extends LarkBridgeParam {

    //前端的callback名称
    private String jscallback;
    private String name;
    private LarkJavaScriptMode(boolean success) {
        super(success);
    }
    /**
     * Gson fills the private fields by matching JSON keys to field names; invalid JSON makes
     * fromJson throw.
     */
    public static LarkJavaScriptMode getInstance(String content){
        return new Gson().fromJson(content, LarkJavaScriptMode.class);
    }
    public String getJscallback() {
        return jscallback;
    }
    public String getName(){
        return name;
    }

}

package com.peltebex.larkcore.weather;

import com.peltebex.larkcore.LarkCoreController;

import i.a.l_2;

/**
 * Lark SDK Weather Manager
 */
public class LarkWeatherManager {

    /**
     * Calls the shared server instance directly, so LarkCoreController must be set up before this
     * is used.
     */
    public static l_2<NormalWeatherBean> requsetWeatherNow(String location, String timestamp, String lang){
        return LarkCoreController.sServerInstance.getWeaterNow(location,timestamp,lang);
    }

}

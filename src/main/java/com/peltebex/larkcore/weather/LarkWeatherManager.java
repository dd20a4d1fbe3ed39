/*
 * Exposes one static call that passes location, timestamp and language to the shared server
 * instance's current-weather request.
 */
package com.peltebex.larkcore.weather;

import com.peltebex.larkcore.LarkCoreController;

import io.reactivex.Observable;

/**
 * Lark SDK Weather Manager
 */
public class LarkWeatherManager {

    public static Observable<NormalWeatherBean> requsetWeatherNow(String location, String timestamp, String lang){
        return LarkCoreController.sServerInstance.getWeaterNow(location,timestamp,lang);
    }

}

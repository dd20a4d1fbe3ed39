/*
 * Reads an AylaDevice's non-public key field through reflection and formats dates as ISO 8601
 * text; both return a fallback instead of throwing.
 */
package com.peltebex.larksdkcommon.utils;

import com.mitenia.aylasdk.AylaDevice;
import com.mitenia.aylasdk.util.DateUtils;

import java.lang.reflect.Field;
import java.util.Date;

public class AylaSDKCompatUtil {
   
    public static Number getDeviceKey(AylaDevice device){
        Number key = 0;
        try {
            Class clazz = device.getClass();
    		//如果是AylaDevice.class的子类的话，则继续寻找父类,直到找到AylaDevice.class
            while (!clazz.isAssignableFrom(AylaDevice.class)) {
                clazz = clazz.getSuperclass();
            }
            Field field = clazz.getDeclaredField("key");
            field.setAccessible(true);
            key = (Number)field.get(device);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return key;
    }
    /**
    * @Description: 时间转化为ISO8601格式
    */
    public static String toJsonString(Date sysDate) {
        try {    
            return DateUtils.getISO8601DateFormat().format(sysDate);
        } catch (Exception e) {
            // Any exception thrown while formatting gives null rather than a string.
            return null;
        }
    }
}

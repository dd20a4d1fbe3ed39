package com.dravitra.larkairkiss;

import android.content.Context;

/**
 * 各种配网方式的接口类
 */
public interface LarkConfigInterface {

    /**
     *  开始配网流程.
     *
     * @param context  上下文
     * @param ssid     WIFI ssid
     * @param pwd      WIFI WiFi密码
     * @param timeout  超时时间 单位毫秒
     * @param callback 结果回调
     * @return 返回 SmartConfig 启动结果
     */
    LarkConfigDefines.LarkResutCode start(Context context, String ssid, String pwd, int timeout, LarkConfigCallback callback);

    /**
     * 启动配置
     */
    void startSend(Context context);

    /**
     * 停止配置流程
     */
    void stop();

    /**
     * 编码器的随机字符
     */
    char getRandom();
}

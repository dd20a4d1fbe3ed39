package com.dravitra.larkairkiss;

/**************************************************************-
 * 文 件 名: LarkConfigCallback
 * 描    述: OneStep SmartConfig 配置回调接口
 **************************************************************/
public interface LarkConfigCallback {

    /**
      * 描述: 配置成功的回调
     * @param configType          智能配置的类型
     * @param userId              配置者UserId
     * @param deviceId            被配置设备ID
     **/
    void configSuccess(int configType, String userId, String deviceId);

    /**
     * 描述: 配置失败
     * @param resultCode          结果码
     * @param desc                错误描述
     **/
    void configFailed(LarkConfigDefines.LarkResutCode resultCode, String desc);
}

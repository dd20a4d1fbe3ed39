/*
 * Holds the constants shared by the configuration classes: an empty character table, an error
 * holder, the configuration type flags and the result codes returned by start() or passed to
 * configFailed.
 */
package com.dravitra.larkairkiss;

public class LarkConfigDefines {
    static public final char[] dscrc_table=
            { };

    static class ConfigProperty
    {
        /**
         * Volatile so that a value written on one thread is visible to readers on another.
         */
        public volatile int errorId=0;
    }

    /**
     * Base for the shift and XOR expressions in LarkSmartConfigType; enum constants may read it
     * because it is a compile-time constant.
     */
    private static int num=1;
    /**
     * The values work as bit flags: 1<<0 is 1 for AirKiss, 1<<1 is 2 for Easy, and 1^2 is 3, so
     * the combined type has both bits set.
     */
    public enum  LarkSmartConfigType {
        /**AirKiss SmartConfig**/
        LarkSmartConfigTypeForAirKiss (num<<0) ,
        /**Easy SmartConfig**/
        LarkSmartConfigTypeForEasy    (num<<1),

        /**Easy And AirKiss**/
        LarkSmartConfigTypeForAirkissEasy (num^2);

        /**
         * Has no getter, so the flag value cannot be read outside this enum.
         */
        private int value;

        LarkSmartConfigType(int value) {
            this.value = value;
        }
    }

    //////////************************************SmartConfig Code定义*****************************************///////////////////////////
    public enum LarkResutCode{
        /**SmartConfig 结果码**/
                /**配置成功*/
                LarkResutCodeSuccess(0),
        /**配置正在进行*/
                LarkResutCodeAlReadyStart(-1000),
        /**配置ssid为空*/
                LarkResutCodeSsidNULL(-1001),
        /**配置ssid长度大于32*/
                LarkResutCodeEasySsidGreaterThan32(-1002),
        /**配置密码长度大于64*/
                LarkResutCodeEasyPwdGreaterThan64(-1003),
        /**配置创建socket失败*/
                LarkResutCodeCreatScocketFail(-1004),
        /**配置已经结束*/
                LarkResutCodeAlReadyClosed(-1005),
        /**配置创建TTL失败*/
                LarkResutCodeEasyTTlFail(-1006),
        /**配置Easy编码失败*/
                LarkResutCodeEasyEncoderFail(-1007),
        /**配置AirKiss编码失败*/
                LarkResutCodeAirKissEncoderFail(-1008),
        /**配置发送失败*/
                LarkResutCodeSendFail(-1009),
        /**配置超时*/
                LarkResutCodeSmartConfigTimeOut(-2001),
        /**配置失败*/
                LarkResutCodeSmartConfigFailure(-2002),
        /**配置接受失败*/
                LarkResutCodeSmartConfigReceiveFail(-2003),
        /**配置权限异常*/
                LarkResutCodeSmartConfigPermission(-3000),
        /**配置出现未知错误*/
                LarkResultCodeSmartConfigUnKnowError(-9999)
        ;
        private int value;
        LarkResutCode(int value) {
            this.value = value;
        }
        /**
         * Gives the numeric result code; negative values are failures, grouped as -1000s for
         * start-up checks, -2000s for run-time results and -3000 for permissions.
         */
        public int getValue(){
            return value;
        }
    }
}

/*
 * Carries push-channel registration data as Gson-mapped objects: an outer holder with one nested
 * channel record of 23 text fields. LarkAuthManager fills a ChannelBean through its setters and
 * hands it to the server's updatePushInfo call, and the reply is typed as this outer class. The
 * @SerializedName key, not the Java field name, fixes each JSON name, so a field can be renamed
 * without changing the wire format as long as its annotation stays.
 */
package com.peltebex.larkcore.api;

import com.google.gson.annotations.SerializedName;

public class PushInfoBean {

    /**
     * Null when the parsed JSON has no channel object, so callers of getChannel must check before
     * reading the nested fields.
     */
    @SerializedName("channel")
    private ChannelBean channel;

    public ChannelBean getChannel() {
        return channel;
    }

    /**
     * Replaces the nested record as a whole; passing null removes it, and toString then shows
     * channel=null.
     */
    public void setChannel(ChannelBean channel) {
        this.channel = channel;
    }

    /**
     * Delegates to ChannelBean.toString for the nested record; string concatenation turns a
     * missing channel into the text channel=null instead of throwing.
     */
    @Override
    public String toString() {
        return "PushInfoBean{" +
                "channel=" + channel +
                '}';
    }

    /**
     * Has only the implicit no-argument constructor, so every field starts null and stays null
     * unless a setter or the parser fills it; accessor names mirror the field names as written,
     * mixing snake_case and camelCase.
     */
    public static class ChannelBean {

        /**
         * LarkAuthManager copies its firebaseChannelId argument here and firebaseChannelName into
         * the next field, apart from the channelId that receives registerId.
         */
        @SerializedName("f_second_channel_id")
        private String f_second_channel_id;

        @SerializedName("f_second_channel_name")
        private String f_second_channel_name;

        /**
         * Both builders in LarkAuthManager set this to the literal alias.
         */
        @SerializedName("channel_id_type")
        private String channel_id_type;

        /**
         * Neither LarkAuthManager builder sets this, nor appNet, appVersion, nationCode,
         * triggerType, userType or any equipment field other than the system type, so those stay
         * null in beans built there.
         */
        @SerializedName("app_devices")
        private String appDevices;

        @SerializedName("app_id")
        private String appId;

        @SerializedName("app_lang")
        private String appLang;

        @SerializedName("app_net")
        private String appNet;

        /**
         * Filled from the appSecret argument that LarkAuthManager receives alongside oemId and
         * appId.
         */
        @SerializedName("app_secret")
        private String appSecret;

        @SerializedName("app_version")
        private String appVersion;

        @SerializedName("application_id")
        private String applicationId;

        /**
         * Receives the registerId argument in LarkAuthManager's builders.
         */
        @SerializedName("channel_id")
        private String channelId;

        @SerializedName("equipment_imei")
        private String equipmentImei;

        @SerializedName("equipment_location")
        private String equipmentLocation;

        @SerializedName("equipment_model")
        private String equipmentModel;

        /**
         * Both LarkAuthManager builders hard-code android here.
         */
        @SerializedName("equipment_system_type")
        private String equipmentSystemType;

        @SerializedName("equipment_system_version")
        private String equipmentSystemVersion;

        @SerializedName("nation_code")
        private String nationCode;

        @SerializedName("oem_id")
        private String oemId;

        /**
         * Holds online or offline as text, chosen in LarkAuthManager from its isOnline flag; for
         * example, true gives online.
         */
        @SerializedName("status")
        private String status;

        @SerializedName("trigger_type")
        private String triggerType;

        @SerializedName("user_email")
        private String userEmail;

        @SerializedName("user_type")
        private String userType;

        /**
         * LarkAuthProvider also reads a uuid and email from the user profile, but it passes them
         * to verifyToken, not into this bean.
         */
        @SerializedName("user_uuid")
        private String userUuid;

        /**
         * Getters return the stored reference with no defaulting, so an unset field yields null
         * rather than an empty string.
         */
        public String getAppDevices() {
            return appDevices;
        }

        public String getAppId() {
            return appId;
        }

        public String getAppLang() {
            return appLang;
        }

        public String getAppNet() {
            return appNet;
        }

        public String getAppSecret() {
            return appSecret;
        }

        public String getAppVersion() {
            return appVersion;
        }

        public String getApplicationId() {
            return applicationId;
        }

        public String getChannelId() {
            return channelId;
        }

        public String getChannel_id_type() {
            return channel_id_type;
        }

        public String getEquipmentImei() {
            return equipmentImei;
        }

        public String getEquipmentLocation() {
            return equipmentLocation;
        }

        public String getEquipmentModel() {
            return equipmentModel;
        }

        public String getEquipmentSystemType() {
            return equipmentSystemType;
        }

        public String getEquipmentSystemVersion() {
            return equipmentSystemVersion;
        }

        public String getF_second_channel_id() {
            return f_second_channel_id;
        }

        public String getF_second_channel_name() {
            return f_second_channel_name;
        }

        public String getNationCode() {
            return nationCode;
        }

        public String getOemId() {
            return oemId;
        }

        public String getStatus() {
            return status;
        }

        public String getTriggerType() {
            return triggerType;
        }

        public String getUserEmail() {
            return userEmail;
        }

        public String getUserType() {
            return userType;
        }

        public String getUserUuid() {
            return userUuid;
        }

        /**
         * Setters keep the argument as given, with no trimming or validation, so empty strings and
         * null are both stored unchanged.
         */
        public void setAppDevices(String appDevices) {
            this.appDevices = appDevices;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setAppLang(String appLang) {
            this.appLang = appLang;
        }

        public void setAppNet(String appNet) {
            this.appNet = appNet;
        }

        public void setAppSecret(String appSecret) {
            this.appSecret = appSecret;
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }

        public void setApplicationId(String applicationId) {
            this.applicationId = applicationId;
        }

        public void setChannelId(String channelId) {
            this.channelId = channelId;
        }

        public void setChannel_id_type(String channel_id_type) {
            this.channel_id_type = channel_id_type;
        }

        public void setEquipmentImei(String equipmentImei) {
            this.equipmentImei = equipmentImei;
        }

        public void setEquipmentLocation(String equipmentLocation) {
            this.equipmentLocation = equipmentLocation;
        }

        public void setEquipmentModel(String equipmentModel) {
            this.equipmentModel = equipmentModel;
        }

        public void setEquipmentSystemType(String equipmentSystemType) {
            this.equipmentSystemType = equipmentSystemType;
        }

        public void setEquipmentSystemVersion(String equipmentSystemVersion) {
            this.equipmentSystemVersion = equipmentSystemVersion;
        }

        public void setF_second_channel_id(String f_second_channel_id) {
            this.f_second_channel_id = f_second_channel_id;
        }

        public void setF_second_channel_name(String f_second_channel_name) {
            this.f_second_channel_name = f_second_channel_name;
        }

        public void setNationCode(String nationCode) {
            this.nationCode = nationCode;
        }

        public void setOemId(String oemId) {
            this.oemId = oemId;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setTriggerType(String triggerType) {
            this.triggerType = triggerType;
        }

        public void setUserEmail(String userEmail) {
            this.userEmail = userEmail;
        }

        public void setUserType(String userType) {
            this.userType = userType;
        }

        public void setUserUuid(String userUuid) {
            this.userUuid = userUuid;
        }

        @Override
        public String toString() {
            // Lists all 23 fields in an order different from their declaration, each in single
            // quotes; a null value prints as the text null, for example status='null'.
            return "ChannelBean{" +
                    "triggerType='" + triggerType + '\'' +
                    ", oemId='" + oemId + '\'' +
                    ", appId='" + appId + '\'' +
                    ", appSecret='" + appSecret + '\'' +
                    ", applicationId='" + applicationId + '\'' +
                    ", appVersion='" + appVersion + '\'' +
                    ", appNet='" + appNet + '\'' +
                    ", appDevices='" + appDevices + '\'' +
                    ", appLang='" + appLang + '\'' +
                    ", userUuid='" + userUuid + '\'' +
                    ", userType='" + userType + '\'' +
                    ", channelId='" + channelId + '\'' +
                    ", equipmentModel='" + equipmentModel + '\'' +
                    ", equipmentImei='" + equipmentImei + '\'' +
                    ", equipmentLocation='" + equipmentLocation + '\'' +
                    ", equipmentSystemType='" + equipmentSystemType + '\'' +
                    ", equipmentSystemVersion='" + equipmentSystemVersion + '\'' +
                    ", nationCode='" + nationCode + '\'' +
                    ", userEmail='" + userEmail + '\'' +
                    ", status='" + status + '\'' +
                    ", f_second_channel_id='" + f_second_channel_id + '\'' +
                    ", f_second_channel_name='" + f_second_channel_name + '\'' +
                    ", channel_id_type='" + channel_id_type + '\'' +
                    '}';
        }
    }
}

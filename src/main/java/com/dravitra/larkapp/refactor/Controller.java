/*
 * Keeps app-wide settings in SharedPreferences through SPUtils. These cover the chosen region and
 * country, the login type, message and notification markers, the push alias, saved credentials,
 * per-user avatars and device lists, and a Gson-serialised region config map. It also decides
 * account validity from the loaded OEM config. It maps the device locale to the app's language
 * index, and from that index to tag and server codes. Every member is static, so all callers share
 * the same default preference file; writes that pass true are committed synchronously, and the
 * others are applied in the background.
 */
package com.dravitra.larkapp.refactor;

import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;
import com.dravitra.larkapp.common.Base64Utils;
import com.dravitra.larkapp.region.ChooseCountryActivity;

import androidx.core.os.ConfigurationCompat;
import androidx.core.os.LocaleListCompat;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * Controller 用于保存全局的一些东西。
 */

public class Controller {

    /**
     * Keys in the default preference file; renaming one loses any value already stored under the
     * old key.
     */
    private static final String SP_REGION_TYPE = "SP_REGION_TYPE";
    private static final String SP_REGION_COUNTRY_CODE = "SP_REGION_COUNTRY_CODE";
    private static final String SP_REGION_COUNTRY_PHONE_CODE = "SP_REGION_COUNTRY_PHONE_CODE";
    private static final String SP_MSG_HAS_NEW = "SP_MSG_HAS_NEW";
    private static final String SP_LAST_MSG_ID = "SP_LAST_MSG_ID";
    private static final String SP_FROM_NOTIFICATION_NEW = "SP_FROM_NOTIFICATION_NEW";
    private static final String SP_HIDE_GUIDE = "SP_HIDE_GUIDE";
    private static final String SP_LOGIN_TYPE = "SP_LOGIN_TYPE";
    private static final String SP_PUSH_ALIAS = "SP_PUSH_ALIAS";
    private static final String SP_USERNAME = "SP_USERNAME";
    private static final String SP_PASSWORD = "SP_PASSWORD";

    public enum LOGIN_TYPE {
        EMAIL, PHONE, WECHAT
    }

    /**
     * 是否支持手机登陆和注册功能
     */
    public static boolean isSupportPhone() {
        return true;
    }

    /**
     * 验证手机或者邮箱是否是正确。
     */
    public static boolean isAccountValidate(String account) {
        // Email is checked first, so a valid email passes regardless of the phone rules.
        if (RegexUtils.isEmail(account)) {
            return true;
        }
        if (isSupportPhone()) {
            return isMobilePhoneValidate(account);
        }
        return false;
    }

    /**
     * 验证手机号是否是正确。
     */
    private static boolean isMobilePhoneValidate(String phoneNum) {
        // Only the last decimal digit of the service location is compared, so 12 and 2 select the
        // same rule. The China rule demands an exact mobile number; any other location accepts any
        // string that is not blank.
        if (LarkLoader.currentOemConfigBean.getServiceLocation() % 10 ==
                LarkAppConfig.APPServiceLocation.CHINA.getIntegerValue()) {
            return RegexUtils.isMobileExact(phoneNum);
        } else {
            return !StringUtils.isSpace(phoneNum);
        }
    }

    public static int currentRegionType() {
        // Returns -1 until saveCountrySelected2 has stored a type.
        return SPUtils.getInstance().getInt(SP_REGION_TYPE, -1);
    }

    /**
     * 当前选择的国家码。
     */
    public static String currentCountrySelectedCode() {
        return SPUtils.getInstance().getString(SP_REGION_COUNTRY_CODE);
    }

    /**
     * 当前选择的国家电话区号（不含"+"）。
     */
    public static String currentCountrySelectedPhoneCode() {
        // Strips every plus sign, so a stored "+44" comes back as "44".
        return SPUtils.getInstance().getString(SP_REGION_COUNTRY_PHONE_CODE).replace("+", "");
    }

    /**
     * 保存已选择的国家信息。
     */
    public static void saveCountrySelected2(ChooseCountryActivity.CountryBean countryBean, int type) {
        Log.d("devtag", "saveCountrySelected: " + countryBean.getCode());
        // Each value is committed synchronously, so all three are on disk by the time the method
        // returns.
        SPUtils.getInstance().put(SP_REGION_COUNTRY_CODE, countryBean.getCode(), true);
        SPUtils.getInstance().put(SP_REGION_COUNTRY_PHONE_CODE, countryBean.getPhone_code(), true);
        SPUtils.getInstance().put(SP_REGION_TYPE, type, true);

    }

    /**
     * 微信登录
     */
    public static void recordWechatSigned() {
        // Stored with apply, so the write reaches disk asynchronously; the string must match the
        // one getLoginType compares against.
        SPUtils.getInstance().put(SP_LOGIN_TYPE, "wechat");
    }

    /**
     * 邮箱登录
     */
    public static void recordEmailSigned() {
        SPUtils.getInstance().put(SP_LOGIN_TYPE, "email");
    }

    /**
     * 手机号登录
     */
    public static void recordPhoneSigned() {
        SPUtils.getInstance().put(SP_LOGIN_TYPE, "phone");
    }

    /**
     * 当前登录类型
     */
    public static LOGIN_TYPE getLoginType() {
        // A missing or unknown stored value falls through to EMAIL.
        if ("email".equals(SPUtils.getInstance().getString(SP_LOGIN_TYPE))) {
            return LOGIN_TYPE.EMAIL;
        } else if ("wechat".equals(SPUtils.getInstance().getString(SP_LOGIN_TYPE))) {
            return LOGIN_TYPE.WECHAT;
        } else if ("phone".equals(SPUtils.getInstance().getString(SP_LOGIN_TYPE))) {
            return LOGIN_TYPE.PHONE;
        }
        return LOGIN_TYPE.EMAIL;
    }

    /**
     * 运营是否已经设定好配置了
     */
    public static boolean isOemConfiged() {
        LarkAppConfig.OemConfigBean currentOemConfigBean = LarkLoader.currentOemConfigBean;
        // Needs both a loaded bean and a non-empty OEM id.
        return currentOemConfigBean != null && !TextUtils.isEmpty(currentOemConfigBean.getOemId());
    }

    /**
     * 当前应用，是不是中文语言。
     */
    public static boolean currentIsChinese() {
        int currentLanguage = getCurrentLanguage();
        return currentLanguage == 1 || currentLanguage == 2;
    }

    /**
     * 0：英语（默认）；1：简体中文；2：繁体中文；3：西班牙语；4：意大利语；5：徳语；6：法语。
     */
    public static int getCurrentLanguage() {
        LocaleListCompat locales = ConfigurationCompat.getLocales(Utils.getApp().getResources().getConfiguration());
        Locale locale = locales.get(0);
        // Order matters here. zh_CN is tested first; then any other Chinese locale, such as zh_TW
        // or plain zh, becomes 2 before the remaining languages are checked. Prefix tests let
        // regional variants match too, so fr_CA gives 6 and en_US gives 0; anything unlisted ends
        // at 0.
        if (locale.toString().startsWith(Locale.SIMPLIFIED_CHINESE.toString())) {
            return 1;
        } else if (locale.getLanguage().equals(Locale.CHINESE.getLanguage())) {
            return 2;
        } else if (locale.toString().startsWith(Locale.ENGLISH.toString())) {
            return 0;
        } else if (locale.toString().startsWith((new Locale("es").toString()))) {
            return 3;
        } else if (locale.toString().startsWith(Locale.ITALIAN.toString())) {
            return 4;
        } else if (locale.toString().startsWith(Locale.GERMAN.toString())) {
            return 5;
        } else if (locale.toString().startsWith(Locale.FRENCH.toString())) {
            return 6;
        }
        return 0;
    }

    /**
     * 将当前语言转换为语言标签，默认 "en"。
     */
    public static String transferTagLanguage() {
        // getCurrentLanguage only yields 0 to 6, so the trailing "en" is a fallback for values
        // outside that range.
        switch (getCurrentLanguage()) {
            case 0:
                return "en";
            case 1:
                return "zh_CN";
            case 2:
                return "zh_TW";
            case 3:
                return "es";
            case 4:
                return "it";
            case 5:
                return "de";
            case 6:
                return "fr";
        }
        return "en";
    }

    /**
     * 将当前语言转换为服务器使用的语言编号。
     */
    public static String transferServerLanguage() {
        // The server numbering differs from the local index: English is "1", simplified Chinese
        // "0", Italian "6", German "4" and French "5". Out-of-range values fall back to "0".
        switch (getCurrentLanguage()) {
            case 0:
                return "1";
            case 1:
                return "0";
            case 2:
                return "2";
            case 3:
                return "3";
            case 4:
                return "6";
            case 5:
                return "4";
            case 6:
                return "5";
        }
        return "0";
    }

    public static void setMsgHasNew(boolean hasNew) {
        // Committed synchronously; reads default to false when the flag was never set.
        SPUtils.getInstance().put(SP_MSG_HAS_NEW, hasNew, true);
    }

    public static boolean isMsgHasNew() {
        return SPUtils.getInstance().getBoolean(SP_MSG_HAS_NEW, false);
    }

    public static void setLastMsgId(String id) {
        SPUtils.getInstance().put(SP_LAST_MSG_ID, id, true);
    }

    public static String getLastMsgId() {
        // Defaults to "0" when no id has been stored.
        return SPUtils.getInstance().getString(SP_LAST_MSG_ID, "0");
    }

    public static void setNewNotificationFrom(String from) {
        SPUtils.getInstance().put(SP_FROM_NOTIFICATION_NEW, from, true);
    }

    public static String getNewNotificationFrom() {
        // Any exception while reading is swallowed, and an empty string is returned instead.
        try {
            return SPUtils.getInstance().getString(SP_FROM_NOTIFICATION_NEW);
        } catch (Exception e) {

        }
        return "";
    }

    public static void saveHideGuide(String deviceSdn) {
        // Stored with apply; getHideGuide returns an empty string until this has been called.
        SPUtils.getInstance().put(SP_HIDE_GUIDE, deviceSdn);
    }

    public static String getHideGuide() {
        return SPUtils.getInstance().getString(SP_HIDE_GUIDE, "");
    }

    public static void setCustomServerLocation(int location) {
        // Uses its own literal key; -1 from the getter means no custom location was set.
        SPUtils.getInstance().put("server_location", location, true);
    }

    public static int getCustomServerLocation() {
        return SPUtils.getInstance().getInt("server_location", -1);
    }

    public static void saveAvatarUrl(String userName, String avatarUrl) {
        // Avatars live in a separate private preference file, with one entry per user name.
        SPUtils.getInstance("user_avatar", 0).put(userName, avatarUrl);
    }

    public static String getAvatarUrl(String userName) {
        return SPUtils.getInstance("user_avatar", 0).getString(userName);
    }

    public static String getPushAlias() {
        // The alias is generated lazily on first use and then persisted. It stays the same across
        // calls until cleanPushAlias removes it, after which the next call creates a new one.
        String pushAlias = SPUtils.getInstance().getString(SP_PUSH_ALIAS);
        if (StringUtils.isEmpty(pushAlias)) {
            pushAlias = getRandomString(20);
            SPUtils.getInstance().put(SP_PUSH_ALIAS, pushAlias, true);
        }
        return pushAlias;
    }

    private static String getRandomString(int length) {
        // The set has 62 symbols, so nextInt(62) picks an index from 0 to 61. With length 20 the
        // result is 20 characters, each drawn independently from this set.
        String str = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            int number = random.nextInt(62);//[0,62)
            sb.append(str.charAt(number));
        }
        return sb.toString();
    }

    //清除当前的推送别名
    public static void cleanPushAlias() {
        SPUtils.getInstance().remove(SP_PUSH_ALIAS, true);
    }

    public static void saveUserName(String userName) {
        // Empty or null names are stored as given and non-empty ones are Base64-encoded;
        // getSavedUserName decodes on read.
        if (TextUtils.isEmpty(userName)) {
            SPUtils.getInstance().put(SP_USERNAME, userName);
        } else {
            SPUtils.getInstance().put(SP_USERNAME, Base64Utils.encodeToString(userName));
        }
    }

    public static void savePassword(String passwd) {
        // Same rule as saveUserName: only non-empty values are Base64-encoded.
        if (TextUtils.isEmpty(passwd)) {
            SPUtils.getInstance().put(SP_PASSWORD, passwd);
        } else {
            SPUtils.getInstance().put(SP_PASSWORD, Base64Utils.encodeToString(passwd));
        }
    }

    public static String getSavedUserName() {
        String tmp = SPUtils.getInstance().getString(SP_USERNAME, "");
        return Base64Utils.decodeToString(tmp);
    }

    public static String getSavedPassword() {
        String tmp = SPUtils.getInstance().getString(SP_PASSWORD, "");
        return Base64Utils.decodeToString(tmp);
    }

    public static void saveDeviceList(String userName, String deviceList) {
        // The user name serves as both the preference file name and the key, giving each user a
        // separate file.
        SPUtils.getInstance(userName, 0).put(userName, deviceList);
    }

    public static String getDeviceList(String userName) {
        return SPUtils.getInstance(userName, 0).getString(userName);
    }

    private static final String KEY_SELF_REGION_CONF_MAP = "SelfRegionConf";

    public static void saveSelfRegionConf(Map<Integer, LarkAppConfig.OemConfigBean> map) {
        Gson gson = new Gson();
        // Integer map keys are written as JSON strings; the TypeToken in getSelfRegionConf turns
        // them back into Integers.
        String value = gson.toJson(map);
        SPUtils.getInstance().put(KEY_SELF_REGION_CONF_MAP, value, true);
    }

    public static Map<Integer, LarkAppConfig.OemConfigBean> getSelfRegionConf() {
        String iString = SPUtils.getInstance().getString(KEY_SELF_REGION_CONF_MAP);
        Gson gson = new Gson();
        Map<Integer, LarkAppConfig.OemConfigBean> fromJson = null;
        try {
            fromJson = gson.fromJson(iString,
                    new com.google.gson.reflect.TypeToken<Map<Integer, LarkAppConfig.OemConfigBean>>() {
            }.getType());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // Never returns null. A missing entry, which Gson reads from an empty string as null,
        // yields an empty map, and so does malformed JSON that lands in the catch.
        if (fromJson == null) {
            fromJson = new HashMap<>();
        }
        return fromJson;
    }
}

/*
 * Holds the app configuration parsed from JSON: identifiers, artwork paths, theme, tab bar
 * entries, localized names and a list of per-region OEM entries. Field names are the JSON keys,
 * because LarkLoader fills this class with GsonUtils.fromJson and no field carries a rename.
 * APPServiceLocation maps region codes to named servers, and LarkLoader matches those codes
 * against each OemConfigBean's serviceLocation. Apart from getAppOAuth, getters return the stored
 * lists as they are, so callers share and can change them.
 */
package com.dravitra.larkapp.refactor;

import java.util.ArrayList;
import java.util.List;

public class LarkAppConfig {

    private String applicationId;
    private String packageName;
    private String applicationKey;
    /**
     * One entry per language, each a key such as zh-CN with its display text; null when the JSON
     * has no applicationName.
     */
    private List<ApplicationNameBean> applicationName;
    private String kHeAppKeyCommon;
    private String kHeAppKeyCustom;
    private String loginBg;
    private String appLogo;
    private String emptyListBg;
    private String defaultTheme;
    /**
     * Null when the key is absent from the JSON. getAppOAuth turns that into an empty list, but
     * getAppPush and the other list getters pass null through.
     */
    private List<String> appOAuth;
    private TabBarBean tabBar;
    private String appLaunch;
    private List<String> appPush;
    private String apWifiRegex;
    private String version;
    /**
     * LarkLoader.applyOemConfig scans this list in order and stops at the first match, so if two
     * entries share a serviceLocation, the first one wins.
     */
    private List<OemConfigBean> oemConfig;

    public String getApWifiRegex() {
        return apWifiRegex;
    }

    public String getAppLaunch() {
        return appLaunch;
    }

    public String getAppLogo() {
        return appLogo;
    }

    public List<String> getAppOAuth() {
        // Returns a copy, so callers cannot change the stored list; a missing appOAuth gives an
        // empty list, since the sign-in screen edits the result.
        return appOAuth == null ? new ArrayList<String>() : new ArrayList<>(appOAuth);
    }

    public List<String> getAppPush() {
        return appPush;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getApplicationKey() {
        return applicationKey;
    }

    public List<ApplicationNameBean> getApplicationName() {
        return applicationName;
    }

    public String getDefaultTheme() {
        return defaultTheme;
    }

    public String getEmptyListBg() {
        return emptyListBg;
    }

    public String getLoginBg() {
        return loginBg;
    }

    public List<OemConfigBean> getOemConfig() {
        return oemConfig;
    }

    public String getPackageName() {
        return packageName;
    }

    public TabBarBean getTabBar() {
        return tabBar;
    }

    public String getVersion() {
        return version;
    }

    public String getkHeAppKeyCommon() {
        return kHeAppKeyCommon;
    }

    public String getkHeAppKeyCustom() {
        return kHeAppKeyCustom;
    }

    public void setApWifiRegex(String apWifiRegex) {
        this.apWifiRegex = apWifiRegex;
    }

    public void setAppLaunch(String appLaunch) {
        this.appLaunch = appLaunch;
    }

    public void setAppLogo(String appLogo) {
        this.appLogo = appLogo;
    }

    /**
     * Stores the caller's list as given, so later changes to it show up in the stored field,
     * though getAppOAuth still hands out copies.
     */
    public void setAppOAuth(List<String> appOAuth) {
        this.appOAuth = appOAuth;
    }

    public void setAppPush(List<String> appPush) {
        this.appPush = appPush;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public void setApplicationKey(String applicationKey) {
        this.applicationKey = applicationKey;
    }

    public void setApplicationName(List<ApplicationNameBean> applicationName) {
        this.applicationName = applicationName;
    }

    public void setDefaultTheme(String defaultTheme) {
        this.defaultTheme = defaultTheme;
    }

    public void setEmptyListBg(String emptyListBg) {
        this.emptyListBg = emptyListBg;
    }

    public void setLoginBg(String loginBg) {
        this.loginBg = loginBg;
    }


    public void setOemConfig(List<OemConfigBean> oemConfig) {
        this.oemConfig = oemConfig;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setTabBar(TabBarBean tabBar) {
        this.tabBar = tabBar;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setkHeAppKeyCommon(String kHeAppKeyCommon) {
        this.kHeAppKeyCommon = kHeAppKeyCommon;
    }

    public void setkHeAppKeyCustom(String kHeAppKeyCustom) {
        this.kHeAppKeyCustom = kHeAppKeyCustom;
    }

    /**
     * 服务器位置,目前只支持较少部份，需要根据oemConfig中serviceLocation字段相对应
     */
    public enum APPServiceLocation {
        //正式环境
        //1:中国,3:美国,4:欧洲
        CHINA(1), USA(3), Europe(4),
        //开发环境
        //11:中国,13:美国,14:欧洲
        CHINA_DEV(11), USA_DEV(13), Europe_DEV(14);


        /**
         * Each constant has a distinct code, so getInstance finds at most one match.
         */
        private int _value;

        APPServiceLocation(int value) {
            _value = value;
        }

        // 按整数值查找对应的服务器位置，找不到时返回null
        public static APPServiceLocation getInstance(int value) {
            // Scans all six constants in turn. For example, 13 returns USA_DEV, while 2 matches
            // nothing and gives null, which LarkLoader.applyOemConfig treats as clearing the
            // current OEM entry.
            APPServiceLocation[] serviceUrl = APPServiceLocation.values();
            for (APPServiceLocation APPServiceLocation : serviceUrl) {
                if (APPServiceLocation.getIntegerValue() == value) {
                    return APPServiceLocation;
                }
            }
            return null;
        }

        public int getIntegerValue() {
            return _value;
        }
    }

    /**
     * Tab bar settings: the color and selectedColor strings as written in the JSON, plus one
     * ListBean per tab in the JSON's order.
     */
    public static class TabBarBean {

        private String color;
        private String selectedColor;
        private List<ListBean> list;

        public String getColor() {
            return color;
        }

        public List<ListBean> getList() {
            return list;
        }

        public String getSelectedColor() {
            return selectedColor;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public void setSelectedColor(String selectedColor) {
            this.selectedColor = selectedColor;
        }

        /**
         * One tab: its page path, its normal and selected icon paths, and its title in each
         * language as key/value pairs.
         */
        public static class ListBean {

            private String pagePath;
            private String iconPath;
            private String iconPath_selected;
            private List<TitleBean> title;

            public String getIconPath() {
                return iconPath;
            }

            public String getIconPath_selected() {
                return iconPath_selected;
            }

            public String getPagePath() {
                return pagePath;
            }

            public List<TitleBean> getTitle() {
                return title;
            }

            public void setIconPath(String iconPath) {
                this.iconPath = iconPath;
            }

            public void setIconPath_selected(String iconPath_selected) {
                this.iconPath_selected = iconPath_selected;
            }

            public void setPagePath(String pagePath) {
                this.pagePath = pagePath;
            }

            public void setTitle(List<TitleBean> title) {
                this.title = title;
            }

            public static class TitleBean {
                /**
                 * key : zh-CN
                 * value : 新版设备列表
                 */

                private String key;
                private String value;

                public String getKey() {
                    return key;
                }

                public String getValue() {
                    return value;
                }

                public void setKey(String key) {
                    this.key = key;
                }

                public void setValue(String value) {
                    this.value = value;
                }
            }
        }
    }

    /**
     * Same key/value shape as TitleBean, used for the localized applicationName list.
     */
    public static class ApplicationNameBean {
        /**
         * key : zh-CN
         * value : 新版设备列表
         */

        private String key;
        private String value;

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * One region's entry. LarkLoader copies appId and appSecret into the settings passed to
     * MiteNia.initialize and uses serviceLocation to choose server addresses.
     */
    public static class OemConfigBean {


        /**
         * oemId : 1001
         * appId : <APP_ID>
         * appSecret : <APP_SECRET>
         * serviceLocation : 1
         */

        private String oemId;
        private String appId;
        private String appSecret;
        /**
         * A primitive int, so an entry without serviceLocation reads as 0, which matches no
         * APPServiceLocation code and is never selected.
         */
        private int serviceLocation;

        public String getAppId() {
            return appId;
        }

        public String getAppSecret() {
            return appSecret;
        }

        public String getOemId() {
            return oemId;
        }

        public int getServiceLocation() {
            return serviceLocation;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setAppSecret(String appSecret) {
            this.appSecret = appSecret;
        }

        public void setOemId(String oemId) {
            this.oemId = oemId;
        }

        public void setServiceLocation(int serviceLocation) {
            this.serviceLocation = serviceLocation;
        }

        @Override
        public String toString() {
            // appSecret prints as *** when set and as null when not, so logging the bean, as
            // createSystemSettings does, shows the other fields but not that value.
            return "OemConfigBean{" +
                    "oemId='" + oemId + '\'' +
                    ", appId='" + appId + '\'' +
                    ", appSecret='" + (appSecret == null ? null : "***") + '\'' +
                    ", serviceLocation=" + serviceLocation +
                    '}';
        }
    }
}

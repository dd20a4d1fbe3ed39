/*
 * Plain bean that Gson fills from a product's device.json, its snake_case field names matching the
 * JSON keys. The nested OptionConfig and MoreOptionConfig types map sub-objects of that file, and
 * each getter returns null or the default value for a key the file leaves out.
 */
package com.peltebex.larksdkcommon.config;

import java.util.HashMap;
import java.util.List;

public class LarkH5DeviceInfo {
    private int version;

    private String name;

    private String icon_url;

    /**
     * Gson reads and writes the fields directly, so the isHas_switch and other getter names play
     * no part in parsing.
     */
    private boolean has_switch;

    /**
     * Holds a code, a description and a free-form params map for timer options, or null when the
     * JSON has no timer_option_config.
     */
    private OptionConfig timer_option_config;

    private MoreOptionConfig more_option_config;

    /**
     * The explicit false matches the Java default, so a file without this key leaves timer binding
     * disabled.
     */
    private boolean timer_bind_model_enabled = false;

    /**
     * Stays null when the key is absent, so callers see null rather than an empty list.
     */
    private List<TimerModeBean> timer_bind_model_def;

    public void setVersion(int version) {
        this.version = version;
    }

    public int getVersion() {
        return this.version;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getIcon_url() {
        return this.icon_url;
    }

    public void setHas_switch(boolean has_switch) {
        this.has_switch = has_switch;
    }

    public boolean isHas_switch() {
        return this.has_switch;
    }

    public static class OptionConfig {
        private int code;
        private String desc;
        /**
         * Values are typed Object, so Gson fills them with its default types: a JSON number such
         * as 5 becomes the Double 5.0, and nested objects become maps.
         */
        private HashMap<String, Object> params;

        public int getCode() {
            return code;
        }

        public String getDesc() {
            return desc;
        }

        public HashMap<String, Object> getParams() {
            return params;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setParams(HashMap<String, Object> params) {
            this.params = params;
        }
    }

    public void setTimer_option_config(OptionConfig timer_option_config) {
        this.timer_option_config = timer_option_config;
    }

    public OptionConfig getTimer_option_config() {
        return this.timer_option_config;
    }

    public void setMore_option_config(MoreOptionConfig more_option_config) {
        this.more_option_config = more_option_config;
    }

    public MoreOptionConfig getMore_option_config() {
        return this.more_option_config;
    }

    public static class MoreOptionConfig {
        /**
         * Unlike the other fields this one is camelCase, so device.json has to use the key
         * groupCreationDisabled for it to be read.
         */
        private boolean groupCreationDisabled;

        public boolean isGroupCreationDisabled() {
            return groupCreationDisabled;
        }

        public void setGroupCreationDisabled(boolean groupCreationDisabled) {
            this.groupCreationDisabled = groupCreationDisabled;
        }
    }

    public void setTimer_bind_model_enabled(boolean timer_bind_model_enabled) {
        this.timer_bind_model_enabled = timer_bind_model_enabled;
    }

    public boolean isTimer_bind_model_enabled() {
        return this.timer_bind_model_enabled;
    }

    public void setTimer_bind_model_def(List<TimerModeBean> timer_bind_model_def) {
        this.timer_bind_model_def = timer_bind_model_def;
    }

    public List<TimerModeBean> getTimer_bind_model_def() {
        return this.timer_bind_model_def;
    }
}

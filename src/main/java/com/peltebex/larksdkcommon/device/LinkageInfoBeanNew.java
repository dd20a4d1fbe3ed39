/*
 * Mutable data tree describing linkage rules: a protocol and version string plus a list of
 * ConfigBean entries, each holding the conditions and actions of one scene. Nested static classes
 * model each level, ConfigBean down to ActionsBean and ConditionsBean, then their per-property and
 * push entries. There is no logic: accessors read and write fields directly. Unset lists and
 * objects stay null, and unset int fields read as 0. Field names keep their underscores, so
 * renaming one changes the key that any reflection-based mapper would use.
 */
package com.peltebex.larksdkcommon.device;

import java.util.List;

public class LinkageInfoBeanNew {

    private String protocol;
    private String version;
    /**
     * Null until setConfig is called; the getter returns the stored list itself, so changes made
     * through it alter this bean.
     */
    private List<ConfigBean> config;

    public List<ConfigBean> getConfig() {
        return config;
    }

    public String getProtocol() {
        return protocol;
    }

    public String getVersion() {
        return version;
    }

    public void setConfig(List<ConfigBean> config) {
        this.config = config;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * One rule entry that ties a scene_id to its conditions and actions, plus alias, enable flag,
     * version, opt_arg and a periods list.
     */
    public static class ConfigBean {

        private ActionsBean actions;
        private String scene_id;
        private ConditionsBean conditions;
        private String alias;
        /**
         * Plain int with no range check; an entry that was never set reads as 0.
         */
        private int enable;
        private String version;
        private String opt_arg;
        /**
         * List of period strings, stored and returned by reference; null when absent.
         */
        private List<String> periods;

        public ActionsBean getActions() {
            return actions;
        }

        public String getScene_id() {
            return scene_id;
        }

        public ConditionsBean getConditions() {
            return conditions;
        }

        public String getAlias() {
            return alias;
        }

        public int getEnable() {
            return enable;
        }

        public String getVersion() {
            return version;
        }

        public String getOpt_arg() {
            return opt_arg;
        }

        public void setActions(ActionsBean actions) {
            this.actions = actions;
        }

        public void setScene_id(String scene_id) {
            this.scene_id = scene_id;
        }

        public void setConditions(ConditionsBean conditions) {
            this.conditions = conditions;
        }

        public void setAlias(String alias) {
            this.alias = alias;
        }

        public void setEnable(int enable) {
            this.enable = enable;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public void setOpt_arg(String opt_arg) {
            this.opt_arg = opt_arg;
        }

        public List<String> getPeriods() {
            return periods;
        }

        public void setPeriods(List<String> periods) {
            this.periods = periods;
        }

        /**
         * Holds two independent action lists, property changes and pushes; either one may be null,
         * so callers should check each before iterating.
         */
        public static class ActionsBean {
            private List<PropertiesBeanX> properties;
            private List<PushsBean> pushs;

            public List<PropertiesBeanX> getProperties() {
                return properties;
            }

            public List<PushsBean> getPushs() {
                return pushs;
            }

            public void setProperties(List<PropertiesBeanX> properties) {
                this.properties = properties;
            }

            public void setPushs(List<PushsBean> pushs) {
                this.pushs = pushs;
            }

            /**
             * Property action entry. It shares the addressing fields (dsn, address, name, value,
             * base_type) with ConditionsBean.PropertiesBean, but carries a delay instead of keep,
             * change and compare.
             */
            public static class PropertiesBeanX {

                private String address;
                /**
                 * Int with no unit or bound enforced here; 0 when unset.
                 */
                private int delay;
                private String name;
                private String dsn;
                /**
                 * Declared as Object so it can hold a value of any runtime type; readers must
                 * check that type before casting, because nothing here ties it to base_type.
                 */
                private Object value;
                private int base_type;

                public String getAddress() {
                    return address;
                }

                public int getDelay() {
                    return delay;
                }

                public String getName() {
                    return name;
                }

                public String getDsn() {
                    return dsn;
                }

                public Object getValue() {
                    return value;
                }

                public int getBase_type() {
                    return base_type;
                }

                public void setAddress(String address) {
                    this.address = address;
                }

                public void setDelay(int delay) {
                    this.delay = delay;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public void setDsn(String dsn) {
                    this.dsn = dsn;
                }

                public void setValue(Object value) {
                    this.value = value;
                }

                public void setBase_type(int base_type) {
                    this.base_type = base_type;
                }
            }

            /**
             * Push action entry with an int enable flag, a message and an int type; none of these
             * values are validated.
             */
            public static class PushsBean {

                private int enable;
                private String message;
                private int type;

                public int getEnable() {
                    return enable;
                }

                public String getMessage() {
                    return message;
                }

                public int getType() {
                    return type;
                }

                public void setEnable(int enable) {
                    this.enable = enable;
                }

                public void setMessage(String message) {
                    this.message = message;
                }

                public void setType(int type) {
                    this.type = type;
                }
            }
        }

        /**
         * Trigger side of a rule: an int condition value, a list of property conditions and a list
         * of schedule strings, with no interpretation applied here.
         */
        public static class ConditionsBean {

            private int condition;
            private List<PropertiesBean> properties;
            private List<String> schedules;

            public int getCondition() {
                return condition;
            }

            public List<PropertiesBean> getProperties() {
                return properties;
            }

            public List<String> getSchedules() {
                return schedules;
            }

            public void setCondition(int condition) {
                this.condition = condition;
            }

            public void setProperties(List<PropertiesBean> properties) {
                this.properties = properties;
            }

            public void setSchedules(List<String> schedules) {
                this.schedules = schedules;
            }

            /**
             * Property condition entry: the same addressing fields as the action entry, plus keep,
             * change and compare, which describe how the value is tested.
             */
            public static class PropertiesBean {

                private String dsn;
                private String address;
                private int keep;
                private String name;
                /**
                 * Defaults to false; the accessor is isChange rather than getChange, following
                 * bean naming for booleans.
                 */
                private boolean change;
                /**
                 * Object-typed like the action value, so its runtime type depends on whoever fills
                 * the bean.
                 */
                private Object value;
                private int base_type;
                /**
                 * Int with no range check; reads 0 when never set.
                 */
                private int compare;

                public String getAddress() {
                    return address;
                }

                public int getKeep() {
                    return keep;
                }


                public String getName() {
                    return name;
                }

                public boolean isChange() {
                    return change;
                }

                public Object getValue() {
                    return value;
                }

                public int getBase_type() {
                    return base_type;
                }

                public String getDsn() {
                    return dsn;
                }

                public void setDsn(String dsn) {
                    this.dsn = dsn;
                }

                public void setAddress(String address) {
                    this.address = address;
                }

                public void setKeep(int keep) {
                    this.keep = keep;
                }


                public void setName(String name) {
                    this.name = name;
                }

                public void setChange(boolean change) {
                    this.change = change;
                }

                public void setValue(Object value) {
                    this.value = value;
                }

                public void setBase_type(int base_type) {
                    this.base_type = base_type;
                }

                public int getCompare() {
                    return compare;
                }

                public void setCompare(int compare) {
                    this.compare = compare;
                }
            }
        }
    }
}

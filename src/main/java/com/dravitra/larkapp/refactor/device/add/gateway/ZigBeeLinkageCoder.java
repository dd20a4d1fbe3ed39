/*
 * Converts linkage scenes between the app's ZigBeeLinkageBean model and two wire forms: the older
 * LinkageSceneBean, whose property conditions and actions are colon-separated strings, and
 * LinkageInfoBeanNew.ConfigBean, which carries them as typed objects. The decode overloads fill a
 * fresh ZigBeeLinkageBean by passing each list entry to a per-kind decoder, and the encode methods
 * walk the bean's condition and action lists and route each entry by its runtime type. In both
 * forms, schedules and the active period are space-separated strings of the shape "month monthDay
 * weekdays time [year]", handled by shared helpers. All methods are static and share no state, so
 * calls need no order.
 */
package com.dravitra.larkapp.refactor.device.add.gateway;

import android.text.TextUtils;

import com.peltebex.larksdkcommon.device.LinkageInfoBeanNew;
import com.peltebex.larksdkcommon.device.LinkageSceneBean;
import com.dravitra.larkapp.common.Utils;
import com.dravitra.larkapp.refactor.device.add.gateway.beans.BaseType;
import com.dravitra.larkapp.refactor.device.add.gateway.beans.Compare;
import com.dravitra.larkapp.refactor.device.add.gateway.beans.ZigBeeLinkageActionBean;
import com.dravitra.larkapp.refactor.device.add.gateway.beans.ZigBeeLinkageActionDeviceBean;
import com.dravitra.larkapp.refactor.device.add.gateway.beans.ZigBeeLinkageActionTriggerBean;
import com.dravitra.larkapp.refactor.device.add.gateway.beans.ZigBeeLinkageBean;
import com.dravitra.larkapp.refactor.device.add.gateway.beans.ZigBeeLinkageConditionBean;
import com.dravitra.larkapp.refactor.device.add.gateway.beans.ZigBeeLinkageConditionDeviceBean;
import com.dravitra.larkapp.refactor.device.add.gateway.beans.ZigBeeLinkageConditionScheduleBean;
import com.dravitra.larkapp.refactor.device.add.gateway.beans.ZigBeeLinkagePeriodBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stateless holder of static helpers; private decoders throw a checked Exception on unknown
 * compare or base-type codes, while malformed strings surface as runtime exceptions from split
 * indexing or parsing.
 */
public class ZigBeeLinkageCoder {

    /**
     * Legacy decode. Schedule conditions are appended before property conditions and property
     * actions before triggers, so entries come back grouped by kind, not in their original
     * interleaving.
     */
    @Deprecated
    public static ZigBeeLinkageBean decode(LinkageSceneBean sceneBean) throws Exception {
        ZigBeeLinkageBean bean = new ZigBeeLinkageBean();
        bean.setSceneId(sceneBean.getScene_id());
        bean.setVersion(sceneBean.getVersion());
        String alias = sceneBean.getAlias();
        if (!TextUtils.isEmpty(alias)) {
            // The alias packs name and image around the "%8899;" separator written by encode, e.g.
            // "Night%8899;icon" gives name "Night" and image "icon"; with no separator the whole
            // alias is the name, and with three or more pieces only the name is set.
            String[] ss = alias.split("%8899;");
            bean.setName(ss[0]);
            if (ss.length == 2) {
                bean.setImage(ss[1]);
            }
        }
        // Only 1 means enabled; any other value, including 0 or unknown codes, decodes as
        // disabled.
        bean.setEnable(sceneBean.getEnable() == 1);

        //conditions
        LinkageSceneBean.ConditionsBean conditionsBean = sceneBean.getConditions();
        if (conditionsBean != null) {
            // Any condition code other than ANY_ONE's value falls back to ALL.
            bean.setCondition(conditionsBean.getCondition() == ZigBeeLinkageBean.Condition.ANY_ONE.getValue() ?
                    ZigBeeLinkageBean.Condition.ANY_ONE : ZigBeeLinkageBean.Condition.ALL);

            List<String> scheduleStringList = conditionsBean.getSchedules();
            if (scheduleStringList != null) {
                for (String s :
                        scheduleStringList) {
                    bean.getConditions().add(decodeScheduleCondition(s));
                }
            }

            List<String> propertyStringList = conditionsBean.getProps();
            if (propertyStringList != null) {
                for (String s :
                        propertyStringList) {
                    bean.getConditions().add(decodeDeviceCondition(s));
                }
            }
        }

        //actions
        LinkageSceneBean.ActionsBean actionsBean = sceneBean.getActions();
        if (actionsBean != null) {
            List<String> propertyStringList = actionsBean.getProps();
            if (propertyStringList != null) {
                for (String s :
                        propertyStringList) {
                    bean.getActions().add(decodeDeviceAction(s));
                }
            }

            List<String> triggerStringList = actionsBean.getTriggers();
            if (triggerStringList != null) {
                for (String s :
                        triggerStringList) {
                    bean.getActions().add(decodeTriggerAction(s));
                }
            }
        }

        //period
        List<String> periodStringList = sceneBean.getPeriods();
        // Only the first period string is decoded and any further entries are ignored; a null or
        // empty list leaves the bean's period untouched.
        if (periodStringList != null && periodStringList.size() > 0) {
            bean.setPeriod(decodePeriod(periodStringList.get(0)));
        }

        return bean;
    }

    /**
     * Parses "dsn:name:baseType:value". The name may itself contain colons, so dsn is taken as the
     * first field, value and base type as the last two, and the name as everything between.
     * Example "A1:mode:x:2:7": dsn "A1", value "7", baseType "2", name = substring(3, 13-1-1-2 =
     * 9) = "mode:x". A value containing a colon cannot be recovered this way.
     */
    private static ZigBeeLinkageActionDeviceBean decodeDeviceAction(String s) throws Exception {
        String[] items = s.split(":");
        String dsn = items[0];
        String value = items[items.length - 1];
        String baseType = items[items.length - 2];
        String name = s.substring(dsn.length() + 1, s.length() - value.length() - baseType.length() - 2);
        BaseType baseTypeEnum = null;
        // Base-type codes 2, 5, 11 and 15 map to INTEGER, STRING, DECIMAL and BOOLEAN; a
        // non-numeric field throws NumberFormatException here, and any other number reaches the
        // throw below.
        switch (Integer.parseInt(baseType)) {
            case 2:
                baseTypeEnum = BaseType.INTEGER;
                break;
            case 5:
                baseTypeEnum = BaseType.STRING;
                break;
            case 11:
                baseTypeEnum = BaseType.DECIMAL;
                break;
            case 15:
                baseTypeEnum = BaseType.BOOLEAN;
                break;
            default:
                break;
        }
        if (baseTypeEnum == null) {
            throw new Exception("不合法的baseType类型");
        }
        return new ZigBeeLinkageActionDeviceBean(dsn, name, value, baseTypeEnum);
    }

    /**
     * Reads the structured fields directly; the value is stringified with toString, so its text
     * follows whatever type the JSON layer produced.
     */
    private static ZigBeeLinkageConditionDeviceBean decodeDeviceCondition(LinkageInfoBeanNew.ConfigBean.ConditionsBean.PropertiesBean propertiesBeanList) throws Exception {
        String dsn = propertiesBeanList.getDsn();
        String name = propertiesBeanList.getName();
        String value = propertiesBeanList.getValue().toString();
        // The change flag goes through an int and back to a boolean at construction, which yields
        // the same value as isChange itself.
        int isStay = propertiesBeanList.isChange() ? 1 : 0;
        Compare compareEnum = null;
        // Compare codes 1 to 6 map to EQUAL, DIFFERENT, GREATER, GE, LESS and LE; unknown codes
        // leave null and throw below.
        switch (propertiesBeanList.getCompare()) {
            case 1:
                compareEnum = Compare.EQUAL;
                break;
            case 2:
                compareEnum = Compare.DIFFERENT;
                break;
            case 3:
                compareEnum = Compare.GREATER;
                break;
            case 4:
                compareEnum = Compare.GE;
                break;
            case 5:
                compareEnum = Compare.LESS;
                break;
            case 6:
                compareEnum = Compare.LE;
                break;
            default:
                break;
        }
        BaseType baseTypeEnum = null;
        switch (propertiesBeanList.getBase_type()) {
            case 2:
                baseTypeEnum = BaseType.INTEGER;
                break;
            case 5:
                baseTypeEnum = BaseType.STRING;
                break;
            case 11:
                baseTypeEnum = BaseType.DECIMAL;
                break;
            case 15:
                baseTypeEnum = BaseType.BOOLEAN;
                break;
            default:
                break;
        }

        // Compare is checked before base type, so a record bad in both reports the compare error.
        if (compareEnum == null) {
            throw new Exception("不合法的compare类型");
        }
        if (baseTypeEnum == null) {
            throw new Exception("不合法的baseType类型");
        }

        return new ZigBeeLinkageConditionDeviceBean(dsn, name, value, compareEnum, baseTypeEnum, isStay == 1);
    }

    /**
     * Parses "month monthDay weekdays start~end [year]" split on single spaces; at least four
     * fields are required. Month and monthDay are kept as raw text.
     */
    private static ZigBeeLinkagePeriodBean decodePeriod(String s) {
        String[] items = s.split(" ");
        String month = items[0];
        String monthDay = items[1];
        String weekStr = items[2];
        boolean[] weeks = new boolean[7];
        // Weekday field forms: "*" sets all seven, "a-b" sets the inclusive range, a comma list
        // sets each index, "?" sets none, and anything else is one index. Indexes outside 0 to 6
        // throw ArrayIndexOutOfBoundsException.
        if (weekStr.equals("*")) {
            for (int i = 0; i < weeks.length; i++) {
                weeks[i] = true;
            }
        } else if (weekStr.contains("-")) {
            String[] values = weekStr.split("-");
            int start = Integer.parseInt(values[0]);
            int end = Integer.parseInt(values[1]);
            for (int i = 0; i < weeks.length; i++) {
                if (i >= start && i <= end) {
                    weeks[i] = true;
                } else {
                    weeks[i] = false;
                }
            }
        } else if (weekStr.contains(",")) {
            String[] values = weekStr.split(",");
            for (String value : values) {
                weeks[Integer.parseInt(value)] = true;
            }
        } else if (!weekStr.equals("?")) {
            weeks[Integer.parseInt(weekStr)] = true;
        }

        int startTimeSecond = 0;
        int endTimeSecond = 0;
        boolean isAllDay = false;
        String timesStr = items[3];
        // "*:*~*:*" marks an all-day period and leaves both times at 0; otherwise each side of '~'
        // is converted by Utils.transferHHMM2Seconds.
        if (timesStr.equals("*:*~*:*")) {
            isAllDay = true;
        } else {
            String[] times = timesStr.split("~");
            startTimeSecond = Utils.transferHHMM2Seconds(times[0]);
            endTimeSecond = Utils.transferHHMM2Seconds(times[1]);
        }

        // The year is an optional fifth field defaulting to "*"; the encoders always write it.
        String year = "*";
        if (items.length >= 5) {
            year = items[4];
        }

        return new ZigBeeLinkagePeriodBean(year, month, monthDay, startTimeSecond, endTimeSecond, weeks, isAllDay);
    }

    /**
     * Same layout and weekday rules as decodePeriod, except the fourth field is a single time
     * point with no '~' and no all-day marker.
     */
    private static ZigBeeLinkageConditionScheduleBean decodeScheduleCondition(String s) {
        String[] items = s.split(" ");
        String month = items[0];
        String monthDay = items[1];
        String weekStr = items[2];
        boolean[] weeks = new boolean[7];
        if (weekStr.equals("*")) {
            for (int i = 0; i < weeks.length; i++) {
                weeks[i] = true;
            }
        } else if (weekStr.contains("-")) {
            String[] values = weekStr.split("-");
            int start = Integer.parseInt(values[0]);
            int end = Integer.parseInt(values[1]);
            for (int i = 0; i < weeks.length; i++) {
                if (i >= start && i <= end) {
                    weeks[i] = true;
                } else {
                    weeks[i] = false;
                }
            }
        } else if (weekStr.contains(",")) {
            String[] values = weekStr.split(",");
            for (String value : values) {
                weeks[Integer.parseInt(value)] = true;
            }
        } else if (!weekStr.equals("?")) {
            weeks[Integer.parseInt(weekStr)] = true;
        }

        // Conversion of the time text is delegated to Utils.transferHHMM2Seconds, the inverse of
        // the Utils.parseTime call used when encoding.
        int timeSecond = Utils.transferHHMM2Seconds(items[3]);

        String year = "*";
        if (items.length >= 5) {
            year = items[4];
        }

        return new ZigBeeLinkageConditionScheduleBean(year, month, monthDay, timeSecond, weeks);
    }

    /**
     * Only the text before the first colon is used and parsed as an Integer, so both a bare id and
     * "id:…" decode; non-numeric text throws NumberFormatException.
     */
    private static ZigBeeLinkageActionTriggerBean decodeTriggerAction(String s) throws Exception {
        String id = s.split(":")[0];
        return new ZigBeeLinkageActionTriggerBean(Integer.valueOf(id));
    }

    /**
     * Legacy encode. The scene version is not written here, unlike encodeNew. The period must be
     * non-null because encodePeriod reads its weeks directly, and it is always emitted as a
     * one-element list.
     */
    @Deprecated
    public static LinkageSceneBean encode(ZigBeeLinkageBean bean) {
        LinkageSceneBean linkageInfo = new LinkageSceneBean();
        linkageInfo.setScene_id(bean.getSceneId());
        linkageInfo.setEnable(bean.isEnable() ? 1 : 0);
        // Name and image are joined with the same separator decode splits on, so decode can
        // separate them again.
        linkageInfo.setAlias(bean.getName() + "%8899;" + bean.getImage());

        //condition
        LinkageSceneBean.ConditionsBean conditionsBean = new LinkageSceneBean.ConditionsBean();
        conditionsBean.setProps(new ArrayList<>());
        conditionsBean.setSchedules(new ArrayList<>());
        conditionsBean.setCondition(bean.getCondition().getValue());
        // Conditions are routed by runtime type; an instance that is neither a device nor a
        // schedule condition is skipped without error.
        for (ZigBeeLinkageConditionBean conditionBean :
                bean.getConditions()) {
            if (conditionBean instanceof ZigBeeLinkageConditionDeviceBean) {
                conditionsBean.getProps().add(encodeDeviceCondition((ZigBeeLinkageConditionDeviceBean) conditionBean));
                // The continue stops a device condition from also being tested against the
                // schedule type.
                continue;
            }
            if (conditionBean instanceof ZigBeeLinkageConditionScheduleBean) {
                conditionsBean.getSchedules().add(encodeScheduleCondition((ZigBeeLinkageConditionScheduleBean) conditionBean));
            }
        }
        linkageInfo.setConditions(conditionsBean);

        //period
        linkageInfo.setPeriods(Collections.singletonList(encodePeriod(bean.getPeriod())));

        //action
        LinkageSceneBean.ActionsBean actionsBean = new LinkageSceneBean.ActionsBean();
        actionsBean.setProps(new ArrayList<>());
        actionsBean.setTriggers(new ArrayList<>());
        // Actions are routed the same way: device actions become property strings, trigger actions
        // become trigger strings, and other kinds are skipped.
        for (ZigBeeLinkageActionBean actionBean :
                bean.getActions()) {
            if (actionBean instanceof ZigBeeLinkageActionDeviceBean) {
                actionsBean.getProps().add(encodeDeviceAction((ZigBeeLinkageActionDeviceBean) actionBean));
                continue;
            }
            if (actionBean instanceof ZigBeeLinkageActionTriggerBean) {
                actionsBean.getTriggers().add(encodeTriggerAction((ZigBeeLinkageActionTriggerBean) actionBean));
            }
        }
        linkageInfo.setActions(actionsBean);

        return linkageInfo;
    }

    /**
     * Writes "dsn:name:baseTypeCode:value", the layout decodeDeviceAction(String) reads back by
     * taking fields from both ends.
     */
    private static String encodeDeviceAction(ZigBeeLinkageActionDeviceBean bean) {
        StringBuilder builder = new StringBuilder();
        // dsn
        builder.append(bean.getDsn());
        builder.append(":");

        // name
        builder.append(bean.getPropertyName());
        builder.append(":");

        // baseType
        builder.append(bean.getBaseType().getValue());
        builder.append(":");

        // value
        builder.append(bean.getPropertyValue());

        return builder.toString();
    }

    /**
     * The value goes through getTypedValue, so the structured record holds an Integer, Double or
     * String instead of raw text.
     */
    private static LinkageInfoBeanNew.ConfigBean.ActionsBean.PropertiesBeanX encodeDeviceActionNew(ZigBeeLinkageActionDeviceBean bean) {
        LinkageInfoBeanNew.ConfigBean.ActionsBean.PropertiesBeanX propertiesBeanX = new LinkageInfoBeanNew.ConfigBean.ActionsBean.PropertiesBeanX();
        propertiesBeanX.setDsn(bean.getDsn());
        propertiesBeanX.setName(bean.getPropertyName());
        propertiesBeanX.setBase_type(bean.getBaseType().getValue());
        propertiesBeanX.setValue(getTypedValue(bean.getBaseType(), bean.getPropertyValue()));
        return propertiesBeanX;
    }

    /**
     * Writes "dsn:name:compareCode:baseTypeCode:value"; the change flag is not part of this
     * layout, and decodeDeviceCondition(String) restores it as true.
     */
    private static String encodeDeviceCondition(ZigBeeLinkageConditionDeviceBean bean) {
        StringBuilder builder = new StringBuilder();
        // dsn
        builder.append(bean.getDsn());
        builder.append(":");

        // propertyName
        builder.append(bean.getPropertyName());
        builder.append(":");

        // compare
        builder.append(bean.getCompare().getValue());
        builder.append(":");

        // baseType
        builder.append(bean.getBaseType().getValue());
        builder.append(":");

        // value
        builder.append(bean.getPropertyValue());

        return builder.toString();
    }

    /**
     * Structured counterpart of encodeDeviceCondition that also carries the change flag and a
     * typed value.
     */
    private static LinkageInfoBeanNew.ConfigBean.ConditionsBean.PropertiesBean encodeDeviceConditionNew(ZigBeeLinkageConditionDeviceBean bean) {
        LinkageInfoBeanNew.ConfigBean.ConditionsBean.PropertiesBean propertiesBean = new LinkageInfoBeanNew.ConfigBean.ConditionsBean.PropertiesBean();
        propertiesBean.setDsn(bean.getDsn());
        propertiesBean.setName(bean.getPropertyName());
        propertiesBean.setCompare(bean.getCompare().getValue());
        propertiesBean.setBase_type(bean.getBaseType().getValue());
        propertiesBean.setValue(getTypedValue(bean.getBaseType(), bean.getPropertyValue()));
        propertiesBean.setChange(bean.isChange());
        return propertiesBean;
    }

    /**
     * Current-format encode. Unlike encode it writes the version and stores name and image in
     * separate alias and opt_arg fields, and trigger actions become push entries; conditions,
     * period and routing otherwise match encode.
     */
    public static LinkageInfoBeanNew.ConfigBean encodeNew(ZigBeeLinkageBean bean) {
        LinkageInfoBeanNew.ConfigBean configBean = new LinkageInfoBeanNew.ConfigBean();
        configBean.setScene_id(bean.getSceneId());
        configBean.setVersion(bean.getVersion());
        configBean.setEnable(bean.isEnable() ? 1 : 0);
        configBean.setAlias(bean.getName());
        // The image is stored raw; decode splits opt_arg on the separator and keeps the first
        // piece, so an image is returned unchanged unless it contains that separator.
        configBean.setOpt_arg(bean.getImage());

        //condition
        LinkageInfoBeanNew.ConfigBean.ConditionsBean conditionsBean = new LinkageInfoBeanNew.ConfigBean.ConditionsBean();
        conditionsBean.setProperties(new ArrayList<>());
        conditionsBean.setSchedules(new ArrayList<>());
        conditionsBean.setCondition(bean.getCondition().getValue());
        for (ZigBeeLinkageConditionBean conditionBean :
                bean.getConditions()) {
            if (conditionBean instanceof ZigBeeLinkageConditionDeviceBean) {
                conditionsBean.getProperties().add(encodeDeviceConditionNew((ZigBeeLinkageConditionDeviceBean) conditionBean));
                continue;
            }
            if (conditionBean instanceof ZigBeeLinkageConditionScheduleBean) {
                conditionsBean.getSchedules().add(encodeScheduleCondition((ZigBeeLinkageConditionScheduleBean) conditionBean));
            }
        }
        configBean.setConditions(conditionsBean);

        //period
        configBean.setPeriods(Collections.singletonList(encodePeriod(bean.getPeriod())));

        //action
        LinkageInfoBeanNew.ConfigBean.ActionsBean actionsBean = new LinkageInfoBeanNew.ConfigBean.ActionsBean();
        actionsBean.setProperties(new ArrayList<>());
        actionsBean.setPushs(new ArrayList<>());
        for (ZigBeeLinkageActionBean actionBean :
                bean.getActions()) {
            if (actionBean instanceof ZigBeeLinkageActionDeviceBean) {
                actionsBean.getProperties().add(encodeDeviceActionNew((ZigBeeLinkageActionDeviceBean) actionBean));
                continue;
            }
            if (actionBean instanceof ZigBeeLinkageActionTriggerBean) {
                actionsBean.getPushs().add(encodeTriggerActionNew((ZigBeeLinkageActionTriggerBean) actionBean));
            }
        }
        configBean.setActions(actionsBean);

        return configBean;
    }

    /**
     * Builds "month monthDay weekdays start~end year". Weekdays are always written as a comma list
     * of set indexes or "?" when none is set, never as "*" or a range. Example: month "*",
     * monthDay "*", weeks set at 1, 3 and 5, all-day gives "* * 1,3,5 *:*~*:* *", which
     * decodePeriod reads back as the same period.
     */
    private static String encodePeriod(ZigBeeLinkagePeriodBean bean) {
        StringBuilder daysBuilder = new StringBuilder();
        boolean[] weeks = bean.getWeeks();
        // Indexes 0 to 6 are read here, so the weeks array must hold at least seven entries.
        boolean isCheckedHappen = weeks[0] || weeks[1] || weeks[2] || weeks[3] || weeks[4] || weeks[5] || weeks[6];
        if (isCheckedHappen) {
            for (int i = 0; i < weeks.length; i++) {
                if (weeks[i]) {
                    daysBuilder.append(",");
                    daysBuilder.append(i);
                }
            }
            // Removes the comma placed before the first index, e.g. ",1,3,5" becomes "1,3,5"; this
            // runs only after at least one index was appended.
            daysBuilder.deleteCharAt(0);
        } else {
            daysBuilder.append("?");
        }

        String timeStart;
        String timeEnd;
        // The all-day form writes the "*:*~*:*" marker that decodePeriod tests for.
        if (bean.isAllDay()) {
            timeStart = "*:*";
            timeEnd = "*:*";
        } else {
            timeStart = Utils.parseTime(bean.getStartTimeSecond());
            timeEnd = Utils.parseTime(bean.getEndTimeSecond());
        }

        return bean.getMonth() + " " + bean.getMonthDay() + " " + daysBuilder + " " + timeStart + "~" + timeEnd + " " + bean.getYear();
    }

    /**
     * Same weekday encoding as encodePeriod, followed by a single time from Utils.parseTime and
     * the year.
     */
    private static String encodeScheduleCondition(ZigBeeLinkageConditionScheduleBean bean) {
        StringBuilder daysBuilder = new StringBuilder();
        boolean[] weeks = bean.getWeeks();
        boolean isCheckedHappen = weeks[0] || weeks[1] || weeks[2] || weeks[3] || weeks[4] || weeks[5] || weeks[6];
        if (isCheckedHappen) {
            for (int i = 0; i < weeks.length; i++) {
                if (weeks[i]) {
                    daysBuilder.append(",");
                    daysBuilder.append(i);
                }
            }
            daysBuilder.deleteCharAt(0);
        } else {
            daysBuilder.append("?");
        }

        String time = Utils.parseTime(bean.getTimeSecond());
        return bean.getMonth() + " " + bean.getMonthDay() + " " + daysBuilder + " " + time + " " + bean.getYear();
    }

    /**
     * A legacy trigger is just its id in decimal, which decodeTriggerAction(String) parses from
     * the text before any colon.
     */
    private static String encodeTriggerAction(ZigBeeLinkageActionTriggerBean bean) {
        return String.valueOf(bean.getId());
    }

    /**
     * Push entries are always written enabled, with the trigger id stored in the type field.
     */
    private static LinkageInfoBeanNew.ConfigBean.ActionsBean.PushsBean encodeTriggerActionNew(ZigBeeLinkageActionTriggerBean bean) {
        LinkageInfoBeanNew.ConfigBean.ActionsBean.PushsBean pushsBean = new LinkageInfoBeanNew.ConfigBean.ActionsBean.PushsBean();
        pushsBean.setEnable(1);
        pushsBean.setType(bean.getId());
        return pushsBean;
    }

    /**
     * INTEGER and BOOLEAN text is parsed as a Double and truncated, so "1.0" gives 1 and "2.9"
     * gives 2; DECIMAL yields a Double and STRING is returned as is. Non-numeric text for a
     * numeric type throws NumberFormatException, and a null baseType throws NullPointerException
     * at the switch.
     */
    public static Object getTypedValue(BaseType baseType, String value) {
        switch (baseType){
            case INTEGER:
                return Double.valueOf(value).intValue();
            case DECIMAL:
                return Double.valueOf(value);
            case STRING:
                return value;
            case BOOLEAN:
                return Double.valueOf(value).intValue();
        }
        // Reached only for a BaseType constant not handled in the switch.
        return null;
    }

    /**
     * Only the push type is read back as the trigger id; the push's enable flag is ignored.
     */
    private static ZigBeeLinkageActionTriggerBean decodeTriggerAction(LinkageInfoBeanNew.ConfigBean.ActionsBean.PushsBean pushsBean) {
        return new ZigBeeLinkageActionTriggerBean(pushsBean.getType());
    }

    /**
     * Structured action decode; the value is stringified with toString, and unmapped base-type
     * codes fall through the switch and throw below.
     */
    private static ZigBeeLinkageActionDeviceBean decodeDeviceAction(LinkageInfoBeanNew.ConfigBean.ActionsBean.PropertiesBeanX propertiesBeanX) throws Exception {
        String dsn = propertiesBeanX.getDsn();
        String value = propertiesBeanX.getValue().toString();
        String name = propertiesBeanX.getName();
        BaseType baseType = null;
        switch (propertiesBeanX.getBase_type()) {
            case 2:
                baseType = BaseType.INTEGER;
                break;
            case 5:
                baseType = BaseType.STRING;
                break;
            case 11:
                baseType = BaseType.DECIMAL;
                break;
            case 15:
                baseType = BaseType.BOOLEAN;
                break;
        }
        if (baseType == null) {
            throw new Exception("不合法的baseType类型");
        }
        return new ZigBeeLinkageActionDeviceBean(dsn, name, value, baseType);
    }

    /**
     * Parses "dsn:name:compare:baseType:value", recovering a colon-containing name between the
     * first and the last three fields. Example "A1:temp:3:2:25": value "25", baseType "2", compare
     * "3", name = substring(3, 14-2-1-1-3 = 7) = "temp", giving GREATER and INTEGER.
     */
    private static ZigBeeLinkageConditionDeviceBean decodeDeviceCondition(String s) throws Exception {
        String[] items = s.split(":");
        String dsn = items[0];
        String value = items[items.length - 1];
        String baseType = items[items.length - 2];
        String compare = items[items.length - 3];
        String name = s.substring(dsn.length() + 1, s.length() - value.length() - baseType.length() - compare.length() - 3);
        Compare compareEnum = null;
        switch (Integer.parseInt(compare)) {
            case 1:
                compareEnum = Compare.EQUAL;
                break;
            case 2:
                compareEnum = Compare.DIFFERENT;
                break;
            case 3:
                compareEnum = Compare.GREATER;
                break;
            case 4:
                compareEnum = Compare.GE;
                break;
            case 5:
                compareEnum = Compare.LESS;
                break;
            case 6:
                compareEnum = Compare.LE;
                break;
            default:
                break;
        }
        BaseType baseTypeEnum = null;
        switch (Integer.parseInt(baseType)) {
            case 2:
                baseTypeEnum = BaseType.INTEGER;
                break;
            case 5:
                baseTypeEnum = BaseType.STRING;
                break;
            case 11:
                baseTypeEnum = BaseType.DECIMAL;
                break;
            case 15:
                baseTypeEnum = BaseType.BOOLEAN;
                break;
            default:
                break;
        }
        if (compareEnum == null) {
            throw new Exception("不合法的compare类型");
        }
        if (baseTypeEnum == null) {
            throw new Exception("不合法的baseType类型");
        }
        // This layout carries no change flag, so every condition decoded from it is marked as
        // changed.
        return new ZigBeeLinkageConditionDeviceBean(dsn, name, value, compareEnum, baseTypeEnum, true);
    }

    /**
     * Current-format decode. The name comes straight from alias and the image from opt_arg;
     * conditions and actions are grouped by kind as in the legacy decode, and schedules and
     * periods are still parsed from strings.
     */
    public static ZigBeeLinkageBean decode(LinkageInfoBeanNew.ConfigBean configBean) throws Exception {
        ZigBeeLinkageBean bean = new ZigBeeLinkageBean();
        bean.setSceneId(configBean.getScene_id());
        bean.setVersion(configBean.getVersion());
        bean.setName(configBean.getAlias());
        String opt_arg = configBean.getOpt_arg();
        if (!TextUtils.isEmpty(opt_arg)) {
            String[] ss = opt_arg.split("%8899;");
            // A string made only of separators splits into an empty array, which this guard
            // covers; otherwise the first piece becomes the image.
            if (ss.length > 0) {
                bean.setImage(ss[0]);
            }
        }
        bean.setEnable(configBean.getEnable() == 1);

        //conditions
        LinkageInfoBeanNew.ConfigBean.ConditionsBean conditionsBean = configBean.getConditions();
        if (conditionsBean != null) {
            // As in the legacy decode, any condition code other than ANY_ONE's value falls back to
            // ALL.
            bean.setCondition(conditionsBean.getCondition() == ZigBeeLinkageBean.Condition.ANY_ONE.getValue() ?
                    ZigBeeLinkageBean.Condition.ANY_ONE : ZigBeeLinkageBean.Condition.ALL);

            List<String> scheduleStringList = conditionsBean.getSchedules();
            if (scheduleStringList != null) {
                for (String s :
                        scheduleStringList) {
                    bean.getConditions().add(decodeScheduleCondition(s));
                }
            }

            List<LinkageInfoBeanNew.ConfigBean.ConditionsBean.PropertiesBean> propertyStringList = conditionsBean.getProperties();
            if (propertyStringList != null) {
                for (LinkageInfoBeanNew.ConfigBean.ConditionsBean.PropertiesBean s :
                        propertyStringList) {
                    bean.getConditions().add(decodeDeviceCondition(s));
                }
            }
        }

        //actions
        LinkageInfoBeanNew.ConfigBean.ActionsBean actionsBean = configBean.getActions();
        if (actionsBean != null) {
            List<LinkageInfoBeanNew.ConfigBean.ActionsBean.PropertiesBeanX> propertyStringList = actionsBean.getProperties();
            if (propertyStringList != null) {
                for (LinkageInfoBeanNew.ConfigBean.ActionsBean.PropertiesBeanX s :
                        propertyStringList) {
                    bean.getActions().add(decodeDeviceAction(s));
                }
            }

            List<LinkageInfoBeanNew.ConfigBean.ActionsBean.PushsBean> triggerStringList = actionsBean.getPushs();
            if (triggerStringList != null) {
                for (LinkageInfoBeanNew.ConfigBean.ActionsBean.PushsBean s :
                        triggerStringList) {
                    bean.getActions().add(decodeTriggerAction(s));
                }
            }
        }

        //period
        List<String> periodStringList = configBean.getPeriods();
        // Only the first period is used; a null or empty list leaves the bean's own period in
        // place.
        if (periodStringList != null && periodStringList.size() > 0) {
            bean.setPeriod(decodePeriod(periodStringList.get(0)));
        }

        return bean;
    }
}

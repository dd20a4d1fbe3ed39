/*
 * Turns a RuleEngineBean into the pieces the Ayla rules service takes, and reads the saved JSON
 * description back into a bean. encode fills an AylaRule with the encoded name, a small bg/ds
 * description, the enabled flag and a boolean expression from encodeExpression. It also builds one
 * DATAPOINT AylaAction per action property and writes a separate JSON description holding the
 * conditions and action metadata. decode reads only that JSON description, so apart from the
 * ARRAY_SIMPLE value, property values that live in the expression and actions are not restored.
 * Devices and property types are looked up through LarkDeviceManager, so encoding depends on those
 * devices being known there.
 */
package com.dravitra.larkapp.refactor.smart;

import android.util.Log;

import com.mitenia.aylasdk.AylaAction;
import com.mitenia.aylasdk.AylaDevice;
import com.mitenia.aylasdk.AylaProperty;
import com.mitenia.aylasdk.AylaRule;
import com.mitenia.aylasdk.ams.action.params.AylaDatapointActionParameters;
import com.peltebex.larkcore.api.LinkagePropertyStatusBean;
import com.peltebex.larksdkcommon.device.LarkDeviceManager;
import com.peltebex.larksdkcommon.session.LarkSessionManager;
import com.dravitra.larkapp.refactor.Unicode;
import com.dravitra.larkapp.refactor.device.add.gateway.beans.Compare;
import com.dravitra.larkapp.refactor.smart.bean.RuleEngineActionBean;
import com.dravitra.larkapp.refactor.smart.bean.RuleEngineActionDeviceBean;
import com.dravitra.larkapp.refactor.smart.bean.RuleEngineBean;
import com.dravitra.larkapp.refactor.smart.bean.RuleEngineConditionBean;
import com.dravitra.larkapp.refactor.smart.bean.RuleEngineConditionDeviceBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class RuleEngineCoder {
    /**
     * Builds the rule expression. Within one device condition, each property's values are joined
     * with ||, its properties are joined with &&, and whole conditions are joined with && for ALL
     * and || otherwise. For example, one condition on device D whose string property mode holds
     * values a and b yields ((DATAPOINT(D,mode)<op>'a' || DATAPOINT(D,mode)<op>'b')), where <op>
     * is the condition's compare expression; a second condition under ALL would follow after " &&
     * ".
     */
    private String encodeExpression(RuleEngineBean.Condition condition, ArrayList<RuleEngineConditionBean> conditionBeans) {
        StringBuilder sBuilder = new StringBuilder();
        Iterator<RuleEngineConditionBean> iterator = conditionBeans.iterator();
        while (iterator.hasNext()) {
            RuleEngineConditionBean bean = iterator.next();
            if (bean instanceof RuleEngineConditionDeviceBean) {
                RuleEngineConditionDeviceBean bean1 = (RuleEngineConditionDeviceBean) bean;
                final Map<String, String[]> properties = bean1.getProperties();
                // The device and each of its properties are fetched from LarkDeviceManager; the
                // property's base type decides the quoting below.
                AylaDevice device = LarkDeviceManager.getDevice(bean1.getDsn());
                Iterator<String> keyIterator = properties.keySet().iterator();
                sBuilder.append("(");
                while (keyIterator.hasNext()) {
                    String propertyName = keyIterator.next();
                    String[] values = properties.get(propertyName);
                    AylaProperty property = device.getProperty(propertyName);
                    sBuilder.append("(");
                    for (int i = 0; i < values.length; ) {
                        // Every value of a condition uses the same compare, taken from the
                        // condition itself.
                        Compare compare = bean1.getCompare();
                        String value = "";
                        sBuilder.append("DATAPOINT");
                        sBuilder.append("(");
                        sBuilder.append(device.getDsn());
                        sBuilder.append(",");
                        sBuilder.append(propertyName);
                        sBuilder.append(")");
                        sBuilder.append(compare.getExpression());
                        value = values[i];
                        // String properties get their value wrapped in single quotes; all other
                        // types are written as they are.
                        if (property.getBaseType().equals("string")) {
                            sBuilder.append("'").append(value).append("'");
                        } else {
                            sBuilder.append(value);
                        }
                        if (i < values.length - 1) {
                            sBuilder.append(" || ");
                        }
                        i++;
                    }
                    sBuilder.append(")");
                    if (keyIterator.hasNext()) {
                        sBuilder.append(" && ");
                    }
                }
                sBuilder.append(")");
            }
            // The joiner depends only on the group mode, not on which kind of condition follows.
            if (iterator.hasNext()) {
                if (condition == RuleEngineBean.Condition.ALL) {
                    sBuilder.append(" && ");
                } else {
                    sBuilder.append(" || ");
                }
            }
        }
        Log.d("sjdfjslfjklsdjfs", "encodeExpression: "+sBuilder.toString());
        return sBuilder.toString();
    }

    /**
     * Fills the given bean from a JSON description and returns that same bean. Entries are
     * appended to the lists the bean already holds, so decoding twice into one bean doubles them.
     * Any parse failure is printed, and the bean is returned as filled so far.
     */
    public RuleEngineBean decode(RuleEngineBean bean, String description) {
        try {
            JSONObject jsonObject = new JSONObject(description);
            // A missing or 0 conditions_group_type gives ANY_ONE; any other number gives ALL.
            int conditionType = jsonObject.optInt("conditions_group_type", 0);
            if (conditionType == 0){
                bean.setCondition(RuleEngineBean.Condition.ANY_ONE);
            }else{
                bean.setCondition(RuleEngineBean.Condition.ALL);
            }
            JSONArray conditions = jsonObject.optJSONArray("conditions");
            if (conditions != null) {
                ArrayList<RuleEngineConditionBean> conditionBeans = bean.getConditions();
                for (int i = 0; i < conditions.length(); i++) {
                    JSONObject jsonObject1 = conditions.optJSONObject(i);
                    // Array entries that are not JSON objects are skipped.
                    if (jsonObject1 != null) {
                        RuleEngineConditionDeviceBean bean1 = new RuleEngineConditionDeviceBean();
                        String dsn = jsonObject1.optString("dsn");
                        // Missing numeric fields read as 0.
                        int sub_func_type = jsonObject1.optInt("sub_func_type");
                        int compare = jsonObject1.optInt("compare");
                        int sub_func_id = jsonObject1.optInt("sub_func_id");
                        int func_id = jsonObject1.optInt("func_id");
                        bean1.setDsn(dsn);
                        bean1.setFunction_id(func_id);
                        bean1.setSub_function_id(sub_func_id);
                        bean1.setCompare(Compare.getInstance(compare));
                        // Only ARRAY_SIMPLE conditions carry a "value" field, which encode writes
                        // from the first property value.
                        if (sub_func_type == LinkagePropertyStatusBean.TYPE.ARRAY_SIMPLE.getValue()){
                            String value = jsonObject1.optString("value");
                            bean1.setOther_value(value);
                        }
                        conditionBeans.add(bean1);
                    }
                }
            }
            JSONArray actions = jsonObject.optJSONArray("actions");
            if (actions != null) {
                ArrayList<RuleEngineActionBean> conditionBeans = bean.getActions();
                for (int i = 0; i < actions.length(); i++) {
                    JSONObject jsonObject1 = actions.optJSONObject(i);
                    if (jsonObject1 != null) {
                        RuleEngineActionDeviceBean bean1 = new RuleEngineActionDeviceBean();
                        String dsn = jsonObject1.optString("dsn");
                        int sub_func_id = jsonObject1.optInt("sub_func_id");
                        int func_id = jsonObject1.optInt("func_id");
                        bean1.setDsn(dsn);
                        bean1.setFunction_id(func_id);
                        bean1.setSub_function_id(sub_func_id);
                        // Actions carry no compare in the JSON, so each one is given the compare
                        // for code 0.
                        bean1.setCompare(Compare.getInstance(0));

                        conditionBeans.add(bean1);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    /**
     * Returns a three-element array that the caller has to unpack by position. Index 0 is the
     * AylaRule, index 1 the List of AylaAction, and index 2 the JSON description string that
     * decode reads.
     */
    public Object[] encode(RuleEngineBean bean) throws Exception {
        AylaRule aylaRule = new AylaRule();
        JSONObject description = new JSONObject();
        {
            description.put("name", bean.getName());
            description.put("bgImg", bean.getImage());
            // One timestamp serves both fields, so every encode resets createdAt as well as
            // updatedAt.
            String timeStamp = Long.toString(System.currentTimeMillis());
            description.put("updatedAt", timeStamp);
            description.put("createdAt", timeStamp);
            description.put("conditions_group_type", bean.getCondition().getValue());
            {//编码条件
                JSONArray conditions = new JSONArray();
                List<RuleEngineConditionBean> conditionBeans = bean.getConditions();
                for (RuleEngineConditionBean conditionBean : conditionBeans) {
                    if (conditionBean instanceof RuleEngineConditionDeviceBean) {
                        JSONObject json = new JSONObject();
                        RuleEngineConditionDeviceBean deviceBean = (RuleEngineConditionDeviceBean) conditionBean;
                        LinkagePropertyStatusBean.TYPE type = deviceBean.getFunctionType();
                        json.put("sub_func_type", type.getValue());
                        if (type == LinkagePropertyStatusBean.TYPE.ARRAY_SIMPLE){
                            Map<String, String[]> properties = deviceBean.getProperties();
                            // For ARRAY_SIMPLE, only the first value of the first property in the
                            // map's iteration order is stored. An empty property map makes next()
                            // throw NoSuchElementException, which propagates out of encode.
                            Iterator<String[]> iterator = properties.values().iterator();
                            String value = iterator.next()[0];
                            json.put("value", value);
                        }
                        json.put("dsn", deviceBean.getDsn());
                        json.put("func_id", deviceBean.getFunction_id());
                        json.put("compare", deviceBean.getCompare().getValue());
                        json.put("sub_func_id", deviceBean.getSub_function_id());
                        conditions.put(json);
                    }
                }
                description.put("conditions", conditions);
            }
            {//编码控制设备
                // Action entries keep only device and function identifiers; the values to set go
                // into the AylaActions built below.
                JSONArray actions = new JSONArray();
                List<RuleEngineActionBean> actionBeans = bean.getActions();
                for (RuleEngineActionBean actionBean : actionBeans) {
                    if (actionBean instanceof RuleEngineActionDeviceBean) {
                        JSONObject json = new JSONObject();
                        RuleEngineActionDeviceBean deviceBean = (RuleEngineActionDeviceBean) actionBean;
                        json.put("sub_func_type", deviceBean.getFunctionType().getValue());
                        json.put("dsn", deviceBean.getDsn());
                        json.put("sub_func_id", deviceBean.getSub_function_id());
                        json.put("func_id", deviceBean.getFunction_id());
                        actions.put(json);
                    }
                }
                description.put("actions", actions);
            }
        }
        // The rule name is passed through Unicode.stringToUnicode, while the JSON description
        // keeps the plain name.
        aylaRule.setName(Unicode.stringToUnicode(bean.getName()));
        {
            //Description文本放置背景图和描述键
            JSONObject des = new JSONObject();
            des.put("bg", bean.getImage());
            des.put("ds", bean.getDescKey());
            aylaRule.setDescription(des.toString());
        }
        aylaRule.setEnabled(bean.isEnabled());
        // The expression covers only device conditions; other condition kinds add no term of their
        // own.
        aylaRule.setExpression(encodeExpression(bean.getCondition(), bean.getConditions()));
        List<AylaAction> actions = new ArrayList<>();
        {
            List<RuleEngineActionBean> actionBeans = bean.getActions();
            for (RuleEngineActionBean actionBean : actionBeans) {
                if (actionBean instanceof RuleEngineActionDeviceBean){
                    RuleEngineActionDeviceBean deviceBean = (RuleEngineActionDeviceBean) actionBean;
                    final String dsn = deviceBean.getDsn();
                    AylaDevice device = LarkDeviceManager.getDevice(dsn);
                    // Action devices unknown to LarkDeviceManager, and properties the device
                    // lacks, produce no AylaAction and raise no error.
                    if (device != null) {
                        final Map<String, String[]> properties = deviceBean.getProperties();
                        for (String name : properties.keySet()) {
                            // Only the first value of each property is used for the action.
                            String value = properties.get(name)[0];
                            String v = "";
                            AylaProperty property = device.getProperty(name);
                            if (property != null) {
                                if (property.getBaseType().equals("string")) {
                                    v = "'";
                                }
                                AylaAction.Builder builder = new AylaAction.Builder(LarkSessionManager.getAylaSessionManager().getRulesService(), LarkSessionManager.getAylaSessionManager().getMessageService());
                                // Each action gets a random UUID name. For device D, a non-string
                                // property power and value 1, the parameter is
                                // DATAPOINT(D,power)=1; a string property gives
                                // DATAPOINT(D,power)='1'.
                                builder.setName(UUID.randomUUID().toString()).setType(AylaAction.ActionType.DATAPOINT).setParameters(new AylaDatapointActionParameters("DATAPOINT(" + dsn + "," + name + ")=" + v + value + v));
                                AylaAction aylaAction = builder.build();
                                actions.add(aylaAction);
                            }
                        }
                    }
                }

            }
        }
        return new Object[]{aylaRule, actions, description.toString()};
    }
}

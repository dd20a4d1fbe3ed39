/*
 * Builds rule beans in code, runs them through RuleEngineCoder.encode and decode, and checks both
 * halves. encode yields a three-element array: the cloud AylaRule, its list of actions and a
 * description string. decode rebuilds a bean from that string alone. The condition and action
 * helpers fill beans the way the rule editor does, so the same field values can be traced into the
 * rule's expression and back out of the description. The decoding tests feed hand-written
 * description JSON to pin down how each key maps onto the bean.
 */
package com.dravitra.larkapp.refactor.smart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dravitra.larkapp.AppHost;
import com.dravitra.larkapp.AppTest;
import com.dravitra.larkapp.refactor.device.add.gateway.beans.Compare;
import com.dravitra.larkapp.refactor.smart.bean.RuleEngineActionDeviceBean;
import com.dravitra.larkapp.refactor.smart.bean.RuleEngineBean;
import com.dravitra.larkapp.refactor.smart.bean.RuleEngineConditionDeviceBean;

import com.mitenia.aylasdk.AylaRule;
import com.peltebex.larkcore.api.LinkagePropertyStatusBean;

import org.junit.Test;

import java.util.Collections;
import java.util.List;

/** A cloud rule is written as the editor saves it and read back from the description the cloud stores for it. */
public class RuleEngineCoderTest extends AppTest {

    /**
     * Every condition is placed on AppHost.DOOR. The property name maps to a one-element array
     * holding the value the expression compares against, so door_open with {"1"} and EQUAL becomes
     * ==1.
     */
    private static RuleEngineConditionDeviceBean condition(String property, Compare compare, String value, int functionId,
                                                           int subFunctionId, LinkagePropertyStatusBean.TYPE type) {
        RuleEngineConditionDeviceBean condition = new RuleEngineConditionDeviceBean();
        condition.setDsn(AppHost.DOOR);
        condition.setCompare(compare);
        condition.setFunction_id(functionId);
        condition.setSub_function_id(subFunctionId);
        condition.setFunctionType(type);
        condition.setProperties(Collections.singletonMap(property, new String[]{value}));
        return condition;
    }

    /**
     * Every action sets Switch_Control to 1 with the same function ids, so two actions built here
     * differ only by device.
     */
    private static RuleEngineActionDeviceBean action(String dsn) {
        RuleEngineActionDeviceBean action = new RuleEngineActionDeviceBean();
        action.setDsn(dsn);
        action.setFunction_id(41);
        action.setSub_function_id(4101);
        action.setFunctionType(LinkagePropertyStatusBean.TYPE.COMPLEX_SINGLE);
        action.setProperties(Collections.singletonMap("Switch_Control", new String[]{"1"}));
        return action;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void savedRuleCarriesItsExpressionActionsAndADescriptionThatReadsBack() throws Exception {
        AppHost.signedIn("rule.coder@example.com", AppHost.GATEWAY, AppHost.SWITCH, AppHost.DOOR);
        RuleEngineBean bean = new RuleEngineBean(null);
        bean.setName("Low battery");
        bean.setEnabled(true);
        bean.setCondition(RuleEngineBean.Condition.ALL);
        bean.getConditions().add(condition("door_open", Compare.EQUAL, "1", 51, 5101, LinkagePropertyStatusBean.TYPE.COMPLEX_SINGLE));
        // Under Condition.ALL the two conditions are joined by && in the expression, in the order
        // they were added.
        bean.getConditions().add(condition("battery", Compare.LESS, "20", 52, 5200, LinkagePropertyStatusBean.TYPE.ARRAY_SIMPLE));
        bean.getActions().add(action(AppHost.SWITCH));
        // a device no longer in the account gets no action
        bean.getActions().add(action("SIM0GONE00001"));

        // The casts below rely on encode returning rule, actions and description in that fixed
        // order.
        Object[] encoded = new RuleEngineCoder().encode(bean);

        AylaRule rule = (AylaRule) encoded[0];
        assertEquals("Low battery", new RuleEngineBean(rule).getName());
        // A bean read from the rule alone gives the same description key as the source bean, so
        // the rule carries what is needed to find its stored description.
        assertEquals(bean.getDescKey(), new RuleEngineBean(rule).getDescKey());
        assertTrue(rule.toString(), rule.toString().endsWith(" ((DATAPOINT(" + AppHost.DOOR + ",door_open)==1)) && ((DATAPOINT("
                + AppHost.DOOR + ",battery)<20))}"));
        List<Object> actions = (List<Object>) encoded[1];
        // Two actions went in but only the switch's comes out, since the second device is not
        // among the signed-in account's devices.
        assertEquals(1, actions.size());
        assertTrue(actions.get(0).toString().endsWith(" DATAPOINT(" + AppHost.SWITCH + ",Switch_Control)=1}"));
        // Decoding only the description string still gives both actions back. It also keeps what
        // the expression has no room for, such as sub-function 5200 and the LESS compare.
        RuleEngineBean stored = new RuleEngineCoder().decode(new RuleEngineBean(null), (String) encoded[2]);
        assertEquals(RuleEngineBean.Condition.ALL, stored.getCondition());
        RuleEngineConditionDeviceBean battery = (RuleEngineConditionDeviceBean) stored.getConditions().get(1);
        assertEquals(Compare.LESS, battery.getCompare());
        assertEquals(5200, battery.getSub_function_id());
        assertEquals("20", battery.getOther_value());
        assertEquals(2, stored.getActions().size());
    }

    @Test
    public void storedDescriptionGivesTheRuleBack() {
        // In this JSON, compare 5 reads back as LESS and conditions_group_type 1 as ALL. The first
        // condition, with sub_func_type 3, keeps its value; the second, with 1, loses it.
        String stored = "{\"name\":\"Night\",\"conditions_group_type\":1,"
                + "\"conditions\":[{\"sub_func_type\":3,\"value\":\"1\",\"dsn\":\"D1\",\"func_id\":3,\"compare\":5,\"sub_func_id\":7},"
                + "{\"sub_func_type\":1,\"value\":\"9\",\"dsn\":\"D2\",\"func_id\":4,\"compare\":1,\"sub_func_id\":8}],"
                + "\"actions\":[{\"sub_func_type\":1,\"dsn\":\"D3\",\"sub_func_id\":2,\"func_id\":6}]}";

        RuleEngineBean bean = new RuleEngineCoder().decode(new RuleEngineBean(null), stored);

        assertEquals(RuleEngineBean.Condition.ALL, bean.getCondition());
        assertEquals(2, bean.getConditions().size());
        RuleEngineConditionDeviceBean first = (RuleEngineConditionDeviceBean) bean.getConditions().get(0);
        assertEquals("D1", first.getDsn());
        assertEquals(Compare.LESS, first.getCompare());
        assertEquals(3, first.getFunction_id());
        assertEquals(7, first.getSub_function_id());
        assertEquals("1", first.getOther_value());
        // only a simple array condition keeps its value
        assertNull(((RuleEngineConditionDeviceBean) bean.getConditions().get(1)).getOther_value());
        RuleEngineActionDeviceBean action = (RuleEngineActionDeviceBean) bean.getActions().get(0);
        assertEquals("D3", action.getDsn());
        assertEquals(6, action.getFunction_id());
    }

    @Test
    public void missingGroupTypeMeansAnyOne() {
        // With no conditions_group_type key and an empty condition list, decode falls back to
        // ANY_ONE instead of failing.
        RuleEngineBean bean = new RuleEngineCoder().decode(new RuleEngineBean(null), "{\"conditions\":[]}");
        assertEquals(RuleEngineBean.Condition.ANY_ONE, bean.getCondition());
    }
}

package com.dravitra.larkapp.refactor.smart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dravitra.larkapp.refactor.device.add.gateway.beans.Compare;
import com.dravitra.larkapp.refactor.smart.bean.RuleEngineActionDeviceBean;
import com.dravitra.larkapp.refactor.smart.bean.RuleEngineBean;
import com.dravitra.larkapp.refactor.smart.bean.RuleEngineConditionDeviceBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 35: a cloud rule is read back from the description the cloud stores for it. */
@RunWith(RobolectricTestRunner.class)
public class RuleEngineCoderTest {

    @Test
    public void storedDescriptionGivesTheRuleBack() {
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
        RuleEngineBean bean = new RuleEngineCoder().decode(new RuleEngineBean(null), "{\"conditions\":[]}");
        assertEquals(RuleEngineBean.Condition.ANY_ONE, bean.getCondition());
    }
}

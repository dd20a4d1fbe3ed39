/*
 * Drives rule creation, switching, editing and deletion through the smart tab's activities. It
 * checks the outcome against what the device cloud returns, not only against the screens. Helpers
 * find the automation page, fetch the account's rules and a rule's actions through the rules
 * service, and seed a rule by encoding a bean with RuleEngineCoder and creating it through
 * LarkRuleEngineManager. Each test signs in first, since the helpers use the current session. The
 * screen steps hand each finished activity's result back to the one that launched it, and waits
 * poll until the cloud or the main screen has caught up.
 */
package com.dravitra.larkapp.refactor.smart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dravitra.larkapp.AppHost;
import com.dravitra.larkapp.AppTest;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.refactor.MainActivity;
import com.dravitra.larkapp.refactor.device.add.gateway.beans.Compare;
import com.dravitra.larkapp.refactor.smart.bean.RuleEngineActionDeviceBean;
import com.dravitra.larkapp.refactor.smart.bean.RuleEngineBean;
import com.dravitra.larkapp.refactor.smart.bean.RuleEngineConditionDeviceBean;
import com.mitenia.aylasdk.AylaAction;
import com.mitenia.aylasdk.AylaDatum;
import com.mitenia.aylasdk.AylaRule;
import com.peltebex.larkcore.api.LinkagePropertyStatusBean;
import com.peltebex.larksdkcommon.ruleengine.LarkRuleEngineManager;
import com.peltebex.larksdkcommon.session.LarkSessionManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Cloud rules ("automations") built on the smart tab's screens and run by the device cloud. */
public class RuleEngineTest extends AppTest {

    /**
     * The automation page is a child of the SmartFragment, not a top-level fragment of
     * MainActivity, so the search goes one level down. If the page is missing, the AssertionError
     * names it instead of leaving a null to fail later.
     */
    private static RuleEngineFragment automations(MainActivity main) throws Exception {
        AppHost.tap(main, "Smart");
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SmartFragment) {
                for (Fragment page : fragment.getChildFragmentManager().getFragments()) {
                    if (page instanceof RuleEngineFragment) {
                        return (RuleEngineFragment) page;
                    }
                }
            }
        }
        throw new AssertionError("no automation page");
    }

    private static AylaRule[] rules() throws Exception {
        // AppHost.cloud turns the success and error callbacks into a returned value, so the array
        // is the account's rules as the cloud now holds them. Callers index [0], so at least one
        // rule must exist.
        return AppHost.cloud((ok, error) -> LarkSessionManager.getAylaSessionManager().getRulesService().fetchRules(null, null, ok, error));
    }

    private static List<AylaAction> actions(AylaRule rule) throws Exception {
        // Actions are fetched by the rule's UUID; the list form lets the assertions compare the
        // list's toString.
        return Arrays.asList(AppHost.<AylaAction[]>cloud((ok, error) ->
                LarkSessionManager.getAylaSessionManager().getRulesService().fetchRuleActions(rule.getUUID(), ok, error)));
    }

    /** Picks a device property on the rule's pages the type page opens, handing each result back. */
    private static void pickProperty(Activity type, String choice, String device, String function, String value) throws Exception {
        AppHost.tap(type, choice);
        AppHost.pickProperty(type, RuleEngineDeviceSelectActivity.class, RuleEnginePropertySelectActivity.class,
                RuleEnginePropertySetActivity.class, device, function, value);
    }

    @Test
    public void aRuleBuiltOnTheScreensIsStoredInTheCloud() throws Exception {
        MainActivity main = AppHost.signedIn("rule.add@example.com", AppHost.GATEWAY, AppHost.SWITCH, AppHost.DOOR);
        // smart_add on the automation page opens the rule editor.
        automations(main).getView().findViewById(R.id.smart_add).performClick();
        RuleEngineEditActivity edit = AppHost.next(RuleEngineEditActivity.class);
        ((EditText) edit.findViewById(R.id.group_name)).setText("Door light");
        edit.findViewById(R.id.add_condition_iv).performClick();
        RuleEngineConditionTypeSelectActivity conditionType = AppHost.next(RuleEngineConditionTypeSelectActivity.class);
        pickProperty(conditionType, "When a device changes", "Door Sensor", "Door", "Opened");
        // Hands the type page's result, which carries the picked condition, back to the editor
        // that started it.
        AppHost.giveResult(conditionType, edit);
        edit.findViewById(R.id.add_action_iv).performClick();
        RuleEngineActionTypeSelectActivity actionType = AppHost.next(RuleEngineActionTypeSelectActivity.class);
        pickProperty(actionType, "Control a device", "ZigBee Switch", "Switch", "On");
        AppHost.giveResult(actionType, edit);
        // tv_right saves. Waiting for the editor to finish lets the cloud checks below see the new
        // rule.
        edit.findViewById(R.id.tv_right).performClick();
        AppHost.until(edit::isFinishing);
        // The editor's result goes on to the main screen before the test waits for the rule's name
        // to be listed there.
        AppHost.giveResult(edit, main);
        AppHost.until(() -> AppHost.texts(main).contains("Door light"));

        assertTrue(AppHost.texts(main).contains("Door light"));
        AylaRule rule = rules()[0];
        assertTrue(rule.getEnabled());
        // The cloud expression holds only device, property and comparison, for example
        // door_open==1 for the Opened choice; the function ids are not in it.
        assertTrue(rule.toString(), rule.toString().endsWith(" ((DATAPOINT(" + AppHost.DOOR + ",door_open)==1))}"));
        assertTrue(actions(rule).toString(), actions(rule).toString().endsWith(" DATAPOINT DATAPOINT(" + AppHost.SWITCH + ",Switch_Control)=1}]"));
        // The description is a separate datum stored under the rule's description key. Decoding it
        // shows that sub-function ids 5101 and 4101, picked on the screens, survived the round
        // trip.
        String descKey = new RuleEngineBean(rule).getDescKey();
        AylaDatum description = AppHost.cloud((ok, error) -> LarkSessionManager.getAylaSessionManager().fetchAylaDatum(descKey, ok, error));
        RuleEngineBean stored = new RuleEngineCoder().decode(new RuleEngineBean(null), description.getValue());
        assertEquals(5101, ((RuleEngineConditionDeviceBean) stored.getConditions().get(0)).getSub_function_id());
        assertEquals(4101, ((RuleEngineActionDeviceBean) stored.getActions().get(0)).getSub_function_id());
    }

    /** Door opened switches the switch on, saved as the rule editor saves it. */
    private static void storedRule(String name) throws Exception {
        // Builds the same door-to-switch rule the first test builds on the screens, which is why
        // the editor later shows Door:Opened and Switch:On.
        RuleEngineBean bean = new RuleEngineBean(null);
        bean.setName(name);
        bean.setEnabled(true);
        RuleEngineConditionDeviceBean condition = new RuleEngineConditionDeviceBean();
        condition.setDsn(AppHost.DOOR);
        condition.setCompare(Compare.EQUAL);
        condition.setFunction_id(51);
        condition.setSub_function_id(5101);
        condition.setFunctionType(LinkagePropertyStatusBean.TYPE.COMPLEX_SINGLE);
        condition.setProperties(Collections.singletonMap("door_open", new String[]{"1"}));
        bean.getConditions().add(condition);
        RuleEngineActionDeviceBean action = new RuleEngineActionDeviceBean();
        action.setDsn(AppHost.SWITCH);
        action.setFunction_id(41);
        action.setSub_function_id(4101);
        action.setFunctionType(LinkagePropertyStatusBean.TYPE.COMPLEX_SINGLE);
        action.setProperties(Collections.singletonMap("Switch_Control", new String[]{"1"}));
        bean.getActions().add(action);
        // The description key is read from the bean and passed to createRuleEngine alongside
        // encode's three results.
        Object[] encoded = new RuleEngineCoder().encode(bean);
        // On success the reload event is posted so MainActivity refetches. The wait then ends once
        // its rule list holds exactly this one rule.
        LarkRuleEngineManager.createRuleEngine((AylaRule) encoded[0], (List<AylaAction>) encoded[1], bean.getDescKey(), (String) encoded[2])
                .subscribe(rule -> EventBus.getDefault().post("REQUESTED_LOAD_DATA"));
        AppHost.until(() -> MainActivity.getRuleEngineBeans().size() == 1);
    }

    @Test
    public void aStoredRuleIsSwitchedOffThenOpensWithItsChoicesIsRenamedAndDeleted() throws Exception {
        MainActivity main = AppHost.signedIn("rule.edit@example.com", AppHost.GATEWAY, AppHost.SWITCH, AppHost.DOOR);
        storedRule("Door light");
        RuleEngineFragment page = automations(main);

        RecyclerView rows = page.getView().findViewById(R.id.recycler_view);
        // the list's first row is its header
        AppHost.press(rows.getChildAt(1).findViewById(R.id.linkage_enable_sb));
        AppHost.until(() -> !rules()[0].getEnabled());

        AppHost.tap(main, "Door light");
        RuleEngineEditActivity edit = AppHost.next(RuleEngineEditActivity.class);
        // The editor fills its condition and action labels from the stored rule, so the test waits
        // for them before saving.
        AppHost.until(() -> AppHost.texts(edit).containsAll(Arrays.asList("Door:Opened", "Switch:On")));
        ((EditText) edit.findViewById(R.id.group_name)).setText("Door light 2");
        edit.findViewById(R.id.tv_right).performClick();
        AppHost.until(edit::isFinishing);
        AylaRule[] renamed = rules();
        assertEquals(1, renamed.length);
        // Saving from the editor leaves the rule enabled, even though it was switched off above.
        // The rule is updated in place rather than added as a second one.
        assertTrue(renamed[0].getEnabled());
        assertEquals("Door light 2", new RuleEngineBean(renamed[0]).getName());
        assertTrue(renamed[0].toString(), renamed[0].toString().endsWith(" ((DATAPOINT(" + AppHost.DOOR + ",door_open)==1))}"));

        // The main screen gets the editor's result so its list shows the new name before the rule
        // is reopened.
        AppHost.giveResult(edit, main);
        AppHost.until(() -> AppHost.texts(main).contains("Door light 2"));
        AppHost.tap(main, "Door light 2");
        RuleEngineEditActivity again = AppHost.next(RuleEngineEditActivity.class);
        AppHost.until(() -> AppHost.texts(again).contains("Door:Opened"));
        // delete_tv asks for confirmation; only after OK does the editor finish and the cloud hold
        // no rules.
        again.findViewById(R.id.delete_tv).performClick();
        AppHost.tapInDialog("OK");
        AppHost.until(again::isFinishing);
        assertEquals(0, rules().length);
    }
}

/*
 * Lets the user create or edit a linkage rule: its name, background image, whether any or all
 * conditions must hold, and its lists of conditions and actions. The rule arrives as the "rule"
 * extra, or starts blank, and is held in mLinkageBean. Picker screens started for result change it
 * in place, and onActivityResult tells them apart by request code. Before editing an entry,
 * editPosition and editType are stored so the returned values reach the right row. Save, update,
 * delete and function-info loading go through the presenter, which calls back editSuccess,
 * deleteSuccess or functionInfoSuccess.
 */
package com.dravitra.larkapp.refactor.smart;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.peltebex.larkcore.api.LinkagePropertyStatusBean;
import com.peltebex.larkcore.api.RuleEnginePropertyFunctionBean;
import com.peltebex.larksdkcommon.device.LarkDeviceManager;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.refactor.BaseActivity;
import com.dravitra.larkapp.refactor.device.add.gateway.adapter.RuleEngineActionsListAdapter;
import com.dravitra.larkapp.refactor.device.add.gateway.adapter.RuleEngineConditionsListAdapter;
import com.dravitra.larkapp.refactor.device.add.gateway.beans.Compare;
import com.dravitra.larkapp.refactor.device.add.gateway.view.ZigBeeLinkageEditView;
import com.dravitra.larkapp.refactor.smart.bean.RuleEngineActionBean;
import com.dravitra.larkapp.refactor.smart.bean.RuleEngineActionDeviceBean;
import com.dravitra.larkapp.refactor.smart.bean.RuleEngineBean;
import com.dravitra.larkapp.refactor.smart.bean.RuleEngineConditionBean;
import com.dravitra.larkapp.refactor.smart.bean.RuleEngineConditionDeviceBean;
import com.dravitra.larkapp.refactor.smart.edit.BgSelectActivity;
import com.dravitra.larkapp.refactor.widget.CustomSheet;
import com.dravitra.larkapp.widget.AppBar;

import java.util.ArrayList;
import java.util.Map;

public class RuleEngineEditActivity
        extends BaseActivity<RuleEngineEditPresenter>
        implements ZigBeeLinkageEditView {

    @BindView(R.id.linkage_conditions_rv)
    RecyclerView mConditionsRecyclerView;

    @BindView(R.id.linkage_actions_rv)
    RecyclerView mActionsRecyclerView;

    @BindView(R.id.smart_bg)
    ImageView mBgImageView;

    @BindView(R.id.linkage_rule_tv)
    TextView linkage_rule_tv;

    @BindView(R.id.group_name)
    EditText mNameEditText;

    @BindView(R.id.delete_tv)
    View deleteView;

    @BindView(R.id.appBar)
    AppBar mAppBar;

    /**
     * Request codes only need to differ from one another so onActivityResult can tell which picker
     * returned.
     */
    private static final int REQUEST_CODE_SELECT_BG = 17;
    private static final int REQUEST_CODE_SELECT_CONDITION = 18;
    private static final int REQUEST_CODE_SELECT_ACTION = 19;
    private static final int REQUEST_CODE_EDIT_PROPERTY = 21;
    /**
     * 修改，编辑，删除的条件或者动作的位置信息
     */
    private int editPosition;
    /**
     * 1：条件，2：动作
     */
    private int editType;

    /**
     * The rule being edited. Every handler reads or changes this one object, and it is passed
     * whole to the condition and action pickers.
     */
    private RuleEngineBean mLinkageBean;
    private RuleEngineConditionsListAdapter mConditionsListAdapter;
    private RuleEngineActionsListAdapter mActionsListAdapter;

    /**
     * Set by every change the name field can't reveal: background, condition mode, and added,
     * edited or deleted items. onBackPressed reads it to decide whether to offer saving.
     */
    private boolean modifiedAylaRule;

    /**
     * The condition limit is applied twice: to the number of condition entries, and to the total
     * number of property values across them (see getConditionsCount).
     */
    private static final int sConditionMaxCount = 20;
    /**
     * Actions are limited by number of entries only.
     */
    private static final int sActionMaxCount = 30;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_rule_engine_edit;
    }

    @Override
    protected void initDefault() {
        super.initDefault();
        // A missing extra starts a blank rule.
        mLinkageBean = (RuleEngineBean) getIntent().getSerializableExtra("rule");
        if (mLinkageBean == null) {
            mLinkageBean = new RuleEngineBean(null);
        }

        // Every rule is marked enabled on this screen, whatever state it arrived in.
        mLinkageBean.setEnabled(true);

        // 构建 conditions 列表视图
        mConditionsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Both adapters start with no data. Lists are filled only in functionInfoSuccess or after
        // a picker returns.
        mConditionsListAdapter = new RuleEngineConditionsListAdapter(null);
        mConditionsListAdapter.bindToRecyclerView(mConditionsRecyclerView);

        // 构建 actions 列表视图
        mActionsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mActionsListAdapter = new RuleEngineActionsListAdapter(R.layout.item_zigbee_linkage_condition_item, null);
        mActionsListAdapter.bindToRecyclerView(mActionsRecyclerView);

        // The empty view doubles as an add button and opens the same flow as add_condition_iv.
        mConditionsListAdapter.setEmptyView(R.layout.zigbee_linkage_edit_conditions_empty);
        mConditionsListAdapter.getEmptyView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpAddConditionPage();
            }
        });
        mConditionsListAdapter.setOnItemChildClickListener(new com.chad.library.adapter.base.BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View v, int position) {
                // delete removes the row at once, with no confirmation. content opens the property
                // editor only for device conditions; other condition kinds ignore the tap.
                switch (v.getId()) {
                    case R.id.delete:
                        modifiedAylaRule = true;
                        adapter.remove(position);
                        break;
                    case R.id.content:
                        RuleEngineConditionBean linkageConditionBean = (RuleEngineConditionBean) adapter.getItem(position);
                        if (linkageConditionBean instanceof RuleEngineConditionDeviceBean) {
                            RuleEngineConditionDeviceBean linkageConditionDeviceBean = (RuleEngineConditionDeviceBean) linkageConditionBean;
                            String dsn = linkageConditionDeviceBean.getDsn();
                            // A condition whose device LarkDeviceManager no longer knows can't be
                            // edited; the user only sees an error.
                            if (LarkDeviceManager.getDevice(dsn) == null) {
                                showError(getString(R.string.device_been_removed));
                            } else {
                                // 为了在onActivityResult中回传这些数据给Adapter
                                editPosition = position;
                                editType = 1;
                                // Only the function's id and name are sent, together with dsn, the
                                // current compare and the current value name.
                                RuleEnginePropertyFunctionBean.FunctionsBean propertyInfo = new RuleEnginePropertyFunctionBean.FunctionsBean();
                                propertyInfo.setId(linkageConditionDeviceBean.getFunction_id());
                                propertyInfo.setName(linkageConditionDeviceBean.getFunctionName());
                                Bundle bundle = new Bundle();
                                bundle.putString("dsn", dsn);
                                bundle.putSerializable("compare", linkageConditionDeviceBean.getCompare());
                                bundle.putSerializable("propertyInfo", propertyInfo);
                                bundle.putString("valueName", linkageConditionDeviceBean.getValueName());
                                bundle.putSerializable("compare", linkageConditionDeviceBean.getCompare());
                                com.blankj.utilcode.util.ActivityUtils.startActivityForResult(bundle, RuleEngineEditActivity.this, RuleEnginePropertySetActivity.class, REQUEST_CODE_EDIT_PROPERTY);
                            }
                        }
                        break;
                }
            }
        });

        mActionsListAdapter.setEmptyView(R.layout.zigbee_linkage_edit_actions_empty);
        mActionsListAdapter.getEmptyView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpAddActionPage();
            }
        });
        mActionsListAdapter.setOnItemChildClickListener(new com.chad.library.adapter.base.BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View v, int position) {
                // Mirrors the condition listener; editType 2 later routes the result to the
                // actions adapter.
                switch (v.getId()) {
                    case R.id.delete:
                        modifiedAylaRule = true;
                        adapter.remove(position);
                        break;
                    case R.id.content:
                        RuleEngineActionBean linkageActionBean = (RuleEngineActionBean) adapter.getItem(position);
                        if (linkageActionBean instanceof RuleEngineActionDeviceBean) {
                            RuleEngineActionDeviceBean linkageActionDeviceBean = (RuleEngineActionDeviceBean) linkageActionBean;
                            String dsn = linkageActionDeviceBean.getDsn();
                            if (LarkDeviceManager.getDevice(dsn) == null) {
                                showError(getString(R.string.device_been_removed));
                            } else {
                                // 为了在onActivityResult中回传这些数据给Adapter
                                editPosition = position;
                                editType = 2;
                                RuleEnginePropertyFunctionBean.FunctionsBean propertyInfo = new RuleEnginePropertyFunctionBean.FunctionsBean();
                                propertyInfo.setId(linkageActionDeviceBean.getFunction_id());
                                propertyInfo.setName(linkageActionDeviceBean.getFunctionName());
                                Bundle bundle = new Bundle();
                                bundle.putString("dsn", dsn);
                                bundle.putSerializable("compare", linkageActionDeviceBean.getCompare());
                                bundle.putSerializable("propertyInfo", propertyInfo);
                                bundle.putString("valueName", linkageActionDeviceBean.getValueName());
                                com.blankj.utilcode.util.ActivityUtils.startActivityForResult(bundle, RuleEngineEditActivity.this, RuleEnginePropertySetActivity.class, REQUEST_CODE_EDIT_PROPERTY);
                            }
                        }
                        break;
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Function info is fetched only for a rule that already has a rule UUID. mLinkageBean must
        // be set by the time super.onCreate returns, or this line throws NullPointerException.
        if (!TextUtils.isEmpty(mLinkageBean.getAylaRuleUUID())) {
            mPresenter.getFunctionInfo(mLinkageBean);
        }
    }

    @Override
    protected void refreshUI() {
        super.refreshUI();
        mNameEditText.setText(mLinkageBean.getName());
        // An empty UUID means the rule hasn't been saved yet. The title then reads create, and the
        // delete button is hidden because there is nothing to delete.
        if (TextUtils.isEmpty(mLinkageBean.getAylaRuleUUID())) {
            mAppBar.setCenterText(getString(R.string.create_linkage));
            deleteView.setVisibility(View.GONE);
        } else {
            mAppBar.setCenterText(getString(R.string.edit_linkage));
            deleteView.setVisibility(View.VISIBLE);
        }
        refreshBgShow();
        refreshConditionTypeShow();
    }

    @Override
    public void functionInfoSuccess() {
        // Called by the presenter once function info has loaded. Both lists are rebound to the
        // bean's current conditions and actions.
        refreshConditionTypeShow();
        mConditionsListAdapter.setNewData(mLinkageBean.getConditions());
        mActionsListAdapter.setNewData(mLinkageBean.getActions());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each request code is checked in its own if, and only RESULT_OK changes the rule. A
        // cancelled picker leaves everything as it was.
        if (requestCode == REQUEST_CODE_SELECT_BG && resultCode == RESULT_OK) {
            // 选中背景
            modifiedAylaRule = true;
            mLinkageBean.setImage(data.getStringExtra("imageName"));
            refreshBgShow();
        }
        if (requestCode == REQUEST_CODE_SELECT_CONDITION && resultCode == RESULT_OK) {
            // 创建完本地条件
            modifiedAylaRule = true;
            Bundle bundle = data.getExtras();
            RuleEngineConditionBean condition =
                    (RuleEngineConditionBean) bundle.getSerializable("condition");
            // A result without a condition still counts as a modification but adds nothing.
            if (condition != null) {
                mLinkageBean.getConditions().add(condition);
                mConditionsListAdapter.setNewData(mLinkageBean.getConditions());
            }
        }
        if (requestCode == REQUEST_CODE_SELECT_ACTION && resultCode == RESULT_OK) {
            // 创建完本地动作
            modifiedAylaRule = true;
            Bundle bundle = data.getExtras();
            RuleEngineActionBean action =
                    (RuleEngineActionDeviceBean) bundle.getSerializable("action");
            mLinkageBean.getActions().add(action);
            mActionsListAdapter.setNewData(mLinkageBean.getActions());
        }

        if (requestCode == REQUEST_CODE_EDIT_PROPERTY && resultCode == RESULT_OK) {
            modifiedAylaRule = true;
            Bundle bundle = data.getExtras();
            // The property screen returns the full set of edited values; they overwrite the item's
            // fields rather than merging with them.
            Map<String, String[]> properties = (Map<String, String[]>) bundle.getSerializable("properties");
            String functionName = bundle.getString("functionName");
            String valueName = bundle.getString("valueName");
            String dsn = bundle.getString("dsn");
            int functionId = bundle.getInt("functionId");
            int subFunctionId = bundle.getInt("subFunctionId");
            Compare compare = (Compare) bundle.getSerializable("compare");
            LinkagePropertyStatusBean.TYPE type = (LinkagePropertyStatusBean.TYPE) bundle.getSerializable("subFunctionType");

            // 获取回传的数据
            if (editType == 1) {
                // 更新condition
                RuleEngineConditionBean conditionBean = mConditionsListAdapter.getItem(editPosition);
                // The item at editPosition is the one tapped before the property screen opened.
                // For example, tapping the third condition stored position 2 and type 1, so this
                // updates condition 2 and redraws only that row.
                if (conditionBean instanceof RuleEngineConditionDeviceBean) {
                    RuleEngineConditionDeviceBean linkageConditionDeviceBean = (RuleEngineConditionDeviceBean) conditionBean;
                    linkageConditionDeviceBean.setFunctionName(functionName);
                    linkageConditionDeviceBean.setValueName(valueName);
                    linkageConditionDeviceBean.setCompare(compare);
                    linkageConditionDeviceBean.setProperties(properties);
                    linkageConditionDeviceBean.setDsn(dsn);
                    linkageConditionDeviceBean.setFunction_id(functionId);
                    linkageConditionDeviceBean.setSub_function_id(subFunctionId);
                    linkageConditionDeviceBean.setFunctionType(type);
                    mConditionsListAdapter.notifyItemChanged(editPosition);
                }
            } else if (editType == 2) {
                // 更新action
                RuleEngineActionBean actionBean = mActionsListAdapter.getItem(editPosition);
                // Actions take the same returned values except compare, which this branch doesn't
                // set.
                if (actionBean instanceof RuleEngineActionDeviceBean) {
                    RuleEngineActionDeviceBean linkageActionDeviceBean = (RuleEngineActionDeviceBean) actionBean;
                    linkageActionDeviceBean.setFunctionName(functionName);
                    linkageActionDeviceBean.setValueName(valueName);
                    linkageActionDeviceBean.setProperties(properties);
                    linkageActionDeviceBean.setDsn(dsn);
                    linkageActionDeviceBean.setFunction_id(functionId);
                    linkageActionDeviceBean.setSub_function_id(subFunctionId);
                    linkageActionDeviceBean.setFunctionType(type);
                    mActionsListAdapter.notifyItemChanged(editPosition);
                }
            }
        }
    }

    @Override
    public void editSuccess() {
        // RESULT_OK tells the screen that opened this one that the rules changed.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void deleteSuccess(String name) {
        setResult(RESULT_OK);
        finish();
    }

    @OnClick(R.id.smart_bg)
    void selectBg() {
        Intent intent = new Intent(this, BgSelectActivity.class);
        intent.putExtra("imageName", mLinkageBean.getImage());
        startActivityForResult(intent, REQUEST_CODE_SELECT_BG);
    }

    @OnClick(R.id.delete_tv)
    void handleDelete() {
        // Deletion runs only after confirmation; cancel just closes the dialog.
        new android.app.AlertDialog.Builder(this)
                .setTitle(getString(R.string.delete_linkage))
                .setMessage(R.string.confirm_deletion)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        mPresenter.deleteLinkage(mLinkageBean);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create()
                .show();
    }

    @OnClick(R.id.add_condition_iv)
    void jumpAddConditionPage() {
        // Two limits are checked in order: the entry count first, then the summed property values
        // from getConditionsCount. For example, three conditions whose property maps hold 12 and 8
        // values total 20, which already blocks adding another.
        int condition_numbers = mLinkageBean.getConditions().size();

        if (condition_numbers >= sConditionMaxCount) {
            showError(String.format(getString(R.string.limit_count_linkage_condition_tip), String.valueOf(sConditionMaxCount)));
        } else if (getConditionsCount() >= sConditionMaxCount) {
            showError(getString(R.string.ruleengine_condition_count_reached_limit));
        } else {
            // With exactly one condition, adding a second is where any-versus-all starts to
            // matter, so the user picks it first. Option 0 maps to ANY_ONE and the other option to
            // ALL; cancelling abandons the add.
            if (condition_numbers == 1) {
                new CustomSheet.Builder(this)
                        .setText(getString(R.string.linkage_if_any_condition), getString(R.string.linkage_if_all_condition))
                        .show(new CustomSheet.CallBack() {
                            @Override
                            public void callback(int i) {
                                modifiedAylaRule = true;
                                mLinkageBean.setCondition(i == 0 ? RuleEngineBean.Condition.ANY_ONE : RuleEngineBean.Condition.ALL);
                                refreshConditionTypeShow();
                                toConditionType();
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
            } else {
                toConditionType();
            }
        }
    }

    @OnClick(R.id.add_action_iv)
    void jumpAddActionPage() {
        int action_numbers = mLinkageBean.getActions().size();
        if (action_numbers >= sActionMaxCount) {
            showError(String.format(getString(R.string.limit_count_linkage_action_tip), String.valueOf(sActionMaxCount)));
        } else {
            Bundle bundle = new Bundle();
            // The whole rule is passed so the action picker sees its current state.
            bundle.putSerializable("rule", mLinkageBean);
            com.blankj.utilcode.util.ActivityUtils.startActivityForResult(bundle, RuleEngineEditActivity.this, RuleEngineActionTypeSelectActivity.class, REQUEST_CODE_SELECT_ACTION);
        }
    }

    private void refreshBgShow() {
        // BgSelectActivity maps the stored image name to a drawable; that same screen returns new
        // names under "imageName".
        mBgImageView.setImageResource(BgSelectActivity.name2Resource(mLinkageBean.getImage()));
    }

    private void refreshConditionTypeShow() {
        // Every condition value other than ANY_ONE is shown as all.
        linkage_rule_tv.setText(getString(mLinkageBean.getCondition() == RuleEngineBean.Condition.ANY_ONE ? R.string.linkage_if_any_condition : R.string.linkage_if_all_condition));
    }

    @Override
    protected void appBarRightTvClicked() {
        // Validation stops at the first failing check, in this order: name, at least one
        // condition, at least one action, no condition or action on a removed device, then the
        // summed property limit.
        String name = mNameEditText.getText().toString();

        // The name is trimmed only for the emptiness check; it is stored as typed.
        if (name.trim().isEmpty()) {
            showError(getString(R.string.name_cannot_null));
        } else if (mLinkageBean.getConditions().size() == 0) {
            showError(getString(R.string.condition_cannot_null));
        } else if (mLinkageBean.getActions().size() == 0) {
            showError(getString(R.string.action_cannot_null));
        } else if (checkRemovedDeviceCondition(mLinkageBean.getConditions())) {
            showError(getString(R.string.invalid_condition_item));
        } else if (checkRemovedDeviceAction(mLinkageBean.getActions())) {
            showError(getString(R.string.invalid_action_item));
        } else {
            // Because the test is >=, reaching the limit exactly also blocks saving; for example,
            // a total of 20 values is rejected.
            if (getConditionsCount() >= sConditionMaxCount) {
                showError(getString(R.string.ruleengine_condition_count_reached_limit));
                return;
            }

            mLinkageBean.setName(name);
            // Same UUID test as refreshUI: no UUID means create, otherwise update. Success comes
            // back through editSuccess.
            if (TextUtils.isEmpty(mLinkageBean.getAylaRuleUUID())) {
                mPresenter.saveLinkage(mLinkageBean);
            } else {
                mPresenter.updateLinkage(mLinkageBean);
            }
        }
    }

    /**
     * Returns true at the first device action whose dsn LarkDeviceManager no longer knows.
     * Non-device actions are skipped, and an empty list gives false.
     */
    private boolean checkRemovedDeviceAction(ArrayList<RuleEngineActionBean> actions) {
        for (RuleEngineActionBean linkageAction : actions) {
            if (linkageAction instanceof RuleEngineActionDeviceBean) {
                String dsn = ((RuleEngineActionDeviceBean) linkageAction).getDsn();
                if (LarkDeviceManager.getDevice(dsn) == null) {
                    return true;
                }
            }
        }
        return false;
    }

    private int getConditionsCount() {
        // Counts property values, not conditions: for each device condition, the lengths of all
        // String arrays in its property map are added. For example, maps {a:[x,y]} and {b:[z]}
        // give 3; non-device conditions add 0.
        int i = 0;
        for (RuleEngineConditionBean linkageCondition : mLinkageBean.getConditions()){
            if (linkageCondition instanceof RuleEngineConditionDeviceBean) {
                Map<String, String[]> values = ((RuleEngineConditionDeviceBean)linkageCondition).getProperties();
                for (String[] value : values.values()) {
                    i += value.length;
                }
            }
        }
        return i;
    }

    /**
     * Same check as checkRemovedDeviceAction, applied to conditions.
     */
    private boolean checkRemovedDeviceCondition(ArrayList<RuleEngineConditionBean> conditions) {
        for (RuleEngineConditionBean linkageCondition : conditions) {
            if (linkageCondition instanceof RuleEngineConditionDeviceBean) {
                String dsn = ((RuleEngineConditionDeviceBean) linkageCondition).getDsn();
                if (LarkDeviceManager.getDevice(dsn) == null) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Leaves without asking only when the name text equals the stored name and modifiedAylaRule is
     * false. Otherwise, Save runs the same validation as the app bar button, so a failing check
     * shows an error and keeps the screen open. Cancel leaves and discards the changes.
     */
    @Override
    public void onBackPressed() {
        // 如果没有改变
        if (mNameEditText.getText().toString().equals(mLinkageBean.getName()) && !modifiedAylaRule) {
            super.onBackPressed();
        } else {
            new android.app.AlertDialog.Builder(this)
                    .setMessage(getString(R.string.are_you_sure_to_save_change))
                    .setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            appBarRightTvClicked();
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Calls the base class's onBackPressed, bypassing this override so the
                            // dialog isn't shown again.
                            RuleEngineEditActivity.super.onBackPressed();
                        }
                    })
                    .create()
                    .show();
        }
    }

    /**
     * Sends the current rule to the condition type picker; its result arrives under
     * REQUEST_CODE_SELECT_CONDITION.
     */
    private void toConditionType() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("rule", mLinkageBean);
        com.blankj.utilcode.util.ActivityUtils.startActivityForResult(bundle, RuleEngineEditActivity.this, RuleEngineConditionTypeSelectActivity.class, REQUEST_CODE_SELECT_CONDITION);
    }
}

/*
 * Screen for creating or editing one ZigBee linkage (a rule of conditions and actions) for the
 * gateway whose dsn arrives in the launching intent, together with its name, background image and
 * enable period. initDefault reads the intent and wires both lists; onCreate then asks the
 * presenter for function info, and the functionInfoSuccess callback fills the lists. Each
 * sub-editor is opened for a result under its own request code, and onActivityResult merges the
 * returned beans into the shared mLinkageBean, sets the modified flag and refreshes the matching
 * view. Saving and deleting go through the presenter, whose editSuccess and deleteSuccess
 * callbacks set a result and finish.
 */
package com.dravitra.larkapp.refactor.device.add.gateway;

import android.app.AlertDialog;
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

import com.peltebex.larkcore.api.LinkagePropertyFunctionBean;
import com.peltebex.larksdkcommon.device.LarkDeviceManager;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.common.Utils;
import com.dravitra.larkapp.refactor.BaseActivity;
import com.dravitra.larkapp.refactor.device.add.gateway.adapter.ZigBeeLinkageActionsListAdapter;
import com.dravitra.larkapp.refactor.device.add.gateway.adapter.ZigBeeLinkageConditionsListAdapter;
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
import com.dravitra.larkapp.refactor.device.add.gateway.presenter.ZigBeeLinkageEditPresenter;
import com.dravitra.larkapp.refactor.device.add.gateway.view.ZigBeeLinkageEditView;
import com.dravitra.larkapp.refactor.smart.edit.BgSelectActivity;
import com.dravitra.larkapp.refactor.widget.CustomSheet;
import com.dravitra.larkapp.widget.AppBar;

import java.util.ArrayList;

public class ZigBeeLinkageEditActivity extends BaseActivity<ZigBeeLinkageEditPresenter> implements
    ZigBeeLinkageEditView {
  /**
   * Request codes are distinct values from 16 to 22, so onActivityResult can tell apart which
   * sub-editor returned by requestCode alone.
   */
  private static final int REQUEST_CODE_SELECT_BG = 17;
  private static final int REQUEST_CODE_EDIT_ENABLE_TIME = 16;
  private static final int REQUEST_CODE_SELECT_CONDITION = 18;
  private static final int REQUEST_CODE_SELECT_ACTION = 19;
  private static final int REQUEST_CODE_EDIT_SCHEDULE = 20;
  private static final int REQUEST_CODE_EDIT_PROPERTY = 21;
  private static final int REQUEST_CODE_EDIT_TRIGGER = 22;
  @BindView(R.id.appBar)
  AppBar mAppBar;
  @BindView(R.id.group_name)
  EditText mNameEditText;
  @BindView(R.id.smart_bg)
  ImageView mBgImageView;
  @BindView(R.id.enable_time_top_tv)
  TextView enable_time_top_tv;
  @BindView(R.id.enable_time_bottom_tv)
  TextView enable_time_bottom_tv;
  @BindView(R.id.linkage_conditions_rv)
  RecyclerView mConditionsRecyclerView;
  @BindView(R.id.linkage_actions_rv)
  RecyclerView mActionsRecyclerView;
  @BindView(R.id.linkage_rule_tv)
  TextView linkage_rule_tv;
  @BindView(R.id.delete_tv)
  View deleteView;
  private String dsn;
  /**
   * Upper limits enforced by jumpAddConditionPage and jumpAddActionPage before the selection pages
   * are opened; when a list has 20 entries, an error is shown instead.
   */
  public static final int sCONDITION_MAX_SIZE = 20;
  public static final int sACTION_MAX_SIZE = 20;
  /**
   * The single linkage being edited; every sub-editor result is written into it, and the same
   * object is sent to the presenter for saving or deletion.
   */
  private ZigBeeLinkageBean mLinkageBean;
  private ZigBeeLinkageConditionsListAdapter mConditionsListAdapter;
  private ZigBeeLinkageActionsListAdapter mActionsListAdapter;
  /**
   * Set by every edit path (delete, add, edit result, condition-type choice); together with a name
   * comparison, it decides whether leaving the screen asks to save.
   */
  private boolean modified;//是否编辑过
  /**
   * Index of the list item whose editor is open, written before the editor is launched and read
   * back in onActivityResult to find the item to update.
   */
  private int editPosition;
  /**
   * Tells the shared property-editor result which list editPosition refers to, because conditions
   * and actions both use REQUEST_CODE_EDIT_PROPERTY.
   */
  private int editType;
  private static final int EDIT_TYPE_CONDITION = 1;
  private static final int EDIT_TYPE_ACTION = 2;


  @Override
  protected int getLayoutId() {
    return R.layout.activity_zigbee_linkage_edit;
  }

  @Override
  protected void initDefault() {
    super.initDefault();

    // Expects the extras "dsn" (gateway) and "linkage" (a serialized ZigBeeLinkageBean), which
    // every later method relies on.
    Bundle bundle = getIntent().getExtras();
    dsn = bundle.getString("dsn");
    mLinkageBean = (ZigBeeLinkageBean) bundle.getSerializable("linkage");
    // Opening the editor always marks the linkage as enabled, so a save from here stores it
    // enabled.
    mLinkageBean.setEnable(true);
    // Round-tripping the image name through its resource id and back replaces the stored name with
    // the name BgSelectActivity gives that resource, so later comparisons and saves use that form.
    int bgRes = BgSelectActivity.name2Resource(mLinkageBean.getImage());
    mLinkageBean.setImage(BgSelectActivity.resource2Name(bgRes));

    mConditionsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    // Adapters start with no data; functionInfoSuccess supplies the bean's lists once the
    // presenter reports back.
    mConditionsListAdapter = new ZigBeeLinkageConditionsListAdapter(null);
    mConditionsListAdapter.bindToRecyclerView(mConditionsRecyclerView);

    mActionsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    mActionsListAdapter = new ZigBeeLinkageActionsListAdapter(
        R.layout.item_zigbee_linkage_condition_item,
        null);
    mActionsListAdapter.bindToRecyclerView(mActionsRecyclerView);

    // The empty-state layout doubles as an add button, so an empty list can be filled by tapping
    // it.
    mConditionsListAdapter.setEmptyView(R.layout.zigbee_linkage_edit_conditions_empty);
    mConditionsListAdapter.getEmptyView().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        jumpAddConditionPage();
      }
    });
    mConditionsListAdapter.setOnItemChildClickListener(new com.chad.library.adapter.base.BaseQuickAdapter.OnItemChildClickListener() {
      @Override
      public void onItemChildClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
        int id = view.getId();
        if (id == R.id.delete) {//删除
          modified = true;
          // BaseQuickAdapter.setNewData keeps the list passed to it, so after functionInfoSuccess
          // this removal acts on the bean's own conditions list that is later validated and saved.
          adapter.remove(position);
        } else if (id == R.id.content) {//修改
          ZigBeeLinkageConditionBean conditionBean =
              (ZigBeeLinkageConditionBean) adapter.getItem(position);
          // Schedule conditions open the timer editor, and the edited schedule comes back under
          // REQUEST_CODE_EDIT_SCHEDULE; editType is not changed on this path.
          if (conditionBean instanceof ZigBeeLinkageConditionScheduleBean) {
            //跳转定时编辑
            editPosition = position;
            Bundle bundle = new Bundle();
            bundle.putSerializable("schedule", conditionBean);
            com.blankj.utilcode.util.ActivityUtils.startActivityForResult(bundle, ZigBeeLinkageEditActivity.this,
                ZigBeeLinkageConditionTimerActivity.class,
                REQUEST_CODE_EDIT_SCHEDULE);
          } else if (conditionBean instanceof ZigBeeLinkageConditionDeviceBean) {
            ZigBeeLinkageConditionDeviceBean deviceBean =
                (ZigBeeLinkageConditionDeviceBean) conditionBean;
            String dsn = deviceBean.getDsn();
            // A device condition whose dsn is no longer known to LarkDeviceManager cannot be
            // edited; the user sees an error, and saving is blocked later by
            // checkRemovedDeviceCondition.
            if (LarkDeviceManager.getDevice(dsn) == null) {
              showError(getString(R.string.device_been_removed));
            } else {
              editPosition = position;
              editType = EDIT_TYPE_CONDITION;
              // Rebuilds the property descriptor the property editor expects from the stored
              // property name and the function name and id in otherInfo, so the editor opens on
              // the same function.
              LinkagePropertyFunctionBean.ConditionsBean conditionsBean =
                  new LinkagePropertyFunctionBean.ConditionsBean();
              conditionsBean.setProperty(deviceBean.getPropertyName());
              conditionsBean.setName(deviceBean.getOtherInfo().getFunction());
              conditionsBean.setId(deviceBean.getOtherInfo().getId());
              Bundle bundle = new Bundle();
              bundle.putString("dsn", dsn);
              bundle.putString("valueName", deviceBean.getOtherInfo().getValue());
              // Conditions pass their stored comparison so the editor can show and change it; the
              // actions branch instead sends a fixed EQUAL.
              bundle.putSerializable("compare", deviceBean.getCompare());
              bundle.putSerializable("propertyInfo", conditionsBean);
              com.blankj.utilcode.util.ActivityUtils.startActivityForResult(bundle, ZigBeeLinkageEditActivity.this,
                  ZigBeeLinkagePropertySetActivity.class,
                  REQUEST_CODE_EDIT_PROPERTY);
            }
          }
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
      public void onItemChildClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
        int id = view.getId();
        if (id == R.id.delete) {
          modified = true;
          adapter.remove(position);
        } else if (id == R.id.content) {
          // Only device actions open an editor on tap; trigger actions and any other subtype are
          // ignored here.
          ZigBeeLinkageActionBean actionBean = (ZigBeeLinkageActionBean) adapter.getItem(position);
          if (actionBean instanceof ZigBeeLinkageActionDeviceBean) {
            ZigBeeLinkageActionDeviceBean deviceBean = (ZigBeeLinkageActionDeviceBean) actionBean;
            String dsn = deviceBean.getDsn();
            if (LarkDeviceManager.getDevice(dsn) == null) {
              showError(getString(R.string.device_been_removed));
            } else {
              editPosition = position;
              editType = EDIT_TYPE_ACTION;
              LinkagePropertyFunctionBean.ConditionsBean conditionsBean =
                  new LinkagePropertyFunctionBean.ConditionsBean();
              conditionsBean.setProperty(deviceBean.getPropertyName());
              conditionsBean.setName(deviceBean.getOtherInfo().getFunction());
              conditionsBean.setId(deviceBean.getOtherInfo().getId());
              Bundle bundle = new Bundle();
              bundle.putString("dsn", dsn);
              bundle.putString("valueName", deviceBean.getOtherInfo().getValue());
              //action的动作为设定值，compare固定为等于
              bundle.putSerializable("compare", Compare.EQUAL);
              bundle.putSerializable("propertyInfo", conditionsBean);
              com.blankj.utilcode.util.ActivityUtils.startActivityForResult(bundle, ZigBeeLinkageEditActivity.this,
                  ZigBeeLinkagePropertySetActivity.class,
                  REQUEST_CODE_EDIT_PROPERTY);
            }
          }
        }
      }
    });
  }

  /**
   * Presenter callback after a successful delete; the removed id is returned to the caller under
   * "removedSceneId" so it can drop that linkage.
   */
  @Override
  public void deleteSuccess(String id) {
    Intent intent = new Intent();
    intent.putExtra("removedSceneId", id);
    setResult(RESULT_OK, intent);
    finish();
  }

  /**
   * Asks for confirmation first; the presenter is called only from the positive button, with the
   * gateway dsn and the whole linkage bean.
   */
  @OnClick(R.id.delete_tv) void handleDelete() {
    AlertDialog dialog = new AlertDialog.Builder(this)
        .setTitle(getString(R.string.delete_linkage))
        .setMessage(R.string.confirm_deletion)
        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            mPresenter.deleteLinkage(dsn, mLinkageBean);
          }
        }).setNegativeButton(R.string.cancel, null)
        .create();
    dialog.show();
  }

  @Override
  protected void appBarRightTvClicked() {
    // Validation runs in a fixed order and stops at the first failure with its own message: blank
    // name (after trim), no conditions, no actions, a condition on a removed device, an action on
    // a removed device.
    String name = mNameEditText.getText().toString();
    if (TextUtils.isEmpty(name.trim())) {
      showError(getString(R.string.name_cannot_null));
      return;
    }
    //check
    if (mLinkageBean.getConditions().size() == 0) {
      showError(getString(R.string.condition_cannot_null));
      return;
    }
    if (mLinkageBean.getActions().size() == 0) {
      showError(getString(R.string.action_cannot_null));
      return;
    }
    //check condition device
    ArrayList<ZigBeeLinkageConditionBean> conditions = mLinkageBean.getConditions();
    if (checkRemovedDeviceCondition(conditions)) {
      showError(getString(R.string.invalid_condition_item));
      return;
    }
    //check action device
    ArrayList<ZigBeeLinkageActionBean> action = mLinkageBean.getActions();
    if (checkRemovedDeviceAction(action)) {
      showError(getString(R.string.invalid_action_item));
      return;
    }

    // The untrimmed name is stored only after all checks pass, so a failed save leaves the bean's
    // name unchanged.
    mLinkageBean.setName(name);
    mPresenter.saveLinkage(dsn, mLinkageBean);
  }

  /**
   * Returns true at the first device condition whose dsn LarkDeviceManager no longer knows;
   * schedule conditions are skipped, and an empty list gives false.
   */
  private boolean checkRemovedDeviceCondition(ArrayList<ZigBeeLinkageConditionBean> beans) {
    boolean isRemoved = false;
    for (ZigBeeLinkageConditionBean bean : beans) {
      if (bean instanceof ZigBeeLinkageConditionDeviceBean) {
        //删除了的设备仍然在列表上，但是应该提示用户手动删除后才能保存
        ZigBeeLinkageConditionDeviceBean deviceBean = (ZigBeeLinkageConditionDeviceBean) bean;
        if (LarkDeviceManager.getDevice(deviceBean.getDsn()) == null) {
          isRemoved = true;
          break;
        }
      }
    }
    return isRemoved;
  }

  /**
   * Action counterpart of checkRemovedDeviceCondition: trigger actions are skipped, the loop stops
   * at the first device action with an unknown dsn, and an empty list gives false.
   */
  private boolean checkRemovedDeviceAction(ArrayList<ZigBeeLinkageActionBean> beans) {
    boolean isRemoved = false;
    for (ZigBeeLinkageActionBean bean : beans) {
      if (bean instanceof ZigBeeLinkageActionDeviceBean) {
        //删除了的设备仍然在列表上，但是应该提示用户手动删除后才能保存
        ZigBeeLinkageActionDeviceBean deviceBean = (ZigBeeLinkageActionDeviceBean) bean;
        if (LarkDeviceManager.getDevice(deviceBean.getDsn()) == null) {
          isRemoved = true;
          break;
        }
      }
    }
    return isRemoved;
  }

  /**
   * Presenter callback after a successful save; the caller receives RESULT_OK with no data.
   */
  @Override public void editSuccess() {
    setResult(RESULT_OK);
    finish();
  }

  @Override
  protected void appBarLeftIvClicked() {
    // Leaves at once only when the typed name equals the bean's name and nothing else was changed;
    // otherwise the user chooses between saving and leaving.
    if (mNameEditText.getText().toString().equals(mLinkageBean.getName()) && !modified) {
      super.appBarLeftIvClicked();
      return;
    }
    //提示是否保存
    AlertDialog dialog = new AlertDialog.Builder(this)
        .setMessage(getString(R.string.are_you_sure_to_save_change))
        .setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            // Saving from this dialog runs the same validation as the app-bar button, so a failed
            // check shows its error and the screen stays open.
            appBarRightTvClicked();
          }
        })
        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            // Cancel discards changes by calling the base back action directly, which skips this
            // override's unsaved-change check.
            ZigBeeLinkageEditActivity.super.appBarLeftIvClicked();
          }
        }).create();
    dialog.show();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    //开始刷新联动条件/行为
    mPresenter.getFunctionInfo(mLinkageBean);
  }

  /**
   * Hands the bean's own condition and action lists to the adapters, so later adapter edits and
   * bean edits act on the same lists.
   */
  @Override
  public void functionInfoSuccess() {
    //adapter set
    mConditionsListAdapter.setNewData(mLinkageBean.getConditions());
    mActionsListAdapter.setNewData(mLinkageBean.getActions());
  }

  private void refreshBgShow() {
    int resource = BgSelectActivity.name2Resource(mLinkageBean.getImage());
    mBgImageView.setImageResource(resource);
  }

  /**
   * The current image name is passed so the picker can open on it; the chosen name comes back as
   * "imageName" under REQUEST_CODE_SELECT_BG.
   */
  @OnClick(R.id.smart_bg) void selectBg() {
    Intent intent = new Intent(this, BgSelectActivity.class);
    intent.putExtra("imageName", mLinkageBean.getImage());
    startActivityForResult(intent, REQUEST_CODE_SELECT_BG);
  }

  @OnClick(R.id.rl_enable_time) void jumpEnableTimePage() {
    Bundle bundle = new Bundle();
    bundle.putSerializable("period", mLinkageBean.getPeriod());
    com.blankj.utilcode.util.ActivityUtils.startActivityForResult(bundle, this, ZigBeeLinkageEnableTimeActivity.class,
        REQUEST_CODE_EDIT_ENABLE_TIME);
  }

  /**
   * At the limit, only an error is shown; otherwise the condition-type page opens, first asking
   * how conditions combine when exactly one condition already exists.
   */
  @OnClick(R.id.add_condition_iv) void jumpAddConditionPage() {
    if (mLinkageBean.getConditions().size() >= sCONDITION_MAX_SIZE) {
      showError(getString(R.string.condition_count_reached_limit));
    } else {
      //1.条件满足类型
      int size = mLinkageBean.getConditions().size();
      // The combine choice only matters once there are two or more conditions, so the sheet
      // appears only when adding the second one; with 0 or 2 to 19 existing conditions the page
      // opens directly.
      if (size == 1) {
        new CustomSheet.Builder(this)
            .setText(getString(R.string.linkage_if_any_condition),
                getString(R.string.linkage_if_all_condition))
            .show(new CustomSheet.CallBack() {
              @Override
              public void callback(int index) {
                modified = true;
                // The first sheet entry (index 0) means any one condition suffices, and every
                // other index means all must hold; cancelling the sheet adds nothing.
                mLinkageBean.setCondition(index == 0 ? ZigBeeLinkageBean.Condition.ANY_ONE :
                    ZigBeeLinkageBean.Condition.ALL);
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

  @OnClick(R.id.add_action_iv) void jumpAddActionPage() {
    if (mLinkageBean.getActions().size() >= sACTION_MAX_SIZE) {
      showError(getString(R.string.action_count_reached_limit));
    } else {
      Bundle bundle = new Bundle();
      bundle.putString("dsn", dsn);
      // The whole linkage is sent along so the selection page can see the current actions; the new
      // action comes back under REQUEST_CODE_SELECT_ACTION.
      bundle.putSerializable("linkage", mLinkageBean);
      com.blankj.utilcode.util.ActivityUtils.startActivityForResult(bundle, this, ZigBeeLinkageActionTypeSelectActivity.class,
          REQUEST_CODE_SELECT_ACTION);
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Each block tests requestCode and RESULT_OK on its own, so a cancelled sub-editor changes
    // nothing and leaves modified untouched.
    if (requestCode == REQUEST_CODE_SELECT_BG && resultCode == RESULT_OK) {
      modified = true;
      mLinkageBean.setImage(data.getStringExtra("imageName"));
      refreshBgShow();
    }
    if (requestCode == REQUEST_CODE_EDIT_ENABLE_TIME && resultCode == RESULT_OK) {
      modified = true;
      Bundle bundle = data.getExtras();
      mLinkageBean.setPeriod((ZigBeeLinkagePeriodBean) bundle.getSerializable("period"));
      refreshEnableTimeShow();
    }
    if (requestCode == REQUEST_CODE_SELECT_CONDITION && resultCode == RESULT_OK) {
      modified = true;
      Bundle bundle = data.getExtras();
      ZigBeeLinkageConditionBean bean = null;
      // condition_type 1 means a schedule under "schedule" and 2 a device condition under "props";
      // any other value leaves bean null, so nothing is added although modified is already set.
      int conditionType = data.getIntExtra("condition_type", 0);
      if (conditionType == 1) {
        bean = (ZigBeeLinkageConditionScheduleBean) bundle.getSerializable("schedule");
      } else if (conditionType == 2) {
        //根据返回的条件类型去做不同的操作
        bean = (ZigBeeLinkageConditionDeviceBean) bundle.getSerializable("props");
      }
      if (bean != null) {
        mLinkageBean.getConditions().add(bean);
        // The appended bean is in the bean's own list, and passing that list again to the adapter
        // redraws the whole list.
        mConditionsListAdapter.setNewData(mLinkageBean.getConditions());
      }
    }
    if (requestCode == REQUEST_CODE_SELECT_ACTION && resultCode == RESULT_OK) {
      modified = true;
      Bundle bundle = data.getExtras();
      ZigBeeLinkageActionBean bean = null;
      // Same scheme as conditions: action_type 1 is a trigger under "trigger", 2 a device action
      // under "props", and other values add nothing.
      int actionType = data.getIntExtra("action_type", 0);
      if (actionType == 1) {
        bean = (ZigBeeLinkageActionTriggerBean) bundle.getSerializable("trigger");
      } else if (actionType == 2) {
        bean = (ZigBeeLinkageActionDeviceBean) bundle.getSerializable("props");
      }
      if (bean != null) {
        mLinkageBean.getActions().add(bean);
        mActionsListAdapter.setNewData(mLinkageBean.getActions());
      }
    }
    if (requestCode == REQUEST_CODE_EDIT_SCHEDULE && resultCode == RESULT_OK) {
      modified = true;
      Bundle bundle = data.getExtras();
      ZigBeeLinkageConditionScheduleBean bean =
          (ZigBeeLinkageConditionScheduleBean) bundle.getSerializable("schedule");
      // Replaces the schedule at the position saved when its editor was opened; this relies on the
      // list not having shifted while that editor was open.
      mConditionsListAdapter.setData(editPosition, bean);
    }

    if (requestCode == REQUEST_CODE_EDIT_TRIGGER && resultCode == RESULT_OK) {//编辑触发器信息返回
      modified = true;
      Bundle bundle = data.getExtras();
      ZigBeeLinkageActionTriggerBean triggerBean =
          (ZigBeeLinkageActionTriggerBean) bundle.getSerializable("trigger");
      //刷新列表
      mActionsListAdapter.setData(editPosition, triggerBean);
    }

    // One request code serves both lists, so editType, set when the editor was opened, decides
    // whether editPosition indexes the conditions or the actions.
    if (requestCode == REQUEST_CODE_EDIT_PROPERTY && resultCode == RESULT_OK) {
      modified = true;
      Bundle bundle = data.getExtras();
      String dsn = bundle.getString("dsn");
      String propertyName = bundle.getString("propertyName");
      String propertyValue = bundle.getString("propertyValue");
      String functionName = bundle.getString("functionName");
      String valueName = bundle.getString("valueName");
      // When the editor sends no "change" flag, true is used.
      boolean change = bundle.getBoolean("change", true);
      long functionId = bundle.getLong("functionId");
      Compare compare = (Compare) bundle.getSerializable("compare");
      BaseType baseType = (BaseType) bundle.getSerializable("base_type");
      //刷新列表
      if (editType == EDIT_TYPE_CONDITION) {
        // Conditions take the new display value, change flag, comparison and raw property value;
        // actions below take only the display value and raw value, because their comparison is
        // always EQUAL.
        ZigBeeLinkageConditionDeviceBean deviceBean =
            (ZigBeeLinkageConditionDeviceBean) mConditionsListAdapter.getItem(editPosition);
        deviceBean.getOtherInfo().setValue(valueName);
        deviceBean.setChange(change);
        deviceBean.setCompare(compare);
        deviceBean.setPropertyValue(propertyValue);
        // The bean is changed in place, so notifying one row is enough and the list itself is left
        // as it was.
        mConditionsListAdapter.notifyItemChanged(editPosition);
      } else if (editType == EDIT_TYPE_ACTION) {
        ZigBeeLinkageActionDeviceBean deviceBean =
            (ZigBeeLinkageActionDeviceBean) mActionsListAdapter.getItem(editPosition);
        deviceBean.getOtherInfo().setValue(valueName);
        deviceBean.setPropertyValue(propertyValue);
        mActionsListAdapter.notifyItemChanged(editPosition);
      }
    }
  }

  private void refreshEnableTimeShow() {
    // An all-day period shows a fixed label; otherwise the start and end, stored as seconds, are
    // formatted by Utils.parseTime.
    if (mLinkageBean.getPeriod().isAllDay()) {
      enable_time_top_tv.setText(getString(R.string.all_day));
    } else {
      String startTime = Utils.parseTime(mLinkageBean.getPeriod().getStartTimeSecond());
      String endTime = Utils.parseTime(mLinkageBean.getPeriod().getEndTimeSecond());
      // A start later than the end means the period runs past midnight: start 79200 s and end
      // 21600 s gives 79200 > 21600, so the "next day" text is placed before the end time.
      if (mLinkageBean.getPeriod().getStartTimeSecond() > mLinkageBean.getPeriod()
          .getEndTimeSecond()) {
        enable_time_top_tv.setText(String.format("%s - " + getString(R.string.next_day) + " %s",
            startTime, endTime));
      } else {
        enable_time_top_tv.setText(String.format("%s - %s", startTime, endTime));
      }
    }
    // The second line shows the repeat rule decoded from the period's weeks value together with
    // its year, month and month day.
    enable_time_bottom_tv.setText(
        Utils.decodeWeeks(
            mLinkageBean.getPeriod().getWeeks(),
            mLinkageBean.getPeriod().getYear(),
            mLinkageBean.getPeriod().getMonth(),
            mLinkageBean.getPeriod().getMonthDay()
        ));
  }

  private void refreshConditionTypeShow() {
    linkage_rule_tv.setText(mLinkageBean.getCondition() == ZigBeeLinkageBean.Condition.ANY_ONE ?
        getString(R.string.linkage_if_any_condition) :
        getString(R.string.linkage_if_all_condition));
  }

  /**
   * Fills every field from mLinkageBean; a non-empty sceneId marks an existing linkage, which gets
   * the edit title and a visible delete button, while a new one gets the create title with delete
   * hidden.
   */
  @Override
  protected void refreshUI() {
    super.refreshUI();
    mNameEditText.setText(mLinkageBean.getName());
    if (!TextUtils.isEmpty(mLinkageBean.getSceneId())) {
      mAppBar.setCenterText(getString(R.string.edit_linkage));
      deleteView.setVisibility(View.VISIBLE);
    } else {
      mAppBar.setCenterText(getString(R.string.create_linkage));
      deleteView.setVisibility(View.GONE);
    }
    refreshBgShow();
    refreshConditionTypeShow();
    refreshEnableTimeShow();
  }

  /**
   * Opens the condition-type page with the gateway dsn and the whole linkage; the chosen condition
   * comes back under REQUEST_CODE_SELECT_CONDITION and is appended in onActivityResult.
   */
  private void toConditionType() {
    Bundle bundle = new Bundle();
    bundle.putString("dsn", dsn);
    bundle.putSerializable("linkage", mLinkageBean);
    com.blankj.utilcode.util.ActivityUtils.startActivityForResult(bundle, this, ZigBeeLinkageConditionTypeSelectActivity.class,
        REQUEST_CODE_SELECT_CONDITION);
  }
}

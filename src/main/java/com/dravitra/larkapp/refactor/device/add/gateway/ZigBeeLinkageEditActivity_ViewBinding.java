/*
 * Generated view binding for ZigBeeLinkageEditActivity: the constructor looks up each view by id
 * under a root view, stores the matching ones in the activity's fields and wires five clickable
 * views to the activity's handler methods. unbind reverses this: it clears the fields and detaches
 * every listener it installed, and it may be called only once. Any required id missing from the
 * layout makes ButterKnife's lookup throw during construction, with the quoted description naming
 * the field or method it was bound for.
 */
package com.dravitra.larkapp.refactor.device.add.gateway;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravitra.larkapp.R;
import com.dravitra.larkapp.widget.AppBar;

public class ZigBeeLinkageEditActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a null value also marks this binding as already released.
   */
  private ZigBeeLinkageEditActivity target;

  /**
   * The clickable views are kept here so that unbind can remove their listeners. Three of them
   * (rl_enable_time, add_condition_iv, add_action_iv) have no field on the activity, so these
   * references are the only way to reach them.
   */
  private View bgView;

  private View deleteTvView;

  private View enableTimeView;

  private View addConditionView;

  private View addActionView;

  /**
   * Searches the window's decor view, so the activity's content view must already be set when this
   * runs.
   */
  public ZigBeeLinkageEditActivity_ViewBinding(ZigBeeLinkageEditActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ZigBeeLinkageEditActivity_ViewBinding(final ZigBeeLinkageEditActivity target, View source) {
    this.target = target;

    View view;
    target.mConditionsRecyclerView = Utils.findRequiredViewAsType(source, R.id.linkage_conditions_rv, "field 'mConditionsRecyclerView'", RecyclerView.class);
    target.mActionsRecyclerView = Utils.findRequiredViewAsType(source, R.id.linkage_actions_rv, "field 'mActionsRecyclerView'", RecyclerView.class);
    // One lookup serves both a field and a click handler, which is why the description names both.
    // The result is then cast to ImageView separately.
    view = Utils.findRequiredView(source, R.id.smart_bg, "field 'mBgImageView' and method 'selectBg'");
    target.mBgImageView = Utils.castView(view, R.id.smart_bg, "field 'mBgImageView'", ImageView.class);
    bgView = view;
    // ButterKnife's debouncing listener drops a click that arrives before the previous click's
    // re-enable post has run, so a quick double tap calls selectBg once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectBg();
      }
    });
    target.linkage_rule_tv = Utils.findRequiredViewAsType(source, R.id.linkage_rule_tv, "field 'linkage_rule_tv'", TextView.class);
    target.enable_time_top_tv = Utils.findRequiredViewAsType(source, R.id.enable_time_top_tv, "field 'enable_time_top_tv'", TextView.class);
    target.enable_time_bottom_tv = Utils.findRequiredViewAsType(source, R.id.enable_time_bottom_tv, "field 'enable_time_bottom_tv'", TextView.class);
    target.mNameEditText = Utils.findRequiredViewAsType(source, R.id.group_name, "field 'mNameEditText'", EditText.class);
    // delete_tv is stored as a plain View, so the activity sees no narrower type for deleteView.
    view = Utils.findRequiredView(source, R.id.delete_tv, "field 'deleteView' and method 'handleDelete'");
    target.deleteView = view;
    deleteTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handleDelete();
      }
    });
    target.mAppBar = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'mAppBar'", AppBar.class);
    // Only a click binding exists for this id; the activity gets no field for it.
    view = Utils.findRequiredView(source, R.id.rl_enable_time, "method 'jumpEnableTimePage'");
    enableTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.jumpEnableTimePage();
      }
    });
    view = Utils.findRequiredView(source, R.id.add_condition_iv, "method 'jumpAddConditionPage'");
    addConditionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.jumpAddConditionPage();
      }
    });
    view = Utils.findRequiredView(source, R.id.add_action_iv, "method 'jumpAddActionPage'");
    addActionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.jumpAddActionPage();
      }
    });
  }

  @Override
  public void unbind() {
    ZigBeeLinkageEditActivity target = this.target;
    // A second unbind fails here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the views held by the activity so it no longer references them after unbinding.
    target.mConditionsRecyclerView = null;
    target.mActionsRecyclerView = null;
    target.mBgImageView = null;
    target.linkage_rule_tv = null;
    target.enable_time_top_tv = null;
    target.enable_time_bottom_tv = null;
    target.mNameEditText = null;
    target.deleteView = null;
    target.mAppBar = null;

    // Each listener is an anonymous class that holds the activity. Clearing it stops the view from
    // keeping the activity reachable, and stops clicks from reaching an unbound target.
    bgView.setOnClickListener(null);
    bgView = null;
    deleteTvView.setOnClickListener(null);
    deleteTvView = null;
    enableTimeView.setOnClickListener(null);
    enableTimeView = null;
    addConditionView.setOnClickListener(null);
    addConditionView = null;
    addActionView.setOnClickListener(null);
    addActionView = null;
  }
}

/*
 * Connects MineFragment to its layout. The constructor finds each required view in the source
 * view, writes it into the fragment's fields and attaches debounced listeners that call the
 * fragment's four click methods. The clickable layouts are kept in fields so that unbind can
 * detach their listeners. unbind nulls everything and may run only once.
 */
package com.dravitra.larkapp.me.refactor;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravitra.larkapp.R;

/**
 * Binds the views and the four click targets of MineFragment, and releases them again in unbind.
 */
public class MineFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which also marks the bindings as cleared.
   */
  private MineFragment target;

  private View llMineHeaderView;

  private View llMineFeedbackView;

  private View llMineVersionView;

  private View llMineSettingView;

  public MineFragment_ViewBinding(final MineFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with an exception naming the field when the id is missing or the view has
    // the wrong type, so a layout change shows up at bind time.
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_mine_avatar, "field 'ivAvatar'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_mine_name, "field 'tvName'", TextView.class);
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_mine_version, "field 'tvVersion'", TextView.class);
    target.tvFeedbackCount = Utils.findRequiredViewAsType(source, R.id.tv_feedback_count, "field 'tvFeedbackCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_mine_header, "method 'showPersonalInformation'");
    llMineHeaderView = view;
    // The debouncing listener drops a second click that arrives before the first one has been
    // handled, so a double tap does not open two pages.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showPersonalInformation();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_mine_feedback, "method 'showFeedback'");
    llMineFeedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showFeedback();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_mine_version, "method 'showNewVersion'");
    llMineVersionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showNewVersion();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_mine_setting, "method 'showSetting'");
    llMineSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showSetting();
      }
    });
  }

  @Override
  public void unbind() {
    MineFragment target = this.target;
    // A second unbind throws instead of silently clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAvatar = null;
    target.tvName = null;
    target.tvVersion = null;
    target.tvFeedbackCount = null;

    // Removing the listeners keeps the views from holding on to the fragment after unbinding.
    llMineHeaderView.setOnClickListener(null);
    llMineHeaderView = null;
    llMineFeedbackView.setOnClickListener(null);
    llMineFeedbackView = null;
    llMineVersionView.setOnClickListener(null);
    llMineVersionView = null;
    llMineSettingView.setOnClickListener(null);
    llMineSettingView = null;
  }
}

/*
 * Connects SettingNickNameActivity to its layout. It finds the app bar and the nickname field and
 * wires the clear icon to clearContent. unbind undoes this and throws if called a second time.
 */
package com.dravitra.larkapp.me.refactor;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravitra.larkapp.R;
import com.dravitra.larkapp.widget.AppBar;

public class SettingNickNameActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null target marks the bindings as already released.
   */
  private SettingNickNameActivity target;

  private View ivClearView;

  /**
   * Searches from the window's decor view, so the layout must already be set, since every lookup
   * is required.
   */
  public SettingNickNameActivity_ViewBinding(SettingNickNameActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SettingNickNameActivity_ViewBinding(final SettingNickNameActivity target, View source) {
    this.target = target;

    // Both lookups throw if the id is missing or the view has another type.
    target.mAppBar = Utils.findRequiredViewAsType(source, R.id.action_bar, "field 'mAppBar'", AppBar.class);
    target.etNickName = Utils.findRequiredViewAsType(source, R.id.et_nickname, "field 'etNickName'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.iv_clear, "method 'clearContent'");
    ivClearView = view;
    // Debounced, so a rapid double tap runs clearContent once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearContent();
      }
    });
  }

  @Override
  public void unbind() {
    SettingNickNameActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAppBar = null;
    target.etNickName = null;

    // The listener is removed so the clear icon stops referencing the activity after unbind.
    ivClearView.setOnClickListener(null);
    ivClearView = null;
  }
}

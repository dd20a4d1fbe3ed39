/*
 * Connects PersonalInformationSectionActivity to its layout. The constructor fills the four view
 * fields and installs click listeners that call changeHeader and show_username on the header and
 * nickname rows. unbind reverses this and may run only once.
 */
package com.dravitra.larkapp.me.refactor;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravitra.larkapp.R;
import com.dravitra.larkapp.widget.AppBar;

public class PersonalInformationSectionActivity_ViewBinding implements Unbinder {
  /**
   * Kept until unbind; null means the bindings have already been released.
   */
  private PersonalInformationSectionActivity target;

  /**
   * The row views are kept so that unbind can remove their click listeners.
   */
  private View llHeaderView;

  private View llNicknameView;

  /**
   * Searches from the window's decor view, so the layout must already be in place; every lookup is
   * required.
   */
  public PersonalInformationSectionActivity_ViewBinding(
      PersonalInformationSectionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PersonalInformationSectionActivity_ViewBinding(
      final PersonalInformationSectionActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, and the quoted field
    // name appears in the message.
    target.appBar = Utils.findRequiredViewAsType(source, R.id.action_bar, "field 'appBar'", AppBar.class);
    target.tvNickName = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tvNickName'", TextView.class);
    target.ivHeader = Utils.findRequiredViewAsType(source, R.id.iv_header, "field 'ivHeader'", ImageView.class);
    target.tvMineAccount = Utils.findRequiredViewAsType(source, R.id.tv_mine_account, "field 'tvMineAccount'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.ll_header, "method 'changeHeader'");
    llHeaderView = view;
    // DebouncingOnClickListener drops a click that arrives right after another, so a quick double
    // tap opens the sheet or the editor once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeHeader();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_nickname, "method 'show_username'");
    llNicknameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.show_username();
      }
    });
  }

  @Override
  public void unbind() {
    PersonalInformationSectionActivity target = this.target;
    // A second call throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appBar = null;
    target.tvNickName = null;
    target.ivHeader = null;
    target.tvMineAccount = null;

    // Listeners are removed so the rows no longer hold references to the activity.
    llHeaderView.setOnClickListener(null);
    llHeaderView = null;
    llNicknameView.setOnClickListener(null);
    llNicknameView = null;
  }
}

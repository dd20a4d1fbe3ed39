/*
 * Hand-written view binding in ButterKnife's generated style for SettingActivity. The two-argument
 * constructor looks up four required views: password, delete, sign-out and privacy. It stores only
 * the password row into the activity's field and gives every view a debounced click listener that
 * calls the matching activity method. The private view fields exist so unbind can detach those
 * listeners again. unbind must run at most once, because a second call throws.
 */
package com.dravitra.larkapp.refactor.me.setting;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravitra.larkapp.R;

public class SettingActivity_ViewBinding implements Unbinder {
    private SettingActivity target;

    private View changePasswordView;
    private View deleteAccountView;
    private View signOutView;
    private View privacyView;

    /**
     * Uses the window's decor view as the search root so lookups cover the whole content layout.
     * The layout must already be set, or the required-view lookups fail.
     */
    public SettingActivity_ViewBinding(SettingActivity activity) {
        this(activity, activity.getWindow().getDecorView());
    }

    @Override
    public void unbind() {
        SettingActivity target = this.target;
        // Clearing target first turns a second unbind into an IllegalStateException instead of a
        // NullPointerException on the already-nulled view fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Only changePasswordView is an injected field. The other three views are bound for clicks
        // only, so only their listeners and local references are cleared.
        target.changePasswordView = null;

        changePasswordView.setOnClickListener(null);
        changePasswordView = null;
        deleteAccountView.setOnClickListener(null);
        deleteAccountView = null;
        signOutView.setOnClickListener(null);
        signOutView = null;
        privacyView.setOnClickListener(null);
        privacyView = null;
    }

    public SettingActivity_ViewBinding(SettingActivity target, View source) {
        this.target = target;

        View view;
        // The description string appears in the error raised when the id is absent from the
        // layout. It names both the field and the click method that depend on this view.
        view = Utils.findRequiredView(source, R.id.uil_password, "field 'changePasswordView' and method 'show_password'");
        target.changePasswordView = view;
        changePasswordView = view;
        // DebouncingOnClickListener suppresses rapid repeat clicks, so a double tap does not open
        // two screens.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.show_password();
            }
        });
        // Click-only binding: the view is kept here just to remove its listener in unbind.
        view = Utils.findRequiredView(source, R.id.uil_destroy, "method 'delete_account'");
        deleteAccountView =  view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.delete_account();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_signout, "method 'signOut'");
        signOutView =  view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.signOut();
            }
        });
        view = Utils.findRequiredView(source, R.id.uil_privacy, "method 'show_privacy'");
        privacyView =  view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.show_privacy();
            }
        });
    }
}

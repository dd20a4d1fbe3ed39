/*
 * Connects CheckCodeBaseActivity's code field, status text and confirm button to the views under a
 * given root, and undoes this in unbind.
 */
package com.dravitra.larkapp.refactor.login;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravitra.larkapp.R;

public class CheckCodeBaseActivity_ViewBinding implements Unbinder {
    private CheckCodeBaseActivity target;

    private View buttonSignInView;

    public CheckCodeBaseActivity_ViewBinding(CheckCodeBaseActivity target) {
        // Uses the window's decor view as the root for the lookups.
        this(target, target.getWindow().getDecorView());
    }

    public CheckCodeBaseActivity_ViewBinding(final CheckCodeBaseActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the id is missing or the view has the wrong type, so a layout
        // without these ids fails at bind time.
        target.etSmsCode = Utils.findRequiredViewAsType(source, R.id.smsCode, "field 'etSmsCode'", EditText.class);
        target.signup_confirm_tv = Utils.findRequiredViewAsType(source, R.id.signup_confirm_tv, "field 'signup_confirm_tv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.buttonSignIn, "method 'onNext'");
        buttonSignInView = view;
        // DebouncingOnClickListener drops rapid repeat clicks before forwarding to onNext.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onNext();
            }
        });
    }

    @Override
    public void unbind() {
        CheckCodeBaseActivity target = this.target;
        // A second unbind throws, because the first one nulls target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.etSmsCode = null;
        target.signup_confirm_tv = null;

        buttonSignInView.setOnClickListener(null);
        buttonSignInView = null;
    }
}

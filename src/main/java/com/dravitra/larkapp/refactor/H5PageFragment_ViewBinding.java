/*
 * Fills the fragment's larkWebView field from a given root view and throws if that view is absent
 * or not a LarkWebView. unbind nulls the field, and a second call throws because the fragment
 * reference is cleared first.
 */
package com.dravitra.larkapp.refactor;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.peltebex.larkjs.LarkWebView;
import com.dravitra.larkapp.R;

public class H5PageFragment_ViewBinding implements Unbinder {
    private H5PageFragment target;

    public H5PageFragment_ViewBinding(H5PageFragment target, View source) {
        this.target = target;

        target.larkWebView = Utils.findRequiredViewAsType(source, R.id.lark_webView, "field 'larkWebView'", LarkWebView.class);
    }

    @Override
    public void unbind() {
        H5PageFragment target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.larkWebView = null;
    }
}

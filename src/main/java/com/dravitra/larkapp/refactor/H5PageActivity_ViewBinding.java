/*
 * Finds the LarkWebView by id in the activity's decor view, or in a given root, and stores it in
 * the activity's field, throwing if it is missing or of another type. unbind clears the field
 * once, and a second call throws.
 */
package com.dravitra.larkapp.refactor;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.peltebex.larkjs.LarkWebView;
import com.dravitra.larkapp.R;

public class H5PageActivity_ViewBinding implements Unbinder {
    private H5PageActivity target;

    public H5PageActivity_ViewBinding(H5PageActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public H5PageActivity_ViewBinding(H5PageActivity target, View source) {
        this.target = target;

        target.larkWebView = Utils.findRequiredViewAsType(source, R.id.lark_webView, "field 'larkWebView'", LarkWebView.class);
    }

    @Override
    public void unbind() {
        H5PageActivity target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.larkWebView = null;
    }
}

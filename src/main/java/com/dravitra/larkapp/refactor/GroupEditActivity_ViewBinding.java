/*
 * Finds three views of a GroupEditActivity by id and stores them in its fields, then nulls them
 * again on unbind. The one-argument constructor searches the activity's window decor view, and the
 * two-argument form searches any root view. unbind drops the activity reference before clearing
 * the fields, so calling it a second time throws.
 */
package com.dravitra.larkapp.refactor;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravitra.larkapp.R;
import com.dravitra.larkapp.widget.CustomListView;

public class GroupEditActivity_ViewBinding implements Unbinder {
    private GroupEditActivity target;

    public GroupEditActivity_ViewBinding(GroupEditActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public GroupEditActivity_ViewBinding(GroupEditActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent or the view is not of the given class; the quoted
        // text names the field in that error.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", CustomListView.class);
        target.mRecyclerView2 = Utils.findRequiredViewAsType(source, R.id.recycler_view2, "field 'mRecyclerView2'", CustomListView.class);
        target.mGroupNameTextView = Utils.findRequiredViewAsType(source, R.id.group_name, "field 'mGroupNameTextView'", EditText.class);
    }

    @Override
    public void unbind() {
        GroupEditActivity target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.mRecyclerView2 = null;
        target.mGroupNameTextView = null;
    }
}

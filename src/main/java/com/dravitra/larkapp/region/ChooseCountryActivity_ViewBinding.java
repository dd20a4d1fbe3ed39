/*
 * Fills the activity's recycler view, search field and side bar fields by view id, and clears them
 * again. The one-argument constructor looks the views up in the window's decor view, and
 * findRequiredViewAsType throws when a view is missing or has another type. unbind may run only
 * once.
 */
package com.dravitra.larkapp.region;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravitra.larkapp.R;
import com.dravitra.larkapp.widget.SlideBar;

public class ChooseCountryActivity_ViewBinding implements Unbinder {
    private ChooseCountryActivity target;

    public ChooseCountryActivity_ViewBinding(ChooseCountryActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public ChooseCountryActivity_ViewBinding(ChooseCountryActivity target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.mChooseCountryEditText = Utils.findRequiredViewAsType(source, R.id.choose_country_et, "field 'mChooseCountryEditText'", EditText.class);
        target.mSlideBar = Utils.findRequiredViewAsType(source, R.id.slidebar, "field 'mSlideBar'", SlideBar.class);
    }

    @Override
    public void unbind() {
        ChooseCountryActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes a second unbind call hit the IllegalStateException above.
        this.target = null;

        target.mRecyclerView = null;
        target.mChooseCountryEditText = null;
        target.mSlideBar = null;
    }
}

/*
 * Shows an H5 page under an app bar: it reuses the parent's setup and refresh, then puts the
 * launching intent's "title" extra into the bar's center text.
 */
package com.dravitra.larkapp.me;

import butterknife.BindView;

import com.dravitra.larkapp.R;
import com.dravitra.larkapp.refactor.H5PageActivity;
import com.dravitra.larkapp.widget.AppBar;

public class AppBarH5PageActivity extends H5PageActivity {
    @BindView(R.id.appBar)
    AppBar mAppBar;

    @Override
    protected void initDefault() {
        super.initDefault();
    }

    @Override
    protected void refreshUI() {
        super.refreshUI();
        mAppBar.setCenterText(getIntent().getStringExtra("title"));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_help_info;
    }
}

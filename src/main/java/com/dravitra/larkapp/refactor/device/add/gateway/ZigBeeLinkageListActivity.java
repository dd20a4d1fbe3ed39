/*
 * Shows the linkages of one gateway, identified by the "dsn" extra, in a RecyclerView with
 * pull-to-refresh. The presenter loads data and reports back through showLinkageData,
 * enableUpdateSuccess and enableUpdateFailed. Adding a linkage or tapping a row opens
 * ZigBeeLinkageEditActivity for a result with the dsn and a "linkage" bean. An OK result either
 * removes the row named by "removedSceneId" or reloads the whole list.
 */
package com.dravitra.larkapp.refactor.device.add.gateway;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.ActivityUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.refactor.BaseActivity;
import com.dravitra.larkapp.refactor.device.add.gateway.adapter.ZigBeeLinkageListAdapter;
import com.dravitra.larkapp.refactor.device.add.gateway.beans.ZigBeeLinkageBean;
import com.dravitra.larkapp.refactor.device.add.gateway.presenter.ZigBeeLinkageListPresenter;
import com.dravitra.larkapp.refactor.device.add.gateway.view.ZigBeeLinkageListView;
import com.dravitra.larkapp.widget.RefreshViewHeader;

import java.util.List;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener;

public class ZigBeeLinkageListActivity extends BaseActivity<ZigBeeLinkageListPresenter> implements ZigBeeLinkageListView {

    /**
     * Read from the "dsn" extra in initDefault. It is passed to every presenter call and to the
     * edit screen.
     */
    private String dsn;

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.trl)
    SmartRefreshLayout refreshLayout;

    private ZigBeeLinkageListAdapter mAdapter;

    /**
     * Used for both new and existing linkages; onActivityResult treats the two alike.
     */
    private final int REQUEST_CODE_EDIT_LINKAGE = 1;
    /**
     * Upper bound on linkages. The add action is refused once the adapter's item count reaches it.
     */
    public static final int sZIGBEE_LINKAGE_MAX_SIZE = 30;

    @Override
    protected void appBarRightIvClicked() {
        // With 30 items the error is shown and nothing is launched; with 29 the edit screen opens.
        if (mAdapter.getItemCount() >= sZIGBEE_LINKAGE_MAX_SIZE) {
            showError(getString(R.string.zigbee_linkage_count_out));
            return;
        }
        // A fresh bean is passed as "linkage", the same key used when editing an existing row.
        ZigBeeLinkageBean linkageBean = new ZigBeeLinkageBean();
        Bundle bundle = new Bundle();
        bundle.putString("dsn", dsn);
        bundle.putSerializable("linkage", linkageBean);
        ActivityUtils.startActivityForResult(bundle, this, ZigBeeLinkageEditActivity.class, REQUEST_CODE_EDIT_LINKAGE);
    }

    @Override
    public void enableUpdateFailed() {
        // Rebinds every row from the adapter data, which this class has not changed for the failed
        // toggle.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void enableUpdateSuccess(final String sceneId) {
        // Flips the enable flag of every row whose sceneId matches, not only the first, and
        // redraws each one.
        for (int i = 0; i < mAdapter.getData().size(); i++) {
            final ZigBeeLinkageBean linkage = mAdapter.getItem(i);
            if (linkage != null && linkage.getSceneId().equals(sceneId)) {
                linkage.setEnable(!linkage.isEnable());
                mAdapter.notifyItemChanged(i);
            }
        }
    }

    @Override
    protected void initDefault() {
        super.initDefault();
        Bundle b = getIntent().getExtras();
        dsn = b.getString("dsn");
        mAdapter = new ZigBeeLinkageListAdapter(R.layout.item_zigbee_linkage_list, new ZigBeeLinkageListAdapter.OnEnableChangedListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked, int position) {
                // Only touch-driven switch changes reach the presenter; programmatic setChecked
                // calls are ignored. The new state goes to the presenter, and the bean is changed
                // only later, in enableUpdateSuccess.
                if (buttonView.isPressed()) {
                    Log.d(TAG, "onCheckedChanged: ");
                    mPresenter.changeEnable(dsn, mAdapter.getItem(position), isChecked);
                }
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter.bindToRecyclerView(mRecyclerView);
        // The empty placeholder is clickable and does the same as the add button, including the
        // size check.
        mAdapter.setEmptyView(R.layout.zigbee_linkage_list_empty);
        mAdapter.getEmptyView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appBarRightIvClicked();
            }
        });
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ZigBeeLinkageBean temp = (ZigBeeLinkageBean) adapter.getItem(position);
                Bundle bundle = new Bundle();
                bundle.putString("dsn", dsn);
                bundle.putSerializable("linkage", temp);
                ActivityUtils.startActivityForResult(bundle, ZigBeeLinkageListActivity.this, ZigBeeLinkageEditActivity.class, REQUEST_CODE_EDIT_LINKAGE);
            }
        });
        // Stays hidden until the first showLinkageData call makes it visible.
        mRecyclerView.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results from the edit screen are handled; cancelled edits change nothing.
        if (requestCode == REQUEST_CODE_EDIT_LINKAGE && resultCode == RESULT_OK) {
            if (data != null) {
                String removedSceneId = data.getStringExtra("removedSceneId");
                // If an id is given, the first row with that sceneId is removed and the method
                // returns without reloading. With no data, an empty id, or no matching row (for
                // example an id that is no longer listed), it falls through to a full reload with
                // the loading indicator.
                if (!TextUtils.isEmpty(removedSceneId)) {
                    for (int i = 0; i < mAdapter.getData().size(); i++) {
                        ZigBeeLinkageBean temp = mAdapter.getData().get(i);
                        if (temp.getSceneId().equals(removedSceneId)) {
                            mAdapter.remove(i);
                            return;
                        }
                    }
                }
            }
            showLoading(null);
            mPresenter.loadDataNew(dsn);
        }
    }

    /**
     * loadDataNew uses dsn, so initDefault must have run by the time super.onCreate returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showLoading(null);
        mPresenter.loadDataNew(dsn);
    }

    @Override
    protected void refreshUI() {
        super.refreshUI();
        // Only pull-to-refresh is enabled. That path calls loadDataNew without showLoading, unlike
        // onCreate and onActivityResult.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mPresenter.loadDataNew(dsn);
            }
        });
        refreshLayout.setRefreshHeader(new RefreshViewHeader(this));
    }

    @Override
    public void showLinkageData(List<ZigBeeLinkageBean> beans) {
        Log.d(TAG, "showLinkageData: " + beans.size());
        refreshLayout.finishRefresh();
        mRecyclerView.setVisibility(View.VISIBLE);
        mAdapter.setNewData(beans);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_zigbee_linkage_list;
    }

}

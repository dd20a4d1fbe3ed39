/*
 * Shows a single-choice list of trigger actions for a linkage and returns the chosen trigger id to
 * the caller. Only trigger id 1 is listed. It becomes unselectable when the linkage already has a
 * trigger action with that id. Otherwise it is preselected when it matches the incoming
 * "triggerId", and if nothing matched, the first selectable row is preselected instead.
 * initDefault reads the extras and wires the adapter. onCreate uses mAdapter and linkageBean right
 * after super.onCreate, so initDefault must have run by then. Tapping the app bar's right text
 * returns the selected row as a new bean under "trigger".
 */
package com.dravitra.larkapp.refactor.device.add.gateway;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.dravitra.larkapp.R;
import com.dravitra.larkapp.refactor.BaseActivity;
import com.dravitra.larkapp.refactor.device.add.gateway.adapter.ZigBeeLinkageActionNotifySetSingleAdapter;
import com.dravitra.larkapp.refactor.device.add.gateway.beans.ZigBeeLinkageActionBean;
import com.dravitra.larkapp.refactor.device.add.gateway.beans.ZigBeeLinkageActionTriggerBean;
import com.dravitra.larkapp.refactor.device.add.gateway.beans.ZigBeeLinkageBean;

import java.util.ArrayList;
import java.util.List;

public class ZigBeeLinkageNotifySelectActivity extends BaseActivity {
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.tv_right)
    TextView mSaveTextView;
    /**
     * Holds the trigger beans; the selected and selectable flags live on the beans themselves, so
     * the click listener and the save handler both read and write the same objects.
     */
    private ZigBeeLinkageActionNotifySetSingleAdapter mAdapter;

    private String dsn;

    /**
     * Id of the trigger to preselect; it is 0 when the extra is absent, which matches no listed
     * id, so the first-selectable fallback in onCreate applies.
     */
    private long triggerId;

    /**
     * The linkage being edited; its actions decide which triggers are already taken and therefore
     * unselectable.
     */
    private ZigBeeLinkageBean linkageBean;

    @Override
    protected void appBarRightTvClicked() {
        // Takes the first selected row; if no row is selected, the tap does nothing and the page
        // stays open.
        ZigBeeLinkageActionTriggerBean bean = null;
        for (ZigBeeLinkageActionTriggerBean item : mAdapter.getData()) {
            if (item.isSelected()) {
                bean = item;
                break;
            }
        }
        if (bean != null) {
            Bundle bundle = new Bundle();
            // A fresh bean built only from the id, so the caller receives the trigger without this
            // page's selection flags.
            bundle.putSerializable("trigger", new ZigBeeLinkageActionTriggerBean(bean.getId()));
            setResult(RESULT_OK, new Intent().putExtras(bundle));
            finish();
        }
    }

    @Override
    protected void initDefault() {
        super.initDefault();
        Bundle bundle = getIntent().getExtras();
        dsn = bundle.getString("dsn");
        // Defaults to 0 when the caller passes no trigger id.
        triggerId = bundle.getLong("triggerId", 0);
        linkageBean = (ZigBeeLinkageBean) bundle.getSerializable("linkage");

        mAdapter = new ZigBeeLinkageActionNotifySetSingleAdapter(R.layout.item_zigbee_linkage_action_notify_set_single);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter.bindToRecyclerView(mRecyclerView);
        // Behaves like a radio group: taps on unselectable rows are ignored, otherwise every row's
        // selected flag is set to whether its index equals the tapped position, leaving exactly
        // one selected.
        mAdapter.setOnItemClickListener(new com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter baseQuickAdapter, View view, int position) {
                ZigBeeLinkageActionTriggerBean item = (ZigBeeLinkageActionTriggerBean) baseQuickAdapter.getItem(position);
                if (!item.isSelectable()) {
                    return;
                }
                for (int i = 0; i < baseQuickAdapter.getData().size(); i++) {
                    ((ZigBeeLinkageActionTriggerBean) baseQuickAdapter.getItem(i)).setSelected(i == position);
                }
                // A full refresh is used because any row's flag may have changed, not only the
                // tapped one.
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        List<ZigBeeLinkageActionTriggerBean> dataList = new ArrayList<>();
        ZigBeeLinkageActionTriggerBean trigger_on = new ZigBeeLinkageActionTriggerBean(1);
        dataList.add(trigger_on);
        boolean select = false;
        for (ZigBeeLinkageActionTriggerBean item : dataList) {
            item.setSelectable(true);
            // A row is taken when the linkage already holds a trigger action with the same id; for
            // example, with an existing trigger action of id 1, row 1 turns unselectable.
            for (ZigBeeLinkageActionBean ab : linkageBean.getActions()) {
                if (ab instanceof ZigBeeLinkageActionTriggerBean && item.getId() == (((ZigBeeLinkageActionTriggerBean) ab).getId())) {
                    item.setSelectable(false);
                    break;
                }
            }
            // Preselection needs both a free row and a matching id; with triggerId 1 and no
            // existing trigger action, row 1 is selected, but if trigger 1 is already in the
            // linkage it stays unselected even though the ids match.
            if (item.isSelectable() && triggerId == item.getId()) {
                select = true;
                item.setSelected(true);
            }
        }
        if (!select) {
            // Select the first selectable item
            for (ZigBeeLinkageActionTriggerBean item : dataList) {
                if (item.isSelectable()) {
                    item.setSelected(true);
                    select = true;
                    break;
                }
            }
        }
        mAdapter.setNewData(dataList);
        // Reached only when every row is taken; the save text is greyed out and made unclickable,
        // since appBarRightTvClicked would find no selected row anyway.
        if (!select) {
            mSaveTextView.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.color_999999));
            mSaveTextView.setClickable(false);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_zigbee_action_notify_select;
    }
}

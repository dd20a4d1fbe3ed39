/*
 * Offers a single-choice list of named values for a linkage condition, with the comparison fixed
 * to equality. Each element of the model from the arguments becomes a selectable bean in a
 * RecyclerView. refreshUI preselects the element whose name matches valueName and publishes its
 * name, value and change flag. Tapping a row moves the selection and publishes that row's values
 * the same way.
 */
package com.dravitra.larkapp.refactor.device.add.gateway;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.peltebex.larkcore.api.LinkagePropertyFunctionBean;
import com.peltebex.larkcore.api.LinkagePropertyStatusSingleBean;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.refactor.device.add.gateway.adapter.ZigBeeLinkageConditionPropertySetSingleAdapter;
import com.dravitra.larkapp.refactor.device.add.gateway.beans.Compare;
import com.dravitra.larkapp.refactor.device.add.gateway.beans.ZigBeeLinkagePropertySetSingleBean;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Zigbee单选联动属性设置
 */
public class ZigBeeLinkagePropertySetSingleFragment extends ZigBeeLinkagePropertySetFragment {

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    /**
     * Created in initDefault without data. refreshUI supplies the rows through setNewData.
     */
    private ZigBeeLinkageConditionPropertySetSingleAdapter mAdapter;

    private LinkagePropertyStatusSingleBean.ModelBean modelBean;

    public ZigBeeLinkagePropertySetSingleFragment(String key, String propertyValue, LinkagePropertyFunctionBean.ConditionsBean flag) {
        // Single-choice conditions always compare with EQUAL, so no compare argument is taken.
        super(key, Compare.EQUAL, propertyValue, flag);
    }

    /** For the system's re-creation; the base class restores the saved fields. */
    public ZigBeeLinkagePropertySetSingleFragment() {
        this(null, null, null);
    }

    public static ZigBeeLinkagePropertySetSingleFragment newInstance(String key, String propertyValue, LinkagePropertyFunctionBean.ConditionsBean flag, LinkagePropertyStatusSingleBean.ModelBean model) {

        Bundle args = new Bundle();
        args.putSerializable("model", model);
        ZigBeeLinkagePropertySetSingleFragment fragment = new ZigBeeLinkagePropertySetSingleFragment(key, propertyValue, flag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View generateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_zigbee_condition_property_set_single, container, false);
    }


    @Override
    protected void initDefault() {
        super.initDefault();
        modelBean = (LinkagePropertyStatusSingleBean.ModelBean) getArguments().getSerializable("model");
        mAdapter = new ZigBeeLinkageConditionPropertySetSingleAdapter(R.layout.item_zigbee_linkage_condition_property_set_single);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter.bindToRecyclerView(mRecyclerView);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Visits every row so that exactly one stays selected. Only the tapped row pushes
                // its values to the base fields.
                for (int i = 0; i < adapter.getData().size(); i++) {
                    ZigBeeLinkagePropertySetSingleBean bean = (ZigBeeLinkagePropertySetSingleBean) adapter.getItem(i);
                    bean.setSelected(i == position ? true : false);
                    if (bean.isSelected()) {
                        refreshItemValue(bean);
                    }
                }
                // The whole list is redrawn because both the old and the new selection change.
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * The element's name, value and change flag are copied together, so the three base fields
     * always describe the same element.
     */
    private void refreshItemValue(ZigBeeLinkagePropertySetSingleBean bean) {
        setValueName(bean.getElementsBean().getName());
        setPropertyValue(bean.getElementsBean().getValue());
        setChangeType(bean.getElementsBean().isChange());
    }

    @Override
    protected void refreshUI() {
        super.refreshUI();
        List<ZigBeeLinkagePropertySetSingleBean> beans = new ArrayList<>();
        for (LinkagePropertyStatusSingleBean.ModelBean.ElementsBean elementsBean : modelBean.getElements()) {
            beans.add(new ZigBeeLinkagePropertySetSingleBean(elementsBean));
        }
        // Defaults to 0, so an unmatched or null valueName preselects the first element.
        int index = 0;
        for (int i = 0; i < beans.size(); i++) {
            if (beans.get(i).getElementsBean().getName().equals(valueName)) {
                index = i;
                break;
            }
        }

        // Guards against an empty element list. In that case nothing is selected and the base
        // fields keep their earlier values.
        if (beans.size() > index) {
            ZigBeeLinkagePropertySetSingleBean bean = beans.get(index);
            bean.setSelected(true);
            refreshItemValue(bean);
        }

        // The data is handed over after preselection, so the adapter receives the bean already
        // marked as selected.
        mAdapter.setNewData(beans);
    }
}

/*
 * Backs one tab of the manual add screen, and its type argument chooses between two layouts.
 * Normally it shows categories on the left and their types in a 3-column grid; selecting a
 * category fills the grid, and tapping a type opens the matching guide. The ZigBee layout flattens
 * the types of all categories into one list, and any tap opens the ZigBee add screen for the
 * gateway dsn. Both add flows share one request code. When a flow returns RESULT_OK, the hosting
 * activity finishes with RESULT_OK.
 */
package com.dravitra.larkapp.refactor.device.add.gateway;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.peltebex.larkcore.api.ProductTypesBean;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.refactor.device.add.BleAndApBulbDeviceAddGuideActivity;
import com.dravitra.larkapp.refactor.device.add.DeviceAddGuideActivity;
import com.dravitra.larkapp.refactor.device.add.gateway.adapter.DeviceCategoryListLeftAdapter;
import com.dravitra.larkapp.refactor.device.add.gateway.adapter.DeviceCategoryListRightAdapter;
import com.dravitra.larkapp.refactor.device.add.gateway.adapter.DeviceListForCategoryAdapter;
import com.dravitra.larkapp.refactor.device.add.gateway.presenter.DeviceCategoryListPresenter;
import com.dravitra.larkapp.refactor.device.add.gateway.view.DeviceCategoryListView;
import com.dravitra.larkapp.refactor.widget.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Manual add page: product categories on the left, their device types on the right; a tapped type
 * opens its add guide. The ZigBee page (type 4) lists only sub-device types, and a tap lets the
 * gateway (dsn) add them.
 */
public class DeviceCategoryListFragment extends BaseFragment<DeviceCategoryListPresenter> implements DeviceCategoryListView {

    /**
     * A smart gateway (guide_page_type 1) is added from the scan page. Connect modes 4 (BLE) and
     * 5 (AP) belong to the BLE and AP bulb guide, 0 to 3 to DeviceAddGuideActivity.
     */
    private static final int sGUIDE_PAGE_TYPE_SMART_GATEWAY = 1;
    private static final int sCONNECT_MODE_BLE = 4;
    private static final int sCONNECT_MODE_BLE_BULB_AP = 5;
    /**
     * Shared by the guide screens and the ZigBee add screen; their results are handled the same
     * way.
     */
    private static final int sREQUEST_CODE_ADD_DEVICE = 0x20;

    @BindView(R.id.ll_category)
    View mCategoryLayout;
    @BindView(R.id.recycler_left)
    RecyclerView mLeftRecyclerView;
    @BindView(R.id.recycler_right)
    RecyclerView mRightRecyclerView;
    @BindView(R.id.lv_devices)
    ListView mDeviceListView;

    private DeviceCategoryListLeftAdapter mLeftAdapter;
    private DeviceCategoryListRightAdapter mRightAdapter;
    private DeviceListForCategoryAdapter mZigbeeAdapter;
    /**
     * The ZigBee adapter holds this same list. It is changed in place and then
     * notifyDataSetChanged is called, so it is never replaced.
     */
    private List<ProductTypesBean.TypeTwoBean> mZigbeeTypes = new ArrayList<>();

    private int type;
    /**
     * Passed on only to the ZigBee add screen.
     */
    private String dsn;

    public static Fragment newInstance(String title, int type, String dsn) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putInt("type", type);
        args.putString("dsn", dsn);
        DeviceCategoryListFragment fragment = new DeviceCategoryListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View generateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_device_category_list, container, false);
    }

    @Override
    protected void initDefault() {
        super.initDefault();
        type = getArguments().getInt("type");
        dsn = getArguments().getString("dsn");

        // Only the matching layout is set up. The other layout's adapters stay null, so showList
        // must branch on the same type.
        if (type == DeviceCategoryListActivity.sCATEGORY_TYPE_ZIGBEE) {
            mCategoryLayout.setVisibility(View.GONE);
            mDeviceListView.setVisibility(View.VISIBLE);
            mZigbeeAdapter = new DeviceListForCategoryAdapter(getContext(), mZigbeeTypes);
            mDeviceListView.setAdapter(mZigbeeAdapter);
            mDeviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The tapped row is not used: every row opens the same screen for the gateway.
                    addZigbeeDevice();
                }
            });
        } else {
            mLeftAdapter = new DeviceCategoryListLeftAdapter(R.layout.item_device_category_list_left);
            mLeftRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            mLeftAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    selectCategory(position);
                }
            });
            mLeftAdapter.bindToRecyclerView(mLeftRecyclerView);

            mRightAdapter = new DeviceCategoryListRightAdapter(R.layout.item_device_category_list_right);
            mRightRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
            mRightAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    addDevice(mRightAdapter.getItem(position));
                }
            });
            mRightAdapter.bindToRecyclerView(mRightRecyclerView);
        }

        // The list type doubles as the connect type the server filters the device types by.
        mPresenter.getProductCategoryList(String.valueOf(type));
    }

    @Override
    public void showList(List<ProductTypesBean> productTypesBeanList) {
        // A null answer from the presenter is treated as an empty list.
        List<ProductTypesBean> list = productTypesBeanList == null ? new ArrayList<ProductTypesBean>() : productTypesBeanList;
        if (type == DeviceCategoryListActivity.sCATEGORY_TYPE_ZIGBEE) {
            mZigbeeTypes.clear();
            // Combines every category's types into one list, skipping categories with none.
            // Categories A {x, y} and B with no types give [x, y].
            for (ProductTypesBean bean : list) {
                if (bean.getTypeTwo() != null) {
                    mZigbeeTypes.addAll(bean.getTypeTwo());
                }
            }
            mZigbeeAdapter.notifyDataSetChanged();
            return;
        }
        mLeftAdapter.setNewData(list);
        // An empty answer also empties the grid. Otherwise the first category is selected so that
        // the grid never stays blank.
        if (list.isEmpty()) {
            mRightAdapter.setNewData(null);
        } else {
            selectCategory(0);
        }
    }

    /**
     * Marks the category on the left and shows its types in the grid, so the selected position
     * always matches the grid.
     */
    private void selectCategory(int position) {
        mLeftAdapter.setSelectedPosition(position);
        mRightAdapter.setNewData(mLeftAdapter.getItem(position).getTypeTwo());
    }

    private void addDevice(ProductTypesBean.TypeTwoBean typeTwoBean) {
        // A smart gateway is not added through a guide; the hosting activity switches to its scan
        // page instead.
        if (typeTwoBean.getGuide_page_type() == sGUIDE_PAGE_TYPE_SMART_GATEWAY) {
            ((DeviceCategoryListActivity) getActivity()).switch2ScanDevicePage(typeTwoBean);
            return;
        }
        int connectMode = typeTwoBean.getConnectMode();
        // Connect mode 4 or 5 opens the BLE and AP bulb guide; every other mode opens
        // DeviceAddGuideActivity.
        Intent intent = new Intent(getContext(), connectMode == sCONNECT_MODE_BLE || connectMode == sCONNECT_MODE_BLE_BULB_AP
                ? BleAndApBulbDeviceAddGuideActivity.class : DeviceAddGuideActivity.class);
        intent.putExtra("connectMode", connectMode);
        // typeId 2 (lighting) makes the guide and add screens show the bulb pictures.
        intent.putExtra("typeId", mLeftAdapter.getItem(mLeftAdapter.getSelectedPosition()).getTypeId());
        startActivityForResult(intent, sREQUEST_CODE_ADD_DEVICE);
    }

    private void addZigbeeDevice() {
        Intent intent = new Intent(getContext(), AddZigbeeGatewayDeviceActivity.class);
        intent.putExtra("dsn", dsn);
        // The list type is passed on as fromWhich.
        intent.putExtra("fromWhich", type);
        startActivityForResult(intent, sREQUEST_CODE_ADD_DEVICE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != sREQUEST_CODE_ADD_DEVICE) {
            return;
        }
        // The bulb guide can ask for the BLE page instead of finishing; the hosting activity then
        // switches to it.
        if (resultCode == BleAndApBulbDeviceAddGuideActivity.RESULT_CODE_TO_BLE) {
            ((DeviceCategoryListActivity) getActivity()).switch2BleAddPage();
        } else if (resultCode == Activity.RESULT_OK) {
            // The home screen reads extras from the result, so it gets an empty intent, not null.
            getActivity().setResult(Activity.RESULT_OK, new Intent());
            getActivity().finish();
        }
    }
}

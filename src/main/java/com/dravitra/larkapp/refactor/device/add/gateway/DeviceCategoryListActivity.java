/*
 * Builds the add-device entry screen as titled pages in a ViewPager with a MagicIndicator tab bar.
 * With type 0 it shows a manual category list and an automatic BLE search page; any other type
 * shows only a category list. The right-hand button opens the code scanner. A dsn result from the
 * scanner starts gateway registration. A preview result fetches an OEM share, creates a pid datum
 * and returns the dsn and pid to the caller. A successful registration closes the screen.
 */
package com.dravitra.larkapp.refactor.device.add.gateway;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.mitenia.aylasdk.AylaDatum;
import com.peltebex.larkcore.api.ProductPreviewBean;
import com.peltebex.larkcore.api.ProductTypesBean;
import com.peltebex.larkcore.product.LarkProductManager;
import com.peltebex.larksdkcommon.device.LarkDeviceManager;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.device.ScanAddDeviceActivity;
import com.dravitra.larkapp.refactor.BaseActivity;
import com.dravitra.larkapp.refactor.commons.ErrorConsumer;
import com.dravitra.larkapp.refactor.device.add.ble.AutoScanFragment;

import androidx.fragment.app.FragmentPagerAdapter;

import io.reactivex.Observable;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class DeviceCategoryListActivity extends BaseActivity{

    /**
     * Values of the "type" extra. Type 0 gives two pages. Type 4 gives one page and hides the scan
     * button. Any other value gives one page and keeps the button.
     */
    public static final int sCATEGORY_TYPE_NORMAL=0;
    public static final int sCATEGORY_TYPE_ZIGBEE=4;
    /**
     * Request code for gateway registration. The same 0x11 value is also compared against a
     * scanner result code in onActivityResult.
     */
    private static final int sREQUEST_CODE_REGISTER_DEVICE = 0x11;

    private FragmentPagerAdapter mFragmentPagerAdapter;
    /**
     * The adapter reads this list directly, so it must be filled before setAdapter is called
     * further down.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    @BindView(R.id.viewpager)
    ViewPager mViewPager;
    @BindView(R.id.indicator)
    MagicIndicator magicIndicator;
    @BindView(R.id.iv_right)
    ImageView ivScanDsnCode;

    /**
     * Request code shared by the scan button and switch2ScanDevicePage, so both scanner launches
     * return through the same branches.
     */
    private static final int request_code_scan_dsn = 0x10;

    @OnClick(R.id.iv_left)
    void back(){
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_categorylist2;
    }

    @Override
    protected void initDefault() {
        Bundle bundle = getIntent().getExtras();

        // Without extras, type stays 0 and dsn stays null, which gives the two-page layout.
        // Bundle.getInt also returns 0 for a missing key.
        int type = 0;
        String dsn = null;
        if (bundle!=null){
            type = bundle.getInt("type");
            dsn = bundle.getString("dsn");
        }
        mFragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Each page title comes from the fragment's "title" argument. A fragment with no
                // arguments would throw NullPointerException here.
                Log.d(TAG, "getPageTitle: " + getItem(position).getArguments().getString("title"));
                return getItem(position).getArguments().getString("title");
            }
        };

        // The manual list goes in at index 0 and the BLE search page lands at index 1, which is
        // the index switch2BleAddPage moves to.
        if (type==sCATEGORY_TYPE_NORMAL){
            mFragments.add(0,DeviceCategoryListFragment.newInstance(getString(R.string.add_device_manually), type, dsn));
            mFragments.add(AutoScanFragment.newInstance(getString(R.string.add_device_auto_search_ble)));
        }else {
            mFragments.add(0,DeviceCategoryListFragment.newInstance(getString(R.string.add_device), type, dsn));
        }

        mViewPager.setAdapter(mFragmentPagerAdapter);

        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode spreads the titles across the full bar width instead of letting them scroll.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mFragmentPagerAdapter.getCount();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context) {

                    @Override
                    public void onDeselected(int index, int totalCount) {
                        super.onDeselected(index, totalCount);
                        getPaint().setFakeBoldText(false);
                    }

                    @Override
                    public void onSelected(int index, int totalCount) {
                        super.onSelected(index, totalCount);
                        // The selected title is bold only when there are several tabs, so a lone
                        // title stays regular weight.
                        getPaint().setFakeBoldText(totalCount > 1);
                    }
                };
                simplePagerTitleView.setTextSize(16);
                // The filter is set before setText, so each title is cut to at most 20 characters.
                InputFilter[] filters = {new InputFilter.LengthFilter(20)};
                simplePagerTitleView.setFilters(filters);
                simplePagerTitleView.setText(mFragmentPagerAdapter.getPageTitle(position));
                simplePagerTitleView.setNormalColor(ContextCompat.getColor(DeviceCategoryListActivity.this, R.color.color_666666));
                simplePagerTitleView.setSelectedColor(ContextCompat.getColor(DeviceCategoryListActivity.this, R.color.color_333333));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mViewPager.setCurrentItem(position);
                    }
                });

                // With two tabs, the first title is pushed toward its end and the last toward its
                // start, so both sit near the middle of the bar. Any middle tabs are centred, and
                // a single tab keeps the default gravity.
                if (getCount() > 1) {
                    if (position == 0) {
                        simplePagerTitleView.setGravity(simplePagerTitleView.getGravity() | Gravity.END);
                    } else if (position == getCount() - 1) {
                        simplePagerTitleView.setGravity(simplePagerTitleView.getGravity() | Gravity.START);
                    } else {
                        simplePagerTitleView.setGravity(simplePagerTitleView.getGravity() | Gravity.CENTER);
                    }
                }

                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // No indicator is drawn, so the selection shows only through title colour and
                // weight.
                return null;
            }
        });

        magicIndicator.setNavigator(commonNavigator);
        // Links the tab bar to the pager, so swipes and tab clicks stay in step.
        ViewPagerHelper.bind(magicIndicator, mViewPager);

        if (type==sCATEGORY_TYPE_ZIGBEE){
            // INVISIBLE rather than GONE keeps the button's space in the title bar.
            ivScanDsnCode.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A dsn from the scan screen goes on to gateway registration.
        if (resultCode==ScanAddDeviceActivity.sRESULT_CODE_DEVICE_DSN_RETURN&&requestCode==request_code_scan_dsn){
            String dsn = data.getStringExtra("dsn");
            Intent intent = new Intent(this, RegisterGatewayActivity.class);
            intent.putExtra("dsn",dsn);
            // Registration is started for result, and its RESULT_OK closes this screen in the last
            // branch below.
            startActivityForResult(intent,sREQUEST_CODE_REGISTER_DEVICE);
        }
        // A preview result carries a pid and URL suffix for a shared OEM device.
        if (resultCode==ScanAddDeviceActivity.sRESULT_CODE_DEVICE_DSN_PREVIEW_RETURN&&requestCode==request_code_scan_dsn){
            String pid = data.getStringExtra("pid");
            String suffixUrl = data.getStringExtra("suffixUrl");
            oemDeviceShare(suffixUrl,pid);
        }
        // A scanner result code equal to 0x11 also closes this screen without starting
        // registration.
        if (resultCode==sREQUEST_CODE_REGISTER_DEVICE&&requestCode==request_code_scan_dsn){
            finish();
        }

        if (resultCode==RESULT_OK&&requestCode==sREQUEST_CODE_REGISTER_DEVICE){
            finish();
        }
    }

    @OnClick(R.id.iv_right)
    void scanDsnCode(){
        Intent intent = new Intent(this, ScanAddDeviceActivity.class);
        startActivityForResult(intent,request_code_scan_dsn);
    }

    private void oemDeviceShare(String suffixUrl,String pid){

        // Chain: the share request yields a bean, and flatMap turns it into a datum keyed by the
        // prefix plus the bean's dsn, carrying its pid. When the stream completes, the device list
        // is fetched again. The network work runs on the io scheduler and results come back on the
        // main thread. A loading dialog shows on subscribe, and addDisposable keeps the
        // subscription.
        addDisposable(LarkProductManager.oemDeviceShare(suffixUrl,pid)
                .flatMap(new Function<ProductPreviewBean, Observable<AylaDatum>>() {
                    @Override
                    public Observable<AylaDatum> apply(ProductPreviewBean bean) throws Exception {
                        return LarkDeviceManager.createDevicePidDatum("Lark_Zip_VD_" +bean.getDsn(),
                                bean.getPid());
                    }
                }).doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        LarkDeviceManager.getAylaDeviceManager().fetchDevices();
                    }
                }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(new Consumer<Object>() {
                    @Override public void accept(Object o) throws Exception {
                        showLoading(getString(R.string.loading_dialog));
                    }
                }).subscribe(new Consumer<AylaDatum>() {
                    @Override
                    public void accept(AylaDatum aylaDatum) throws Exception {
                        dismissLoading();
                        // key is "Lark_Zip_VD_" followed by the dsn
                        String dsn = aylaDatum.getKey().substring(12);
                        Intent intent = new Intent();
                        intent.putExtra("dsn", dsn);
                        intent.putExtra("pid", aylaDatum.getValue());
                        // The caller receives the dsn and the datum value as pid with RESULT_OK,
                        // and this screen closes.
                        setResult(RESULT_OK, intent);
                        finish();

                    }
                }, new ErrorConsumer(this) {
                    // When an error reaches this override, it hides the loading dialog and shows a
                    // failure toast, and the screen stays open.
                    @Override
                    public void showUnCaughtErrorToast(Throwable error) {
                        DeviceCategoryListActivity.this.dismissLoading();
                        DeviceCategoryListActivity.this.showToast(getString(R.string.failed_to_add_device));
                    }
                })
        );
    }

    /**
     * Index 1 is the BLE search page only when type is 0, because other types build a single page.
     */
    public void switch2BleAddPage(){
        mViewPager.setCurrentItem(1);
    }

    /**
     * The type bean goes to the scanner as the "typeBean" extra. The result returns with
     * request_code_scan_dsn and goes through the same onActivityResult branches as the scan
     * button.
     */
    public void switch2ScanDevicePage(ProductTypesBean.TypeTwoBean typeTwoBean) {
        Intent i = new Intent(this, ScanAddDeviceActivity.class);
        i.putExtra("typeBean", typeTwoBean);
        startActivityForResult(i, request_code_scan_dsn);
    }

}

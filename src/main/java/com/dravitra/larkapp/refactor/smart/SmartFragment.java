/*
 * Hosts the smart-control screen: two pages, OneKeyFragment and RuleEngineFragment, sit in a
 * ViewPager driven by a MagicIndicator title strip. The app bar's right icon opens a sheet, and
 * the chosen index is routed to the matching page's handleAddInstance. Reloads are coordinated
 * over EventBus with plain String events: the fragment posts "REQUESTED_LOAD_DATA" after a
 * successful edit result or a refresh pull, and stops the refresh animation when
 * "RawDataLoadFinished" arrives. It registers in onActivityCreated and unregisters in
 * onDestroyView, so it only receives events while its view exists.
 */
package com.dravitra.larkapp.refactor.smart;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.refactor.OtherUtils;
import com.dravitra.larkapp.refactor.beans.SmartListBean;
import com.dravitra.larkapp.refactor.smart.edit.BgSelectActivity;
import com.dravitra.larkapp.refactor.widget.BaseFragment;
import com.dravitra.larkapp.refactor.widget.CustomSheet;
import com.dravitra.larkapp.widget.RefreshViewHeader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@SuppressWarnings("ALL")
public class SmartFragment extends BaseFragment {

    @SuppressWarnings("FieldCanBeLocal")
    @BindView(R.id.content_root)
    View contentRootView;

    @SuppressWarnings("FieldCanBeLocal")
    @BindView(R.id.trl)
    SmartRefreshLayout refreshLayout;

    @BindView(R.id.viewpager)
    ViewPager mViewPager;

    @BindView(R.id.indicator)
    MagicIndicator magicIndicator;

    private SmartFunction[] smartFunctions;

    private FragmentPagerAdapter mFragmentPagerAdapter;

    /**
     * onActivityResult handles only activity results that carry this code.
     */
    private final int REQUEST_CODE_EDIT_SMART = 16;

    @Override
    protected void appBarRightIvClicked() {
        super.appBarRightIvClicked();

        new CustomSheet.Builder(getActivity())
                .setText(getString(R.string.add_smart), getString(R.string.add_linkage))
                .show(new CustomSheet.CallBack() {
                    @Override
                    public void callback(int index) {
                        // The sheet entries are listed in the same order as smartFunctions, so
                        // index 0 (add smart) goes to OneKeyFragment and index 1 (add linkage)
                        // goes to RuleEngineFragment.
                        smartFunctions[index].handleAddInstance();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }


    @Override
    protected View generateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_smart, container, false);
    }

    @Override
    protected void initDefault() {
        // The order of this array sets the page order, the titles and the add-sheet mapping; each
        // element must be a Fragment because getItem casts it.
        smartFunctions = new SmartFunction[]{new OneKeyFragment(), new RuleEngineFragment()};


        mFragmentPagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return smartFunctions.length;
            }

            @Override
            public Fragment getItem(int position) {
                // Returns the same instance each time rather than a new one, so each page is the
                // same object the add sheet calls into.
                return (Fragment) smartFunctions[position];
            }

            @Override
            public CharSequence getPageTitle(int position) {
                switch (position) {
                    case 0:
                        return getString(R.string.smart_plug);
                    case 1:
                        return getString(R.string.linkage_plug);
                    // Any position past 1 falls back to the first page's title.
                    default:
                        return getString(R.string.smart_plug);

                }
            }
        };

        mViewPager.setAdapter(mFragmentPagerAdapter);

        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        // Adjust mode spreads the titles across the full width of the strip instead of letting it
        // scroll.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mFragmentPagerAdapter.getCount();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, @SuppressLint("RecyclerView") final int position) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context) {
                    @Override
                    public void onDeselected(int index, int totalCount) {
                        super.onDeselected(index, totalCount);
                        getPaint().setFakeBoldText(false);
                    }

                    @Override
                    public void onSelected(int index, int totalCount) {
                        super.onSelected(index, totalCount);
                        // Bold marks the selected title only when there is more than one page to
                        // choose from.
                        getPaint().setFakeBoldText(totalCount > 1);
                    }
                };
                simplePagerTitleView.setTextSize(16);
                // Limits each title to 20 characters.
                simplePagerTitleView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
                simplePagerTitleView.setText(mFragmentPagerAdapter.getPageTitle(position));
                simplePagerTitleView.setNormalColor(ContextCompat.getColor(requireContext(), R.color.color_666666));
                simplePagerTitleView.setSelectedColor(ContextCompat.getColor(requireContext(), R.color.color_333333));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mViewPager.setCurrentItem(position);
                    }
                });

                // Edge titles lean inward. With two pages, the first is pushed toward its end and
                // the second toward its start, so the pair meets near the middle; any middle title
                // is centred. A single page keeps its default gravity.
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
                // No indicator is drawn under the selected title; selection shows only through
                // colour and bold.
                return null;
            }


        });

        magicIndicator.setNavigator(commonNavigator);
        // Keeps the title strip in step with pager swipes and selections.
        ViewPagerHelper.bind(magicIndicator, mViewPager);


    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must stay paired with the unregister in onDestroyView. EventBus throws if the same
        // object is registered twice, which would happen on the next onActivityCreated without
        // that unregister.
        EventBus.getDefault().register(this);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_EDIT_SMART) {
            if (resultCode == Activity.RESULT_OK) {
                // Asks for a data reload only when the edit returned RESULT_OK; cancelled or other
                // results change nothing.
                EventBus.getDefault().post("REQUESTED_LOAD_DATA");
            }
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Receives every String posted on EventBus, including this fragment's own
     * "REQUESTED_LOAD_DATA", which the switch ignores. Because it is sticky, it also gets the
     * latest sticky String when it registers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onRawDataReceived(String key) {
        switch (key) {
            case "RawDataLoadFinished":
                // Ends the spinner that a pull on the refresh layout started.
                refreshLayout.finishRefresh();
                break;
        }
    }


    @Override
    protected void refreshUI() {
        super.refreshUI();

        // Adds the status bar height to the existing top padding so the content starts below the
        // status bar.
        this.contentRootView.setPadding(this.contentRootView.getPaddingLeft(),
                this.contentRootView.getPaddingTop() + OtherUtils.getStatusBarHeight(),
                this.contentRootView.getPaddingRight(),
                this.contentRootView.getPaddingBottom());


        // Pulling is switched off here, so the listener below only fires if refresh is enabled
        // again.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refresh) {
                EventBus.getDefault().post("REQUESTED_LOAD_DATA");
            }
        });
        refreshLayout.setRefreshHeader(new RefreshViewHeader(getContext()));

    }

    private static class SmartListAdapter extends BaseQuickAdapter<SmartListBean, BaseViewHolder> {

        public SmartListAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder helper, SmartListBean item) {

            helper.setImageResource(R.id.smart_item_iv, BgSelectActivity.name2Resource(item.getGroupImage()));
            helper.setText(R.id.device_count, String.valueOf(item.getGroupResultBean().getDeviceCount()));
            helper.setText(R.id.group_name_tv, item.getName());

            // Action 1 shows the power-on label and icon; any other value shows power-off.
            helper.setText(R.id.control_tv, item.getAction() == 1 ? R.string.PowerOn_Group : R.string.PowerOff_Group);
            helper.setImageResource(R.id.control_iv, item.getAction() == 1 ? R.drawable.ic_onekey_item_on : R.drawable.ic_onekey_item_off);

            // Taps on the edit child are reported through the adapter's child-click listener, not
            // through the row click.
            helper.addOnClickListener(R.id.edit);


        }


    }


}

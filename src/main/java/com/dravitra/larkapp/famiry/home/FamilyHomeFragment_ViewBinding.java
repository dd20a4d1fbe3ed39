/*
 * Connects a FamilyHomeFragment to its inflated layout. The constructor looks up each required
 * view in source, stores it in the fragment's fields, and attaches debouncing click listeners that
 * call fragment methods. The clicked views are also kept in this object's view fields so unbind
 * can detach their listeners later. The constructor runs once per layout and unbind once
 * afterwards; a second unbind throws because the first one nulls target.
 */
package com.dravitra.larkapp.famiry.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.google.android.material.appbar.AppBarLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.refactor.widget.AssetsSourceImageView;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class FamilyHomeFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, and unbind uses its null state to detect a repeated
     * call.
     */
    private FamilyHomeFragment target;

    /**
     * Each of these holds a view that received a click listener, only so that unbind can remove
     * that listener.
     */
    private View view7f0901a6;
    private View view7f09017b;
    private View view7f090215;
    private View view7f090193;
    private View view7f090219;
    private View view7f090052;
    private View view7f090331;
    private View view7f090051;

    public FamilyHomeFragment_ViewBinding(final FamilyHomeFragment target, View source) {
        this.target = target;

        // findRequiredView throws if the id is absent from source, and the AsType variants also
        // throw if the view has a different class. The quoted text names the field in that error.
        target.contentView = Utils.findRequiredView(source, R.id.centent, "field 'contentView'");
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.srl, "field 'mSwipeRefreshLayout'", SmartRefreshLayout.class);
        target.bgImageView = Utils.findRequiredViewAsType(source, R.id.bg_imageview, "field 'bgImageView'", AssetsSourceImageView.class);
        target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.appbarLayout, "field 'mAppBarLayout'", AppBarLayout.class);
        target.mzBannerView = Utils.findRequiredViewAsType(source, R.id.onekey_list, "field 'mzBannerView'", BGABanner.class);
        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'mTabLayout'", MagicIndicator.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
        target.sceneLayout = Utils.findRequiredView(source, R.id.onekey_ll, "field 'sceneLayout'");
        target.tablayoutLinearLayout = Utils.findRequiredViewAsType(source, R.id.tablayout_ll, "field 'tablayoutLinearLayout'", LinearLayout.class);
        target.tvAppName = Utils.findRequiredViewAsType(source, R.id.tv_appName, "field 'tvAppName'", TextView.class);

        // One lookup serves both a field and a click handler, so the view is cast for the field
        // and also kept for unbind.
        View view = Utils.findRequiredView(source, R.id.message_center, "field 'notifyImageView' and method 'messageCenter'");
        target.notifyImageView = Utils.castView(view, R.id.message_center, "field 'notifyImageView'", ImageView.class);
        view7f0901a6 = view;
        // The debouncing listener drops further clicks until the main thread's next turn, so a
        // fast double tap does not run messageCenter twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.messageCenter();
            }
        });

        view = Utils.findRequiredView(source, R.id.ll_add_devices, "field 'll_add_devices' and method 'jumpToDevirseDetail'");
        target.ll_add_devices = Utils.castView(view, R.id.ll_add_devices, "field 'll_add_devices'", LinearLayout.class);
        view7f09017b = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.jumpToDevirseDetail();
            }
        });

        // This view only triggers updateHomeName and no fragment field receives it, so
        // view7f090215 is its only reference here.
        view = Utils.findRequiredView(source, R.id.rl_appName, "method 'updateHomeName'");
        view7f090215 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.updateHomeName();
            }
        });

        view = Utils.findRequiredView(source, R.id.ll_weather_info, "method 'jumpToWeatherDetail'");
        view7f090193 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.jumpToWeatherDetail();
            }
        });

        // The date row and the weather row both open jumpToWeatherDetail.
        view = Utils.findRequiredView(source, R.id.rl_date, "method 'jumpToWeatherDetail'");
        view7f090219 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.jumpToWeatherDetail();
            }
        });

        view = Utils.findRequiredView(source, R.id.add_group_iv, "method 'roomCreate'");
        view7f090052 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.roomCreate();
            }
        });

        // tv_weather_guide uses its own handler, handleWeatherInfoClick, separate from the two
        // weather rows above.
        view = Utils.findRequiredView(source, R.id.tv_weather_guide, "method 'handleWeatherInfoClick'");
        view7f090331 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.handleWeatherInfoClick();
            }
        });

        view = Utils.findRequiredView(source, R.id.add_device, "method 'addDevice'");
        view7f090051 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.addDevice();
            }
        });
    }

    @Override
    public void unbind() {
        FamilyHomeFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before resetting the fields makes any second unbind hit the
        // IllegalStateException above.
        this.target = null;

        // These resets let the fragment drop its views. The click-handled views are cleared
        // through the view fields below.
        target.contentView = null;
        target.mSwipeRefreshLayout = null;
        target.bgImageView = null;
        target.mAppBarLayout = null;
        target.mzBannerView = null;
        target.mTabLayout = null;
        target.mViewPager = null;
        target.sceneLayout = null;
        target.tablayoutLinearLayout = null;
        target.tvAppName = null;
        target.notifyImageView = null;
        target.ll_add_devices = null;

        // Removing each listener breaks the reference that the anonymous listener holds to the
        // fragment, so views that outlive this binding don't keep the fragment reachable.
        view7f0901a6.setOnClickListener(null);
        view7f0901a6 = null;
        view7f09017b.setOnClickListener(null);
        view7f09017b = null;
        view7f090215.setOnClickListener(null);
        view7f090215 = null;
        view7f090193.setOnClickListener(null);
        view7f090193 = null;
        view7f090219.setOnClickListener(null);
        view7f090219 = null;
        view7f090052.setOnClickListener(null);
        view7f090052 = null;
        view7f090331.setOnClickListener(null);
        view7f090331 = null;
        view7f090051.setOnClickListener(null);
        view7f090051 = null;
    }
}

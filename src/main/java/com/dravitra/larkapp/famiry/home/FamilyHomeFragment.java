/*
 * Runs the home screen: a header with greeting, date, weather and home name; a banner of one-tap
 * scenes; and a tabbed pager. The pager's first tab shows every device group and device, and each
 * further tab shows the devices of one room. Data arrives on the default EventBus: the String
 * "RawDataReceived" rebuilds the tabs and the banner from MainActivity's static lists, and
 * pull-to-refresh and successful activity results post "REQUESTED_LOAD_DATA" to ask for a reload.
 * Weather comes from an Rx chain of location permission, then a coordinate lookup, then a
 * LarkWeatherManager query, at most once per two hours after a success. initDefault must create
 * the pager adapter and tab navigator before refreshUI binds them, and the EventBus registration
 * in onActivityCreated is undone in onDestroyView.
 */
package com.dravitra.larkapp.famiry.home;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import cn.bingoogolapple.bgabanner.BGABanner;
import cn.bingoogolapple.bgabanner.BGAViewPager;

import com.mitenia.aylasdk.AylaDatum;
import com.mitenia.aylasdk.AylaDevice;
import com.mitenia.aylasdk.AylaProperty;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.MetaDataUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.peltebex.larkcore.api.MessageCheckNewBean;
import com.peltebex.larkcore.product.LarkProductManager;
import com.peltebex.larkcore.user.LarkAuthManager;
import com.peltebex.larkcore.weather.LarkWeatherManager;
import com.peltebex.larkcore.weather.NormalWeatherBean;
import com.peltebex.larksdkcommon.DefaultErrorConsumer;
import com.peltebex.larksdkcommon.device.LarkDeviceManager;
import com.peltebex.larksdkcommon.group.LarkGroupManager;
import com.peltebex.larksdkcommon.group.beans.AylaGroup;
import com.peltebex.larksdkcommon.others.SelfObservable;
import com.peltebex.larksdkcommon.others.SelfObservableOnSubscribe;
import com.peltebex.larksdkcommon.user.LarkUserManager;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.common.Events;
import com.dravitra.larkapp.common.LocationUtil;
import com.dravitra.larkapp.device.beans.AbstractCardItemBean;
import com.dravitra.larkapp.device.beans.DeviceGroupCardItemBean;
import com.dravitra.larkapp.device.beans.LarkDevice;
import com.dravitra.larkapp.device.beans.NormalDeviceCardItemBean;
import com.dravitra.larkapp.famiry.GroupListItemFragment;
import com.dravitra.larkapp.famiry.NormalGroupListActivity;
import com.dravitra.larkapp.famiry.SceneEditActivity;
import com.dravitra.larkapp.famiry.WeatherDetailActivity;
import com.dravitra.larkapp.famiry.beans.SceneBean;
import com.dravitra.larkapp.refactor.BaseActivity;
import com.dravitra.larkapp.refactor.Controller;
import com.dravitra.larkapp.refactor.LarkLoader;
import com.dravitra.larkapp.refactor.MainActivity;
import com.dravitra.larkapp.refactor.OtherUtils;
import com.dravitra.larkapp.refactor.beans.BaseGroupBean;
import com.dravitra.larkapp.refactor.beans.DeviceGroupBean;
import com.dravitra.larkapp.refactor.commons.ErrorConsumer;
import com.dravitra.larkapp.refactor.device.DeviceRelevantActivity;
import com.dravitra.larkapp.refactor.device.add.gateway.DeviceCategoryListActivity;
import com.dravitra.larkapp.refactor.device.add.gateway.ZigbeeGatewayStatusActivity;
import com.dravitra.larkapp.refactor.widget.AssetsSourceImageView;
import com.dravitra.larkapp.refactor.widget.BaseFragment;
import com.dravitra.larkapp.widget.DownloaH5ZipDialog;
import com.dravitra.larkapp.widget.RefreshViewHeader;

import g.a.a.a;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.ObservableEmitter;

import com.tbruyelle.rxpermissions2.RxPermissions;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FamilyHomeFragment extends BaseFragment {

    @BindView(R.id.bg_imageview)
    AssetsSourceImageView bgImageView;
    @BindView(R.id.centent)
    View contentView;
    @BindView(R.id.onekey_ll)
    View sceneLayout;
    @BindView(R.id.viewpager)
    ViewPager mViewPager;
    @BindView(R.id.appbarLayout)
    AppBarLayout mAppBarLayout;
    @BindView(R.id.tv_appName)
    TextView tvAppName;
    @BindView(R.id.srl)
    SmartRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.ll_add_devices)
    LinearLayout ll_add_devices;
    @BindView(R.id.tablayout)
    MagicIndicator mTabLayout;
    @BindView(R.id.message_center)
    ImageView notifyImageView;
    @BindView(R.id.tablayout_ll)
    LinearLayout tablayoutLinearLayout;
    @BindView(R.id.onekey_list)
    BGABanner mzBannerView;
    /**
     * Request codes let onActivityResult tell results apart: only REQUEST_CODE_UPDATE_HOME_NAME is
     * handled on its own, and any other code with RESULT_OK triggers a data reload.
     */
    private static final int REQUEST_CODE_SCENE_EDIT = 16;
    private static final int REQUEST_CODE_ROOM_EDIT = 17;
    private static final int REQUEST_CODE_ADD_DEVICE = 18;
    private static final int REQUEST_CODE_UPDATE_HOME_NAME = 19;

    /**
     * True while the app bar is fully expanded (offset 0 or more); written by the offset listener
     * set up in refreshUI and read by handleSrl.
     */
    private volatile boolean expanded;
    /**
     * Built in initDefault as an anonymous subclass whose overrides read mFragments, so every
     * change to that list must be followed by notifyDataSetChanged on this field and on
     * commonNavigator.
     */
    private a mFragmentStatePagerAdapter;
    /**
     * True while the scene banner's pager is idle, and the next field holds the same for the room
     * pager; both are updated from page-scroll-state callbacks and read by handleSrl.
     */
    private volatile boolean page1Released = true;
    private volatile boolean page2Released = true;
    /**
     * Backing list for the room tabs. Index 0 holds the all-devices tab with key
     * Integer.MIN_VALUE, and the other entries are kept in the order of
     * MainActivity.getNormalGroups by initNormalGroupShow.
     */
    private List<GroupListItemFragment> mFragments = new ArrayList<>();
    private CommonNavigator commonNavigator;

    /**
     * Holds the weather subscription currently running, so a new loadWeatherInfo call can dispose
     * of it before starting another.
     */
    private Disposable loadWeatherInfoSubscribe;
    /**
     * Set to true only by a tap on the weather guide, which lets startLoadWeatherInfo show the
     * permission and GPS dialogs. Automatic loads reset it to false so they never pop up dialogs.
     */
    private boolean openGPSAlertDialog = false;
    /**
     * Cleared when the location permission request is denied, so later loads skip the system
     * prompt. A tap on the weather guide sets it again.
     */
    private boolean enableRequestPermission = true;
    /**
     * Last successful weather result; jumpToWeatherDetail does nothing while this is null.
     */
    private NormalWeatherBean mWeatheaBean;
    /**
     * Time in milliseconds of the last successful weather load; 0 means none yet, which always
     * lets startLoadWeatherInfo proceed.
     */
    private long lastWeatherRefreshTime;

    /**
     * Guard against overlapping scene commands: set when the batch update is subscribed and
     * cleared in doFinally, which runs on success, error and disposal alike.
     */
    private boolean isControlleling;

    /**
     * Shown when weather needs location but GPS is off; OK opens the system GPS settings through
     * LocationUtil, and Cancel only closes the dialog.
     */
    private void ask4GPS() {
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.permissions_required)
                .setMessage(R.string.ask_for_gps_weather)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        LocationUtil.openGpsSettings(getContext());
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
        alertDialog.show();
    }

    /**
     * Shown when fine-location permission is missing and the system will not explain it again; OK
     * opens this app's details page in system settings, where the user can grant it by hand.
     */
    private void ask4Permission() {
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.permissions_required)
                .setMessage(R.string.ask_for_gps_weather)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        PermissionUtils.launchAppDetailsSettings();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
        alertDialog.show();
    }

    @Override
    protected View generateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_famiry_home, container, false);
    }

    /**
     * Asks the product service whether messages newer than Controller.getLastMsgId exist for the
     * current user, stores the answer in Controller and redraws the bell icon on the main thread.
     */
    private void checkNewMsg() {
        addDisposable(LarkProductManager.checkNewMsg(LarkUserManager.getAylaUser().getUuid(), Controller.getLastMsgId()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Consumer<MessageCheckNewBean>() {
                    @Override
                    public void accept(MessageCheckNewBean messageCheckNewBean) throws Exception {
                        Controller.setMsgHasNew(messageCheckNewBean.isCheck_id());
                        handleMsgNewShow(null);
                    }
                }, new DefaultErrorConsumer())
        );
    }

    /**
     * Replaces the header title with the server-side home name; an empty or null reply keeps
     * whatever text is already shown.
     */
    private void getHomeName() {
        addDisposable(LarkProductManager.getHomeName(LarkAuthManager.getsAccessToken())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        if (!TextUtils.isEmpty(s)) {
                            tvAppName.setText(s);
                        }
                    }
                }, new ErrorConsumer(this)));
    }

    /**
     * Looks up the datum keyed "Lark_Zip_VD_" plus the dsn. If it is found, the page is opened
     * with the datum's value as the first argument of jumpToH5Page; if the lookup fails, the
     * device's own pid and dsn are used instead.
     */
    private void fetchDevicePidDatum(String pid, String dsn) {
        // The loading indicator is shown on subscribe and dismissed on complete or on error, so it
        // clears on either outcome.
        addDisposable(LarkDeviceManager.fetchDevicePidDatum("Lark_Zip_VD_" + dsn)
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showLoading(null);
                    }
                })
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        dismissLoading();
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        dismissLoading();
                    }
                })
                .subscribe(new Consumer<AylaDatum>() {
                    @Override
                    public void accept(AylaDatum aylaDatum) throws Exception {
                        // The key carries the 12-character "Lark_Zip_VD_" prefix before the dsn
                        if (aylaDatum.getKey().length() > 12) {
                            // For example, a key of "Lark_Zip_VD_VD123" yields "VD123", which
                            // becomes the dsn parameter, while the datum value takes the pid slot.
                            String newPid = aylaDatum.getKey().substring(12);
                            String vdVersion = aylaDatum.getValue();

                            Map<String, String> params = new HashMap<>();
                            params.put("dsn", newPid);
                            params.put("mode", "1");
                            jumpToH5Page(vdVersion, newPid, params);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Map<String, String> params = new HashMap<>();
                        params.put("dsn", dsn);
                        params.put("mode", "1");
                        jumpToH5Page(pid, dsn, params);
                    }
                })
        );
    }


    /**
     * Binds the views once they exist. The screen starts in the no-device state, and the navigator
     * and adapter built in initDefault are attached here. Listeners are registered for refresh,
     * app-bar offset, banner and pager scroll state, and for scene taps and edits.
     */
    @Override
    protected void refreshUI() {
        super.refreshUI();

        bgImageView.setAssetsImagePath("Html5_Lark_Public/" + LarkLoader.larkAppConfig.getEmptyListBg());
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
        // Pushes the content below the status bar, so the layout appears to draw behind a
        // transparent status bar.
        layoutParams.topMargin = OtherUtils.getStatusBarHeight();
        mSwipeRefreshLayout.setEnableAutoLoadMore(false);
        mSwipeRefreshLayout.setEnableLoadMore(false);
        noDeviceView();
        mTabLayout.setNavigator(commonNavigator);
        ViewPagerHelper.bind(mTabLayout, mViewPager);
        mSwipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh asks for a data reload over EventBus and then reloads the header
                // parts directly. openGPSAlertDialog is reset first so a refresh never opens
                // location dialogs, and the weather call is still subject to the two-hour
                // throttle.
                EventBus.getDefault().post("REQUESTED_LOAD_DATA");
                openGPSAlertDialog = false;
                startLoadWeatherInfo();
                getHomeName();
                checkNewMsg();
                initTimeShow();
            }
        });
        mSwipeRefreshLayout.setRefreshHeader(new RefreshViewHeader(getContext()));
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // The offset is 0 when fully expanded and negative once collapsing starts, so
                // expanded holds only at the top.
                expanded = i >= 0;
                handleSrl();
            }
        });

        // The edit icon's tag holds the group key set in fillBannerItem, and it is cast back to
        // int here.
        View.OnClickListener editOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int groupId = (int) v.getTag();
                handleJumpEdit(groupId);
            }
        };

        // Tapping a scene either opens its editor (the scene has no devices) or switches all its
        // devices on or off in one batch request, according to the scene's action.
        View.OnClickListener listOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rejects a new tap while the previous batch update is still running, so commands
                // cannot overlap.
                if (isControlleling == true) {
                    showError(getString(R.string.not_too_fast));
                    return;
                }
                SceneBean sceneBean = (SceneBean) v.getTag();
                if (sceneBean.getGroupResultBean().getDeviceCount() == 0) {
                    handleJumpEdit(sceneBean.getGroupResultBean().getKey());
                } else {
                    // Action 0 means switch off, so every datapoint gets "0"; any other action
                    // sends "1".
                    int action = sceneBean.getAction();
                    List<String> datasKey = new ArrayList<>();
                    List<String> datasValue = new ArrayList<>();
                    String value = action == 0 ? "0" : "1";
                    // Collects the datapoint names across all devices with no repeats:
                    // "Switch_Control" once if any device has it, plus each boolean property whose
                    // name ends in "Onoff". For example, device X has Switch_Control and
                    // Light_Onoff and device Y has Light_Onoff and Fan_Onoff; with action 1 this
                    // gives keys [Switch_Control, Light_Onoff, Fan_Onoff] and values
                    // ["1","1","1"].
                    for (AylaGroup.Device device : sceneBean.getGroupResultBean().getDevices()) {
                        AylaDevice aylaDevice = LarkDeviceManager.getDevice(device.getDsn());
                        // Group members the device manager does not know are skipped rather than
                        // failing the whole command.
                        if (aylaDevice == null) {
                            continue;
                        }

                        if (aylaDevice.getProperty("Switch_Control") != null && datasKey.contains("Switch_Control") == false) {
                            datasKey.add("Switch_Control");
                            datasValue.add(value);
                        }

                        for (AylaProperty aylaProperty : aylaDevice.getProperties()) {
                            if ("boolean".equals(aylaProperty.getBaseType()) && aylaProperty.getName().endsWith("Onoff") && datasKey.contains(aylaProperty.getName()) == false) {
                                datasKey.add(aylaProperty.getName());
                                datasValue.add(value);
                            }
                        }
                    }

                    // One request to the group's key carries the parallel key and value arrays
                    // built above. On success a toast names the operation as opened or closed.
                    Disposable subscribe = LarkGroupManager.batchDatapointsUpdateSimple(sceneBean.getGroupResultBean().getKey(), datasKey.toArray(new String[0]), datasValue.toArray(new String[0]))
                            .doOnSubscribe(new Consumer<Disposable>() {
                                @Override
                                public void accept(Disposable disposable) throws Exception {
                                    isControlleling = true;
                                }
                            })
                            .doFinally(new Action() {
                                @Override
                                public void run() throws Exception {
                                    isControlleling = false;
                                }
                            })
                            .subscribe(new Consumer() {
                                @Override
                                public void accept(Object o) throws Exception {
                                    showToast(String.format(getString(R.string.success_operate), getString(action == 0 ? R.string.scene_close : R.string.scene_open)));
                                }
                            }, new ErrorConsumer(FamilyHomeFragment.this));
                    addDisposable(subscribe);
                }
            }
        };
        // Each banner page is a SceneBean. The edit icon carries the group key and the scene image
        // carries the whole bean, so the shared listeners above can read them from the tag.
        mzBannerView.setAdapter(new BGABanner.Adapter() {
            @Override
            public void fillBannerItem(BGABanner banner, View itemView, Object model, int position) {
                TextView groupNametv = (TextView) itemView.findViewById(R.id.group_name_tv);
                View edit = itemView.findViewById(R.id.edit);
                TextView controltv = (TextView) itemView.findViewById(R.id.control_tv);
                ImageView controlIv = (ImageView) itemView.findViewById(R.id.control_iv);
                ImageView smartitemIv = (ImageView) itemView.findViewById(R.id.smart_item_iv);
                SceneBean sceneBean = (SceneBean) model;
                groupNametv.setText(sceneBean.getShowName());
                edit.setTag(sceneBean.getGroupResultBean().getKey());
                edit.setOnClickListener(editOnClickListener);
                smartitemIv.setTag(model);
                smartitemIv.setOnClickListener(listOnClickListener);
                String groupImage = sceneBean.getGroupImage();
                // Maps the stored image name to one of four drawables; any other name falls back
                // to the first scene image.
                switch (groupImage) {
                    case "scene1":
                        smartitemIv.setImageResource(R.drawable.scene_01);
                        break;
                    case "scene2":
                        smartitemIv.setImageResource(R.drawable.scene_02);
                        break;
                    case "scene3":
                        smartitemIv.setImageResource(R.drawable.scene_03);
                        break;
                    case "scene4":
                        smartitemIv.setImageResource(R.drawable.scene_04);
                        break;
                    default:
                        smartitemIv.setImageResource(R.drawable.scene_01);
                        break;
                }
                // The label and icon show what a tap will do: off for action 0 and on otherwise,
                // matching the value chosen in listOnClickListener.
                if (sceneBean.getAction() == 0) {
                    controltv.setText(getResources().getString(R.string.PowerOff_Group));
                    controlIv.setImageResource(R.drawable.ic_onekey_item_off);
                } else {
                    controltv.setText(getResources().getString(R.string.PowerOn_Group));
                    controlIv.setImageResource(R.drawable.ic_onekey_item_on);
                }
            }
        });
        mzBannerView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int i) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Only the idle state counts as released; dragging and settling both set the flag
                // to false.
                page1Released = state == ViewPager.SCROLL_STATE_IDLE;
                handleSrl();
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                page2Released = state == ViewPager.SCROLL_STATE_IDLE;
                handleSrl();
            }
        });
        // The adapter is attached last, after the pager's page-change listener is in place.
        mViewPager.setAdapter(mFragmentStatePagerAdapter);
    }

    private void handleJumpEdit(int groupId) {
        Intent intent = new Intent(getActivity(), SceneEditActivity.class);
        intent.putExtra("groupKey", groupId);
        startActivityForResult(intent, REQUEST_CODE_SCENE_EDIT);
    }

    /**
     * Reads the three state flags set by the app-bar and pager listeners: expanded first, then
     * whether both pagers are idle.
     */
    private void handleSrl() {
        if (!expanded) {

        } else {
            if (page1Released && page2Released) {

            } else {

            }
        }
    }

    /**
     * Creates the pager adapter and the tab navigator over the shared mFragments list; refreshUI
     * later attaches both to the views.
     */
    @Override
    protected void initDefault() {
        mFragmentStatePagerAdapter = new a(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public Fragment getItem(int i) {
                return mFragments.get(i);
            }

            // The fragment's hashCode serves as the item id, so an id follows its fragment when
            // initNormalGroupShow reorders the list.
            @Override
            public long getItemId(int position) {
                return mFragments.get(position).hashCode();
            }

            // A fragment removed from mFragments reports POSITION_NONE; otherwise its current
            // index is returned, which reflects the re-sort done in initNormalGroupShow.
            @Override
            public int getItemPosition(Object object) {
                GroupListItemFragment fragment = ((GroupListItemFragment) object);
                if (mFragments.contains(fragment) == false) {
                    return POSITION_NONE;
                }

                return mFragments.indexOf(fragment);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mFragments.get(position).getGroupName();
            }
        };
        commonNavigator = new CommonNavigator(getContext());
        // The navigator's tab count and titles are read from the pager adapter, so both stay in
        // step with mFragments.
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mFragmentStatePagerAdapter.getCount();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context) {
                    @Override
                    public void onDeselected(int index, int totalCount) {
                        super.onDeselected(index, totalCount);
                        getPaint().setFakeBoldText(false);
                    }

                    @Override
                    public void onSelected(int index, int totalCount) {
                        super.onSelected(index, totalCount);
                        getPaint().setFakeBoldText(true);
                    }

                    // This runs on every size change. Through reflection it reaches the
                    // navigator's private field "mScrollView" and turns off over-scroll; if the
                    // field cannot be found or read, the error is only printed and the tabs still
                    // work.
                    @Override
                    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
                        super.onSizeChanged(w, h, oldw, oldh);
                        // Disables the over-scroll glow of the navigator's private scroll view
                        try {
                            Field scrollViewField = commonNavigator.getClass().getDeclaredField("mScrollView");
                            scrollViewField.setAccessible(true);
                            HorizontalScrollView scrollView = (HorizontalScrollView) scrollViewField.get(commonNavigator);
                            scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                simplePagerTitleView.setTextSize(14);
                // Tab titles are cut to at most 20 characters.
                simplePagerTitleView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
                CharSequence pageTitle = mFragmentStatePagerAdapter.getPageTitle(index);
                simplePagerTitleView.setText(pageTitle);
                // Tab colours come from the app config as colour strings; Color.parseColor throws
                // IllegalArgumentException on a string it cannot parse.
                simplePagerTitleView.setNormalColor(Color.parseColor(LarkLoader.larkAppConfig.getTabBar().getColor()));
                simplePagerTitleView.setSelectedColor(Color.parseColor(LarkLoader.larkAppConfig.getTabBar().getSelectedColor()));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mViewPager.setCurrentItem(index);
                    }
                });
                // With two or more tabs the outer titles lean toward the middle: the first gets
                // END and the last gets START, each added to its existing gravity. With three tabs
                // that gives END, CENTER and START; a single tab keeps its default gravity.
                if (getCount() > 1) {
                    if (index == 0) {
                        simplePagerTitleView.setGravity(simplePagerTitleView.getGravity() | Gravity.END);
                    } else if (index == getCount() - 1) {
                        simplePagerTitleView.setGravity(simplePagerTitleView.getGravity() | Gravity.START);
                    } else {
                        simplePagerTitleView.setGravity(simplePagerTitleView.getGravity() | Gravity.CENTER);
                    }
                }
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // Returns no indicator object, so the tabs show selection only through colour and
                // bold text.
                return null;
            }
        });
    }

    /**
     * Both add-device entry points use the same request code, so their results are handled alike
     * in onActivityResult.
     */
    @OnClick(R.id.ll_add_devices)
    void jumpToDevirseDetail() {
        startActivityForResult(new Intent(getActivity(), DeviceCategoryListActivity.class), REQUEST_CODE_ADD_DEVICE);
    }

    @OnClick(R.id.add_group_iv)
    void roomCreate() {
        startActivityForResult(new Intent(getContext(), NormalGroupListActivity.class), REQUEST_CODE_ROOM_EDIT);
    }

    /**
     * Passes the currently shown name to the edit screen; the new name comes back in the "newName"
     * extra.
     */
    @OnClick(R.id.rl_appName)
    void updateHomeName() {
        Intent intent = new Intent(getContext(), UpdateHomeNameActivity.class);
        intent.putExtra("name", tvAppName.getText().toString());
        startActivityForResult(intent, REQUEST_CODE_UPDATE_HOME_NAME);
    }

    /**
     * Every return to the screen refreshes the greeting and date, and redraws the bell from the
     * stored Controller flag without a network call.
     */
    @Override
    public void onResume() {
        super.onResume();
        initTimeShow();
        handleMsgNewShow(null);
    }

    /**
     * Formats the current time once as "dd MM/yyyy HH" and splits it on spaces. Token 0 (day of
     * month) goes to the large day field, token 1 (month/year) to the date field, and token 2
     * (hour) picks the greeting.
     */
    private void initTimeShow() {
        TextView textView = (TextView) getView().findViewById(R.id.home_day_tv);
        TextView textWeek = (TextView) getView().findViewById(R.id.time_week);
        TextView textDay = (TextView) getView().findViewById(R.id.time_data);
        SimpleDateFormat sdf = new SimpleDateFormat("dd MM/yyyy HH");
        Date date = new Date();
        String[] split = sdf.format(date).split(" ");
        textView.setText(split[0]);
        textDay.setText(split[1]);

        TextView textHello = (TextView) getView().findViewById(R.id.home_hello_tv);
        int hour = Integer.parseInt(split[2]);
        // Hour ranges: 19–23 and 0–4 give GoodEvening, 5–8 Goodmorning, 9–10 Goodmorning_middle,
        // 11–12 GoodAfternoon and 13–18 GoodAfternoon_after. For example, hour 14 fails every
        // earlier test and ends on GoodAfternoon_after.
        String goodmorning = (19 <= hour || hour < 5) ? getString(R.string.GoodEvening) : (hour < 9 ? getString(R.string.Goodmorning) : (hour < 11 ? getString(R.string.Goodmorning_middle) : (hour < 13 ? getString(R.string.GoodAfternoon) : getString(R.string.GoodAfternoon_after))));
        textHello.setText(String.format("%s", goodmorning));

        // The weekday comes from the same Date as the formatted text, so the day and the weekday
        // always agree.
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int dayForWeek = 0;
        dayForWeek = cal.get(Calendar.DAY_OF_WEEK);
        String week = null;
        switch (dayForWeek) {
            case Calendar.SUNDAY:
                week = getString(R.string.Sunday);
                break;
            case Calendar.MONDAY:
                week = getString(R.string.Monday);
                break;
            case Calendar.TUESDAY:
                week = getString(R.string.Tuesday);
                break;
            case Calendar.WEDNESDAY:
                week = getString(R.string.Wednesday);
                break;
            case Calendar.THURSDAY:
                week = getString(R.string.Thursday);
                break;
            case Calendar.FRIDAY:
                week = getString(R.string.Friday);
                break;
            case Calendar.SATURDAY:
                week = getString(R.string.Saturday);
                break;
        }
        textWeek.setText(week);
    }

    @OnClick(R.id.add_device)
    public void addDevice() {
        startActivityForResult(new Intent(getActivity(), DeviceCategoryListActivity.class), REQUEST_CODE_ADD_DEVICE);
    }

    /**
     * Registers for EventBus before starting the first loads, so events posted while they run are
     * received. openGPSAlertDialog is reset so this automatic weather load opens no dialogs.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        EventBus.getDefault().register(this);

        openGPSAlertDialog = false;
        startLoadWeatherInfo();
        getHomeName();
        checkNewMsg();
    }

    /**
     * Entry point for every weather load. It first resets the weather area so any spinner left
     * from an earlier call is hidden, then applies the throttle and, for user taps only, the
     * permission and GPS checks.
     */
    private void startLoadWeatherInfo() {
        resetWeatherDefault();

        // Weather is refreshed at most every two hours
        long delaTime = System.currentTimeMillis() - lastWeatherRefreshTime;
        // Proceeds only if no load has yet succeeded or at least 7,200,000 ms (two hours) have
        // passed since the last success. Failed loads never set the time, so they are retried on
        // the next call.
        if (!(lastWeatherRefreshTime == 0 || delaTime >= 1000 * 60 * 60 * 2)) {
            return;
        }

        if (openGPSAlertDialog) {
            // When permission is missing and the system gives no rationale, the user is sent to
            // settings. If a rationale is due, the code falls through and the RxPermissions
            // request in loadWeatherInfo asks again.
            if (!PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
                if (!shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    ask4Permission();
                    return;
                }
            }
            if (!LocationUtil.isGpsEnabled(getContext())) {
                ask4GPS();
                return;
            }
        }
        loadWeatherInfo();
    }

    /**
     * These view helpers look up their views on each call and do nothing once the fragment's view
     * is gone, so late callbacks are harmless.
     */
    private void setWeatherInfoVisible(boolean visible) {
        View rootView = getView();
        if (rootView != null) {
            View llWeatherInfo = rootView.findViewById(R.id.ll_weather_info);
            llWeatherInfo.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void setWeatherGuideVisible(boolean visible) {
        View rootView = getView();
        if (rootView != null) {
            View llGuideInfo = rootView.findViewById(R.id.ll_weather_guide);
            llGuideInfo.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void showWeatherGuideLoading() {
        View rootView = getView();
        if (rootView != null) {
            View tvLoading = rootView.findViewById(R.id.tv_weather_loading);
            View tvGuide = rootView.findViewById(R.id.tv_weather_guide);
            ProgressBar pbLoading = (ProgressBar) rootView.findViewById(R.id.pb_weather_loading);
            tvLoading.setVisibility(View.VISIBLE);
            tvGuide.setVisibility(View.GONE);
            pbLoading.setVisibility(View.VISIBLE);
            pbLoading.setIndeterminate(true);
        }
    }

    private void hideWeatherGuideLoading() {
        View rootView = getView();
        if (rootView != null) {
            View tvLoading = rootView.findViewById(R.id.tv_weather_loading);
            View tvGuide = rootView.findViewById(R.id.tv_weather_guide);
            ProgressBar pbLoading = (ProgressBar) rootView.findViewById(R.id.pb_weather_loading);
            tvLoading.setVisibility(View.GONE);
            tvGuide.setVisibility(View.VISIBLE);
            pbLoading.setVisibility(View.GONE);
            pbLoading.setIndeterminate(false);
        }
    }

    /**
     * Stores the result for the detail screen and fills the header from the first HeWeather6
     * entry. Temperature gets "℃", humidity gets "%", and wind shows the wind-scale value.
     */
    private void initWeatherShow(NormalWeatherBean normalWeatherBean) {
        mWeatheaBean = normalWeatherBean;
        View view = getView();
        View weatherInfoView = view.findViewById(R.id.ll_weather_info);
        TextView tvWeatherCity = (TextView) weatherInfoView.findViewById(R.id.tv_weather_city);
        TextView tvWeatherType = (TextView) weatherInfoView.findViewById(R.id.tv_weather_type);
        TextView tvWeatherTemp = (TextView) weatherInfoView.findViewById(R.id.tv_weather_temp);
        TextView tvWeatherHumidty = (TextView) weatherInfoView.findViewById(R.id.tv_weather_humidity);
        TextView tvWeatherWind = (TextView) weatherInfoView.findViewById(R.id.tv_weather_wind);
        ImageView iconWeatherBig = (ImageView) getView().findViewById(R.id.weather_icon_big);
        NormalWeatherBean.HeWeather6Bean heWeather6Bean = normalWeatherBean.getHeWeather6().get(0);
        tvWeatherCity.setText(heWeather6Bean.getBasic().getLocation());
        NormalWeatherBean.HeWeather6Bean.NowBean now = heWeather6Bean.getNow();
        tvWeatherType.setText(now.getCond_txt());
        tvWeatherTemp.setText(now.getTmp() + "℃");
        tvWeatherHumidty.setText(getString(R.string.humidity) + " " + now.getHum() + "%");
        tvWeatherWind.setText(getString(R.string.winddirection) + " " + now.getWind_sc());
        // The big icon is found by resource name "icon_weather_" plus the condition code in the
        // mipmap folder. For example, condition code 100 looks up icon_weather_100.
        iconWeatherBig.setImageResource(getResources().getIdentifier(String.format("icon_weather_%s", now.getCond_code()), "mipmap", getContext().getPackageName()));
    }

    /**
     * Uses whether the city text is empty as the sign that weather has ever been shown. With no
     * earlier result the guide shows; otherwise the old info stays visible. The loading spinner is
     * hidden in both cases.
     */
    private void resetWeatherDefault() {
        View view = getView();
        TextView textCity = (TextView) view.findViewById(R.id.tv_weather_city);
        boolean isEmpty = textCity.getText().length() == 0;

        if (isEmpty) {
            setWeatherGuideVisible(true);
            setWeatherInfoVisible(false);
            hideWeatherGuideLoading();
        } else {
            setWeatherGuideVisible(false);
            setWeatherInfoVisible(true);
            hideWeatherGuideLoading();
        }
    }

    /**
     * Builds the whole weather chain: optional permission request, one location fix turned into a
     * "latitude,longitude" string, then a weather request in the chosen language. Results are
     * delivered on the main thread.
     */
    private void loadWeatherInfo() {
        Log.d(TAG, "loadWeatherInfo: ");
        // Disposes of any load still running, so only the newest chain can update the header.
        if (loadWeatherInfoSubscribe != null) {
            loadWeatherInfoSubscribe.dispose();
            loadWeatherInfoSubscribe = null;
        }

        // One-element array so the location handle made inside the subscribe callback can be
        // stopped later from doFinally.
        final LocationUtil.Holder[] holders = new LocationUtil.Holder[]{null};
        // When enableRequestPermission is false, the chain skips the prompt and goes straight to
        // the location lookup with true.
        addDisposable(loadWeatherInfoSubscribe = (enableRequestPermission ? new RxPermissions(this).request(Manifest.permission.ACCESS_FINE_LOCATION) : Observable.just(true))
                .flatMap(aBoolean -> {
                    if (aBoolean) {
                        return SelfObservable.create(new SelfObservableOnSubscribe<String>() {
                            @SuppressLint("MissingPermission")
                            @Override
                            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                                holders[0] = LocationUtil.getLocation(getContext(), new LocationUtil.LocationCallback() {
                                    @Override
                                    public void onFailed(String error) {
                                        if (!emitter.isDisposed()) {
                                            emitter.onError(new Throwable(error));
                                        }
                                    }

                                    @Override
                                    public void onSuccess(double latitude, double longitude) {
                                        if (!emitter.isDisposed()) {
                                            // For example, latitude 31.2 and longitude 121.5 are
                                            // sent as "31.2,121.5"; the emitter then completes so
                                            // the next flatMap runs once.
                                            emitter.onNext(latitude + "," + longitude);
                                            emitter.onComplete();
                                        }
                                    }
                                });
                            }
                        }).subscribeOn(AndroidSchedulers.mainThread());
                    } else {
                        // A denial turns off future prompts and ends the chain with a localized
                        // error, which the error consumer below handles by resetting the weather
                        // area.
                        enableRequestPermission = false;
                        return Observable.error(new Throwable(getString(R.string.location_permission_denied)));
                    }
                })
                .doFinally(() -> {
                    if (holders[0] != null) {
                        holders[0].stop();
                    }
                })
                .flatMap(string -> {
                    String lang = "en";
                    // Maps the app's language index to a language code for the weather service: 1
                    // zh, 2 hk, 3 es, 4 it, 5 de, 6 fr, and anything else en.
                    switch (Controller.getCurrentLanguage()) {
                        case 1:
                            lang = "zh";
                            break;
                        case 2:
                            lang = "hk";
                            break;
                        case 3:
                            lang = "es";
                            break;
                        case 4:
                            lang = "it";
                            break;
                        case 5:
                            lang = "de";
                            break;
                        case 6:
                            lang = "fr";
                            break;
                        default:
                            lang = "en";
                            break;
                    }
                    // The service key is read from the manifest meta-data "HE_APPKEY", and the
                    // request runs on the io scheduler.
                    return LarkWeatherManager.requsetWeatherNow(string, lang, MetaDataUtils.getMetaDataInApp("HE_APPKEY")).subscribeOn(Schedulers.io());
                })
                .doOnSubscribe(b -> showWeatherGuideLoading())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(normalWeatherBean -> {
                    Log.d(TAG, "loadWeatherInfo success " + normalWeatherBean.toString());
                    setWeatherGuideVisible(false);
                    setWeatherInfoVisible(true);
                    hideWeatherGuideLoading();
                    initWeatherShow(normalWeatherBean);
                    lastWeatherRefreshTime = System.currentTimeMillis();
                }, new DefaultErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.d(FamilyHomeFragment.this.TAG, "loadWeatherInfo failed: " + throwable.getMessage());
                        resetWeatherDefault();
                    }
                })
        );
    }

    /**
     * A tap on the guide is the only place that turns on both the dialogs and the permission
     * prompt. It then runs the normal throttled load.
     */
    @OnClick(R.id.tv_weather_guide)
    void handleWeatherInfoClick() {
        enableRequestPermission = true;
        openGPSAlertDialog = true;
        startLoadWeatherInfo();
    }

    /**
     * Undoes the registration from onActivityCreated before the view goes away, so EventBus no
     * longer calls into released views.
     */
    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Opens the device page through DownloaH5ZipDialog; any exception, including a host activity
     * that is not a BaseActivity, is printed and the tap is ignored.
     */
    public void jumpToH5Page(String pid, String dsn, Map<String, String> params) {
        try {
            DownloaH5ZipDialog dialog = new DownloaH5ZipDialog((BaseActivity) getActivity(), pid, dsn, params);
            dialog.handleJumpLogic();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The event parameter is unused, so direct calls pass null; the icon always follows
     * Controller.isMsgHasNew.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMsgNewShow(Events.MsgCenterNewArrived msgCenterNewArrived) {
        if (Controller.isMsgHasNew()) {
            notifyImageView.setImageResource(R.drawable.ic_notify_new);
        } else {
            notifyImageView.setImageResource(R.drawable.ic_notify);
        }
    }

    @OnClick({R.id.ll_weather_info, R.id.rl_date})
    void jumpToWeatherDetail() {
        // The stored weather result is serialized with Gson into the "weatherInfo" extra for the
        // detail screen.
        if (mWeatheaBean != null) {
            Intent intent = new Intent(getContext(), WeatherDetailActivity.class);
            intent.putExtra("weatherInfo", new Gson().toJson(mWeatheaBean));
            startActivity(intent);
        }
    }

    /**
     * Reloads the banner from MainActivity's scene list and keeps the current page when it is
     * still in range. The auto-play interval is set to Integer.MAX_VALUE, which pushes automatic
     * paging as far off as an int allows.
     */
    private void initSceneGroupShow() {
        List<SceneBean> sceneGroups = MainActivity.getSceneGroups();
        int lastItemCurrentItem = mzBannerView.getCurrentItem();
        mzBannerView.setAutoPlayAble(true);
        mzBannerView.setAutoPlayInterval(Integer.MAX_VALUE);
        mzBannerView.setData(R.layout.item_onekey, sceneGroups, null);
        mzBannerView.setPageTransformer(new com.dravitra.larkapp.widget.ZoomOutSlideTransformer());
        // Reaches the banner's private pager to give it side margins
        try {
            Field mViewPagerField = mzBannerView.getClass().getDeclaredField("mViewPager");
            mViewPagerField.setAccessible(true);
            BGAViewPager bgaViewPager = (BGAViewPager) mViewPagerField.get(mzBannerView);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) bgaViewPager.getLayoutParams();
            layoutParams.setMargins(SizeUtils.dp2px(20), 0, SizeUtils.dp2px(20), 0);
            if (lastItemCurrentItem >= 0 && lastItemCurrentItem < sceneGroups.size()) {
                mzBannerView.setCurrentItem(lastItemCurrentItem);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private List<AbstractCardItemBean> allDevicesAndDeviceGroups;
    /**
     * Keeps mFragments matched to the room list. The all-devices tab is refreshed or created, each
     * room's tab is updated or added, tabs of deleted rooms are dropped, and the list is sorted
     * and every observer is notified.
     */
    private void initNormalGroupShow() {
        List<BaseGroupBean> normalGroups = MainActivity.getNormalGroups();
        Log.d(TAG, "initNormalGroupShow: " + normalGroups.size());
        {
            allDevicesAndDeviceGroups = new ArrayList<>();
            for (DeviceGroupBean deviceGroupBean : MainActivity.getDeviceGroups()) {
                DeviceGroupCardItemBean deviceGroupCardItemBean = new DeviceGroupCardItemBean(deviceGroupBean);
                allDevicesAndDeviceGroups.add(deviceGroupCardItemBean);
            }

            // At this point the list holds only device groups, so the cast is valid. Groups are
            // sorted by updateTime, newest first, and plain devices are appended afterwards in
            // MainActivity order.
            Collections.sort(allDevicesAndDeviceGroups, new Comparator<AbstractCardItemBean>() {
                @Override
                public int compare(AbstractCardItemBean o1, AbstractCardItemBean o2) {
                    DeviceGroupCardItemBean group1 = (DeviceGroupCardItemBean) o1;
                    DeviceGroupCardItemBean group2 = (DeviceGroupCardItemBean) o2;
                    return Long.compare(group2.getDeviceGroupBean().getUpdateTime(), group1.getDeviceGroupBean().getUpdateTime());
                }
            });

            for (LarkDevice allDevice : MainActivity.getAllDevices()) {
                NormalDeviceCardItemBean normalDeviceCardItemBean = new NormalDeviceCardItemBean(allDevice);
                allDevicesAndDeviceGroups.add(normalDeviceCardItemBean);
            }

            // An empty list (the first run, or after noDeviceView) creates the all-devices tab
            // with index 0 and the key Integer.MIN_VALUE. The removal pass below never drops that
            // key.
            if (mFragments.size() == 0) {
                GroupListItemFragment groupListItemFragment = new GroupListItemFragment();
                groupListItemFragment.updateData(getString(R.string.all_devices), allDevicesAndDeviceGroups);
                groupListItemFragment.setIndex(0);
                groupListItemFragment.setKey(Integer.MIN_VALUE);
                mFragments.add(groupListItemFragment);
            } else {
                mFragments.get(0).updateData(getString(R.string.all_devices), allDevicesAndDeviceGroups);
            }
        }
        // Each room at position i gets index i + 1 so it sorts after the all-devices tab. Group
        // members are resolved by dsn against MainActivity.getAllDevices, and members with no
        // match are left out.
        for (int i = 0; i < normalGroups.size(); i++) {
            BaseGroupBean baseGroupBean = normalGroups.get(i);
            boolean exist = false;
            for (int j = 0; j < mFragments.size(); j++) {
                GroupListItemFragment groupListItemFragment = mFragments.get(j);
                if (baseGroupBean.getGroupResultBean().getKey() == groupListItemFragment.getKey()) {
                    exist = true;
                    List<LarkDevice> normalDevices = new ArrayList<>();
                    for (AylaGroup.Device device : baseGroupBean.getGroupResultBean().getDevices()) {
                        for (LarkDevice allDevice : MainActivity.getAllDevices()) {
                            if (allDevice.getDsn().equals(device.getDsn())) {
                                normalDevices.add(allDevice);
                            }
                        }
                    }
                    groupListItemFragment.setIndex(i + 1);
                    List<AbstractCardItemBean> allDevicesAndDeviceGroups2 = new ArrayList<>();
                    for (LarkDevice normalDevice : normalDevices) {
                        NormalDeviceCardItemBean normalDeviceCardItemBean = new NormalDeviceCardItemBean(normalDevice);
                        allDevicesAndDeviceGroups2.add(normalDeviceCardItemBean);
                    }

                    groupListItemFragment.updateData(baseGroupBean.getShowName(), allDevicesAndDeviceGroups2);
                    break;
                }
            }

            if (!exist) {
                List<LarkDevice> normalDevices = new ArrayList<>();
                for (AylaGroup.Device device : baseGroupBean.getGroupResultBean().getDevices()) {
                    for (LarkDevice allDevice : MainActivity.getAllDevices()) {
                        if (allDevice.getDsn().equals(device.getDsn())) {
                            normalDevices.add(allDevice);
                        }
                    }
                }

                Log.d(TAG, "initRoomList: " + baseGroupBean.getGroupResultBean().getName());
                GroupListItemFragment groupListItemFragment = new GroupListItemFragment();
                List<AbstractCardItemBean> allDevicesAndDeviceGroups2 = new ArrayList<>();
                for (LarkDevice normalDevice : normalDevices) {
                    NormalDeviceCardItemBean normalDeviceCardItemBean = new NormalDeviceCardItemBean(normalDevice);
                    allDevicesAndDeviceGroups2.add(normalDeviceCardItemBean);
                }

                groupListItemFragment.updateData(baseGroupBean.getShowName(), allDevicesAndDeviceGroups2);
                groupListItemFragment.setIndex(i + 1);
                groupListItemFragment.setKey(baseGroupBean.getGroupResultBean().getKey());
                mFragments.add(groupListItemFragment);
            }
        }


        // Keys are collected first and removed in a second pass, so mFragments is never changed
        // while it is being walked by index.
        List<Integer> removeKeys = new ArrayList<>();
        for (int i = 0; i < mFragments.size(); i++) {
            GroupListItemFragment groupListItemFragment = mFragments.get(i);
            boolean exist = false;
            for (BaseGroupBean rb : normalGroups) {
                if (groupListItemFragment.getKey() == rb.getGroupResultBean().getKey()) {
                    exist = true;
                    break;
                }
            }
            // Example: rooms [A(key 5), B(key 9)] and tabs [all, B, C(key 7)]. B is updated to
            // index 2, A is added with index 1, and C's key 7 is collected here. After removal and
            // the sort below the tabs read [all, A, B].
            if (exist == false && groupListItemFragment.getKey() != Integer.MIN_VALUE) {
                removeKeys.add(groupListItemFragment.getKey());
            }
        }

        for (Integer removeKey : removeKeys) {
            for (int i = 0; i < mFragments.size(); i++) {
                GroupListItemFragment groupListItemFragment = mFragments.get(i);
                if (groupListItemFragment.getKey() == removeKey) {
                    mFragments.remove(groupListItemFragment);
                    break;
                }
            }
        }

        Collections.sort(mFragments, new Comparator<GroupListItemFragment>() {
            @Override
            public int compare(GroupListItemFragment o1, GroupListItemFragment o2) {
                return o1.getIndex() - o2.getIndex();
            }
        });
        // Both the adapter and the navigator are notified so the pages and the tab titles rebuild
        // from the new list. Each fragment is then asked to redraw its cards.
        mFragmentStatePagerAdapter.notifyDataSetChanged();
        commonNavigator.notifyDataSetChanged();
        for (final GroupListItemFragment mFragment : mFragments) {
            mFragment.notifyRefresh();
        }
    }

    /**
     * Shown when at least one device exists: hides the empty background and the add-device button,
     * and shows scenes, tabs and pager.
     */
    private void hasDeviceView() {
        bgImageView.setVisibility(View.GONE);
        sceneLayout.setVisibility(View.VISIBLE);
        tablayoutLinearLayout.setVisibility(View.VISIBLE);
        mViewPager.setVisibility(View.VISIBLE);
        ll_add_devices.setVisibility(View.GONE);
    }

    /**
     * Empty state: hides scenes, tabs and pager and clears every tab, so the next
     * initNormalGroupShow creates the all-devices tab again. Refresh stays on so the user can pull
     * to reload.
     */
    private void noDeviceView() {
        bgImageView.setVisibility(View.VISIBLE);
        sceneLayout.setVisibility(View.GONE);
        tablayoutLinearLayout.setVisibility(View.GONE);
        mViewPager.setVisibility(View.GONE);
        mSwipeRefreshLayout.setEnableRefresh(true);
        mFragments.clear();
        mFragmentStatePagerAdapter.notifyDataSetChanged();
    }

    /**
     * Picks the screen for a device. Gateways open the gateway status page, with extra
     * zigbeestatus set to 1 when online and 0 otherwise. A dsn starting with "VD" first looks up
     * its datum, and any other device opens its page directly with mode "1".
     */
    public void enterDeviceView(LarkDevice device) {
        if (device.isAylaDeviceGateway()) {
            Intent intent = DeviceRelevantActivity.buildIntent(device.getDsn(), getContext(), ZigbeeGatewayStatusActivity.class);
            if (LarkDeviceManager.queryDeviceOnlineState(device.getDsn())) {
                intent.putExtra("zigbeestatus", 1);
            } else {
                intent.putExtra("zigbeestatus", 0);
            }
            intent.putExtra("dsn", device.getDsn());
            startActivity(intent);
        } else {
            if (device.getDsn().startsWith("VD") == true) {
                fetchDevicePidDatum(device.getPid(), device.getDsn());
            } else {
                Map<String, String> params = new HashMap<>();
                params.put("dsn", device.getDsn());
                params.put("mode", "1");
                jumpToH5Page(device.getPid(), device.getDsn(), params);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEnterDeviceEvent(Events.EnterDeviceEvent enterDeviceEvent) {
        // The event's device is looked up again by dsn in MainActivity's list, so a device no
        // longer known is ignored.
        LarkDevice larkDevice = MainActivity.getDevice(enterDeviceEvent.device.getDsn());
        if (larkDevice != null) {
            enterDeviceView(larkDevice);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A renamed home is shown at once from the returned "newName" extra, without a server
        // call.
        if (requestCode == REQUEST_CODE_UPDATE_HOME_NAME) {
            if (resultCode == Activity.RESULT_OK) {
                String newName = data.getStringExtra("newName");
                tvAppName.setText(newName);
            }
        } else {
            if (resultCode == Activity.RESULT_OK) {
                // Any other request that returns RESULT_OK asks for a full data reload over
                // EventBus.
                EventBus.getDefault().post("REQUESTED_LOAD_DATA");

                if (requestCode == REQUEST_CODE_ADD_DEVICE) {
                    // A newly added device that reports both dsn and pid opens its page straight
                    // away with mode "1".
                    String zigbeeDsn = data.getStringExtra("dsn");
                    String pid = data.getStringExtra("pid");
                    if (!TextUtils.isEmpty(zigbeeDsn) && !TextUtils.isEmpty(pid)) {
                        Map<String, String> params = new HashMap<>();
                        params.put("dsn", zigbeeDsn);
                        params.put("mode", "1");
                        DownloaH5ZipDialog dialog = new DownloaH5ZipDialog((BaseActivity) getActivity(), pid, zigbeeDsn, params);
                        dialog.handleJumpLogic();
                    }
                }
            }
        }
    }

    /**
     * A device change only redraws the existing tabs; membership changes wait for the next
     * "RawDataReceived".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleDeviceChanged(Events.deviceChanged deviceChanged) {
        for (GroupListItemFragment mFragment : mFragments) {
            mFragment.notifyRefresh();
        }
    }

    /**
     * Subscribed to the String type, so every String posted on the default bus arrives here,
     * including this fragment's own "REQUESTED_LOAD_DATA", which falls to default and is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRawDataReceived(String action) {
        switch (action) {
            // The scenes banner is rebuilt whether or not devices exist, but the tabs are rebuilt
            // only when the device list is not empty.
            case "RawDataReceived": {
                if (MainActivity.getAllDevices().size() == 0) {
                    noDeviceView();
                } else {
                    hasDeviceView();
                    initNormalGroupShow();
                }
                initSceneGroupShow();
            }
            break;
            case "RawDataLoadFinished": {
                // Ends the pull-to-refresh animation started by the listener in refreshUI.
                mSwipeRefreshLayout.finishRefresh();
            }
            break;
            case "show_device_add_button": {
                // The add-device button stays visible until the next hasDeviceView call hides it.
                ll_add_devices.setVisibility(View.VISIBLE);
            }
            default:
                break;
        }
    }

    @OnClick(R.id.message_center)
    public void messageCenter() {
        Intent intent = new Intent(getActivity(), MessageListActivity.class);
        startActivity(intent);
    }
}

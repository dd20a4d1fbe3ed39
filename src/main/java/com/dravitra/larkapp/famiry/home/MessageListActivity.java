/*
 * Shows two message tabs, alarm messages and system messages, in a ViewPager with a MagicIndicator
 * tab strip above it. initDefault reads the requested starting tab from the launching intent and
 * builds one MessageCenterFragment per tab. The same fragment list feeds both the pager adapter
 * and the navigator adapter, so tab count and titles come from mFragments. onCreate then clears
 * pending push notifications and, if notifications are turned off for the app, offers a dialog
 * that leads to the system notification settings.
 */
package com.dravitra.larkapp.famiry.home;

import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.mitenia.android.lib.push.api.LarkPushInterface;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.refactor.BaseActivity;
import com.dravitra.larkapp.widget.CustomDialog;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class MessageListActivity extends BaseActivity {
    /**
     * Type codes passed both as the intent's "type" extra and to each MessageCenterFragment;
     * SYSTEM_MSG selects the second tab, and any other value selects the first.
     */
    private static final int DEVICE_WARNING = 1;
    private static final int SYSTEM_MSG = 2;
    /**
     * Tab fragments in display order; the pager adapter and the navigator both index into this
     * list, so entries are added before the adapter is set on the ViewPager.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    private FragmentPagerAdapter mFragmentPagerAdapter;
    @BindView(R.id.viewpager)
    ViewPager mViewPager;
    @BindView(R.id.indicator)
    MagicIndicator magicIndicator;

    /**
     * Requested starting tab, read from the intent in initDefault and used only for the final
     * setCurrentItem call.
     */
    private int type;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_msg_list;
    }

    @Override
    protected void initDefault() {
        // A launch without the extra falls back to DEVICE_WARNING and opens the alarm tab.
        type = this.getIntent().getIntExtra("type", DEVICE_WARNING);
        super.initDefault();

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
                // The title is read from each fragment's arguments bundle under the key "title",
                // so every fragment in the list needs arguments holding that string.
                Log.d(TAG, "getPageTitle: " + getItem(position).getArguments().getString("title"));
                return getItem(position).getArguments().getString("title");
            }
        };

        // Insertion order fixes tab positions: index 0 is alarm (DEVICE_WARNING) and index 1 is
        // system (SYSTEM_MSG), which the closing setCurrentItem relies on.
        mFragments.add(MessageCenterFragment.newInstance(getString(R.string.alarm_msg), DEVICE_WARNING));
        mFragments.add(MessageCenterFragment.newInstance(getString(R.string.system_msg), SYSTEM_MSG));

        mViewPager.setAdapter(mFragmentPagerAdapter);

        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode spreads the titles evenly across the indicator's width instead of letting
        // them scroll.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Mirrors the pager adapter's count so the strip and the pages stay in step.
                return mFragmentPagerAdapter.getCount();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // Besides the normal/selected color switch handled by SimplePagerTitleView, this
                // subclass turns fake-bold text on when selected and off when deselected.
                SimplePagerTitleView clipPagerTitleView = new SimplePagerTitleView(context) {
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
                };
                clipPagerTitleView.setTextSize(16);
                clipPagerTitleView.setFilters(new InputFilter[] {
                        new InputFilter.LengthFilter(20) //限制长度
                });
                clipPagerTitleView.setText(mFragmentPagerAdapter.getPageTitle(index));
                clipPagerTitleView.setNormalColor(ContextCompat.getColor(MessageListActivity.this, R.color.color_666666));
                clipPagerTitleView.setSelectedColor(ContextCompat.getColor(MessageListActivity.this, R.color.color_333333));
                clipPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a title jumps the pager to that page; index is the final
                        // parameter captured from getTitleView.
                        mViewPager.setCurrentItem(index);
                    }
                });
                // With two or more tabs, the first title leans toward the end and the last toward
                // the start, pulling them toward the middle; middle titles get CENTER. With
                // exactly two tabs, index 0 gets END and index 1 gets START. A single tab keeps
                // its default gravity.
                if (getCount() > 1) {
                    if (index == 0) {
                        clipPagerTitleView.setGravity(clipPagerTitleView.getGravity() | Gravity.END);
                    } else if (index == getCount() - 1) {
                        clipPagerTitleView.setGravity(clipPagerTitleView.getGravity() | Gravity.START);
                    } else {
                        clipPagerTitleView.setGravity(clipPagerTitleView.getGravity() | Gravity.CENTER);
                    }
                }
                return clipPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // Returning null draws no underline indicator, so only title color and bold state
                // mark the selected tab.
                return null;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Forwards the pager's scroll and page-selection events to the indicator so the titles
        // follow swipes.
        ViewPagerHelper.bind(magicIndicator, mViewPager);
        // SYSTEM_MSG opens tab 1; every other value, including the default, opens tab 0.
        mViewPager.setCurrentItem(type!=SYSTEM_MSG?0:1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pending push notifications are cleared as soon as the message list opens.
        LarkPushInterface.clearAllNotifications(this);
        checkNotify();
    }

    /**
     * The dialog appears only when push notifications are disabled. Its right button opens the
     * app's notification settings, and its left button's handler is empty.
     */
    private void checkNotify(){
        if (!LarkPushInterface.isNotificationEnabled(this)) {
            new CustomDialog.Builder(this).setTitleStr(getString(R.string.display_notification)).setBodysStr(getString(R.string.display_notification_body)).setLeftbtnStr(getString(R.string.cancel)).setRightbtnStr(getString(R.string.go_to)).setOnClickListener(new CustomDialog.DialogOnItemClickListener() {
                @Override
                public void rightClick() {
                    LarkPushInterface.goToAppNotificationSettings(MessageListActivity.this);
                }

                @Override
                public void leftClick() {

                }
            }).create().show();
        }
    }
}

/*
 * Shows a swipeable onboarding pager of four images with a dot indicator, and a start button on
 * the last page. Images come from the Chinese or the English set, depending on Controller's
 * language check. The start button opens a privacy dialog whose license and privacy links open
 * LicenseActivity with type 0 or 1. Confirming opens sign-in, stores a version string through
 * Controller.saveHideGuide and closes this screen; cancelling does nothing.
 */
package com.dravitra.larkapp.refactor.login;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.SizeUtils;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.refactor.BaseActivity;
import com.dravitra.larkapp.refactor.Controller;
import com.dravitra.larkapp.region.LicenseActivity;
import com.dravitra.larkapp.widget.PrivacyDialog;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class GuideActivity extends BaseActivity {
    @BindView(R.id.viewpager)
    ViewPager viewPager;
    @BindView(R.id.ll_indicator)
    LinearLayout llIndicator;
    @BindView(R.id.btn_start)
    TextView tvStart;

    private MyAdapter myAdapter;
    /**
     * The page count and the dot count follow this array. imgIdEns must be at least as long, since
     * getItem indexes it by the same position.
     */
    private int[] imgIds = {R.mipmap.img_guide_1, R.mipmap.img_guide_2, R.mipmap.img_guide_3,
            R.mipmap.img_guide_4};
    private int[] imgIdEns = {R.mipmap.img_guide_1_en, R.mipmap.img_guide_2_en, R.mipmap.img_guide_3_en,
            R.mipmap.img_guide_4_en};

    private void initIndicator() {
        llIndicator.removeAllViews();
        // One dim dot per page, each with a 10 dp end margin; afterwards the first dot is set
        // black for the initial page.
        for (int i = 0; i < imgIds.length; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setImageResource(R.drawable.drawable_dot_dim);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMarginEnd(SizeUtils.dp2px(10.0F));
            imageView.setLayoutParams(layoutParams);
            llIndicator.addView(imageView);
        }
        ((ImageView) llIndicator.getChildAt(0)).setImageResource(R.drawable.drawable_dot_black);
    }

    /**
     * Highlights only the dot at index and dims all the others.
     */
    private void updateIndicator(int index) {
        for (int i = 0; i < llIndicator.getChildCount(); i++) {
            if (i == index) {
                ((ImageView) llIndicator.getChildAt(i)).setImageResource(R.drawable.drawable_dot_black);
            } else {
                ((ImageView) llIndicator.getChildAt(i)).setImageResource(R.drawable.drawable_dot_dim);
            }
        }
    }

    @Override
    protected void initDefault() {
        super.initDefault();
        initIndicator();
        myAdapter = new MyAdapter(getSupportFragmentManager());
        viewPager.setAdapter(myAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                updateIndicator(i);
                // On the last page (index 3 with four images) the start button replaces the dots;
                // any other page brings the dots back.
                if (i == imgIds.length - 1) {
                    llIndicator.setVisibility(View.GONE);
                    tvStart.setVisibility(View.VISIBLE);
                } else {
                    llIndicator.setVisibility(View.VISIBLE);
                    tvStart.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        viewPager.setCurrentItem(0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guide;
    }

    @OnClick(R.id.btn_start)
    void onClick(){
        final String version = "20190916";
        PrivacyDialog privacyDialog = PrivacyDialog.newInstance(new PrivacyDialog.Listener() {
            @Override
            public void onLicenseClicked() {
                startActivity(new Intent(GuideActivity.this, LicenseActivity.class).putExtra("type", 0));
            }

            @Override
            public void onPrivacyClicked() {
                startActivity(new Intent(GuideActivity.this, LicenseActivity.class).putExtra("type", 1));
            }

            @Override
            public void onEnsureClicked() {
                // Only confirming records the version through saveHideGuide, and the guide closes
                // after sign-in has been started.
                com.blankj.utilcode.util.ActivityUtils.startActivity(SignInActivity.class);
                Controller.saveHideGuide(version);
                finish();
            }

            @Override
            public void onCancelClicked() {

            }
        });
        privacyDialog.show(getSupportFragmentManager(),"privacy dialog");
    }

    /**
     * Creates a GuideImageFragment for each position on demand; the page count equals
     * imgIds.length.
     */
    public class MyAdapter extends FragmentStatePagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return imgIds.length;
        }

        @Override
        public Fragment getItem(int i) {
            // The language check runs on each getItem call, so a page created later reflects the
            // language at that moment.
            return GuideImageFragment.newIntance(Controller.currentIsChinese() ? imgIds[i] : imgIdEns[i]);
        }
    }
}

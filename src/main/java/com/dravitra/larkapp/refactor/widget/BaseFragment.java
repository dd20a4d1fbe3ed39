/*
 * Base fragment that wires a shared app bar layout and forwards toast and sign-in requests to the
 * hosting activity. refreshUI looks for the app bar root in the fragment's view and attaches
 * debounced click listeners to up to four optional buttons. Each listener calls an overridable
 * hook. Both left hooks default to a back press, and both right hooks do nothing.
 */
package com.dravitra.larkapp.refactor.widget;

import android.content.Context;
import android.view.View;

import com.peltebex.base.ui.base.MvpPresenter;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.refactor.BaseActivity;

public abstract class BaseFragment<P extends MvpPresenter> extends com.peltebex.base.ui.base.BaseFragment<P> {

    protected void appBarLeftIvClicked() {
        // The same default as the left text button. Override either hook to stop leaving the
        // screen on tap.
        getActivity().onBackPressed();
    }


    protected void appBarLeftTvClicked() {
        getActivity().onBackPressed();
    }

    /**
     * 当前view右边按钮为图片类型,如果需要自行点击，请重写
     */
    protected void appBarRightIvClicked() {
    }
    /**
     * 当前view右边按钮为文本类型,如果需要自行点击，请重写
     */
    protected void appBarRightTvClicked() {
    }

    /**
     * The fragment's view must exist when this runs, because getView() is dereferenced directly.
     * Layouts without the app bar root are skipped silently.
     */
    @Override
    protected void refreshUI() {
        View appBarRootRl = getView().findViewById(R.id.appbar_root_rl_ff91090);
        if (appBarRootRl != null) {

            View ivLeft = appBarRootRl.findViewById(R.id.iv_left);
            // Buttons that already have a listener are left alone. This keeps listeners a subclass
            // set itself and avoids stacking duplicates when refreshUI runs again.
            if (ivLeft != null && !ivLeft.hasOnClickListeners()) {
                ClickUtils.applySingleDebouncing(ivLeft, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        appBarLeftIvClicked();
                    }
                });
            }

            View tvLeft = appBarRootRl.findViewById(R.id.tv_left);
            if (tvLeft != null && !tvLeft.hasOnClickListeners()) {
                ClickUtils.applySingleDebouncing(tvLeft, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        appBarLeftTvClicked();
                    }
                });
            }

            View ivRight = appBarRootRl.findViewById(R.id.iv_right);
            if (ivRight != null && !ivRight.hasOnClickListeners()) {
                ClickUtils.applySingleDebouncing(ivRight, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        appBarRightIvClicked();
                    }
                });
            }
            View tvRight = appBarRootRl.findViewById(R.id.tv_right);
            if (tvRight != null && !tvRight.hasOnClickListeners()) {
                ClickUtils.applySingleDebouncing(tvRight, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        appBarRightTvClicked();
                    }
                });
            }
        }
    }

    /**
     * Both toast overloads require the host activity to be a BaseActivity; the cast is
     * unconditional.
     */
    @Override
    public void showToast(int resId) {
        ((BaseActivity)getActivity()).showToast(resId);
    }

    @Override
    public void showToast(String message) {
        ((BaseActivity)getActivity()).showToast(message);
    }

    @Override
    public void gotoSignIn() {
        Context context = getActivity();
        // Unlike the toast methods, sign-in is silently skipped when the host is not a
        // BaseActivity.
        if (context instanceof BaseActivity) {
            ((BaseActivity)context).gotoSignIn();
        }
    }
}

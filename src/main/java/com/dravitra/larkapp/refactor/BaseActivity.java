/*
 * Base activity for the app's screens, built on the shared MVP base activity. It relaunches the
 * app when a static flag is still at its default and styles the status bar. refreshUI wires
 * debounced clicks onto the app-bar buttons. At most one loading dialog is kept, tracked through a
 * weak reference with a tag lookup as fallback. It also shows toasts and errors, offers an
 * account-exception dialog that signs out and restarts at SignInActivity, and hides the soft
 * keyboard when a touch lands outside the focused EditText.
 */
package com.dravitra.larkapp.refactor;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.mitenia.aylasdk.auth.CachedAuthProvider;
import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.peltebex.base.ui.base.MvpPresenter;
import com.peltebex.base.ui.base.MvpView;
import com.peltebex.larkcore.user.LarkCachedAuthProvider;
import com.peltebex.larksdkcommon.DefaultErrorConsumer;
import com.peltebex.larksdkcommon.user.LarkUserManager;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.common.ToastUtils;
import com.dravitra.larkapp.refactor.login.SignInActivity;
import com.dravitra.larkapp.refactor.widget.ClickUtils;
import com.dravitra.larkapp.refactor.widget.LoadingDialogFragment;
import com.dravitra.larkapp.widget.CustomDialog;
import com.dravitra.phoneservice.PhoneCacheAuthProvider;

import androidx.fragment.app.Fragment;

import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;

/**
 * BaseActivity
 *
 * @param <P> 当前 Activity 关联的 MvpPresenter
 */
public abstract class BaseActivity<P extends MvpPresenter> extends com.peltebex.base.ui.base.BaseActivity<P> {

    /**
     * Static, so it reads 0 before anything assigns it and again after the process is recreated.
     * onCreate relaunches the app whenever it is still 0.
     */
    protected static int flag;

    /**
     * Weak, so this reference does not keep a dismissed fragment alive. dismissLoading falls back
     * to the "loadingDialog" tag when it is null or cleared.
     */
    private WeakReference<LoadingDialogFragment> loadingDialogFragmentWeakReference;

    @Override
    protected void initDefault() {

    }

    /**
     * Does nothing unless the layout contains the app-bar root. Views that already have a click
     * listener keep it, so subclasses can set their own and repeated refreshUI calls don't replace
     * listeners.
     */
    @Override
    protected void refreshUI() {
        View appBarLayout = findViewById(R.id.appbar_root_rl_ff91090);
        if (appBarLayout == null) {
            return;
        }

        // 为 AppBar 的左 IV（一般是返回键）设置事件
        View iv_left = appBarLayout.findViewById(R.id.iv_left);
        if (iv_left != null) {
            if (!iv_left.hasOnClickListeners()) {
                //处理重复点击问题
                ClickUtils.applySingleDebouncing(iv_left, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        appBarLeftIvClicked();
                    }
                });
            }
        }

        // The left text button gets the same single-click debouncing as the left icon.
        View tv_left = appBarLayout.findViewById(R.id.tv_left);
        if (tv_left != null) {
            if (!tv_left.hasOnClickListeners()) {
                ClickUtils.applySingleDebouncing(tv_left, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        appBarLeftTvClicked();
                    }
                });
            }
        }

        // 为 AppBar 的右 IV 设置事件
        View iv_right = appBarLayout.findViewById(R.id.iv_right);
        if (iv_right != null) {
            if (!iv_right.hasOnClickListeners()) {
                ClickUtils.applySingleDebouncing(iv_right, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        appBarRightIvClicked();
                    }
                });
            }
        }

        // 为 AppBar 的右 TV 设置事件
        View tv_right = appBarLayout.findViewById(R.id.tv_right);
        if (tv_right != null) {
            if (!tv_right.hasOnClickListeners()) {
                ClickUtils.applySingleDebouncing(tv_right, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        appBarRightTvClicked();
                    }
                });
            }
        }
    }

    /**
     * Both left buttons default to back navigation. The right-side hooks do nothing until a
     * subclass overrides them.
     */
    protected void appBarLeftIvClicked() {
        onBackPressed();
    }

    protected void appBarLeftTvClicked() {
        onBackPressed();
    }

    protected void appBarRightIvClicked() {
    }

    protected void appBarRightTvClicked() {
    }

    @Override
    public void showLoading(String info) {
        showLoading(info, null);
    }

    @Override
    public void showToast(int strResId) {
        ToastUtils.showToast(this, strResId);
    }

    /**
     * Dismisses any current loading dialog first, so at most one is shown. The tag must match the
     * one dismissLoading searches for.
     */
    @Override
    public void showLoading(String info, MvpView.IDisposable disposable) {
        Log.d(TAG, "showLoading: ");

        dismissLoading();

        LoadingDialogFragment loadingDialogFragment = LoadingDialogFragment.newInstance(info, disposable);
        loadingDialogFragment.show(getSupportFragmentManager(), "loadingDialog");
        loadingDialogFragmentWeakReference = new WeakReference<>(loadingDialogFragment);
    }

    /**
     * Takes the fragment from the weak reference and clears it, or looks it up by tag when the
     * reference is gone. dismissAllowingStateLoss lets this run even after the activity has saved
     * its state, where a plain dismiss would throw.
     */
    @Override
    public void dismissLoading() {
        androidx.fragment.app.DialogFragment loadingDialogFragment = null;
        if (loadingDialogFragmentWeakReference != null) {
            loadingDialogFragment = loadingDialogFragmentWeakReference.get();
            loadingDialogFragmentWeakReference.clear();
            loadingDialogFragmentWeakReference = null;
        }
        if (loadingDialogFragment == null) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("loadingDialog");
            if (fragment instanceof LoadingDialogFragment) {
                loadingDialogFragment = (LoadingDialogFragment) fragment;
            }
        }

        if (loadingDialogFragment != null) {
            Log.d(TAG, "dismissLoading: ");
            loadingDialogFragment.dismissAllowingStateLoss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (flag == 0) {
            Log.e(TAG, "onCreate: low memory，triggered restart");
            com.blankj.utilcode.util.AppUtils.relaunchApp(true);
        }

        super.onCreate(savedInstanceState);

        // When ScreenUtils.isFullScreen(this) is false, it sets a transparent status bar on M and newer (presumably
        // with light-mode icons); older versions get a fixed contrast color.
        if (!ScreenUtils.isFullScreen(this)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                com.blankj.utilcode.util.BarUtils.setStatusBarColor(this, Color.TRANSPARENT);
                com.blankj.utilcode.util.BarUtils.setStatusBarLightMode(this, true);
            } else {
                com.blankj.utilcode.util.BarUtils.setStatusBarColor(this, androidx.core.content.ContextCompat.getColor(this, R.color.color_statusbar_compare_color));
            }
        }
    }


    /**
     * Passes the message to the base handler and also shows it as a toast.
     */
    @Override
    public void showError(String errorMsg) {
        super.showError(errorMsg);

        showToast(errorMsg);
    }

    @Override
    public void showToast(String text) {
        ToastUtils.showToast(this, text);
    }

    /**
     * Shows a single-button account-exception dialog. The sign-out runs only when the application
     * is a MyApplication. Its own loading dialog, tagged "exiting", is separate from the one
     * showLoading manages.
     */
    @Override
    public void gotoSignIn() {
        new CustomDialog.Builder(BaseActivity.this)
                .setTitleStr(getString(R.string.account_exception))
                .setBodysStr(getString(R.string.account_exception_body))
                .setRightbtnStr(getString(R.string.ok))
                .setOnClickListener(new CustomDialog.DialogOnItemClickListener() {
                    @Override
                    public void rightClick() {
                        if (getApplication() instanceof MyApplication) {
                            LoadingDialogFragment loadingDialog = LoadingDialogFragment.newInstance(null, null);
                            // On success it clears the three cached authorizations, the saved
                            // password and the push alias. It then starts SignInActivity in a
                            // fresh task so the old back stack is gone. On error
                            // DefaultErrorConsumer handles it and the user stays on this screen.
                            io.reactivex.disposables.Disposable disposable = LarkUserManager.signOut().doOnSubscribe(new Consumer<io.reactivex.disposables.Disposable>() {
                                @Override
                                public void accept(io.reactivex.disposables.Disposable disposable) throws Exception {
                                    loadingDialog.show(getSupportFragmentManager(), "exiting");
                                }
                            }).doFinally(new io.reactivex.functions.Action() {
                                @Override
                                public void run() throws Exception {
                                    loadingDialog.dismissAllowingStateLoss();
                                }
                            }).subscribe(new Consumer<Object>() {
                                @Override
                                public void accept(Object o) throws Exception {
                                    PhoneCacheAuthProvider.clearCachedAuthorization(Utils.getApp());
                                    LarkCachedAuthProvider.clearCachedAuthorization(Utils.getApp());
                                    CachedAuthProvider.clearCachedAuthorization(Utils.getApp());
                                    Controller.savePassword(null);
                                    Controller.cleanPushAlias();

                                    Intent intent = new Intent(BaseActivity.this, SignInActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                }
                            }, new DefaultErrorConsumer());

                            // Added through addDisposable alongside this activity's other
                            // subscriptions.
                            addDisposable(disposable);
                        }
                    }

                    @Override
                    public void leftClick() {

                    }
                }).create().show();

    }

    /**
     * Checks only ACTION_DOWN and always passes the event on, so hiding the keyboard never
     * consumes the touch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (isShouldHideKeyboard(view, ev)) {
                KeyboardUtils.hideSoftInput(this);
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the raw touch point lies outside
     * its on-screen bounds; edges count as outside because the comparisons are strict. E.g. a
     * field at (100, 200) sized 300×50 spans x 100–400 and y 200–250. A touch at (150, 220)
     * returns false and one at (150, 300) returns true.
     */
    protected boolean isShouldHideKeyboard(View view, MotionEvent event) {
        if (view != null && view instanceof EditText) {
            int[] location = {0, 0};
            view.getLocationOnScreen(location);
            int left = location[0];
            int top = location[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            // 点击的是输入框区域，保留点击
            return !(event.getRawX() > left) || !(event.getRawX() < right) || !(event.getRawY() > top) || !(event.getRawY() < bottom);
        }
        return false;
    }

    @Override
    public Resources getResources() {
        return super.getResources();
    }
}

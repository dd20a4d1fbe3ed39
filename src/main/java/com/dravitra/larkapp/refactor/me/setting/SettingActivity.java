/*
 * Settings screen where the delete-account and sign-out rows each open a confirmation dialog, and
 * the OK button hands the work to SettingPresenter. The presenter answers through the ISettingView
 * callbacks. Both success paths start SignInActivity in a fresh task, and deletion shows a toast
 * first. refreshUI shows the change-password row only for email or phone logins. Clicks reach the
 * handler methods through the generated binding class, which calls them by name, so renaming a
 * handler breaks that binding.
 */
package com.dravitra.larkapp.refactor.me.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.dravitra.larkapp.R;
import com.dravitra.larkapp.me.ChangePasswordActivity;
import com.dravitra.larkapp.refactor.BaseActivity;
import com.dravitra.larkapp.refactor.Controller;
import com.dravitra.larkapp.refactor.login.SignInActivity;
import com.dravitra.larkapp.region.LicenseAndPrivacyActivity;

public class SettingActivity extends BaseActivity<SettingPresenter> implements ISettingView {

    /**
     * Set by SettingActivity_ViewBinding, which also routes its clicks to show_password. Its
     * visibility is decided in refreshUI.
     */
    @BindView(R.id.uil_password)
    View changePasswordView;

    @Override
    public void deleteAccountFailed() {
        // Reached from the presenter's error consumer after it has already dismissed the loading
        // indicator.
        showToast(getString(R.string.account_deleted_failed));
    }

    @Override
    public void deleteAccountSuccess() {
        Log.d(TAG, "deleteAccountSuccess: ");
        showToast(getString(R.string.account_deleted));
        Intent intent = new Intent(SettingActivity.this, SignInActivity.class);
        // CLEAR_TASK only takes effect together with NEW_TASK. The pair replaces the whole back
        // stack with the sign-in screen, so Back cannot return to the settings of a deleted
        // account.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @OnClick(R.id.uil_destroy)
    void delete_account() {
        new AlertDialog.Builder(SettingActivity.this)
                .setTitle(R.string.delete_account_title)
                .setMessage(R.string.delete_account_msg)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        // The presenter shows its own loading indicator when the deletion chain
                        // subscribes. Cancel passes a null listener and does nothing further.
                        mPresenter.deleteAccount();
                    }
                })
                .setNegativeButton(R.string.cancel, null).create().show();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_setting;
    }

    @Override
    protected void refreshUI() {
        super.refreshUI();
        Controller.LOGIN_TYPE loginType = Controller.getLoginType();
        // A login type other than EMAIL or PHONE, including null, takes the else branch and hides
        // the row.
        if (loginType == Controller.LOGIN_TYPE.EMAIL || loginType == Controller.LOGIN_TYPE.PHONE) {
            changePasswordView.setVisibility(View.VISIBLE);
        } else {
            changePasswordView.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.uil_password)
    void show_password() {
        com.blankj.utilcode.util.ActivityUtils.startActivity(ChangePasswordActivity.class);
    }

    @OnClick(R.id.uil_privacy)
    void show_privacy() {
        com.blankj.utilcode.util.ActivityUtils.startActivity(LicenseAndPrivacyActivity.class);
    }

    @OnClick(R.id.btn_signout)
    void signOut() {
        new AlertDialog.Builder(this)
                .setIcon(R.mipmap.ic_launcher)
                .setTitle(R.string.confirm_sign_out)
                .setMessage(R.string.confirm_sign_out_message)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Starts the sign-out chain. The presenter reports back through
                        // signoutSuccess or its error consumer.
                        mPresenter.signOut();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create().show();
    }

    @Override
    public void signoutSuccess() {
        Log.d(TAG, "signoutSuccess: ");
        Intent intent = new Intent(this, SignInActivity.class);
        // Uses the same task-clearing flags as deleteAccountSuccess, so after sign-out only the
        // sign-in screen remains.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}

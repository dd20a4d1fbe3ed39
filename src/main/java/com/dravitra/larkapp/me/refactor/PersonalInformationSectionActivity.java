/*
 * Shows the signed-in user's nickname, account and avatar, and lets the user change the avatar or
 * open the nickname editor. Tapping the header row opens a two-item sheet. The camera or album
 * picker starts only once its runtime permission is held; otherwise the permission is requested
 * and onRequestPermissionsResult resumes the same path. A picked path goes to the presenter's
 * uploadUserHead. On success, changeAvatarResp caches the new URL under the user's UUID and
 * redraws it. Avatar and nickname changes both set RESULT_OK for the caller.
 */
package com.dravitra.larkapp.me.refactor;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.mitenia.aylasdk.AylaUser;
import com.blankj.utilcode.util.PermissionUtils;
import com.peltebex.larksdkcommon.user.LarkUserManager;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.me.refactor.presenter.PersonalInformationSectionPresenter;
import com.dravitra.larkapp.me.refactor.view.PersonalInformationSectionView;
import com.dravitra.larkapp.refactor.BaseActivity;
import com.dravitra.larkapp.refactor.Controller;
import com.dravitra.larkapp.refactor.ImageLoader;
import com.dravitra.larkapp.refactor.widget.CustomSheet;
import com.dravitra.larkapp.widget.AppBar;
import com.dravitra.larkapp.widget.PicturePickUtil;

public class PersonalInformationSectionActivity extends BaseActivity<PersonalInformationSectionPresenter> implements PersonalInformationSectionView {

    /**
     * Request codes that separate the nickname screen's result from the camera and gallery
     * permission prompts; they only have to differ from one another within this activity.
     */
    private static final int REQUEST_CODE_UPDATE_USER = 1;
    private static final int REQUEST_CODE_CAMERA_PERMISSION = 2;
    private static final int REQUEST_CODE_GALLERY_PERMISSION = 3;
    @BindView(R.id.action_bar)
    AppBar appBar;
    @BindView(R.id.tv_nickname)
    TextView tvNickName;
    @BindView(R.id.iv_header)
    ImageView ivHeader;
    @BindView(R.id.tv_mine_account)
    TextView tvMineAccount;

    /**
     * Runs when the header row is tapped; the sheet's onCancel is empty, so dismissing the sheet
     * leaves the avatar unchanged.
     */
    @OnClick(R.id.ll_header)
    void changeHeader() {
        new CustomSheet.Builder(this)
                .setText(getString(R.string.camera),getString(R.string.Select_from_album))
                .show(new CustomSheet.CallBack() {
                    @Override
                    public void callback(int index) {
                        // Index 0 is the camera entry and any other index is the album entry,
                        // following the order of the two labels given to setText.
                        if (index == 0) {
                            // The picker opens straight away when the camera is already allowed.
                            if (androidx.core.content.ContextCompat.checkSelfPermission(
                                    PersonalInformationSectionActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                                checkPicFromCamera();
                            } else {
                                // The permission is requested; if it stays denied without a
                                // rationale, onRequestPermissionsResult sends the user to the
                                // dialog that leads to the system settings.
                                androidx.core.app.ActivityCompat.requestPermissions(PersonalInformationSectionActivity.this, new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_CAMERA_PERMISSION);
                            }
                        } else {
                            // The album path is gated on READ_EXTERNAL_STORAGE in the same way,
                            // with its own request code so that onRequestPermissionsResult knows
                            // which picker to resume.
                            if (androidx.core.content.ContextCompat.checkSelfPermission(
                                    PersonalInformationSectionActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                                checkPicFromGallery();
                            } else {
                                androidx.core.app.ActivityCompat.requestPermissions(PersonalInformationSectionActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE_GALLERY_PERMISSION);
                            }
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * Both callers reach this only after CAMERA is granted. A new PicturePickUtil is built on each
     * call, and a returned path is handed to the presenter for upload. The fail callback only
     * logs, so the user sees nothing.
     */
    @SuppressLint("MissingPermission")
    private void checkPicFromCamera() {
        PicturePickUtil picturePickUtil = new PicturePickUtil(this);
        picturePickUtil.pickFromCamera(new PicturePickUtil.CallBack() {
            @Override
            public void fail() {
                Log.d(TAG, "fail: sssssss");
            }

            @Override
            public void result(String path) {
                Log.d(TAG, "result: " + path);
                mPresenter.uploadUserHead(path);
            }
        });
    }

    /**
     * Album counterpart of checkPicFromCamera, reached only once READ_EXTERNAL_STORAGE is granted;
     * the picked path takes the same upload route.
     */
    @SuppressLint("MissingPermission")
    private void checkPicFromGallery() {
        PicturePickUtil picturePickUtil = new PicturePickUtil(this);
        picturePickUtil.pickFromGallery(new PicturePickUtil.CallBack() {
            @Override
            public void fail() {
                Log.d(TAG, "fail: sssssss");
            }

            @Override
            public void result(String path) {
                Log.d(TAG, "result: " + path);
                mPresenter.uploadUserHead(path);
            }
        });
    }

    /**
     * Used when the permission cannot simply be requested again; OK dismisses the dialog and calls
     * PermissionUtils.launchAppDetailsSettings().
     */
    private void jump2Permission() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.permissions_required)
                .setMessage(R.string.normal_need_permission)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        PermissionUtils.launchAppDetailsSettings();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create()
                .show();
    }

    /**
     * Loads the avatar URL that Controller stores for the current user's UUID, giving the default
     * head drawable for both drawable arguments.
     */
    private void setAvataor() {
        String url = Controller.getAvatarUrl(LarkUserManager.getAylaUser().getUuid());
        ImageLoader.loadImg(ivHeader, url, R.drawable.ic_default_head, R.drawable.ic_default_head);
    }

    /**
     * The loading indicator is dismissed whatever the outcome. On success the URL is saved before
     * setAvataor runs, because setAvataor reads it back from Controller instead of taking it as an
     * argument. On failure an error is shown and the old avatar stays.
     */
    @Override
    public void changeAvatarResp(boolean ret, String url) {
        dismissLoading();
        if (ret) {
            Controller.saveAvatarUrl(LarkUserManager.getAylaUser().getUuid(), url);
            setAvataor();
            // RESULT_OK tells the launching screen that the profile changed; the activity stays
            // open, so further edits are still possible.
            setResult(Activity.RESULT_OK);
        } else {
            showError(getString(R.string.operation_failed));
        }
    }

    private void showUserInfo() {
        AylaUser user = LarkUserManager.getAylaUser();
        // The nickname is the user's last-name field, the same field SettingNickNameActivity
        // writes after a successful rename.
        tvNickName.setText(user.getLastname());
        // The account line depends on the login type: an email address, a fixed WeChat label or a
        // phone number; any unlisted type keeps the existing text.
        switch (Controller.getLoginType()) {
            case EMAIL:
                tvMineAccount.setText(user.getEmail());
                break;
            case WECHAT:
                tvMineAccount.setText(getString(R.string.wechat_user));
                break;
            case PHONE:
                tvMineAccount.setText(user.getPhone());
                break;
        }

        setAvataor();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_information_section;
    }

    @Override
    protected void initDefault() {
    }

    /**
     * Passes the nickname shown now as the "name" extra, which SettingNickNameActivity uses to
     * prefill its field, and waits for a result under REQUEST_CODE_UPDATE_USER.
     */
    @OnClick(R.id.ll_nickname)
    void show_username() {
        Intent intent = new Intent(this, SettingNickNameActivity.class);
        intent.putExtra("name", tvNickName.getText().toString());

        startActivityForResult(intent, REQUEST_CODE_UPDATE_USER);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed rename redraws the screen; a back press or a failed edit returns
        // without RESULT_OK and is ignored.
        if (requestCode == REQUEST_CODE_UPDATE_USER && resultCode == Activity.RESULT_OK) {
            showUserInfo();

            setResult(Activity.RESULT_OK);
        }
    }

    /**
     * A grant resumes the picker the user chose. A denial for which
     * shouldShowRequestPermissionRationale returns false opens the settings dialog. A denial that
     * still allows a rationale does nothing, and an empty grantResults is ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_GALLERY_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                checkPicFromGallery();
            } else if (grantResults.length > 0 && !androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                jump2Permission();
            }
        } else if (requestCode == REQUEST_CODE_CAMERA_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                checkPicFromCamera();
            } else if (grantResults.length > 0 && !androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                jump2Permission();
            }
        }
    }

    /**
     * Re-reads the user from LarkUserManager on every refresh, so the nickname, account and avatar
     * follow the latest cached profile.
     */
    @Override
    protected void refreshUI() {
        super.refreshUI();

        showUserInfo();
    }
}

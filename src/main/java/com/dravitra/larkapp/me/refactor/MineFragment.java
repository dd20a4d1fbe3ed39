/*
 * Shows the signed-in user's cached name and avatar first, then asks the presenter for a fresh
 * avatar URL, the latest app version and the unread feedback count. The presenter answers through
 * the MineView callbacks: saveAvatar, checkAppNewVersion and refreshUnReadFeedbackCount. The
 * version check leaves behind newVersionUrl, which the version row's click handler reads later.
 * The profile page is opened for a result, so a change there redraws the header without another
 * server call.
 */
package com.dravitra.larkapp.me.refactor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.mitenia.aylasdk.AylaUser;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.EncodeUtils;
import com.peltebex.larkcore.user.LarkAuthManager;
import com.peltebex.larksdkcommon.user.LarkUserManager;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.common.Constants;
import com.dravitra.larkapp.me.AppBarH5PageActivity;
import com.dravitra.larkapp.me.refactor.presenter.MinePresenter;
import com.dravitra.larkapp.me.refactor.view.MineView;
import com.dravitra.larkapp.refactor.Controller;
import com.dravitra.larkapp.refactor.ImageLoader;
import com.dravitra.larkapp.refactor.me.setting.SettingActivity;
import com.dravitra.larkapp.refactor.widget.BaseFragment;

/**
 * The "mine" tab: the user's avatar and nickname, the app version with any newer one, the unread
 * feedback replies, and the ways to the profile, the feedback page and the settings.
 */
public class MineFragment extends BaseFragment<MinePresenter> implements MineView {

    /**
     * Tells the profile page's result apart in onActivityResult; the other pages opened here are
     * started without a result.
     */
    private static final int REQUEST_CODE_PERSONAL_INFORMATION = 1;

    @BindView(R.id.iv_mine_avatar)
    ImageView ivAvatar;
    @BindView(R.id.tv_mine_name)
    TextView tvName;
    @BindView(R.id.tv_mine_version)
    TextView tvVersion;
    @BindView(R.id.tv_feedback_count)
    TextView tvFeedbackCount;

    /**
     * Download address of a newer app version; null while none is known.
     */
    private String newVersionUrl;

    @Override
    protected View generateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mine, container, false);
    }

    /**
     * Local data is drawn first and then overwritten by the presenter's callbacks. The version
     * label starts as the installed version and changes only if a newer one is reported.
     */
    @Override
    protected void refreshUI() {
        super.refreshUI();
        showUserInfo();
        tvVersion.setText(AppUtils.getAppVersionName());
        mPresenter.getUserHeadUrl();
        mPresenter.getAppCurrentVersion();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Replies may have been read on the feedback page meanwhile.
        mPresenter.getUnReadFeedbackCount();
    }

    /**
     * The nickname comes from the user's last name. The avatar URL is the one Controller stored
     * for this uuid, and the default head is shown while it loads or if it fails.
     */
    private void showUserInfo() {
        AylaUser user = LarkUserManager.getAylaUser();
        tvName.setText(user.getLastname());
        ImageLoader.loadImg(ivAvatar, Controller.getAvatarUrl(user.getUuid()), R.drawable.ic_default_head, R.drawable.ic_default_head);
    }

    /**
     * Only a successful check with a non-empty URL changes anything. For version "2.1.0" the label
     * becomes the new_version text plus " 2.1.0", in the default colour. A failed or empty answer
     * leaves the installed version shown and newVersionUrl null.
     */
    @Override
    public void checkAppNewVersion(boolean isSuccess, String version, String url) {
        if (isSuccess && !TextUtils.isEmpty(url)) {
            newVersionUrl = url;
            tvVersion.setText(getString(R.string.new_version) + " " + version);
            tvVersion.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.color_default));
        }
    }

    /**
     * Stores the URL under the user's uuid so that later calls to showUserInfo load the same
     * picture, then loads it right away.
     */
    @Override
    public void saveAvatar(String avatarUrl) {
        Controller.saveAvatarUrl(LarkUserManager.getAylaUser().getUuid(), avatarUrl);
        ImageLoader.loadImg(ivAvatar, avatarUrl, R.drawable.ic_default_head, R.drawable.ic_default_head);
    }

    @Override
    public void refreshUnReadFeedbackCount(int count) {
        // A count of zero or less hides the badge; the text is still set, so the badge is correct
        // when a positive count shows it again.
        tvFeedbackCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        tvFeedbackCount.setText(String.valueOf(count));
    }

    @OnClick(R.id.ll_mine_header)
    void showPersonalInformation() {
        startActivityForResult(new Intent(getActivity(), PersonalInformationSectionActivity.class), REQUEST_CODE_PERSONAL_INFORMATION);
    }

    @OnClick(R.id.ll_mine_feedback)
    void showFeedback() {
        // Builds base?token=<access token>&lang=<language tag>. The token is URL-encoded so that
        // characters such as '+' or '&' cannot break the query.
        StringBuilder feedbackPageUrl = new StringBuilder();
        feedbackPageUrl.append(Constants.sFEEDBACK_PAGE_URL)
                .append("?token=").append(EncodeUtils.urlEncode(LarkAuthManager.getsAccessToken()))
                .append("&lang=").append(Controller.transferTagLanguage());
        Intent intent = new Intent(getActivity(), AppBarH5PageActivity.class);
        intent.putExtra("title", getString(R.string.feedback));
        intent.putExtra("pagePath", feedbackPageUrl.toString());
        startActivity(intent);
    }

    /**
     * Opens the download address of the newer version, if there is one and something can open it.
     */
    @OnClick(R.id.ll_mine_version)
    void showNewVersion() {
        // With no newer version known, tapping the row does nothing.
        if (!TextUtils.isEmpty(newVersionUrl)) {
            ActivityUtils.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(newVersionUrl)));
        }
    }

    @OnClick(R.id.ll_mine_setting)
    void showSetting() {
        ActivityUtils.startActivity(SettingActivity.class);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The profile page answers RESULT_OK once the nickname or the avatar changed.
        if (requestCode == REQUEST_CODE_PERSONAL_INFORMATION && resultCode == Activity.RESULT_OK) {
            showUserInfo();
        }
    }
}

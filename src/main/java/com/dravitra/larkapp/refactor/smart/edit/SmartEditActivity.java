/*
 * Edits one scene held by the group-edit base as baseGroupBean, and adds a name uniqueness rule, a
 * device filter, the background and on/off controls, and delete. A change to the action or
 * background is written into baseGroupBean and pushed at once with update(). The background is
 * chosen in BgSelectActivity and comes back by name through onActivityResult. Delete goes through
 * LarkGroupManager, then returns RESULT_OK and closes.
 */
package com.dravitra.larkapp.refactor.smart.edit;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.OnClick;

import com.kyleduo.switchbutton.SwitchButton;
import com.mitenia.aylasdk.AylaDevice;
import com.mitenia.aylasdk.AylaProperty;
import com.peltebex.larksdkcommon.group.LarkGroupManager;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.refactor.GroupEditActivity;
import com.dravitra.larkapp.refactor.MainActivity;
import com.dravitra.larkapp.refactor.beans.SmartListBean;
import com.dravitra.larkapp.refactor.commons.ErrorConsumer;

import io.reactivex.functions.Consumer;

/**
 * One-tap scene editor ("groupKey" extra): name, background, the on/off action and the devices,
 * each change saved at once; delete removes the scene. RESULT_OK tells the caller to reload.
 */
public class SmartEditActivity extends GroupEditActivity<SmartListBean> {
    /**
     * Tags the background picker request so onActivityResult handles only that result.
     */
    private static final int REQUEST_CODE_SELECT_BG = 17;

    @BindView(R.id.smart_bg)
    ImageView mBgImageView;
    @BindView(R.id.smart_action_tv)
    TextView mActionTextView;
    @BindView(R.id.smart_edit_state_sb)
    SwitchButton mSwitchButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_smart_edit;
    }

    @Override
    protected boolean shouldGroupNameExitError(String groupName) {
        // A name counts as taken only when a scene with a different key uses it exactly, so the
        // edited scene may keep its own name.
        for (SmartListBean group : MainActivity.getSmartGroups()) {
            if (group.getShowName().equals(groupName) && group.getGroupResultBean().getKey() != baseGroupBean.getGroupResultBean().getKey()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Owned devices the scene can switch: "Switch_Control" or a boolean "...Onoff" channel, the
     * properties the one-tap run sets.
     */
    @Override
    protected boolean deviceFilterLogic(AylaDevice device) {
        // Shared devices are never offered, whatever properties they have.
        if (!device.amOwner()) {
            return false;
        }
        for (AylaProperty aylaProperty : device.getProperties()) {
            // Both checks are needed, because the name suffix alone would also admit a property
            // that is not boolean.
            if (aylaProperty.getName().endsWith("Onoff") && "boolean".equals(aylaProperty.getBaseType())) {
                return true;
            }
        }
        // Devices without such a channel are left to the base class rule.
        return super.deviceFilterLogic(device);
    }

    @Override
    protected void refreshUI() {
        super.refreshUI();
        // externalShow's setChecked also fires this listener. Comparing with the stored action
        // keeps that from saving again, so update() runs only on a real change. The null check
        // covers taps before the scene is loaded.
        mSwitchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                refreshActionShow(isChecked);
                // On maps to action 1 and off to 0, the same encoding externalShow reads.
                int action = isChecked ? 1 : 0;
                if (baseGroupBean != null && baseGroupBean.getAction() != action) {
                    baseGroupBean.setAction(action);
                    update();
                }
            }
        });
    }

    @Override
    protected void externalShow(SmartListBean bean) {
        // A stored name the picker does not know shows the first background.
        mBgImageView.setImageResource(BgSelectActivity.name2Resource(bean.getGroupImage()));
        mSwitchButton.setChecked(bean.getAction() == 1);
        refreshActionShow(bean.getAction() == 1);
    }

    private void refreshActionShow(boolean on) {
        // Fills the action description with the localized open or close word.
        mActionTextView.setText(String.format(getString(R.string.smart_action_desc), getString(on ? R.string.open : R.string.close)));
    }

    @OnClick(R.id.smart_bg)
    void selectBg() {
        // Nothing to edit until the base has loaded the scene.
        if (baseGroupBean == null) {
            return;
        }
        Intent intent = new Intent(this, BgSelectActivity.class);
        intent.putExtra("imageName", baseGroupBean.getGroupImage());
        startActivityForResult(intent, REQUEST_CODE_SELECT_BG);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SELECT_BG && resultCode == RESULT_OK && baseGroupBean != null) {
            String imageName = data.getStringExtra("imageName");
            // Picking the same image again skips the save.
            if (!imageName.equals(baseGroupBean.getGroupImage())) {
                baseGroupBean.setGroupImage(imageName);
                mBgImageView.setImageResource(BgSelectActivity.name2Resource(imageName));
                update();
            }
        }
    }

    @OnClick(R.id.delete_tv)
    void handleDelete() {
        if (baseGroupBean == null) {
            return;
        }
        new AlertDialog.Builder(this)
                .setMessage(R.string.confirm_deletion)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteSmart();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    private void deleteSmart() {
        addDisposable(LarkGroupManager.deleteGroup(baseGroupBean.getGroupResultBean().getKey())
                .doOnSubscribe(new Consumer<io.reactivex.disposables.Disposable>() {
                    @Override
                    public void accept(io.reactivex.disposables.Disposable disposable) throws Exception {
                        showLoading(null);
                    }
                })
                .doFinally(new io.reactivex.functions.Action() {
                    @Override
                    public void run() throws Exception {
                        dismissLoading();
                    }
                })
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Closes only after the delete succeeds; on error, ErrorConsumer reports
                        // it and the screen stays open.
                        setResult(RESULT_OK);
                        finish();
                    }
                }, new ErrorConsumer(this)));
    }
}

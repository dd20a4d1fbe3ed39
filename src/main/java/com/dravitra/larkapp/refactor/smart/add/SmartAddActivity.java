/*
 * Screen for creating a new smart group: the user types a name, sets an on/off action with a
 * switch and picks a background image, and saving creates the group and then opens the edit screen
 * for it. currentImageName is the state shared by the background picker round trip, refreshShow
 * and the bean built on save. Saving checks the name on the main thread. It then runs a chain on
 * an IO thread that builds a storage name, creates the group and reloads it as a SmartListBean,
 * and returns to the main thread with the result. When the edit screen comes back, this screen
 * finishes with RESULT_OK.
 */
package com.dravitra.larkapp.refactor.smart.add;

import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.kyleduo.switchbutton.SwitchButton;
import com.peltebex.larksdkcommon.group.LarkGroupManager;
import com.peltebex.larksdkcommon.group.beans.AylaGroup;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.refactor.BaseActivity;
import com.dravitra.larkapp.refactor.FunctionModel;
import com.dravitra.larkapp.refactor.MainActivity;
import com.dravitra.larkapp.refactor.beans.BaseGroupBean;
import com.dravitra.larkapp.refactor.beans.SmartListBean;
import com.dravitra.larkapp.refactor.commons.ErrorConsumer;
import com.dravitra.larkapp.refactor.smart.edit.BgSelectActivity;
import com.dravitra.larkapp.refactor.smart.edit.SmartEditActivity;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.util.concurrent.Callable;

public class SmartAddActivity extends BaseActivity {

    /**
     * Request codes that onActivityResult uses to tell a return from the edit screen apart from a
     * return from the background picker.
     */
    private static final int sRequestCodeEdit = 16;
    private static final int REQUEST_CODE_SELECT_BG = 17;

    @BindView(R.id.smart_add_name_et)
    EditText  mEditText;

    @BindView(R.id.smart_add_state_sb)
    SwitchButton  mSwitchButton;
    @BindView(R.id.smart_action_tv)
    TextView  mActionTextView;

    @BindView(R.id.smart_bg)
    ImageView  mBgImageView;

    /**
     * Background image name, null until initDefault normalises it and then replaced by each
     * accepted pick.
     */
    private String currentImageName;

    /**
     * Redraws the background and the action line from current state; the text fills the
     * smart_action_desc format with the open or close string, so an unchecked switch shows the
     * close wording.
     */
    private void refreshShow() {
        mBgImageView.setImageResource(BgSelectActivity.name2Resource(currentImageName));
        mActionTextView.setText(String.format(getString(R.string.smart_action_desc), getString(mSwitchButton.isChecked() ? R.string.open : R.string.close)));
    }

    @Override
    protected void initDefault() {
        super.initDefault();
        // Runs the name through BgSelectActivity's name-to-resource mapping and back, so the field
        // holds the name that mapping gives for the resource it resolves.
        currentImageName = BgSelectActivity.resource2Name(BgSelectActivity.name2Resource(currentImageName));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the edit screen, whatever its result code, ends this screen with
        // RESULT_OK, because the group was already created before that screen opened.
        if (requestCode == sRequestCodeEdit) {
            setResult(RESULT_OK);
            finish();
        }
        // Only an accepted pick changes the image; a cancelled picker leaves the current name.
        if (requestCode == REQUEST_CODE_SELECT_BG && resultCode == RESULT_OK) {
            currentImageName = data.getStringExtra("imageName");
            refreshShow();
        }
    }

    @OnClick(R.id.tv_right)
    void onSave() {
        final String name = mEditText.getText().toString();
        // A blank or whitespace-only name is rejected, but the duplicate check below compares the
        // untrimmed text exactly, so "Home " does not clash with "Home", and neither does "home".
        if (name.trim().isEmpty()) {
            showError(getString(R.string.Enter_New_Group_Name));
            return;
        }
        for (BaseGroupBean group : MainActivity.getSmartGroups()) {
            if (group.getShowName().equals(name)) {
                showError(getString(R.string.this_name_exist));
                return;
            }
        }
        addDisposable(Observable.fromCallable(new Callable<String>() {
                                                        @Override
                                                        public String call() throws Exception {
                                                            SmartListBean smartListBean = new SmartListBean(null);
                                                            smartListBean.setName(name);
                                                            // Type 3 and the action flag (1 for a checked
                                                            // switch, 0 otherwise) go into the bean, and its
                                                            // storage name becomes the group name passed to
                                                            // createGroup.
                                                            smartListBean.setType(3);
                                                            smartListBean.setUpdateTime(System.currentTimeMillis());
                                                            smartListBean.setGroupImage(currentImageName);
                                                            smartListBean.setAction(mSwitchButton.isChecked() ? 1 : 0);
                                                            return smartListBean.getStorageName();
                                                        }
                                                    })
                .flatMap(new Function<String, ObservableSource<AylaGroup>>() {
                    @Override
                    public ObservableSource<AylaGroup> apply(String s) throws Exception {
                        return LarkGroupManager.createGroup(s, null);
                    }
                })
                .flatMap(new Function<AylaGroup, ObservableSource<SmartListBean>>() {
                    @Override
                    public ObservableSource<SmartListBean> apply(AylaGroup aylaGroup) throws Exception {
                        // Reloads the new group by its key to get the app's SmartListBean form of
                        // it.
                        return FunctionModel.getGroupBean(aylaGroup.getKey(), SmartListBean.class);
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<io.reactivex.disposables.Disposable>() {
                    @Override
                    public void accept(io.reactivex.disposables.Disposable disposable) throws Exception {
                        showLoading(null);
                    }
                })
                .subscribe(new Consumer<SmartListBean>() {
                    @Override
                    public void accept(SmartListBean aylaGroup) throws Exception {
                        // The new group joins MainActivity's shared list, and the result is set to
                        // OK before the edit screen opens.
                        MainActivity.addGroup(aylaGroup);
                        dismissLoading();
                        setResult(RESULT_OK);
                        Intent intent = new Intent(SmartAddActivity.this, SmartEditActivity.class);
                        intent.putExtra("groupKey", aylaGroup.getGroupResultBean().getKey());
                        startActivityForResult(intent, sRequestCodeEdit);
                    }
                }, new ErrorConsumer(this)));
    }

    @Override
    protected void refreshUI() {
        super.refreshUI();
        refreshShow();
        // Registered after the first refreshShow, so each later toggle of the switch redraws the
        // action text.
        mSwitchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                refreshShow();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_smart_add;
    }

    @OnClick(R.id.smart_bg)
    void selectBg() {
        Intent intent = new Intent(this, BgSelectActivity.class);
        // The picker receives the current name and returns the chosen one in the same imageName
        // extra.
        intent.putExtra("imageName", currentImageName);
        startActivityForResult(intent, REQUEST_CODE_SELECT_BG);
    }
}

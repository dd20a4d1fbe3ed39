/*
 * Creates a new normal group from a typed or preset room name. save checks the name, builds a
 * group bean to get its storage name, creates the group on the server and loads the stored bean
 * back by the new key. It then records the group in MainActivity and opens the edit screen for
 * that key. Network steps run on an IO thread and results arrive on the main thread.
 */
package com.dravitra.larkapp.famiry;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.peltebex.larksdkcommon.group.LarkGroupManager;
import com.peltebex.larksdkcommon.group.beans.AylaGroup;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.refactor.BaseActivity;
import com.dravitra.larkapp.refactor.FunctionModel;
import com.dravitra.larkapp.refactor.MainActivity;
import com.dravitra.larkapp.refactor.beans.BaseGroupBean;
import com.dravitra.larkapp.refactor.commons.ErrorConsumer;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.concurrent.Callable;

public class NormalGroupAddActivity extends BaseActivity {
    @BindView(R.id.name_et)
    EditText mEditText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_room_add;
    }

    @Override
    protected void initDefault() {

    }

    @OnClick(R.id.clean)
    void clean() {
        mEditText.getText().clear();
    }

    /**
     * Each preset button fills the field with its room name string; any other id leaves the text
     * as it is.
     */
    @OnClick({R.id.room_1_1, R.id.room_1_3, R.id.room_1_5, R.id.room_2_1, R.id.room_2_3, R.id.room_2_5})
    public void nameSelect(View view) {
        Log.d(TAG, "nameSelect: " + view.getId());
        switch (view.getId()) {
            case R.id.room_1_1:
                mEditText.setText(R.string.room_name_livingroom);
                break;
            case R.id.room_1_3:
                mEditText.setText(R.string.room_name_badroom);
                break;
            case R.id.room_1_5:
                mEditText.setText(R.string.room_name_cloakroom);
                break;
            case R.id.room_2_1:
                mEditText.setText(R.string.room_name_kitchen);
                break;
            case R.id.room_2_3:
                mEditText.setText(R.string.room_name_studyroom);
                break;
            case R.id.room_2_5:
                mEditText.setText(R.string.room_name_restaurant);
                break;
        }
    }

    @OnClick(R.id.tv_right)
    void save() {
        String name = mEditText.getText().toString();
        // A name of only spaces is rejected, but the untrimmed text is what gets checked and
        // saved.
        if (TextUtils.isEmpty(name.trim())) {
            showError(getString(R.string.Enter_New_Group_Name));
            return;
        }
        List<BaseGroupBean> baseGroupBeans = MainActivity.getNormalGroups();
        // The duplicate check is an exact, case-sensitive match against the show names of the
        // groups MainActivity holds, so "kitchen" is accepted when "Kitchen" exists.
        for (BaseGroupBean baseGroupBean : baseGroupBeans) {
            if (baseGroupBean.getShowName().equals(name)) {
                showError(getString(R.string.this_name_exist));
                return;
            }
        }
        // Steps run in order: build the storage name, create the group, load the group bean. A
        // failure at any step skips the rest and goes to ErrorConsumer.
        addDisposable(Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // Name, type 2 and the current time are set before getStorageName is read; this
                // bean only produces that string.
                BaseGroupBean baseGroupBean = new BaseGroupBean(null);
                baseGroupBean.setName(name);
                baseGroupBean.setType(2);
                baseGroupBean.setUpdateTime(System.currentTimeMillis());
                return baseGroupBean.getStorageName();
            }
        }).flatMap(new Function<String, ObservableSource<AylaGroup>>() {
            @Override
            public ObservableSource<AylaGroup> apply(String storageName) throws Exception {
                return LarkGroupManager.createGroup(storageName, null);
            }
        }).flatMap(new Function<AylaGroup, ObservableSource<BaseGroupBean>>() {
            @Override
            public ObservableSource<BaseGroupBean> apply(AylaGroup aylaGroup) throws Exception {
                // The created group's key is used to load it back as a BaseGroupBean.
                return FunctionModel.getGroupBean(aylaGroup.getKey(), BaseGroupBean.class);
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    // Shows loading when the chain is subscribed, before any network work starts.
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showLoading(null);
                    }
                })
                .subscribe(new Consumer<BaseGroupBean>() {
                    @Override
                    public void accept(BaseGroupBean baseGroupBean) throws Exception {
                        // The new group is added to MainActivity's list before the edit screen
                        // opens with its key. RESULT_OK then tells the caller a group was created,
                        // and this screen closes.
                        MainActivity.addGroup(baseGroupBean);
                        dismissLoading();
                        Intent intent = new Intent(NormalGroupAddActivity.this, NormalGroupEditActivity.class);
                        intent.putExtra("groupKey", baseGroupBean.getGroupResultBean().getKey());
                        startActivity(intent);
                        setResult(RESULT_OK);
                        finish();
                    }
                }, new ErrorConsumer(this))


        );
    }
}

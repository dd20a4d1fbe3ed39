/*
 * Lets the user pick a value for one linkage property. It loads the property's status model by
 * function id, with a loading indicator, and then places a fragment chosen by the model's kind in
 * the content frame. A single-choice model gets the single fragment, and a roller model gets the
 * roller fragment, which also receives the comparison. Tapping the app bar's right text asks the
 * fragment for its result bundle and returns it to the caller.
 */
package com.dravitra.larkapp.refactor.device.add.gateway;

import android.content.Intent;
import android.os.Bundle;

import butterknife.BindView;

import com.blankj.utilcode.util.FragmentUtils;
import com.peltebex.larkcore.api.LinkagePropertyFunctionBean;
import com.peltebex.larkcore.api.LinkagePropertyStatusBean;
import com.peltebex.larkcore.api.LinkagePropertyStatusRollerSimpleBean;
import com.peltebex.larkcore.api.LinkagePropertyStatusSingleBean;
import com.peltebex.larkcore.product.LarkProductManager;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.refactor.BaseActivity;
import com.dravitra.larkapp.refactor.Controller;
import com.dravitra.larkapp.refactor.commons.ErrorConsumer;
import com.dravitra.larkapp.refactor.device.add.gateway.beans.Compare;
import com.dravitra.larkapp.widget.AppBar;

import io.reactivex.functions.Consumer;

public class ZigBeeLinkagePropertySetActivity extends BaseActivity {

    @BindView(R.id.appBar)
    AppBar mAppBar;
    private String dsn;
    private Compare compare;
    private LinkagePropertyFunctionBean.ConditionsBean propertyInfo;
    /**
     * ZigBeeLinkagePropertySelectActivity sends no "valueName" extra, so this is null when
     * launched from there.
     */
    private String valueName;

    /**
     * Stays null until the status model arrives, and also when the model is of an unhandled kind;
     * save taps before then do nothing.
     */
    private ZigBeeLinkagePropertySetFragment fragment;

    @Override
    protected void appBarRightTvClicked() {
        if (fragment != null) {
            Bundle bundle = fragment.onSave();
            // A null bundle means the property's base type was not recognised, so the page stays
            // open.
            if (bundle != null) {
                setResult(RESULT_OK, new Intent().putExtras(bundle));
                finish();
            }
        }
    }

    @Override
    protected void initDefault() {
        super.initDefault();
        Bundle bundle = getIntent().getExtras();
        dsn = bundle.getString("dsn");
        propertyInfo = (LinkagePropertyFunctionBean.ConditionsBean) bundle.getSerializable("propertyInfo");
        compare = (Compare) bundle.getSerializable("compare");
        valueName = bundle.getString("valueName");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addDisposable(LarkProductManager.getLinkagePropertyStatus(propertyInfo.getId(), Controller.transferServerLanguage())
                .doOnSubscribe(new Consumer<io.reactivex.disposables.Disposable>() {
                    @Override
                    public void accept(io.reactivex.disposables.Disposable disposable) throws Exception {
                        showLoading(null);
                    }
                })
                .doFinally(new io.reactivex.functions.Action(){
                    @Override
                    public void run() throws Exception {
                        dismissLoading();
                    }
                })
                .subscribe(new Consumer<LinkagePropertyStatusBean>() {
                    @Override
                    public void accept(LinkagePropertyStatusBean linkagePropertyStatusBean) throws Exception {
                        jumpToFragment(linkagePropertyStatusBean);
                    }
                }, new ErrorConsumer(this)));
    }

    @Override
    protected void refreshUI() {
        super.refreshUI();
        // Uses the property's display name as the page title.
        mAppBar.setCenterText(propertyInfo.getName());
    }

    private void jumpToFragment(LinkagePropertyStatusBean linkagePropertyStatusBean) {
        // Any status kind other than single or roller creates no fragment, and the frame stays
        // empty.
        if (linkagePropertyStatusBean instanceof LinkagePropertyStatusSingleBean) {
            LinkagePropertyStatusSingleBean.ModelBean modelBean = (LinkagePropertyStatusSingleBean.ModelBean) linkagePropertyStatusBean.getModel();
            fragment = ZigBeeLinkagePropertySetSingleFragment.newInstance(dsn, valueName, propertyInfo, modelBean);
        } else if (linkagePropertyStatusBean instanceof LinkagePropertyStatusRollerSimpleBean) {
            LinkagePropertyStatusRollerSimpleBean.ModelBean modelBean = (LinkagePropertyStatusRollerSimpleBean.ModelBean) linkagePropertyStatusBean.getModel();
            fragment = ZigBeeLinkagePropertySetRollerFragment.newInstance(dsn, valueName, compare, propertyInfo, modelBean);
        }
        if (fragment != null) {
            FragmentUtils.replace(getSupportFragmentManager(), fragment, R.id.content_frame);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_empty_4_fragment;
    }
}

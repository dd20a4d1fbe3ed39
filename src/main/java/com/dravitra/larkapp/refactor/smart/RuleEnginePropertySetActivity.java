/*
 * Hosts the page where the value of one device property is chosen for a rule. initDefault reads
 * the dsn, the function description, the starting comparison and an optional value label. onCreate
 * then fetches the property's status model, and jumpToFragment shows a single-choice or a roller
 * fragment depending on the model's class. Pressing the app bar's right button collects the
 * fragment's values, adds the function id and returns them to the caller.
 */
package com.dravitra.larkapp.refactor.smart;

import android.content.Intent;
import android.os.Bundle;

import butterknife.BindView;

import com.blankj.utilcode.util.FragmentUtils;
import com.peltebex.larkcore.api.LinkagePropertyStatusBean;
import com.peltebex.larkcore.api.RuleEnginePropertyFunctionBean;
import com.peltebex.larkcore.api.RuleEnginePropertyStatusRollerSimpleBean;
import com.peltebex.larkcore.api.RuleEnginePropertyStatusSingleBean;
import com.peltebex.larkcore.product.LarkProductManager;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.refactor.BaseActivity;
import com.dravitra.larkapp.refactor.Controller;
import com.dravitra.larkapp.refactor.commons.ErrorConsumer;
import com.dravitra.larkapp.refactor.device.add.gateway.beans.Compare;
import com.dravitra.larkapp.widget.AppBar;

public class RuleEnginePropertySetActivity extends BaseActivity {

    private String dsn;
    private RuleEnginePropertyFunctionBean.FunctionsBean propertyInfo;
    /**
     * Stays null until the status arrives and matches one of the two known models. While it is
     * null, the right button does nothing.
     */
    private RuleEnginePropertySetFragment fragment;
    private Compare compare;
    private String valueName;
    @BindView(R.id.appBar)
    AppBar mAppBar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_empty_4_fragment;
    }

    @Override
    protected void appBarRightTvClicked() {
        if (this.fragment != null) {
            // onSave supplies every key except functionId, which only this page knows.
            Bundle bundle = fragment.onSave();
            bundle.putInt("functionId", propertyInfo.getId());
            setResult(RESULT_OK, new Intent().putExtras(bundle));
            finish();
        }
    }

    @Override
    protected void initDefault() {
        super.initDefault();
        Bundle extras = getIntent().getExtras();
        this.dsn = extras.getString("dsn");
        this.propertyInfo = (RuleEnginePropertyFunctionBean.FunctionsBean) extras.getSerializable("propertyInfo");
        this.compare = (Compare) extras.getSerializable("compare");
        // Null when the caller sends no value label. In that case the roller fragment starts at
        // its first value.
        this.valueName = extras.getString("valueName");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A loading indicator shows while the status request runs and is dismissed on success or
        // on error.
        addDisposable(LarkProductManager.getRuleEnginePropertyStatus(this.propertyInfo.getId(), Controller.transferServerLanguage())
                .doOnSubscribe(disposable -> showLoading(null))
                .doFinally(() -> dismissLoading())
                .subscribe(linkagePropertyStatusBean -> {
                    jumpToFragment(linkagePropertyStatusBean);
                }, new ErrorConsumer(this)));
    }

    private void jumpToFragment(LinkagePropertyStatusBean linkagePropertyStatusBean) {
        // A status of any other class leaves fragment null, so no page is shown and saving stays
        // disabled.
        if (linkagePropertyStatusBean instanceof RuleEnginePropertyStatusSingleBean) {
            RuleEnginePropertyStatusSingleBean.ModelBean modelBean = ((RuleEnginePropertyStatusSingleBean) linkagePropertyStatusBean).getModel();
            fragment = RuleEnginePropertySetSingleFragment.newInstance(dsn, valueName, this.propertyInfo, modelBean);
        } else if (linkagePropertyStatusBean instanceof RuleEnginePropertyStatusRollerSimpleBean) {
            RuleEnginePropertyStatusRollerSimpleBean.ModelBean modelBean = ((RuleEnginePropertyStatusRollerSimpleBean) linkagePropertyStatusBean).getModel();
            fragment = RuleEnginePropertySetRollerFragment.newInstance(dsn, valueName, this.compare, this.propertyInfo, modelBean);
        }

        if (fragment != null) {
            FragmentUtils.replace(getSupportFragmentManager(), fragment, R.id.content_frame);
        }
    }

    @Override
    protected void refreshUI() {
        super.refreshUI();
        // The title is read from propertyInfo, so it needs the extras to have been read first.
        mAppBar.setCenterText(propertyInfo.getName());
    }
}

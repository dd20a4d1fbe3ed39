/*
 * Shows the currently selected country or region in tvCountry and lets the user change it.
 * handleRegionShow loads the country list off the main thread and picks the entry whose code
 * equals Controller's selected code. It then shows that entry's name, a DEV marker for region
 * types above 10, and its phone code. The label is refreshed on every onResume and again when the
 * chooser screen returns RESULT_OK for its request code. Clicking the country row opens that
 * chooser with the current code.
 */
package com.dravitra.larkapp.refactor.login;

import android.content.Intent;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.peltebex.base.ui.base.MvpPresenter;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.refactor.BaseActivity;
import com.dravitra.larkapp.refactor.Controller;
import com.dravitra.larkapp.region.ChooseCountry4RegionActivity;
import com.dravitra.larkapp.region.ChooseCountryActivity;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;

import java.util.List;
import java.util.concurrent.Callable;

public abstract class CountryBaseActivity<P extends MvpPresenter> extends BaseActivity<P> {

    /**
     * Request code that onActivityResult matches to recognise the chooser's result.
     */
    private static final int REQUEST_CODE_CHOOSE_COUNTRY = 4;
    @BindView(R.id.tv_country)
    TextView tvCountry;

    protected void handleRegionShow() {
        addDisposable(Observable.fromCallable(new Callable<List<ChooseCountryActivity.CountryBean>>() {
            @Override
            public List<ChooseCountryActivity.CountryBean> call() throws Exception {
                return ChooseCountryActivity.getCountryList3(getApplication(), null);
            }
        }).map(new Function<List<ChooseCountryActivity.CountryBean>, ChooseCountryActivity.CountryBean>() {
            @Override
            public ChooseCountryActivity.CountryBean apply(List<ChooseCountryActivity.CountryBean> countryBeans) throws Exception {
                String cu = Controller.currentCountrySelectedCode();
                // Linear search by code; the first match wins.
                for (ChooseCountryActivity.CountryBean countryBean : countryBeans) {
                    if (countryBean.getCode().equals(cu)) {
                        return countryBean;
                    }
                }
                // In RxJava 2 a null return from map ends the stream with an error, so when no
                // entry matches, the error callback shows the select-country prompt.
                return null;
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ChooseCountryActivity.CountryBean>() {
                    @Override
                    public void accept(ChooseCountryActivity.CountryBean countryBean) throws Exception {
                        String country = countryBean.getName();
                        // For example, region type 11 gives "name DEV phone-code", while type 10
                        // or below leaves out the marker.
                        if (Controller.currentRegionType() > 10) {
                            country += " DEV";
                        }
                        country += " " + countryBean.getPhone_code();
                        tvCountry.setText(country);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Any failure, whether in loading or in matching, falls back to the prompt
                        // string.
                        throwable.printStackTrace();
                        tvCountry.setText(getString(R.string.select_country_region));
                    }
                }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CHOOSE_COUNTRY && resultCode == RESULT_OK) {
            handleRegionShow();
        }
    }

    @OnClick(R.id.signin_rl_01)
    public void onCountryClick() {
        Intent intent = new Intent(this, ChooseCountry4RegionActivity.class);
        intent.putExtra("selectedCountryCode", Controller.currentCountrySelectedCode());
        startActivityForResult(intent, REQUEST_CODE_CHOOSE_COUNTRY);
    }

    @Override
    protected void onResume() {
        super.onResume();
        handleRegionShow();
    }
}

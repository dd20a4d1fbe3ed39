/*
 * Shows current weather details from a JSON string passed in the "weatherInfo" intent extra,
 * parsed with Gson into NormalWeatherBean. Only the first HeWeather6 entry is read, using its now
 * and basic sections. If the extra is missing or empty, or the parse yields no entries, the method
 * returns early and the views keep their layout defaults.
 */
package com.dravitra.larkapp.famiry;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.peltebex.larkcore.weather.NormalWeatherBean;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.refactor.BaseActivity;
import com.dravitra.larkapp.widget.WeatherItem;

public class WeatherDetailActivity extends BaseActivity {
    @BindView(R.id.iv_weather)
    ImageView ivWeather;
    @BindView(R.id.tv_weather)
    TextView tvWeather;
    @BindView(R.id.tv_temp)
    TextView tvTemp;
    @BindView(R.id.item_position)
    WeatherItem itemPosition;
    @BindView(R.id.item_temp)
    WeatherItem itemTemp;
    @BindView(R.id.item_humidity)
    WeatherItem itemHumidity;
    @BindView(R.id.item_pricipitation)
    WeatherItem itemPricipitation;
    @BindView(R.id.item_wind)
    WeatherItem itemWind;
    @BindView(R.id.item_pressure)
    WeatherItem itemPressure;
    @BindView(R.id.item_visibility)
    WeatherItem itemVisibility;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_weather_detail;
    }

    @Override
    protected void initDefault() {
        super.initDefault();
        String weatherInfo = getIntent().getStringExtra("weatherInfo");
        if (TextUtils.isEmpty(weatherInfo)) {
            return;
        }
        NormalWeatherBean weatherBean = new Gson().fromJson(weatherInfo, NormalWeatherBean.class);
        // Covers a null parse result and a missing or empty HeWeather6 list, so the get(0) below
        // always has an element.
        if (weatherBean == null || weatherBean.getHeWeather6() == null || weatherBean.getHeWeather6().size() <= 0) {
            return;
        }
        NormalWeatherBean.HeWeather6Bean heWeather6Bean = weatherBean.getHeWeather6().get(0);
        NormalWeatherBean.HeWeather6Bean.NowBean now = heWeather6Bean.getNow();
        // Builds the drawable name from the condition code, so a code "101" looks up mipmap
        // "icon_weather_101". getIdentifier returns 0 when no such resource exists.
        int id = getResources().getIdentifier(String.format("icon_weather_%s", now.getCond_code()), "mipmap", getPackageName());
        ivWeather.setImageResource(id);
        tvWeather.setText(now.getCond_txt());
        // The temperature is shown as the raw string plus a degree sign, so "25" becomes "25℃".
        // itemTemp below uses the same format for the fl value.
        tvTemp.setText(String.format("%s℃", now.getTmp()));
        itemPosition.setValue(heWeather6Bean.getBasic().getLocation());
        itemTemp.setValue(String.format("%s℃", now.getFl()));
        // %% is a literal percent sign in format strings, so a humidity of "60" becomes "60%".
        itemHumidity.setValue(String.format("%s%%", now.getHum()));
        // Joins the wind direction, the level string formatted with wind_sc, and the speed
        // followed by the m/s unit string, separated by spaces.
        itemWind.setValue(now.getWind_dir() + " " + String.format(getString(R.string.level), now.getWind_sc()) + " " + now.getWind_spd() + getString(R.string.m_per_s));
        itemPricipitation.setValue(now.getPcpn());
        // Pressure and visibility are shown as raw values followed by their unit strings, with no
        // conversion.
        itemPressure.setValue(now.getPres() + getString(R.string.hpa));
        itemVisibility.setValue(now.getVis() + getString(R.string.km));
    }
}

/*
 * Binds ten views of WeatherDetailActivity by id and type and attaches no click listeners. The
 * one-argument constructor searches from the window's decor view. unbind nulls every bound field
 * once, and a second call throws.
 */
package com.dravitra.larkapp.famiry;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravitra.larkapp.R;
import com.dravitra.larkapp.widget.WeatherItem;

public class WeatherDetailActivity_ViewBinding implements Unbinder {
  private WeatherDetailActivity target;

  public WeatherDetailActivity_ViewBinding(WeatherDetailActivity target) {
    // The decor view is the root of the whole window, so every id is searched across the full
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  public WeatherDetailActivity_ViewBinding(WeatherDetailActivity target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming its field if the id is missing or the view has
    // the wrong type, so the layout must contain all ten.
    target.ivWeather = Utils.findRequiredViewAsType(source, R.id.iv_weather, "field 'ivWeather'", ImageView.class);
    target.tvWeather = Utils.findRequiredViewAsType(source, R.id.tv_weather, "field 'tvWeather'", TextView.class);
    target.tvTemp = Utils.findRequiredViewAsType(source, R.id.tv_temp, "field 'tvTemp'", TextView.class);
    target.itemPosition = Utils.findRequiredViewAsType(source, R.id.item_position, "field 'itemPosition'", WeatherItem.class);
    target.itemTemp = Utils.findRequiredViewAsType(source, R.id.item_temp, "field 'itemTemp'", WeatherItem.class);
    target.itemHumidity = Utils.findRequiredViewAsType(source, R.id.item_humidity, "field 'itemHumidity'", WeatherItem.class);
    target.itemPricipitation = Utils.findRequiredViewAsType(source, R.id.item_pricipitation, "field 'itemPricipitation'", WeatherItem.class);
    target.itemWind = Utils.findRequiredViewAsType(source, R.id.item_wind, "field 'itemWind'", WeatherItem.class);
    target.itemPressure = Utils.findRequiredViewAsType(source, R.id.item_pressure, "field 'itemPressure'", WeatherItem.class);
    target.itemVisibility = Utils.findRequiredViewAsType(source, R.id.item_visibility, "field 'itemVisibility'", WeatherItem.class);
  }

  @Override
  public void unbind() {
    WeatherDetailActivity target = this.target;
    // Because target is cleared right after this check, repeated unbind calls fail instead of
    // nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references lets the views be released when the activity goes away, even while
    // this binding object is still held.
    target.ivWeather = null;
    target.tvWeather = null;
    target.tvTemp = null;
    target.itemPosition = null;
    target.itemTemp = null;
    target.itemHumidity = null;
    target.itemPricipitation = null;
    target.itemWind = null;
    target.itemPressure = null;
    target.itemVisibility = null;
  }
}

package com.dravitra.larkapp.refactor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;

import com.blankj.utilcode.util.Utils;

import i.a.l_2;
import i.a.n_2;
import i.a.o;

public class DeviceModel {

    @SuppressLint("MissingPermission")
    public l_2<Double[]> getLocation() {
        l_2<Double[]> flowable = l_2.create(new o<Double[]>() {
            @Override
            public void subscribe(n_2<Double[]> emitter) throws Exception {
                //获取地理位置管理器
                LocationManager locationManager = (LocationManager) Utils.d().
                        getSystemService(Context.LOCATION_SERVICE);
                Double latitude = null;
                Double longitude = null;
                boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                if (isGPSEnabled || isNetworkEnabled) {
                    Criteria criteria = new Criteria();
                    String mProvider = locationManager.getBestProvider(criteria, false);
                    Location location = locationManager.getLastKnownLocation(mProvider);
                    if (null != location) {
                        longitude = location.getLongitude();
                        latitude = location.getLatitude();
                    }
                }
                emitter.f(new Double[]{latitude, longitude});
            }
        });
        return flowable;
    }
}

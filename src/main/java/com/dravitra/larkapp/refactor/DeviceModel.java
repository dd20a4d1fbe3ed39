/*
 * Wraps a one-time read of the device's last known location in an Observable that emits a
 * latitude/longitude pair. The lookup runs at subscribe time, on whatever scheduler the caller
 * applies. Both array entries are null when no location is available.
 */
package com.dravitra.larkapp.refactor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;

import com.blankj.utilcode.util.Utils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class DeviceModel {

    /**
     * No permission check happens here, so the caller must hold location permission before
     * subscribing. Otherwise getLastKnownLocation throws SecurityException, which
     * Observable.create passes to onError.
     */
    @SuppressLint("MissingPermission")
    public Observable<Double[]> getLocation() {
        Observable<Double[]> flowable = Observable.create(new ObservableOnSubscribe<Double[]>() {
            @Override
            public void subscribe(ObservableEmitter<Double[]> emitter) throws Exception {
                //获取地理位置管理器
                LocationManager locationManager = (LocationManager) Utils.getApp().
                        getSystemService(Context.LOCATION_SERVICE);
                Double latitude = null;
                Double longitude = null;
                boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                // With neither provider enabled, no lookup is tried and [null, null] is emitted.
                if (isGPSEnabled || isNetworkEnabled) {
                    Criteria criteria = new Criteria();
                    // An empty Criteria sets no requirements, and false lets a disabled provider
                    // be returned.
                    String mProvider = locationManager.getBestProvider(criteria, false);
                    Location location = locationManager.getLastKnownLocation(mProvider);
                    if (null != location) {
                        longitude = location.getLongitude();
                        latitude = location.getLatitude();
                    }
                }
                // Latitude comes first in the array.
                emitter.onNext(new Double[]{latitude, longitude});
            }
        });
        return flowable;
    }
}

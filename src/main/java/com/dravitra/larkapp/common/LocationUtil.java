package com.dravitra.larkapp.common;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.util.Log;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class LocationUtil {

    private static final String TAG = LocationUtil.class.getSimpleName();

    /**
     * Lets the caller stop the client before a result arrives; stopping twice is harmless because
     * of the null check.
     */
    public static class Holder {

        private LocationClient client;

        Holder(LocationClient client) {
            this.client = client;
        }

        public void stop() {
            if (client != null) {
                client.stop();
            }
        }

    }


    public static interface LocationCallback {
        /**
         * 获取定位成功回调
         * @param latitude  纬度
         * @param longitude 经度
         */
        void onSuccess(double latitude, double longitude);

        /**
         * 获取定位失败回调
         */
        void onFailed(String error);
    }

    /**
     * 获取定位
     */
    public static Holder getLocation(Context context, final LocationCallback callback) {
        // With no callback there is nowhere to deliver a result, so no client is started and null
        // is returned.
        if (callback == null) return null;
        final  LocationClient mLocationClient = new LocationClient(context.getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        mLocationClient.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // The client is stopped on the first result, so each call yields at most one
                // callback.
                mLocationClient.stop();
                Log.d(TAG, "onReceiveLocation: " + location.getLongitude() + "  " + location.getLatitude());
                // A latitude of about zero (by its size, either side of the equator) is treated as a
                // failed fix, so a real position on the equator would also be reported as a failure.
                if (Math.abs(location.getLatitude()) < 0.0000001) {
                    callback.onFailed(location.getLocTypeDescription());
                } else {
                    // getLatitude() is passed as latitude and getLongitude() as longitude; the log above
                    // prints them in the other order.
                    callback.onSuccess(location.getLatitude(),location.getLongitude());
                }
            }
        });
        option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
        option.setScanSpan(0);
        option.setOpenGps(false);
        mLocationClient.start();
        return new Holder(mLocationClient);
    }

    /**
     * 判断定位是否开启，GPS、网络定位二者之间只要其中之一打开了，就为true。
     *
     * @return true 表示开启
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER) || lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }


    public static boolean isGpsEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static void openGpsSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}

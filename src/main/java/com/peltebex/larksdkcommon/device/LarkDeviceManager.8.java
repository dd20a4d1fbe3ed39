package com.peltebex.larksdkcommon.device;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.mitenia.aylasdk.AylaAPIRequest;
import com.mitenia.aylasdk.AylaSchedule;
import com.mitenia.aylasdk.AylaScheduleAction;
import com.mitenia.aylasdk.error.AylaError;
import com.mitenia.aylasdk.error.ErrorListener;
import com.mitenia.aylasdk.localdevice.ble.AylaBLEDevice;
import com.mitenia.aylasdk.setup.AylaBLEWiFiSetup;
import com.mitenia.aylasdk.setup.AylaBLEWiFiSetupDevice;
import com.mitenia.aylasdk.setup.AylaSetup;
import com.mitenia.aylasdk.setup.AylaWifiStatus;
import com.mitenia.aylasdk.setup.ble.AylaConnectStatusCharacteristic;
import com.mitenia.aylasdk.setup.ble.AylaSetupTokenGattCharacteristic;
import com.mitenia.aylasdk.setup.ble.listeners.OnConnectStatusChangedListener;
import com.mitenia.aylasdk.util.ObjectUtils;
import com.blankj.utilcode.util.Utils;
import com.peltebex.larksdkcommon.others.BTCallback;
import com.peltebex.larksdkcommon.others.SelfObservable;
import com.peltebex.larksdkcommon.others.SelfObservableOnSubscribe;
import f.b.b.p;

import i.a.a0.f_2;
import i.a.f0.a;
import i.a.l_2;
import i.a.n_2;
import i.a.q;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class LarkDeviceManager {
    static final String TAG;
    private static LarkDeviceCallback larkDeviceCallback;

    public static l_2<Object> startBleConfig2(String ssid, String password, String address, String security, BTCallback callback) {
        // The same token is sent to the device and then used in confirmDeviceConnected to match
        // the device that registers, so both steps must use this value.
        final String mSetuptoken = ObjectUtils.generateRandomToken(8);
        // A one-element array lets the inner callbacks record the setup object, so the later
        // doFinally steps can clear its listener and disconnect even when the chain fails before
        // emitting.
        final AylaBLEWiFiSetup[] aylaBLESetups = new AylaBLEWiFiSetup[1];
        // The flow is: scan, match the address, connect over BLE, set the MTU, send the token,
        // send the Wi-Fi credentials, confirm cloud registration, then disconnect. The callback's
        // searched, connected and registered methods mark the stages.
        return startScanBT()
                .subscribeOn(a.a())
                .flatMap(new i.a.a0.n_2<List<AylaBLEWiFiSetupDevice>, q<AylaBLEWiFiSetupDevice>>() {
                    @Override
                    public q<AylaBLEWiFiSetupDevice> apply(List<AylaBLEWiFiSetupDevice> aylaBLESetupDevices) throws Exception {
                        for (AylaBLEWiFiSetupDevice aylaBLESetupDevice : aylaBLESetupDevices) {
                            if (aylaBLESetupDevice.getBluetoothDevice().getAddress().equals(address)) {
                                return l_2.just(aylaBLESetupDevice);
                            }
                        }
                        // An address that is not found in the scan results ends the chain with an
                        // error, and callback.error() runs.
                        return l_2.error(new Throwable("未找到设备：" + address));
                    }
                })
                .observeOn(i.a.x.b.a.a())
                .doOnNext(new f_2<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        callback.searched();
                    }
                })
                .observeOn(a.a())
                .flatMap(new i.a.a0.n_2<AylaBLEWiFiSetupDevice, q<AylaBLEWiFiSetup>>() {
                    @Override
                    public q<AylaBLEWiFiSetup> apply(final AylaBLEWiFiSetupDevice aylaBLESetupDevice) throws Exception {
                        return SelfObservable.create(new SelfObservableOnSubscribe<AylaBLEWiFiSetup>() {
                            @Override
                            public void subscribe(final n_2<AylaBLEWiFiSetup> emitter) throws Exception {
                                final AylaBLEWiFiSetup mSetup = new AylaBLEWiFiSetup(Utils.d(), getAylaDeviceManager().getSessionManager());
                                aylaBLESetups[0] = mSetup;
                                selfAddRequest2List(mSetup.connectToBLEDevice(aylaBLESetupDevice, new p.b<AylaAPIRequest.EmptyResponse>() {
                                    @Override
                                    public void onResponse(AylaAPIRequest.EmptyResponse response) {
                                        emitter.f(mSetup);
                                        emitter.a();
                                    }
                                }, buildDefaultErrorListener(emitter)));
                            }
                        });
                    }
                })
                .doOnNext(new f_2<AylaBLEWiFiSetup>() {
                    @Override
                    public void accept(AylaBLEWiFiSetup mSetup) throws Exception {
                        // requestMtu needs API 21 or higher; on older versions the default MTU
                        // stays. Its result is only logged.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            boolean presult = mSetup.getSetupDevice().getBluetoothGatt().requestMtu(185);
                            Log.d(TAG, "requestMtu: " + presult);
                        }
                    }
                })
                .delay(2, TimeUnit.SECONDS)
                .flatMap(new i.a.a0.n_2<AylaBLEWiFiSetup, q<AylaBLEWiFiSetup>>() {
                    @Override
                    public q<AylaBLEWiFiSetup> apply(final AylaBLEWiFiSetup aylaBLESetup) throws Exception {
                        return SelfObservable.create(new SelfObservableOnSubscribe<AylaBLEWiFiSetup>() {
                            @Override
                            public void subscribe(final n_2<AylaBLEWiFiSetup> emitter) throws Exception {
                                selfAddRequest2List(aylaBLESetup.sendSetupToken(mSetuptoken, new p.b<AylaSetupTokenGattCharacteristic>() {
                                    @Override
                                    public void onResponse(AylaSetupTokenGattCharacteristic response) {
                                        Log.d(TAG, "sendSetupToken");
                                        emitter.f(aylaBLESetup);
                                        emitter.a();
                                    }
                                }, buildDefaultErrorListener(emitter)));
                            }
                        });
                    }
                })
                .observeOn(i.a.x.b.a.a())
                .doOnNext(new f_2<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        callback.connected();
                    }
                })
                .observeOn(a.a())
                .flatMap(new i.a.a0.n_2<AylaBLEWiFiSetup, q<AylaBLEWiFiSetup>>() {
                    @Override
                    public q<AylaBLEWiFiSetup> apply(final AylaBLEWiFiSetup aylaBLESetup) throws Exception {
                        return SelfObservable.create(new SelfObservableOnSubscribe<AylaBLEWiFiSetup>() {
                            @Override
                            public void subscribe(final n_2<AylaBLEWiFiSetup> emitter) throws Exception {
                                // The listener is registered before connectDeviceToAP so an early
                                // onConnected or onConnectionError is not missed. The isDisposed
                                // checks stop it from emitting after the stream has already ended.
                                aylaBLESetup.setOnConnectStatusChangedListener(new OnConnectStatusChangedListener() {
                                    @Override
                                    public void onConnected(String dsn) {
                                        Log.d(TAG, "onConnected: " + dsn);
                                        if (!emitter.isDisposed()) {
                                            emitter.f(aylaBLESetup);
                                            emitter.a();
                                        }
                                    }

                                    @Override
                                    public void onConnectionStateChanged(AylaConnectStatusCharacteristic.State state) {
                                        Log.d(TAG, "onConnectionStateChanged: " + state);
                                    }

                                    @Override
                                    public void onConnectionError(String dsn, AylaWifiStatus.HistoryItem.Error error) {
                                        Log.d(TAG, "onConnectionError: " + dsn + " " + error);
                                        if (!emitter.isDisposed()) {
                                            emitter.b(new Throwable("onConnectionError:" + dsn + " " + error));
                                        }
                                    }
                                });
                                // An unmatched or null security string falls back to NONE.
                                AylaSetup.WifiSecurityType securityType = AylaSetup.WifiSecurityType.NONE;
                                for (AylaSetup.WifiSecurityType value : AylaSetup.WifiSecurityType.values()) {
                                    if (TextUtils.equals(value.stringValue(), security)) {
                                        securityType = value;
                                        break;
                                    }
                                }
                                selfAddRequest2List(aylaBLESetup.connectDeviceToAP(20, ssid, password, securityType, new p.b<AylaConnectStatusCharacteristic>() {
                                    @Override
                                    public void onResponse(AylaConnectStatusCharacteristic response) {
                                        Log.d(TAG, "connectDeviceToAP: " + response);
                                        emitter.f(aylaBLESetup);
                                        emitter.a();
                                    }
                                }, buildDefaultErrorListener(emitter)));
                            }
                        });
                    }
                })
                .doOnNext(new f_2<AylaBLEWiFiSetup>() {
                    @Override
                    public void accept(AylaBLEWiFiSetup aylaBLESetup) throws Exception {
                        aylaBLESetup.setOnConnectStatusChangedListener(null);
                    }
                })
                .doFinally(new i.a.a0.a() {
                    @Override
                    public void run() throws Exception {
                        AylaBLEWiFiSetup aylaBLESetup = aylaBLESetups[0];
                        if (aylaBLESetup != null) {
                            aylaBLESetup.setOnConnectStatusChangedListener(null);
                        }
                    }
                })
                .flatMap(new i.a.a0.n_2<AylaBLEWiFiSetup, q<AylaBLEWiFiSetup>>() {
                    @Override
                    public q<AylaBLEWiFiSetup> apply(final AylaBLEWiFiSetup aylaBLESetup) throws Exception {
                        return SelfObservable.create(new SelfObservableOnSubscribe<AylaBLEWiFiSetup>() {
                            @Override
                            public void subscribe(final n_2<AylaBLEWiFiSetup> emitter) throws Exception {
                                // This request is not passed to selfAddRequest2List, unlike the
                                // earlier ones.
                                aylaBLESetup.confirmDeviceConnected(30, mSetuptoken, new p.b<AylaBLEWiFiSetupDevice>() {
                                    @Override
                                    public void onResponse(AylaBLEWiFiSetupDevice response) {
                                        emitter.f(aylaBLESetup);
                                        emitter.a();
                                    }
                                }, buildDefaultErrorListener(emitter));
                            }
                        });
                    }
                })
                .doFinally(new i.a.a0.a() {
                    @Override
                    public void run() throws Exception {
                        AylaBLEWiFiSetup aylaBLESetup = aylaBLESetups[0];
                        if (aylaBLESetup != null) {
                            AylaBLEDevice setupDevice = aylaBLESetup.getSetupDevice();
                            if (setupDevice != null) {
                                setupDevice.disconnectLocal(new p.b<AylaAPIRequest.EmptyResponse>() {
                                    @Override
                                    public void onResponse(AylaAPIRequest.EmptyResponse response) {

                                    }
                                }, new ErrorListener() {
                                    @Override
                                    public void onErrorResponse(AylaError error) {

                                    }
                                });
                            }
                        }
                    }
                })
                .compose(upstream -> upstream.map(aylaBLESetup -> (Object) aylaBLESetup))
                .observeOn(i.a.x.b.a.a())
                .doOnNext(new f_2<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        callback.registered();
                    }
                })
                .doOnComplete(new i.a.a0.a() {
                    @Override
                    public void run() throws Exception {
                        callback.finish();
                    }
                })
                .doOnError(new f_2<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        callback.error();
                    }
                })
                .doOnComplete(new i.a.a0.a() {
                    @Override
                    public void run() throws Exception {
                        getAylaDeviceManager().fetchDevices();
                    }
                });
    }

    /**
     * Scans for 4 s with a fresh setup instance and emits the results as one list. A scan error
     * ends the stream.
     */
    public static l_2<List<AylaBLEWiFiSetupDevice>> startScanBT() {
        final AylaBLEWiFiSetup[] mSetup = new AylaBLEWiFiSetup[1];
        return SelfObservable.create(new SelfObservableOnSubscribe<AylaBLEWiFiSetupDevice[]>() {
            @Override
            public void subscribe(final n_2<AylaBLEWiFiSetupDevice[]> emitter) throws Exception {
                mSetup[0] = new AylaBLEWiFiSetup(Utils.d(), getAylaDeviceManager().getSessionManager());
                selfAddRequest2List(mSetup[0].scanDevices(4 * 1000, null, new p.b<AylaBLEWiFiSetupDevice[]>() {
                    @Override
                    public void onResponse(AylaBLEWiFiSetupDevice[] response) {
                        emitter.f(response);
                        emitter.a();
                    }
                }, new ErrorListener() {
                    @Override
                    public void onErrorResponse(AylaError error) {
                        emitter.b(error);
                    }
                }));
            }
        }).map(new i.a.a0.n_2<AylaBLEWiFiSetupDevice[], List<AylaBLEWiFiSetupDevice>>() {
            @Override
            public List<AylaBLEWiFiSetupDevice> apply(AylaBLEWiFiSetupDevice[] aylaBLEWiFiSetupDevices) throws Exception {
                List<AylaBLEWiFiSetupDevice> temp = new ArrayList<AylaBLEWiFiSetupDevice>();
                for (AylaBLEWiFiSetupDevice aylaBLEWiFiSetupDevice : aylaBLEWiFiSetupDevices) {
                    temp.add(aylaBLEWiFiSetupDevice);
                }
                return temp;
            }
        });
    }

    /**
     * Returns 0 for null, empty or unparsable input. Decimal strings are truncated, so "7.9" gives
     * 7.
     */
    private static int toInteger(String s) {
        int time = 0;
        try {
            if (!TextUtils.isEmpty(s)) {
                time = Integer.parseInt(s);
            }
        } catch (NumberFormatException e) {
            try {
                time = (int) Float.parseFloat(s);
            } catch (NumberFormatException e1) {

            }
        }
        return time;
    }

    /**
     * Clears the static callback reference so it is no longer held.
     */
    public static void unBindLocalListen() {
        larkDeviceCallback = null;
    }

    public static l_2<AylaSchedule> updateCountdownSchedule(final String dsn, final String scheduleName, final String time, final String propertyName, final String propertyValue) {
        return getSchedule(dsn, scheduleName)
                .flatMap(new i.a.a0.n_2<AylaSchedule, q<AylaSchedule>>() {
                    // Old actions are deleted before the schedule is updated, so only the single
                    // new action below stays attached.
                    @Override
                    public q<AylaSchedule> apply(final AylaSchedule aylaSchedule) throws Exception {
                        return SelfObservable.create(new SelfObservableOnSubscribe<AylaSchedule>() {
                            @Override
                            public void subscribe(final n_2<AylaSchedule> emitter) throws Exception {
                                selfAddRequest2List(aylaSchedule.deleteAllActions(new p.b<AylaAPIRequest.EmptyResponse>() {
                                    @Override
                                    public void onResponse(AylaAPIRequest.EmptyResponse response) {
                                        emitter.f(aylaSchedule);
                                        emitter.a();
                                    }
                                }, buildDefaultErrorListener(emitter)));
                            }
                        });
                    }
                })
                .flatMap(new i.a.a0.n_2<AylaSchedule, q<AylaSchedule>>() {
                    @Override
                    public q<AylaSchedule> apply(final AylaSchedule aylaSchedule) throws Exception {
                        String[] split = time.split(":");
                        int hour = Integer.parseInt(split[0]);
                        int minute = Integer.parseInt(split[1]);
                        // hour and minute are int, so the offset is computed in int arithmetic
                        // before being added to the long; "2:30" gives 2*3600000 + 30*60000 =
                        // 9,000,000 ms ahead of now. A missing ":" throws
                        // ArrayIndexOutOfBoundsException and a non-numeric part throws
                        // NumberFormatException, which ends the stream with an error.
                        long millis = System.currentTimeMillis() + hour * 60 * 60 * 1000 + minute * 60 * 1000;
                        Date date = new Date(millis);
                        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        String s = simpleDateFormat.format(date);
                        // Keeps only the "HH:mm:ss" part after the space, so a target of
                        // 2024-05-01 14:30:00 becomes "14:30:00" for the daily start and end time.
                        String ss=s.substring(s.indexOf(" ")+1);
                        // Start and end share the same date and time of day, so the schedule
                        // covers a single moment and fires once at the computed countdown target.
                        aylaSchedule.setStartDate(date);
                        aylaSchedule.setStartTimeEachDay(ss);

                        aylaSchedule.setEndDate(date);
                        aylaSchedule.setEndTimeEachDay(ss);

                        aylaSchedule.setActive(true);
                        // Times are local device-clock values from SimpleDateFormat's default
                        // zone, so the schedule is marked as not UTC.
                        aylaSchedule.setUtc(false);
                        return SelfObservable.create(new SelfObservableOnSubscribe<AylaSchedule>() {
                            @Override
                            public void subscribe(final n_2<AylaSchedule> emitter) throws Exception {
                                selfAddRequest2List(getDevice(dsn).updateSchedule(aylaSchedule, new p.b<AylaSchedule>() {
                                    @Override
                                    public void onResponse(AylaSchedule response) {
                                        emitter.f(response);
                                        emitter.a();
                                    }
                                }, buildDefaultErrorListener(emitter)));
                            }
                        });
                    }
                })
                .flatMap(new i.a.a0.n_2<AylaSchedule, q<AylaSchedule>>() {
                    @Override
                    public q<AylaSchedule> apply(final AylaSchedule aylaSchedule) throws Exception {
                        AylaScheduleAction aylaScheduleAction = new AylaScheduleAction();
                        aylaScheduleAction.setActive(true);
                        aylaScheduleAction.setName(propertyName);
                        aylaScheduleAction.setType("SchedulePropertyAction");
                        // getProperty(propertyName) is dereferenced directly, so the property must
                        // exist on the device or this step throws.
                        String baseType = getDevice(dsn).getProperty(propertyName).getBaseType();
                        aylaScheduleAction.setBaseType(baseType);
                        aylaScheduleAction.setActive(true);
                        // Boolean properties take "0" or "1"; any numeric value other than zero
                        // maps to "1", e.g. "0.0" gives "0" and "2" gives "1". A non-numeric
                        // propertyValue throws NumberFormatException.
                        if ("boolean".equals(baseType)) {
                            double v = Double.parseDouble(propertyValue);
                            if (v == 0) {
                                aylaScheduleAction.setValue("0");
                            } else {
                                aylaScheduleAction.setValue("1");
                            }
                        } else {
                            aylaScheduleAction.setValue(propertyValue);
                        }
                        aylaScheduleAction.setScheduleActionFirePoint(AylaScheduleAction.AylaScheduleActionFirePoint.AtStart);
                        return sendScheduleAction(aylaSchedule, aylaScheduleAction).map(new i.a.a0.n_2<AylaScheduleAction, AylaSchedule>() {
                            @Override
                            public AylaSchedule apply(AylaScheduleAction aylaScheduleAction) throws Exception {
                                return aylaSchedule;
                            }
                        });
                    }
                });
    }

    /**
     * Rebuilds the named schedule as a switch that turns on at startTime and off at endTime, then
     * sends both actions.
     */
    public static l_2 updateLooperSchedule(final String dsn, final String startTime, final String endTime, final int duration, final int interval, final int[] weekArray, final String scheduleName) {
        return getSchedule(dsn, scheduleName)
                .flatMap(new i.a.a0.n_2<AylaSchedule, q<AylaSchedule>>() {
                    // Existing actions are cleared first, so re-running this never adds duplicate
                    // switch actions to the same schedule.
                    @Override
                    public q<AylaSchedule> apply(final AylaSchedule aylaSchedule) throws Exception {
                        return SelfObservable.create(new SelfObservableOnSubscribe<AylaSchedule>() {
                            @Override
                            public void subscribe(final n_2<AylaSchedule> emitter) throws Exception {
                                selfAddRequest2List(aylaSchedule.deleteAllActions(new p.b<AylaAPIRequest.EmptyResponse>() {
                                    @Override
                                    public void onResponse(AylaAPIRequest.EmptyResponse response) {
                                        emitter.f(aylaSchedule);
                                        emitter.a();
                                    }
                                }, buildDefaultErrorListener(emitter)));
                            }
                        });
                    }
                })
                .map(new i.a.a0.n_2<AylaSchedule, AylaSchedule>() {
                    @Override
                    public AylaSchedule apply(AylaSchedule aylaSchedule) throws Exception {
                        aylaSchedule.setStartTimeEachDay(startTime);
                        // Must run after the start time is set and before the end date is derived,
                        // because the one-shot branch below copies the start date chosen here.
                        updateLopperScheduleStartDate(aylaSchedule, endTime);
                        aylaSchedule.setEndTimeEachDay(endTime);
                        // With no weekdays the schedule runs once, so the end date equals the
                        // start date; with weekdays it repeats with no end date.
                        if (weekArray == null || weekArray.length <= 0) {
                            aylaSchedule.setEndDate(aylaSchedule.getStartDate());
                        } else {
                            aylaSchedule.setEndDate(null);
                        }
                        aylaSchedule.setUtc(false);
                        aylaSchedule.setDaysOfWeek(weekArray);
                        aylaSchedule.setDuration(duration);
                        aylaSchedule.setActive(true);
                        aylaSchedule.setInterval(interval);
                        aylaSchedule.setDirection("input");
                        return aylaSchedule;
                    }
                })
                .flatMap(new i.a.a0.n_2<AylaSchedule, q<AylaSchedule>>() {
                    @Override
                    public l_2<AylaSchedule> apply(final AylaSchedule aylaSchedule) throws Exception {
                        return SelfObservable.create(new SelfObservableOnSubscribe<AylaSchedule>() {
                            @Override
                            public void subscribe(final n_2<AylaSchedule> emitter) throws Exception {
                                selfAddRequest2List(getDevice(dsn).updateSchedule(aylaSchedule, new p.b<AylaSchedule>() {
                                    @Override
                                    public void onResponse(AylaSchedule response) {
                                        emitter.f(response);
                                        emitter.a();
                                    }
                                }, buildDefaultErrorListener(emitter)));
                            }
                        });
                    }
                })
                .flatMap(new i.a.a0.n_2<AylaSchedule, q<AylaSchedule>>() {
                    @Override
                    public q<AylaSchedule> apply(final AylaSchedule aylaSchedule) throws Exception {
                        List<l_2<AylaScheduleAction>> observableList = new ArrayList<>();

                        AylaScheduleAction aylaScheduleAction = buildScheduleActionOfSwitch(AylaScheduleAction.AylaScheduleActionFirePoint.AtStart);
                        aylaScheduleAction.setActive(true);
                        aylaScheduleAction.setValue("1");

                        AylaScheduleAction aylaScheduleAction2 = buildScheduleActionOfSwitch(AylaScheduleAction.AylaScheduleActionFirePoint.AtEnd);
                        aylaScheduleAction2.setActive(true);
                        aylaScheduleAction2.setValue("0");

                        observableList.add(sendScheduleAction(aylaSchedule, aylaScheduleAction));
                        observableList.add(sendScheduleAction(aylaSchedule, aylaScheduleAction2));
                        // zip waits for both the AtStart "1" action and the AtEnd "0" action to be
                        // sent, then emits the schedule once. If either send fails, the whole
                        // update fails.
                        return l_2.zip(observableList, new i.a.a0.n_2<Object[], AylaSchedule>() {
                            @Override
                            public AylaSchedule apply(Object[] objects) throws Exception {
                                return aylaSchedule;
                            }
                        });
                    }
                })
                .subscribeOn(a.b());
    }

    private static void updateLopperScheduleStartDate(AylaSchedule aylaSchedule, String endTime) {
        if (aylaSchedule == null) {
            return;
        }
        if (TextUtils.isEmpty(endTime)) {
            return;
        }
        // An endTime without ":" makes split[1] throw ArrayIndexOutOfBoundsException; unparsable
        // parts become 0 through toInteger.
        String[] split = endTime.split(":");
        int hour = toInteger(split[0]);
        int minute = toInteger(split[1]);
        Date date = new Date();
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        int checkHour = c.get(Calendar.HOUR_OF_DAY);
        int checkMinute = c.get(Calendar.MINUTE);
        boolean up = false;
        // If the end time today has already passed or is exactly now, the start date moves to
        // tomorrow. Example: at 18:40, an end time of "18:40" or "09:00" starts tomorrow, while
        // "18:41" starts today.
        if (hour < checkHour) {
            up = true;
        } else if (hour == checkHour) {
            if (minute <= checkMinute) {
                up = true;
            }
        }
        if (up) {
            c.add(Calendar.DATE, 1);
            date = c.getTime();
        }
        aylaSchedule.setStartDate(date);
    }

}

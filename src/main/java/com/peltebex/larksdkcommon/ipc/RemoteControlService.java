/*
 * Serves two Binder calls to other processes: reading one device property and writing a batch of
 * property values. Each call first passes checkToken against enable_tokens and then
 * checkAylaAvaliable, and only then reaches handleQueryProperty or handleRequestControl. Both
 * handlers find devices through LarkDeviceManager by product name. The write path checks the whole
 * JSON batch and maps every entry to a device DSN. It then blocks the Binder thread on a latch
 * until LarkDeviceManager.updateProperties finishes, and turns the outcome into a RemoteController
 * result code.
 */
package com.peltebex.larksdkcommon.ipc;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.mitenia.aylasdk.AylaDatapointBatchResponse;
import com.mitenia.aylasdk.AylaDevice;
import com.mitenia.aylasdk.MiteNia;
import com.mitenia.aylasdk.AylaProperty;
import com.peltebex.larksdkcommon.device.LarkDeviceManager;
import com.peltebex.larksdkcommon.session.LarkSessionManager;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bound service that lets other apps query and set properties on this app's devices over Binder,
 * gated by a shared token and the login state; only apps signed as this one may bind (the
 * manifest asks the signature permission "sdk_inner").
 */
public class RemoteControlService extends Service {
    private final String TAG = RemoteControlService.class.getSimpleName();

    /**
     * Accepted auth tokens; checkToken needs an exact, case-sensitive match with one entry.
     */
    private final String[] enable_tokens = {
            "YOUR_AUTH_TOKEN"
    };

    /**
     * Both Binder methods treat false here as the logged-out state: the SDK has shut down, or no
     * session manager exists.
     */
    private boolean checkAylaAvaliable() {
        if(MiteNia.isShutDown()) return false;

        return LarkSessionManager.getAylaSessionManager() != null;
    }

    private boolean checkToken(String token) {
        for (String t : enable_tokens) {
            // Calling equals on the stored constant means a null token from the Parcel yields
            // false instead of throwing.
            if (t.equals(token)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Fills map with a code and, on success, a value. Devices are scanned in list order and only
     * the first whose product name matches is read; if that device lacks the property, the result
     * is CODE_PARAMS_ERROR with no value key.
     */
    private void handleQueryProperty(Map<String, Object> map, String productName, String propertyName) {
        if (TextUtils.isEmpty(productName) || TextUtils.isEmpty(propertyName)) {
            map.put("code", RemoteController.CODE_PARAMS_ERROR);
            return;
        }

        List<AylaDevice> devices = LarkDeviceManager.getDevices();
        for (AylaDevice d : devices) {
            if (productName.equals(d.getProductName())) {
                AylaProperty property = d.getProperty(propertyName);
                if (property != null) {
                    Object v = property.getValue();
                    map.put("code", RemoteController.CODE_EXECUTE_SUCCESS);
                    // The value crosses Binder as its String.valueOf text, so a null property
                    // value arrives as the string null.
                    map.put("value", String.valueOf(v));
                    return;
                }
                // only the first device of the product is queried
                break;
            }
        }

        map.put("code", RemoteController.CODE_PARAMS_ERROR);
    }

    /**
     * Runs a batch write given as a JSON array of objects with product_name, property_name and
     * property_value, and returns a RemoteController code. It parses and checks every entry,
     * resolves each entry to devices, then waits synchronously for updateProperties on the calling
     * Binder thread.
     */
    private int handleRequestControl(String json) {
        Log.d(TAG, "handleRequestControl: " + Thread.currentThread());
        List<Map<String, String>> properties = new ArrayList();

        Map<String, Set<String>> temp = new HashMap();
        try {
            JSONArray propertySet = new JSONArray(json);

            // Batches of 10 or more entries are refused; an empty array passes here and is refused
            // by the size check after parsing.
            if (propertySet.length() >= 10) {
                return RemoteController.CODE_PARAMS_ERROR;
            }
            for (int i = 0; i < propertySet.length(); i++) {
                JSONObject propertyObj = propertySet.getJSONObject(i);

                // getString throws JSONException on a missing key, so one incomplete entry fails
                // the whole batch with CODE_PARAMS_ERROR.
                String productName = propertyObj.getString("product_name");
                String propertyName = propertyObj.getString("property_name");
                String propertyValue = propertyObj.getString("property_value");

                Map<String, String> temp_p = new HashMap();
                temp_p.put("product_name", productName);
                temp_p.put("property_name", propertyName);
                temp_p.put("property_value", propertyValue);
                properties.add(temp_p);

                // Property names are grouped by product so a pair cannot repeat; two entries for
                // product A with property power return CODE_PARAMS_ERROR before any device is
                // touched.
                Set<String> tempProperty = temp.get(productName);
                if (tempProperty == null) {
                    tempProperty = new HashSet();
                    temp.put(productName, tempProperty);
                }

                if (tempProperty.contains(propertyName)) {
                    return RemoteController.CODE_PARAMS_ERROR;
                }
                tempProperty.add(propertyName);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return RemoteController.CODE_PARAMS_ERROR;
        }

        if (properties.size() == 0) {
            return RemoteController.CODE_PARAMS_ERROR;
        }

        // check host property fully exist its product
        List<AylaDevice> devices = LarkDeviceManager.getDevices();
        List<Map<String, Object>> hostPropertyValues = new ArrayList();
        Set<Map<String, String>> matchedProperties = new HashSet<>();
        // Every device of a product gets one write per requested property it has, so one entry
        // expands into several writes when devices share a product name.
        for (AylaDevice d : devices) {
            String productName = d.getProductName();
            for (Map<String, String> property : properties) {
                String p = property.get("product_name");
                String pKey = property.get("property_name");
                String pValue = property.get("property_value");
                if (productName.equals(p)) {
                    AylaProperty property2 = d.getProperty(pKey);
                    if(property2 != null) {
                        Map<String, Object> pv = new HashMap<>();
                        pv.put("dsn", d.getDsn());
                        pv.put("propertyName", pKey);
                        pv.put("propertyValue", pValue);
                        hostPropertyValues.add(pv);
                        matchedProperties.add(property);
                    }
                }
            }
        }
        // Each entry must land on exactly one device. Two entries where one product has two
        // devices give 3 writes against 2 entries and fail. An entry with no matching device
        // leaves fewer matched entries and fails.
        if(hostPropertyValues.size() != properties.size()
                || matchedProperties.size() != properties.size()){
            return RemoteController.CODE_PARAMS_ERROR;
        }

        // The latch and the one-element array carry the asynchronous outcome back to this thread;
        // result stays false unless the success consumer runs.
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        final boolean[] result = {false};
        // Callbacks are observed on a new thread, off the waiting Binder thread; doFinally
        // releases the latch on success, error or disposal.
        LarkDeviceManager.updateProperties(hostPropertyValues)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        countDownLatch.countDown();
                    }
                })
                .subscribe(new Consumer<AylaDatapointBatchResponse[]>() {
                               @Override
                               public void accept(AylaDatapointBatchResponse[] aylaDatapointBatchResponses) throws Exception {
                                   result[0] = true;
                               }
                           },
                        new Consumer<Throwable>() {
                            // An error leaves result[0] false, which the caller receives as
                            // CODE_RUNTIME_ERROR.
                            @Override
                            public void accept(Throwable aylaerror) throws Exception {
                            }
                        });

        try {
            // Waits with no timeout.
            countDownLatch.await();
            if (result[0]) {
                return RemoteController.CODE_EXECUTE_SUCCESS;
            } else {
                return RemoteController.CODE_RUNTIME_ERROR;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Reached after an interrupt while waiting, whatever the update later does.
        return RemoteController.CODE_RUNTIME_ERROR;
    }

    /**
     * onBind returns this one instance to every client. Both methods check the token before the
     * login state, so a bad token reports CODE_AUTH_TOKEN_ERROR even when logged out.
     */
    private Binder mBinder = new RemoteController.Stub() {

        @Override
        public Map queryProperty(String token, String productName, String propertyName) throws RemoteException {
            Map<String, Object> map = new HashMap<>();

            if (!checkToken(token)) {
                map.put("code", RemoteController.CODE_AUTH_TOKEN_ERROR);
                return map;
            }

            if (!checkAylaAvaliable()) {
                map.put("code", CODE_LOGIN_STATE_ERROR);
                return map;
            }

            handleQueryProperty(map, productName, propertyName);

            return map;
        }

        @Override
        public int requestControl(String token, String json) throws RemoteException {
            if (!checkToken(token)) {
                return RemoteController.CODE_AUTH_TOKEN_ERROR;
            }

            if (!checkAylaAvaliable()) {
                return CODE_LOGIN_STATE_ERROR;
            }

            return handleRequestControl(json);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "onBind: ");
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.d(TAG, "onUnbind: ");
        return super.onUnbind(intent);
    }
}

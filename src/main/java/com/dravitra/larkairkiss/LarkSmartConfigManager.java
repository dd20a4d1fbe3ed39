/*
 * Runs one or two smart-config senders (AirKiss, Easy or both) and one LarkReceiveData listener
 * for the device's reply. start launches every sender with an inner callback that counts failures,
 * gathers each sender's random tag, then replaces any previous listener with a new one built from
 * those tags. The user callback gets success from the listener, which first stops all senders, and
 * failure either from the listener or once every sender has failed. A static instance is shared
 * through initWithSmartConfigType.
 */
package com.dravitra.larkairkiss;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class LarkSmartConfigManager {

    private LarkConfigDefines.LarkSmartConfigType currentConfigType;
    /**
     * Filled by the constructor; any other type leaves the list empty, so start only runs the
     * listener with both tags 0.
     */
    private List<LarkConfigInterface> delegate;
    private int configLength;
    private LarkReceiveData larkReceiveData;
    private static LarkSmartConfigManager larkSmartConfigManager;
    private final String TAG = "LarkSmartConfigManager";

    public LarkSmartConfigManager(LarkConfigDefines.LarkSmartConfigType type) {
        currentConfigType = type;
        delegate = new ArrayList<LarkConfigInterface>();
        if (type == LarkConfigDefines.LarkSmartConfigType.LarkSmartConfigTypeForAirKiss) {
            delegate.add(new LarkAirKissConfig());
        } else if (type == LarkConfigDefines.LarkSmartConfigType.LarkSmartConfigTypeForEasy) {
            delegate.add(new LarkEasyConfig());
        } else if (type == LarkConfigDefines.LarkSmartConfigType.LarkSmartConfigTypeForAirkissEasy) {
            delegate.add(new LarkAirKissConfig());
            delegate.add(new LarkEasyConfig());
        }

    }

    /**
     * 单例模式，配网类型改变时重新创建
     */
    public static synchronized LarkSmartConfigManager initWithSmartConfigType(LarkConfigDefines.LarkSmartConfigType smartConfigTypeForAirKiss) {
        if (larkSmartConfigManager == null) {
            larkSmartConfigManager = new LarkSmartConfigManager(smartConfigTypeForAirKiss);
        } else {
            // Replaced only when the requested type differs from a non-null current type, so an
            // instance built with a null type is kept for any later type.
            if (larkSmartConfigManager.currentConfigType != null && larkSmartConfigManager.currentConfigType != smartConfigTypeForAirKiss)
                larkSmartConfigManager = new LarkSmartConfigManager(smartConfigTypeForAirKiss);
        }
        return larkSmartConfigManager;
    }

    public LarkConfigDefines.LarkResutCode start(final Context context, String ssid, String password, int timeout, final LarkConfigCallback callback) {
        LarkConfigDefines.LarkResutCode result = null;
        // Reset each run so failures from an earlier start do not count. Example: with AirkissEasy
        // two senders run, and the user hears configFailed only on the second failure, which also
        // stops the listener.
        configLength = 0;
        boolean started = false;
        char airRandom = 0;
        char easyRandom = 0;
        if (this.delegate != null && this.delegate.size() > 0) {
            for (LarkConfigInterface config : delegate) {
                result = config.start(context, ssid, password, timeout, new LarkConfigCallback() {
                    @Override
                    public void configSuccess(int configType, String dsn, String token) {
                        Log.d(TAG, "start success!");
                    }

                    @Override
                    public void configFailed(LarkConfigDefines.LarkResutCode resultCode, String message) {
                        configLength++;
                        if (configLength == delegate.size()) {
                            callback.configFailed(resultCode, message);
                            if (larkReceiveData != null) {
                                larkReceiveData.stop();
                            }
                        }
                    }
                });

                // A tag stays 0 when its sender type is not in the list; both tags go to the
                // listener to filter reply packets.
                if (config instanceof LarkAirKissConfig) {
                    airRandom = config.getRandom();
                } else if (config instanceof LarkEasyConfig) {
                    easyRandom = config.getRandom();
                }

                if (result == LarkConfigDefines.LarkResutCode.LarkResutCodeSuccess) {
                    started = true;
                }
            }
        }

        // Only one listener exists at a time; stopping the old one closes its socket on the fixed
        // port before the new one binds.
        if (larkReceiveData != null) {
            larkReceiveData.stop();
        }
        larkReceiveData = new LarkReceiveData(context, timeout, new LarkConfigCallback() {
            @Override
            public void configSuccess(int configType, String dsn, String token) {
                for (LarkConfigInterface configInterface : delegate) {
                    configInterface.stop();
                }
                callback.configSuccess(configType, dsn, token);
            }

            @Override
            public void configFailed(LarkConfigDefines.LarkResutCode resultCode, String message) {
                callback.configFailed(resultCode, message);
            }
        });

        larkReceiveData.startReceive(airRandom,easyRandom);

        // Any successful sender makes the call succeed; otherwise the last sender's code is
        // returned, or null with no senders. Example: AirKiss returns success and Easy fails,
        // giving success.
        if (started) return LarkConfigDefines.LarkResutCode.LarkResutCodeSuccess;
        return result;
    }

    public void stop() {
        if (this.delegate != null && this.delegate.size() > 0) {
            for (LarkConfigInterface config : this.delegate) {
                config.stop();
            }
        }
        // Nulled so a second stop leaves the receiver alone.
        if (larkReceiveData != null) {
            larkReceiveData.stop();
            larkReceiveData = null;
        }
    }
}

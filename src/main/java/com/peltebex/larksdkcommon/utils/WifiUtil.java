/*
 * Joins a given Wi-Fi network and answers questions about the current Wi-Fi state through
 * Android's WifiManager. connectWifi picks a security type from scan results, fills a
 * WifiConfiguration, and reuses or adds a saved network. It then waits on the SDK connectivity
 * listener and a main-thread timeout until one of them reports success or failure to the stored
 * WifiConnectListener. The static helpers read the security type, current SSID, band and network
 * availability from the application context. Each instance keeps one network id and one listener,
 * so a new connectWifi call on the same instance replaces both.
 */
package com.peltebex.larksdkcommon.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.mitenia.aylasdk.AylaConnectivity;
import com.mitenia.aylasdk.AylaLog;
import com.mitenia.aylasdk.MiteNia;
import com.mitenia.aylasdk.error.TimeoutError;
import com.mitenia.aylasdk.setup.AylaSetup;
import com.mitenia.aylasdk.util.ObjectUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.Utils;

import java.lang.reflect.Field;
import java.util.List;

public class WifiUtil {
    /**
     * Network id being joined; the retry inside the connectivity listener reads it, so it is set
     * before that listener is registered.
     */
    private int _networkId;
    /**
     * Sentinel meaning no saved or added network id is known yet; it is also the value addNetwork
     * returns on failure.
     */
    private int NETID_UNKNOWN = -1;
    private String TAG = "WifiUtil";
    /**
     * Receives the outcome of the latest connectWifi call; it may be null, in which case results
     * are dropped.
     */
    private WifiConnectListener mWifiConnectListener;

    /**
     * This method returns the security type for the given SSID. This is done by querying the
     * scan results for this SSID & determining whether it is secured at all, and if it is,
     * whether it is WEP or WPA.
     *
     * @param context The context to use
     * @param ssid    The SSID to look up
     * @return The security value for this SSID
     */
    private AylaSetup.WifiSecurityType detectWifiType(final Context context, final String ssid) {
        if (ssid == null) {
            // Fall back on WPA
            return AylaSetup.WifiSecurityType.WPA;
        }
        // Results come from the last scan the system holds; this method does not start a new scan.
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        List<ScanResult> scanResults = wifi.getScanResults();
        if (scanResults != null) {
            for (ScanResult result : scanResults) {
                if (ssid.equals(result.SSID)) {
                    String capabilities = result.capabilities;
                    Log.d(TAG, result.SSID + " capabilities : " + capabilities);
                    // The matching is case-sensitive, unlike getSecurity2, and an open network
                    // whose capabilities name none of the three is reported as NONE.
                    if (capabilities.contains("WPA2")) {
                        return AylaSetup.WifiSecurityType.WPA2;
                    } else if (capabilities.contains("WPA")) {
                        return AylaSetup.WifiSecurityType.WPA;
                    } else if (capabilities.contains("WEP")) {
                        return AylaSetup.WifiSecurityType.WEP;
                    } else {
                        return AylaSetup.WifiSecurityType.NONE;
                    }
                }
            }
        }
        // No scan entry for the SSID, or no scan results at all, falls back to WPA, whereas
        // getSecurity2 falls back to WPA2.
        return AylaSetup.WifiSecurityType.WPA;
    }

    /**
     * Reads the security of the network the phone is on now by matching its network id against
     * saved configurations; the ssid argument is used only by the getSecurity2 fallback when no
     * saved entry matches.
     */
    public static String getSecurity(String ssid) {
        WifiManager wifiManager = (WifiManager) Utils.getApp().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            int networkId = wifiManager.getConnectionInfo().getNetworkId();
            List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
            if (configuredNetworks != null) {
                for (WifiConfiguration config : configuredNetworks) {
                    if (config.networkId == networkId) {
                        // Any PSK entry is reported as WPA2. EAP or 802.1X counts as WPA, and
                        // anything else is WEP when a first WEP key is stored, otherwise NONE.
                        if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)) {
                            return AylaSetup.WifiSecurityType.WPA2.stringValue();
                        } else if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP)
                            || config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X)) {
                            return AylaSetup.WifiSecurityType.WPA.stringValue();
                        } else {
                            String wepKey = config.wepKeys[0];
                            return wepKey != null ? AylaSetup.WifiSecurityType.WEP.stringValue() : AylaSetup.WifiSecurityType.NONE.stringValue();
                        }
                    }
                }
            }
        }
        return getSecurity2(ssid);
    }

    /**
     * Looks the SSID up in the latest scan results and maps its capabilities string to a type,
     * accepting upper- or lower-case names.
     */
    public static String getSecurity2(String ssid) {
        WifiManager wifiManager = (WifiManager) Utils.getApp().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        List<ScanResult> results = wifiManager.getScanResults();

        for (ScanResult result : results) {

            if (!TextUtils.isEmpty(result.SSID) && result.SSID.equals(ssid)) {

                String capabilities = result.capabilities;
                Log.i("hefeng","capabilities="+capabilities);
                // A match with empty capabilities is skipped, and the loop goes on to later
                // entries with the same SSID.
                if (!TextUtils.isEmpty(capabilities)) {

                    // WPA2 is tested before WPA because "WPA2" contains "WPA":
                    // "[WPA2-PSK-CCMP][ESS]" gives WPA2, "[WPA-PSK-TKIP][ESS]" gives WPA and
                    // "[ESS]" gives NONE.
                    if (capabilities.contains("WPA2") || capabilities.contains("wpa2")) {
                        Log.i("hefeng","wpa2");
                        return AylaSetup.WifiSecurityType.WPA2.stringValue();

                    } else  if (capabilities.contains("WPA") || capabilities.contains("wpa")) {
                        Log.i("hefeng","wpa");
                        return AylaSetup.WifiSecurityType.WPA.stringValue();

                    } else if (capabilities.contains("WEP") || capabilities.contains("wep")) {
                        Log.i("hefeng","wep");
                        return AylaSetup.WifiSecurityType.WEP.stringValue();

                    } else {
                        Log.i("hefeng","no");
                        return AylaSetup.WifiSecurityType.NONE.stringValue();

                    }
                }
            }
        }

        // With no usable scan match, an empty or null SSID counts as open and any other SSID as
        // WPA2.
        return TextUtils.isEmpty(ssid) ? AylaSetup.WifiSecurityType.NONE.stringValue() : AylaSetup.WifiSecurityType.WPA2.stringValue();
    }

    /**
     * Sets the key management, cipher and protocol bits for the chosen type. Bits are only set,
     * never cleared, so it relies on the fresh configuration that connectWifi passes in.
     */
    private void setWifiSecurity(final WifiConfiguration wifiConfiguration,
                                 final AylaSetup.WifiSecurityType wifiSecurityType,
                                 final String wifiKey) {
        AylaLog.d(TAG, "Security type: " + wifiSecurityType.stringValue());
        switch (wifiSecurityType) {
            case WEP:
                // An empty or null key leaves wepKeys untouched, but the WEP bits below are still
                // set.
                if (!TextUtils.isEmpty(wifiKey)) {
                    // See if the key is hex chars
                    if (isHexWepKey(wifiKey)) {
                        wifiConfiguration.wepKeys[0] = wifiKey;
                    } else {
                        wifiConfiguration.wepKeys[0] = ObjectUtils.quote(wifiKey);
                    }
                }
                wifiConfiguration.wepTxKeyIndex = 0;
                wifiConfiguration.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
                wifiConfiguration.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
                wifiConfiguration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                wifiConfiguration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
                wifiConfiguration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
                break;
            case WPA:
            // WPA and WPA2 share the same ciphers and PSK key management and differ only in the
            // protocol bit: RSN for WPA2, WPA otherwise.
            case WPA2:
                wifiConfiguration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
                wifiConfiguration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
                wifiConfiguration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                wifiConfiguration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
                wifiConfiguration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
                wifiConfiguration.allowedProtocols.set(wifiSecurityType == AylaSetup.WifiSecurityType.WPA2 ?
                        WifiConfiguration.Protocol.RSN : WifiConfiguration.Protocol.WPA);
                // The passphrase is always quoted, which Android reads as an ASCII passphrase
                // rather than a raw hex key.
                wifiConfiguration.preSharedKey = ObjectUtils.quote(wifiKey);
                break;
            case NONE:
                wifiConfiguration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                break;
        }
    }

    /**
     * Starts joining ssid and returns at once. The result arrives later on the listener, either as
     * connectSuccess or as connectFailed with a TimeoutError after timeOutSeconds.
     */
    public void connectWifi(final Context context, final String ssid, final String wifiKey, int timeOutSeconds, WifiConnectListener mWifiConnectListener) {
        this.mWifiConnectListener = mWifiConnectListener;
        final WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifiManager.getConnectionInfo();
        int netId = NETID_UNKNOWN;

        WifiConfiguration wifiConfiguration = new WifiConfiguration();
        wifiConfiguration.SSID = ObjectUtils.quote(ssid);
        // The type comes from the last scan, so a network missing from it is configured as WPA.
        AylaSetup.WifiSecurityType wifiSecurityType = detectWifiType(context, ssid);
        setWifiSecurity(wifiConfiguration, wifiSecurityType,wifiKey);

        // Do we already know about the network we're going to connect to?
        List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
        if (configuredNetworks != null) {
            for (WifiConfiguration config : configuredNetworks) {
                // Saved SSIDs are quoted, so the comparison uses the quoted form built above. On a
                // match the saved entry is reused, and the new configuration with its security
                // settings and key is not added.
                if (TextUtils.equals(config.SSID, wifiConfiguration.SSID)) {
                    netId = config.networkId;
                    AylaLog.d(TAG, "Found existing netId " + netId);
                    break;
                }
            }
        }

        if (netId == NETID_UNKNOWN) {
            // Didn't find it -- add it.
            netId = wifiManager.addNetwork(wifiConfiguration);
            AylaLog.d(TAG, "Adding network " + netId + " for " + ssid);
        }

        // At this point we have a netId to work with
        _networkId = netId;

        AylaLog.d(TAG, "enableNetwork...");
        // Disconnecting first and passing true to enableNetwork, which disables the other saved
        // networks, steers the reconnect toward this network id.
        wifiManager.disconnect();
        wifiManager.enableNetwork(_networkId, true);
        wifiManager.reconnect();

        // Bound to the main looper, so the timeout runs on the main thread whichever thread called
        // this method.
        final Handler timeoutHandler = new Handler(Looper.getMainLooper());

        final AylaConnectivity connectivity = MiteNia.sharedInstance().getConnectivity();
        // Runs on each connectivity change until it sees the target SSID; every other change
        // starts a new join attempt with _networkId, so it may retry many times before the
        // timeout.
        final AylaConnectivity.AylaConnectivityListener connectivityListener =  new AylaConnectivity.AylaConnectivityListener() {
            @Override
            public void connectivityChanged(boolean isWifiConnected, boolean isCellConnected) {
                final WifiInfo info = wifiManager.getConnectionInfo();

                AylaLog.d(TAG, "connectivityChanged: wifi: " + isWifiConnected + " cell: " + isCellConnected +
                        "| SSID: " + info.getSSID());

                // On these two device models the reported Wi-Fi flag is replaced with true, so
                // only the SSID comparison decides success there.
                if(TextUtils.equals(Build.MODEL, "Nexus 6P") && TextUtils.equals(Build.MANUFACTURER, "Huawei")) {
                    isWifiConnected = true;
                }
                if(TextUtils.equals(Build.MODEL, "Nexus 5X") && TextUtils.equals(Build.MANUFACTURER, "LGE")) {
                    isWifiConnected = true;
                }
                String unquotedInfoSSID = null;
                // getSSID returns a UTF-8 name wrapped in double quotes, so it is unquoted before
                // it is compared with the plain ssid argument.
                if(info.getSSID() != null) {
                    unquotedInfoSSID = ObjectUtils.unquote(info.getSSID());
                }
                AylaLog.d(TAG, "Compare with: " + isWifiConnected + "  info.ssid: " + unquotedInfoSSID + " and ssid: " + ssid);

                if (isWifiConnected && unquotedInfoSSID != null && unquotedInfoSSID.equals(ssid)) {
                    // On success the pending timeout is cancelled and the listener removes itself,
                    // so neither a later change nor the timeout reports again.
                    timeoutHandler.removeCallbacksAndMessages(null);
                    AylaLog.d(TAG,"connectivityListener unregistered in connectToDevice");
                    connectivity.unregisterListener(this);
                    AylaLog.d(TAG, "Connected to " + unquotedInfoSSID);
                    connectSuccess(ssid);
                } else {
                    AylaLog.d(TAG, "Connected to " + unquotedInfoSSID +
                            ", want to connect to " + ssid);

                    // Retry joining the target network
                    wifiManager.disconnect();
                    wifiManager.enableNetwork(_networkId, true);
                    wifiManager.reconnect();
                }
            }
        };

        // Set a timeout handler to fail if we can't connect.
        timeoutHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AylaLog.d(TAG,"connectivityListener unregistered in connectToDevice timeoutHandler");
                connectivity.unregisterListener(connectivityListener);
                timeoutHandler.removeCallbacksAndMessages(null);
                final WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo connectionInfo = wifiManager.getConnectionInfo();
                if (wifiManager.isWifiEnabled()
                        && connectionInfo != null
                        && ObjectUtils.unquote(connectionInfo.getSSID()).equals(ssid)) {
                    AylaLog.d(TAG, " In timeOutHandler. Connected to " + connectionInfo.getSSID());
                }
                connectFailed(ssid,new TimeoutError("Timed out while trying to join " + ssid));

            }
        }, timeOutSeconds * 1000);

        // Registration comes after the timeout is posted, so the timeout is already pending when
        // the first change arrives.
        connectivity.registerListener(connectivityListener);
    }

    /**
     * Returns the current SSID without quotes, or "" when none is found. A missing or placeholder
     * value falls back to the saved configuration with the same network id.
     */
    public static String getConnectWifiSsid() {
        String ssid = "";
        WifiManager wifiManager = (WifiManager) Utils.getApp().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            WifiInfo info = wifiManager.getConnectionInfo();
            int networkId = info.getNetworkId();
            if (networkId != -1) {
                ssid = info.getSSID();
                //部分系统上获取到的字符串为<unknown ssid>，这里做个兼容
                try {
                    // WifiSsid.NONE is a hidden framework field read by reflection; if it can't be
                    // read, the stack trace is printed and the SSID is kept as read.
                    Field field = Class.forName("android.net.wifi.WifiSsid").getDeclaredField("NONE");
                    field.setAccessible(true);
                    String notConnectSsid = (String) field.get(null);

                    if (ssid.equals(notConnectSsid)) {
                        ssid = "";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            // Reached both when the network id is -1 and when the reported SSID equals the
            // placeholder.
            if (ssid.isEmpty()) {
                List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
                if (configuredNetworks != null) {
                    for (WifiConfiguration config : configuredNetworks) {
                        if (config.networkId == networkId) {
                            ssid = config.SSID;
                            break;
                        }
                    }
                }
            }
        }
        // Removes every double quote in the name, not only the surrounding pair.
        return ssid.replace("\"", "");
    }
    
    /**
     * Returns true if this String is a hex key as defined by WEP.
     *
     * @param key The key to check
     * @return True if this is a valid hex key
     */
    private static Boolean isHexWepKey(final String key) {
        // Length is checked first, so a 13-character key, for example, returns false before any
        // character is examined.
        final int len = key.length();
    
        // WEP-40, WEP-104, and some vendors using 256-bit WEP (WEP-232?)
        if (len != 10 && len != 26 && len != 58) {
            return false;
        }
    
        return isHex(key);
    }
    
    /**
     * Returns true if every character of this String is a hexadecimal digit.
     *
     * @param key A String to check
     * @return True if key contains only hexadecimal digits, false if it has a non-hex digit.
     */
    private static Boolean isHex(String key) {
        // Scans from the last character and stops at the first non-hex one; an empty string
        // passes, though isHexWepKey never passes one.
        for (int i = key.length() - 1; i >= 0; i--) {
            final char c = key.charAt(i);
            if (!(c >= '0' && c <= '9') && !(c >= 'A' && c <= 'F') && !(c >= 'a' && c <= 'f')) {
                return false;
            }
        }
    
        return true;
    }

    /**
     * Callback for connectWifi; in this class the info passed to connectFailed is always a
     * TimeoutError.
     */
    public interface WifiConnectListener{
        void connectSuccess(String ssid);
        void connectFailed(String ssid,Object info);
    }

    /**
     * Tests whether an active network of any type is available, not whether it is connected; a
     * null context or no active network gives false.
     */
    public static boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * Both forwarders drop the result when no listener was given.
     */
    private void connectSuccess(String ssid){
        if (mWifiConnectListener != null){
            mWifiConnectListener.connectSuccess(ssid);
        }
    }
    private void connectFailed(String ssid,Object info){
        if (mWifiConnectListener != null){
            mWifiConnectListener.connectFailed(ssid,info);
        }
    }

    /**
     * Reports whether the current Wi-Fi link lies outside the 2.4 GHz range. Any exception, a
     * missing WifiManager or missing connection info gives false.
     */
    public static boolean is5GHzWifi(){
        try {
            if (!NetworkUtils.isWifiConnected()){
                return false;
            }
            WifiManager wifiManager = (WifiManager) Utils.getApp().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager == null) {
                return false;
            }
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo == null){
                return false;
            }
            // From Lollipop on, the link frequency in MHz is read directly: 5180 fails check24G
            // and gives true, while 2437 passes and gives false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                return !check24G(wifiInfo.getFrequency());
            } else {
                // Older versions look up the connected BSSID in the scan results; without a
                // matching entry the method returns false.
                String bssid = wifiInfo.getBSSID();
                List<ScanResult> results = wifiManager.getScanResults();
                for (ScanResult result : results) {
                    if (bssid.equals(result.BSSID) && !check24G(result.frequency)){
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }
    
    /**
     * The range is inclusive and in MHz: 2400 and 2500 count as 2.4 GHz, while 2399 or 5000 do
     * not.
     */
    private static boolean check24G(int wifiFrequency){
        return wifiFrequency >= 2400 && wifiFrequency <= 2500;
    }
}

// Stand-in for the device-cloud SDK's connectivity watcher: reports Android's connectivity
// broadcasts to its listeners.
package com.mitenia.aylasdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class AylaConnectivity {

    public interface AylaConnectivityListener {
        void connectivityChanged(boolean isWifiConnected, boolean isCellConnected);
    }

    private final Context context;
    private final Set<AylaConnectivityListener> listeners = new CopyOnWriteArraySet<>();
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            boolean connected = info != null && info.isConnected();
            boolean wifi = connected && info.getType() == ConnectivityManager.TYPE_WIFI;
            boolean cell = connected && info.getType() == ConnectivityManager.TYPE_MOBILE;
            for (AylaConnectivityListener listener : listeners) {
                listener.connectivityChanged(wifi, cell);
            }
        }
    };

    AylaConnectivity(Context context) {
        this.context = context;
    }

    public synchronized void registerListener(AylaConnectivityListener listener) {
        if (listeners.isEmpty()) {
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(receiver, filter);
            }
        }
        listeners.add(listener);
    }

    public synchronized void unregisterListener(AylaConnectivityListener listener) {
        if (listeners.remove(listener) && listeners.isEmpty()) {
            context.unregisterReceiver(receiver);
        }
    }
}

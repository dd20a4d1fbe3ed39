/*
 * Sends Wi-Fi credentials to nearby devices by broadcasting UDP packets whose lengths, not
 * contents, carry the encoder's output. start validates the SSID, builds the main-thread handler,
 * the encoder, a thread pool and a broadcast socket, then calls startSend. startSend runs a
 * background loop that sends every encoded value as a packet length to the subnet broadcast
 * address on port 10000, repeating rounds until the timeout passes or stop is called. The volatile
 * isWork flag is shared between the caller and the worker, and stop is the common teardown for
 * both sides.
 */
package com.dravitra.larkairkiss;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LarkAirKissConfig implements LarkConfigInterface {
    private static final String TAG = "LarkAirKissConfig";
    private static final int PORT = 10000;

    private ExecutorService executorService;

    /**
     * Method to fill the larger UDP packet so we can deduce the length. Could be anything
     */
    private final byte[] DUMMY_DATA = new byte[1500];

    /**
     * The socket used to transmit the packets
     */
    private DatagramSocket sendSocket;
    private LarkAirKissEncoder mAirKissEncoder;
    private Handler mHandler;
    /**
     * Volatile so that a stop() on another thread is seen by the worker loop between packets;
     * start() also reads it to refuse a second run.
     */
    private volatile boolean isWork;
    private Throwable mThrowable;
    private LarkConfigCallback callback;
    /**
     * In milliseconds, measured from when the worker begins; start() overwrites it with its own
     * argument.
     */
    private long timeout = 60000;

    private InetAddress getBroadcastAddress(Context context) throws UnknownHostException {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = wifi.getDhcpInfo();

        // Without DHCP info the interface address and mask are unknown, so no subnet broadcast can
        // be derived.
        if (dhcp == null) {
            return InetAddress.getByName("");
        }

        int broadcast = (dhcp.ipAddress & dhcp.netmask) | ~dhcp.netmask;
        byte[] quads = new byte[4];
        // DhcpInfo holds the first octet in the lowest byte, so bytes are taken from low to high
        // to get the normal octet order.
        for (int k = 0; k < 4; k++) {
            quads[k] = (byte) ((broadcast >> k * 8) & 0xFF);
        }
        return InetAddress.getByAddress(quads);
    }

    /**
     * Copies the callback into a local first, so a concurrent stop() that clears the field cannot
     * null it between the check and the posted call; every code is reported through configFailed.
     */
    private void notifyResult(final LarkConfigDefines.LarkResutCode code, final String error) {
        final LarkConfigCallback callback = this.callback;
        if (callback == null) {
            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.configFailed(code, error);
            }
        });
    }

    /**
     * Does nothing once stop() has cleared the handler.
     */
    private void runOnUiThread(Runnable runnable) {
        if(mHandler == null) {
            return;
        }
        //在主线程里的话直接执行。在子线程里的话通过handler发送到主线程执行。
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mHandler.post(runnable);
        } else {
            runnable.run();
        }
    }

    @Override
    public char getRandom() {
        // Delegates to the encoder, so it is only usable between start() and stop(), which clears
        // the encoder.
        return mAirKissEncoder.getRandomChar();
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    /**
     * Checks run before any state changes, so a refused call leaves a running session untouched;
     * null and empty SSIDs are both rejected.
     */
    @Override
    public LarkConfigDefines.LarkResutCode start(Context context, String ssid, String password, int timeout, LarkConfigCallback callback) {
        if (isWork) {
            return LarkConfigDefines.LarkResutCode.LarkResutCodeAlReadyStart;
        }

        if (ssid == null || "".equals(ssid)) {
            return LarkConfigDefines.LarkResutCode.LarkResutCodeSsidNULL;
        }

        this.callback = callback;
        this.timeout = timeout;

        // Bound to the main looper so callbacks reach the UI thread whichever thread called start.
        mHandler = new Handler(Looper.getMainLooper());

        try {
            mAirKissEncoder = new LarkAirKissEncoder(ssid, password);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "start: " + (mAirKissEncoder.getRandomChar()));

        executorService = Executors.newCachedThreadPool();
        try {
            // Initialize socket
            sendSocket = new DatagramSocket();
            // Sending to a broadcast address requires this option on the socket.
            sendSocket.setBroadcast(true);
        } catch (Exception e) {
            Log.d(TAG, "" + e.getMessage());
            stop();
            notifyResult(LarkConfigDefines.LarkResutCode.LarkResutCodeCreatScocketFail, e.getMessage());
            return LarkConfigDefines.LarkResutCode.LarkResutCodeCreatScocketFail;
        }

        // The application context is passed so the worker does not hold on to an activity.
        startSend(context.getApplicationContext());
        return LarkConfigDefines.LarkResutCode.LarkResutCodeSuccess;
    }

    @Override
    public void startSend(final Context context) {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    InetAddress broadcastAddress = getBroadcastAddress(context);
                    long time = System.currentTimeMillis();

                    isWork = true;
                    while (isWork) {
                        try {
                            // On expiry isWork is cleared and the thrown exception is swallowed by
                            // the inner catch below; the loop then ends after the 100 ms pause and
                            // the finally block tears everything down.
                            if (System.currentTimeMillis() - time > timeout) {
                                isWork = false;
                                throw new OneShotException(104/*TIMEOUT*/);
                            }
                            int[] mEncodedData = mAirKissEncoder.getEncodedData();
                            for (int i : mEncodedData) {
                                // Rechecked per packet so that stop() ends a round part way
                                // instead of finishing it.
                                if (isWork) {
                                    DatagramPacket p = new DatagramPacket(DUMMY_DATA, i, broadcastAddress, PORT);
                                    sendSocket.send(p);
                                    Thread.sleep(5);
                                } else {
                                    break;
                                }
                            }
                        } catch (Exception e) {
                        }

                        try {
                            Thread.sleep(100);
                        } catch (Exception e) {
                        }
                    }
                } catch (Exception e) {
                    if (isWork) {
                        mThrowable = e;
                    }
                } finally {
                    stop();
                }
            }
        });
    }

    @Override
    public void stop() {
        isWork = false;
        callback = null;
        mThrowable = null;
        if (sendSocket != null) {
            sendSocket.close();
        }
        if (executorService != null) {
            executorService.shutdownNow();
            executorService = null;
        }
        mAirKissEncoder = null;
        mHandler = null;
    }

    /**
     * Shares the values -1000, -1001, -1004, -2001, -3000 and -9999 with LarkResutCode, but uses
     * -2002 for a send failure where LarkResutCode uses -1009.
     */
    public enum SunResultCode {
        SunResultCodeSuccess(0),
        SunResultCodeAlReadyStart(-1000),
        SunResultCodeSsidNULL(-1001),
        SunResultCodeCreateSocketFail(-1004),
        SunResultCodeSendFail(-2002),
        SunResultCodeTimeOut(-2001),
        SunResultCodeReceiveFail(-2004),
        SunResultUnKnowError(-9999),
        SunResultCodePermission(-3000)

        ;
        private int value;

        SunResultCode(int value) {
            this.value = value;
        }
    }
}

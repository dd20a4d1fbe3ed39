/*
 * Sends easy smart config from a single background thread until it is stopped or times out. start
 * validates the input, encodes the lengths once, opens a broadcast socket and hands off to
 * startSend, whose worker loops over the lengths. stop ends the loop, closes the socket and
 * interrupts the worker. The volatile isWork flag is the state both threads read and write, and
 * callbacks reach the main thread through mHandler, which stop clears.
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * "Easy" smart config, the sender run beside AirKiss. Like AirKiss it carries its data in the
 * lengths of UDP datagrams sent to the Wi-Fi broadcast address, here on port 10001. The frame
 *   [frame length][random char][password length][SSID length][password][SSID][CRC-8 of the rest]
 * (SSID up to 32 bytes, password up to 64) is sent as a guide of 515, 514, 513, 512 (25 times),
 * then, for the byte b at index i with c = CRC-8 of {b, i}, the three lengths
 *   40 + (c & 0xF0 | b >> 4),  40 + (0x100 | i),  40 + ((c & 0x0F) << 4 | b & 0x0F).
 * The device answers on port 10000 with this random char (see LarkConfigUtils).
 */
public class LarkEasyConfig implements LarkConfigInterface {
    private static final String TAG = "LarkEasyConfig";
    private static final int PORT = 10001;

    /**
     * Only the first length bytes are sent; the longest length built is 515, so 1500 bytes always
     * suffice.
     */
    private final byte[] DUMMY_DATA = new byte[1500];

    private ExecutorService executorService;
    private DatagramSocket sendSocket;
    private EasyEncoder mEasyEncoder;
    private Handler mHandler;
    private volatile boolean isWork;
    private LarkConfigCallback callback;
    private long timeout = 60000;
    private char random;

    private InetAddress getBroadcastAddress(Context context) throws UnknownHostException {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = wifi.getDhcpInfo();

        if (dhcp == null) {
            return InetAddress.getByName("");
        }

        int broadcast = (dhcp.ipAddress & dhcp.netmask) | ~dhcp.netmask;
        byte[] quads = new byte[4];
        for (int k = 0; k < 4; k++) {
            quads[k] = (byte) ((broadcast >> k * 8) & 0xFF);
        }
        return InetAddress.getByAddress(quads);
    }

    private void notifyResult(final LarkConfigDefines.LarkResutCode code, final String error) {
        // Copied first so a stop() that clears the field before the post runs cannot null it
        // inside run().
        final LarkConfigCallback callback = this.callback;
        if (callback == null || mHandler == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.configFailed(code, error);
            }
        });
    }

    @Override
    public char getRandom() {
        return random;
    }

    @Override
    public LarkConfigDefines.LarkResutCode start(Context context, String ssid, String pwd, int timeout, LarkConfigCallback callback) {
        if (isWork) {
            return LarkConfigDefines.LarkResutCode.LarkResutCodeAlReadyStart;
        }

        if (ssid == null || "".equals(ssid)) {
            return LarkConfigDefines.LarkResutCode.LarkResutCodeSsidNULL;
        }

        // The value is 0..126 and is kept so getRandom can give the receiver the char a reply must
        // echo.
        random = (char) new Random().nextInt(0x7F);
        try {
            mEasyEncoder = new EasyEncoder(ssid, pwd == null ? "" : pwd, random);
        } catch (UnsupportedEncodingException e) {
            return LarkConfigDefines.LarkResutCode.LarkResutCodeEasyEncoderFail;
        }
        // The encoder records both lengths even when it skips building, so these checks can name
        // the limit that was passed; sizes are UTF-8 bytes, not characters.
        if (mEasyEncoder.ssidLength > 32) {
            return LarkConfigDefines.LarkResutCode.LarkResutCodeEasySsidGreaterThan32;
        }
        if (mEasyEncoder.pwdLength > 64) {
            return LarkConfigDefines.LarkResutCode.LarkResutCodeEasyPwdGreaterThan64;
        }

        this.callback = callback;
        this.timeout = timeout;
        mHandler = new Handler(Looper.getMainLooper());
        executorService = Executors.newSingleThreadExecutor();
        try {
            sendSocket = new DatagramSocket();
            sendSocket.setBroadcast(true);
        } catch (Exception e) {
            Log.d(TAG, "" + e.getMessage());
            // Reported before stop(), because stop clears callback and mHandler and notifyResult
            // would then do nothing.
            notifyResult(LarkConfigDefines.LarkResutCode.LarkResutCodeCreatScocketFail, e.getMessage());
            stop();
            return LarkConfigDefines.LarkResutCode.LarkResutCodeCreatScocketFail;
        }

        isWork = true;
        startSend(context.getApplicationContext());
        return LarkConfigDefines.LarkResutCode.LarkResutCodeSuccess;
    }

    @Override
    public void startSend(final Context context) {
        // Captured locally so the worker keeps sending this run's lengths and socket even if a
        // later start replaces the fields.
        final List<Short> lengths = mEasyEncoder.getShorts();
        final DatagramSocket socket = sendSocket;
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    InetAddress broadcastAddress = getBroadcastAddress(context);
                    long time = System.currentTimeMillis();
                    // Like AirKiss, a timeout only ends the sending; the receiver reports it.
                    while (isWork && System.currentTimeMillis() - time <= timeout) {
                        // One round takes about 5 ms per length plus 100 ms: 133 lengths for a
                        // 3-byte SSID and password take roughly 765 ms before the timeout is
                        // checked again.
                        for (short length : lengths) {
                            if (!isWork) {
                                break;
                            }
                            socket.send(new DatagramPacket(DUMMY_DATA, length, broadcastAddress, PORT));
                            Thread.sleep(5);
                        }
                        Thread.sleep(100);
                    }
                } catch (Exception e) {
                    // A stop closes the socket or interrupts a sleep, which lands here; isWork is
                    // false then, so only unplanned failures are logged.
                    if (isWork) {
                        Log.d(TAG, "send: " + e.getMessage());
                    }
                } finally {
                    // Only clears state that still belongs to this run, so a worker ending late
                    // cannot stop a newer start's socket.
                    if (sendSocket == socket) {
                        stop();
                    }
                }
            }
        });
    }

    @Override
    public void stop() {
        // Cleared first so the worker's loop and inner check see it before the socket closes under
        // them.
        isWork = false;
        callback = null;
        if (sendSocket != null) {
            sendSocket.close();
        }
        if (executorService != null) {
            // shutdownNow interrupts the worker's sleep; nulling the field lets a later start
            // create a new executor.
            executorService.shutdownNow();
            executorService = null;
        }
        mHandler = null;
    }

    /**
     * The datagram lengths of one round: guide, then the frame.
     */
    private static class EasyEncoder implements IDataCode {
        private static final int EXTRA_LENGTH = 40;
        /**
         * The guide lengths 512..515 lie above every data length, whose largest is 40 + (0x100 |
         * 100) = 396 for the longest frame.
         */
        private static final short[] GUIDE = {515, 514, 513, 512};

        final int ssidLength;
        final int pwdLength;
        private final List<Short> shorts = new ArrayList<>();

        EasyEncoder(String ssid, String pwd, char random) throws UnsupportedEncodingException {
            byte[] ssidBytes = ssid.getBytes("UTF-8");
            byte[] pwdBytes = pwd.getBytes("UTF-8");
            ssidLength = ssidBytes.length;
            pwdLength = pwdBytes.length;
            // When either is too long, shorts stays empty and only the two lengths are kept, for
            // start to report.
            if (ssidLength > 32 || pwdLength > 64) {
                return;
            }

            byte[] frame = new byte[4 + pwdLength + ssidLength + 1];
            // The frame length counts all of the frame, header and CRC included: password "abc"
            // and SSID "net" give 4 + 3 + 3 + 1 = 11.
            frame[0] = (byte) frame.length;
            frame[1] = (byte) random;
            frame[2] = (byte) pwdLength;
            frame[3] = (byte) ssidLength;
            System.arraycopy(pwdBytes, 0, frame, 4, pwdLength);
            System.arraycopy(ssidBytes, 0, frame, 4 + pwdLength, ssidLength);
            frame[frame.length - 1] = (byte) LarkConfigUtils.crc8(Arrays.copyOf(frame, frame.length - 1));

            for (int i = 0; i < 25; i++) {
                for (short length : GUIDE) {
                    shorts.add(length);
                }
            }
            for (int i = 0; i < frame.length; i++) {
                int b = frame[i] & 0xFF;
                int crc = LarkConfigUtils.crc8(new byte[]{frame[i], (byte) i});
                // Byte lengths are 40..295 and index lengths start at 40 + 0x100 = 296, so the two
                // kinds never overlap.
                shorts.add((short) (EXTRA_LENGTH + ((crc & 0xF0) | (b >> 4))));
                shorts.add((short) (EXTRA_LENGTH + (0x100 | i)));
                shorts.add((short) (EXTRA_LENGTH + (((crc & 0x0F) << 4) | (b & 0x0F))));
            }
        }

        @Override
        public List<Short> getShorts() {
            return shorts;
        }
    }
}

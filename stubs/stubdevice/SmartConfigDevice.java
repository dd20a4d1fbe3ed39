// Stand-in for a Wi-Fi device in range in smart-config (fast-blink) mode: it hears the app's "Easy"
// smart-config datagrams on 127.0.0.1:10001, joins the stand-in cloud and answers on port 10000.
package stubdevice;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mitenia.aylasdk.StandInCloud;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;

/**
 * Under Robolectric the phone has no Wi-Fi address, so the app sends its smart-config datagrams to
 * 127.0.0.1. Only the "Easy" sender (LarkEasyConfig, port 10001) can be heard: the AirKiss
 * datagrams go to port 10000, which the app's own receiver holds. From the datagram lengths this
 * device decodes the frame [length][random char][password length][SSID length][password][SSID][CRC-8];
 * it then joins the stand-in cloud with a setup token of its own and sends, five times, to the
 * sender's address, port 10000:
 *   [random char][2 (encryption form)][DSN length][DSN ^ random][token length][token ^ random]
 * (each DSN and token byte XORed with the random char), the reply LarkConfigUtils reads.
 * The same session (same random char) gets the same token again.
 */
public class SmartConfigDevice {

    public static final int LISTEN_PORT = 10001;
    public static final int REPLY_PORT = 10000;
    private static final int EXTRA_LENGTH = 40;

    private static SmartConfigDevice sRunning;

    private final String dsn;
    private final DatagramSocket socket;
    private final byte[] frame = new byte[256];
    private final boolean[] heard = new boolean[256];
    private int previous = -1;
    private int beforePrevious = -1;
    private int answeredRandom = -1;
    private String token;
    private volatile String ssid;
    private volatile String password;

    /** Starts the device as the first Wi-Fi, non-gateway device of the stand-in cloud's devices.json. */
    public static synchronized SmartConfigDevice start() throws IOException {
        return start(null);
    }

    /** Starts the device with this DSN (null: as start()); a running one is stopped first. */
    public static synchronized SmartConfigDevice start(String dsn) throws IOException {
        stop();
        sRunning = new SmartConfigDevice(dsn != null ? dsn : firstWifiDevice());
        return sRunning;
    }

    public static synchronized void stop() {
        if (sRunning != null) {
            sRunning.socket.close();
            sRunning = null;
        }
    }

    public String getDsn() {
        return dsn;
    }

    /** The network of the last frame heard, null before one. */
    public String getSsid() {
        return ssid;
    }

    public String getPassword() {
        return password;
    }

    private SmartConfigDevice(String dsn) throws IOException {
        this.dsn = dsn;
        socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), LISTEN_PORT));
        Thread thread = new Thread(this::listen, "SmartConfigDevice");
        thread.setDaemon(true);
        thread.start();
    }

    private static String firstWifiDevice() throws IOException {
        try (InputStream in = StandInCloud.class.getResourceAsStream("devices.json")) {
            if (in == null) {
                throw new IllegalStateException("devices.json is not on the class path");
            }
            JsonObject root = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (JsonElement element : root.getAsJsonArray("devices")) {
                JsonObject device = element.getAsJsonObject();
                JsonElement productClass = device.get("product_class");
                if (!device.has("nodes") && (productClass == null || !"gateway".equals(productClass.getAsString()))) {
                    return device.get("dsn").getAsString();
                }
            }
        }
        throw new IllegalStateException("devices.json lists no Wi-Fi device");
    }

    private void listen() {
        byte[] buffer = new byte[1500];
        while (!socket.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                socket.receive(packet);
                hear(packet.getLength(), packet.getAddress());
            } catch (IOException | InterruptedException e) {
                return;
            }
        }
    }

    /** One datagram length; a nibble, index, nibble triplet is one frame byte. */
    private void hear(int length, InetAddress phone) throws IOException, InterruptedException {
        int a = beforePrevious - EXTRA_LENGTH;
        int index = previous - EXTRA_LENGTH - 0x100;
        int c = length - EXTRA_LENGTH;
        beforePrevious = previous;
        previous = length;
        if (a < 0 || a > 0xFF || index < 0 || index > 0xFF || c < 0 || c > 0xFF) {
            return;
        }
        int b = ((a & 0x0F) << 4) | (c & 0x0F);
        if (crc8(new byte[]{(byte) b, (byte) index}, 2) != ((a & 0xF0) | (c >> 4))) {
            return;
        }
        frame[index] = (byte) b;
        heard[index] = true;

        int total = frame[0] & 0xFF;
        if (!heard[0] || total < 6) {
            return;
        }
        for (int i = 0; i < total; i++) {
            if (!heard[i]) {
                return;
            }
        }
        int pwdLength = frame[2] & 0xFF;
        int ssidLength = frame[3] & 0xFF;
        if (crc8(frame, total - 1) != (frame[total - 1] & 0xFF) || 4 + pwdLength + ssidLength + 1 != total) {
            return;
        }
        Arrays.fill(heard, false);
        answer(frame[1] & 0xFF, new String(frame, 4 + pwdLength, ssidLength, StandardCharsets.UTF_8),
                new String(frame, 4, pwdLength, StandardCharsets.UTF_8), phone);
    }

    private void answer(int random, String ssid, String password, InetAddress phone) throws IOException, InterruptedException {
        this.ssid = ssid;
        this.password = password;
        if (random != answeredRandom) {
            answeredRandom = random;
            token = String.format("%08x", new SecureRandom().nextInt());
            StandInCloud.giveSetupToken(dsn, token);
            StandInCloud.joinNetwork(dsn, ssid);
        }
        byte[] dsnBytes = dsn.getBytes(StandardCharsets.US_ASCII);
        byte[] tokenBytes = token.getBytes(StandardCharsets.US_ASCII);
        byte[] reply = new byte[4 + dsnBytes.length + tokenBytes.length];
        reply[0] = (byte) random;
        reply[1] = 2;
        reply[2] = (byte) dsnBytes.length;
        for (int i = 0; i < dsnBytes.length; i++) {
            reply[3 + i] = (byte) (dsnBytes[i] ^ random);
        }
        reply[3 + dsnBytes.length] = (byte) tokenBytes.length;
        for (int i = 0; i < tokenBytes.length; i++) {
            reply[4 + dsnBytes.length + i] = (byte) (tokenBytes[i] ^ random);
        }
        for (int i = 0; i < 5; i++) {
            socket.send(new DatagramPacket(reply, reply.length, phone, REPLY_PORT));
            Thread.sleep(100);
        }
    }

    /** CRC-8/MAXIM of the first count bytes. */
    private static int crc8(byte[] data, int count) {
        int crc = 0;
        for (int i = 0; i < count; i++) {
            crc ^= data[i] & 0xFF;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0x8C : crc >>> 1;
            }
        }
        return crc;
    }
}

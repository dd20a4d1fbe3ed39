/*
 * Static helpers shared by the senders and the reply receiver: crc8 checks the frames the encoders
 * build, and the rest validate and unpack a device reply. Pass the buffer to isDsnReceived or
 * isEncryptionDsnReceived first and only then read the DSN and token, because the getters read
 * byte 2 and the fields without checking them.
 */
package com.dravitra.larkairkiss;

/**
 * Reads the device's reply to smart config (UDP to port 10000) from the start of the receive
 * buffer:
 *   byte 0        the random char of the sender whose traffic the device decoded
 *   byte 1        form: 1 plain, 2 encryption
 *   byte 2        n, length of the DSN (1..64)
 *   3 .. 2+n      DSN
 *   byte 3+n      m, length of the token (1..64)
 *   4+n .. 3+n+m  token (the setup token the device joined the cloud with)
 * In the encryption form every DSN and token byte is XORed with the random char. Decoded, both are
 * printable ASCII; anything else (such as the senders' own datagrams) is not a reply.
 */
public class LarkConfigUtils {

    private static final int FORM_PLAIN = 1;
    private static final int FORM_ENCRYPTION = 2;
    private static final int MAX_FIELD_LENGTH = 64;

    public static boolean isDsnReceived(byte[] data, char airRandom) {
        // The char is compared with a signed byte; random chars are 0..126, so they match the same
        // byte value.
        return data.length > 0 && data[0] == airRandom && isReply(data, FORM_PLAIN);
    }

    public static String getDsn(byte[] data) {
        return field(data, 2, 0);
    }

    public static String getToken(byte[] data) {
        return field(data, 3 + (data[2] & 0xFF), 0);
    }

    public static boolean isEncryptionDsnReceived(byte[] data, char airRandom, char easyRandom) {
        // Either sender's random char is accepted, since the AirKiss and easy senders run
        // together.
        return data.length > 0 && (data[0] == airRandom || data[0] == easyRandom) && isReply(data, FORM_ENCRYPTION);
    }

    public static String getEncryptionDsn(byte[] data) {
        return field(data, 2, data[0]);
    }

    public static String getEncryptionToken(byte[] data) {
        return field(data, 3 + (data[2] & 0xFF), data[0]);
    }

    /**
     * CRC-8/MAXIM (polynomial 0x31 reflected, initial value 0), as AirKiss uses it.
     */
    static int crc8(byte[] data) {
        // An empty array yields 0.
        int crc = 0;
        for (byte b : data) {
            crc ^= b & 0xFF;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0x8C : crc >>> 1;
            }
        }
        return crc;
    }

    private static boolean isReply(byte[] data, int form) {
        if (data.length < 3 || data[1] != form) {
            return false;
        }
        // The key is byte 0 itself, so an encryption reply is decoded with the char it echoes.
        int key = form == FORM_ENCRYPTION ? data[0] : 0;
        return field(data, 2, key) != null && field(data, 3 + (data[2] & 0xFF), key) != null;
    }

    /**
     * The length-prefixed text at offset, or null when it does not fit or is not printable.
     */
    private static String field(byte[] data, int offset, int key) {
        if (offset >= data.length) {
            return null;
        }
        int length = data[offset] & 0xFF;
        // The text must end before the last byte: for [r, 1, 2, 'A', 'B', 1, 'T'] the DSN at
        // offset 2 needs 2 + 2 < 7 and the token at offset 5 needs 5 + 1 < 7.
        if (length < 1 || length > MAX_FIELD_LENGTH || offset + length >= data.length) {
            return null;
        }
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            int c = (data[offset + 1 + i] ^ key) & 0xFF;
            // Space and control bytes fail too, which is what rejects stray datagrams.
            if (c < 0x21 || c > 0x7E) {
                return null;
            }
            chars[i] = (char) c;
        }
        return new String(chars);
    }
}

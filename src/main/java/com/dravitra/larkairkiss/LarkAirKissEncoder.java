/*
 * Builds the full list of AirKiss datagram lengths for one SSID and password, once, in the
 * constructor; callers then read the random char the device will echo and the lengths as an int
 * array. The payload is password, one random char, then SSID. Five rounds follow, each of guide,
 * magic code and fifteen copies of prefix code plus all data sequences. All state is written in
 * the constructor.
 */
package com.dravitra.larkairkiss;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * AirKiss: the SSID and password are carried in the lengths of UDP datagrams, which a device in
 * monitor mode can read without being on the network. Each value below is one datagram length:
 * - guide: 1, 2, 3, 4 (50 times);
 * - magic code (20 times): 0x00 | high nibble of the data length (0x08 if that is 0),
 *   0x10 | its low nibble, 0x20 / 0x30 | high / low nibble of the CRC-8 of the SSID;
 * - prefix code: 0x40 / 0x50 | nibbles of the password length, 0x60 / 0x70 | nibbles of its CRC-8;
 * - sequences of 4 data bytes (data = password, random char, SSID): 0x80 | (CRC-8 of index and
 *   bytes) & 0x7F, 0x80 | index, then 0x100 | byte for each byte.
 * The device answers with the random char (see LarkConfigUtils).
 */
public class LarkAirKissEncoder {

    private final char randomChar;
    private final List<Integer> encodedData = new ArrayList<>();
    private int[] encodedArray;

    public LarkAirKissEncoder(String ssid, String password) throws UnsupportedEncodingException {
        byte[] ssidBytes = ssid.getBytes("UTF-8");
        // A null password is sent as length 0, so the prefix code then carries 0x40 and 0x50.
        byte[] pwdBytes = password == null ? new byte[0] : password.getBytes("UTF-8");
        randomChar = (char) new Random().nextInt(0x7F);

        byte[] data = new byte[pwdBytes.length + 1 + ssidBytes.length];
        System.arraycopy(pwdBytes, 0, data, 0, pwdBytes.length);
        data[pwdBytes.length] = (byte) randomChar;
        System.arraycopy(ssidBytes, 0, data, pwdBytes.length + 1, ssidBytes.length);

        // Worked count for password "abc" and SSID "net" (7 payload bytes): guide 200, magic 80,
        // then 15 times (4 prefix + sequence 0 with 2+4 + sequence 1 with 2+3) = 225, so 505 per
        // round and 2525 in all.
        for (int times = 0; times < 5; times++) {
            addGuide();
            addMagicCode(data.length, LarkConfigUtils.crc8(ssidBytes));
            for (int i = 0; i < 15; i++) {
                addPrefixCode(pwdBytes.length);
                // The last sequence may be short: 7 bytes give index 0 with 4 bytes and index 1
                // with min(4, 7 - 4) = 3.
                for (int index = 0; index * 4 < data.length; index++) {
                    addSequence(index, data, index * 4, Math.min(4, data.length - index * 4));
                }
            }
        }
    }

    public char getRandomChar() {
        return randomChar;
    }

    /**
     * Copies the list into an array on the first call and returns that same array afterwards, so a
     * caller changing it changes what later callers get.
     */
    public int[] getEncodedData() {
        if (encodedArray == null) {
            encodedArray = new int[encodedData.size()];
            for (int i = 0; i < encodedArray.length; i++) {
                encodedArray[i] = encodedData.get(i);
            }
        }
        return encodedArray;
    }

    private void addGuide() {
        for (int i = 0; i < 50; i++) {
            for (int length = 1; length <= 4; length++) {
                encodedData.add(length);
            }
        }
    }

    private void addMagicCode(int length, int ssidCrc) {
        // For 7 payload bytes the high nibble is 0, which is sent as 0x08 instead, and the second
        // value is 0x17.
        int first = (length >>> 4) & 0xF;
        int[] magicCode = {first == 0 ? 0x08 : first, 0x10 | (length & 0xF),
                0x20 | ((ssidCrc >>> 4) & 0xF), 0x30 | (ssidCrc & 0xF)};
        for (int i = 0; i < 20; i++) {
            for (int code : magicCode) {
                encodedData.add(code);
            }
        }
    }

    private void addPrefixCode(int pwdLength) {
        int crc = LarkConfigUtils.crc8(new byte[]{(byte) pwdLength});
        encodedData.add(0x40 | ((pwdLength >>> 4) & 0xF));
        encodedData.add(0x50 | (pwdLength & 0xF));
        encodedData.add(0x60 | ((crc >>> 4) & 0xF));
        encodedData.add(0x70 | (crc & 0xF));
    }

    private void addSequence(int index, byte[] data, int offset, int count) {
        byte[] content = new byte[count + 1];
        content[0] = (byte) index;
        System.arraycopy(data, offset, content, 1, count);
        encodedData.add(0x80 | (LarkConfigUtils.crc8(content) & 0x7F));
        encodedData.add(0x80 | index);
        for (int i = 0; i < count; i++) {
            // Masking with 0xFF turns negative bytes (UTF-8 above 0x7F) into 0x80..0xFF, so data
            // lengths stay within 0x100..0x1FF.
            encodedData.add(0x100 | (data[offset + i] & 0xFF));
        }
    }
}

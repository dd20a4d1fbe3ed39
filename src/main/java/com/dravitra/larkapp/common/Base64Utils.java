/*
 * Converts strings to and from Base64 text using UTF-8 bytes and Android's DEFAULT flags; on any
 * exception either method returns its input unchanged.
 */
package com.dravitra.larkapp.common;

import android.util.Base64;

public class Base64Utils {

    public static String decodeToString(String string){
        try {
            // Malformed Base64 makes decode throw IllegalArgumentException, which the catch
            // absorbs so the original text comes back.
            return new String(Base64.decode(string.getBytes("UTF-8"), Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return string;
    }
    public static String encodeToString(String string){
        try {
            // DEFAULT output is wrapped with line breaks, so encoded text can contain newlines.
            return Base64.encodeToString(string.getBytes("UTF-8"), Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return string;
    }
}

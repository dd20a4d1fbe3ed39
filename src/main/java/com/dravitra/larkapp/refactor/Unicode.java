package com.dravitra.larkapp.refactor;

public class Unicode {

    /**
     * 字符串转换为unicode
     *
     * @param ori
     */
    public static String stringToUnicode(String ori) {
        StringBuffer unicode = new StringBuffer();
        for (int i = 0; i < ori.length(); i++) {
            unicode.append("\\u" + Integer.toHexString(ori.charAt(i)));
        }
        return unicode.toString();
    }


    /**
     * unicode转换为字符串
     *
     * @param unicode unicode
     */
    public static String unicodeToString(String unicode) {
        StringBuffer ori = new StringBuffer();
        // Text before the first escape lands in hex[0] and is dropped; any piece that is not pure
        // hex makes parseInt throw NumberFormatException.
        String[] hex = unicode.split("\\\\u");
        for (int i = 1; i < hex.length; i++) {
            int data = Integer.parseInt(hex[i], 16);
            ori.append((char) data);
        }
        return ori.toString();
    }
}

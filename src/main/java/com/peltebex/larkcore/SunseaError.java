/*
 * Exception built from a JSON error string, exposing its integer code and message; the constants
 * name token-related codes.
 */
package com.peltebex.larkcore;

import org.json.JSONObject;

public class SunseaError extends Exception {
    private int code;
    private String message;

    //Token CODE
    public static final int INVALID_ACCESS_TOKEN = 753;
    public static final int INVALID_REFRESH_TOKEN = 754;
    public static final int UNMATCH_TOKEN = 755;

    /**
     * A parse failure is only printed: non-JSON text leaves code 0 and message null, and JSON with
     * a code but no message keeps the code and a null message.
     */
    public SunseaError(String resutlStr) {
        try {
            JSONObject resutlJson = new JSONObject(resutlStr);
            code = resutlJson.getInt("code");
            message = resutlJson.getString("message");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }
}

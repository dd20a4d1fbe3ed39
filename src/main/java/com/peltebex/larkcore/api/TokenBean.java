/*
 * Holds the access and refresh tokens of the cloud session. It has no setters and no constructor
 * arguments, so the fields are filled only when JSON is read into it.
 */
package com.peltebex.larkcore.api;

/**
 * Cloud session of the signed-in user; it is also cached as JSON between runs.
 */
public class TokenBean {

    /**
     * Field names match the JSON keys, so they keep their underscores.
     */
    private String access_token;
    private String refresh_token;

    public String getAccess_token() {
        return access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }
}

// Stand-in for the device-cloud SDK's authorization: the tokens a sign-in gives (also the JSON
// form of the token sign-in answer).
package com.mitenia.aylasdk.auth;

import com.google.gson.annotations.Expose;

public class AylaAuthorization {
    @Expose
    private String accessToken;
    @Expose
    private String refreshToken;
    @Expose
    private int expiresIn;

    public AylaAuthorization(String accessToken, String refreshToken, int expiresIn) {
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        this.expiresIn = expiresIn;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }
}

/*
 * Client for the phone identity-provider REST API: each method builds a JSON or query request
 * against the base URL set through setBaseUrl and hands it to the SDK to send. Results are
 * delivered to the given listeners. A single lazily created instance holds the current
 * identity-provider token, which the auth providers fill after a successful Ayla sign-in; calls
 * that need the user's uuid or an Authorization header read it from there. A method whose JSON
 * body fails to build reports to its error listener synchronously and returns null instead of a
 * request. The nested beans are the Gson shapes of the server's login and user responses.
 */
package com.dravitra.phoneservice;

import com.mitenia.aylasdk.AylaAPIRequest;
import com.mitenia.aylasdk.AylaJsonRequest;
import com.mitenia.aylasdk.AylaLoginManager;
import com.mitenia.aylasdk.MiteNia;
import com.mitenia.aylasdk.AylaSystemSettings;
import com.mitenia.aylasdk.AylaUser;
import com.mitenia.aylasdk.error.AylaError;
import com.mitenia.aylasdk.error.ErrorListener;
import com.mitenia.aylasdk.error.PreconditionError;
import com.mitenia.aylasdk.util.URLHelper;
import com.google.gson.Gson;
import com.google.gson.annotations.Expose;

import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneServerManager {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private volatile static PhoneServerManager instance;

    /**
     * Checks once without the lock for the fast path and again inside it, so two threads racing on
     * first use still create a single instance.
     */
    public static PhoneServerManager getInstance() {
        if (instance == null) {
            synchronized (PhoneServerManager.class) {
                if (instance == null) {
                    instance = new PhoneServerManager();
                }
            }
        }
        return instance;
    }

    private PhoneServerManager(){

    }

    /**
     * Current identity-provider token, null until PhoneBaseAuthProvider stores one after sign-in.
     * updatePassword, signout, updateUserProfile, deleteUser and registerAylaToken dereference it
     * directly, so calling them before then throws NullPointerException.
     */
    IdentityProviderAuth.AccessTokenBean accessTokenBean;

    /**
     * Returns null rather than an empty map when no token is held; the Authorization value is the
     * bare access token with no scheme prefix.
     */
    private Map<String, String> getTokenHeader() {
        Map<String, String> headers = null;
        if (null != accessTokenBean) {
            headers = new HashMap<>();
            headers.put("Authorization", accessTokenBean.getAccess_token());
        }
        return headers;
    }

    //    GET  /api/v1/user/{uuid}/{phone}
    public AylaAPIRequest fetchUserProfileWihPhone(String uuid, String appId, String appSecret, String phone,
                                                   Response.Listener<IdentityProviderAuth.UserBean> responseListener, ErrorListener errorListener){
        // uuid and phone are concatenated into the path as given, while the app id and secret
        // travel as query parameters. Example: uuid 42 and phone 555 give the base plus
        // api/v1/user/42/555 before the parameters are added.
        String url = _identityProviderBaseUrl+"api/v1/user/"+uuid+"/"+phone;
        Map<String,String> params = new HashMap<>();
        params.put("appid", appId);
        params.put("appsecret", appSecret);
        url = URLHelper.appendParameters(url, params);
        // A GET carries no body, so this uses AylaAPIRequest directly instead of AylaJsonRequest.
        AylaAPIRequest request = new AylaAPIRequest<IdentityProviderAuth.UserBean>(0 /* GET */,
                url, null, IdentityProviderAuth.UserBean.class, null, responseListener, errorListener);
        return MiteNia.sharedInstance().sendUserServiceRequest(request);
    }

    // POST /api/v1/sms/smsCode
    public AylaAPIRequest getSmsCode(final String phone, final String appName, final String oemid,
                                     final String appid, final String appsecret,
                                     final String type, final String language, final String nationcode,
                                     final String applicationId,
                       final Response.Listener<AylaAPIRequest.EmptyResponse> responseListener, final ErrorListener errorListener
    ){
        String url = _identityProviderBaseUrl + "api/v1/sms/smsCode";
        // Key spelling differs between endpoints (oemId and appId here, oemid and appid in sign-up
        // and sign-in), so each body must match its own endpoint's server keys exactly.
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("phone", phone);
            jsonBody.put("appName",appName);
            jsonBody.put("oemId",oemid);
            jsonBody.put("type",type );
            jsonBody.put("language", language);
            jsonBody.put("nationcode", nationcode);
            jsonBody.put("applicationId", applicationId);
            jsonBody.put("appId", appid);
            jsonBody.put("appSecret", appsecret);
        } catch (JSONException e) {
            errorListener.onErrorResponse(new PreconditionError("JsonException while creating json body"));
            return null;
        }
        AylaAPIRequest<AylaAPIRequest.EmptyResponse> request = new AylaJsonRequest<>(1 /* POST */,
                url, jsonBody.toString(), null, AylaAPIRequest.EmptyResponse.class, null, responseListener, errorListener);
        return MiteNia.sharedInstance().sendUserServiceRequest(request);
    }

    // POST /api/v1/user/password/smsCode
    public AylaAPIRequest requestPasswordUpdate(final String smsCode,final String newPassword,
            final String phone, final String oemid,
            final String appId, final String appSecret,
            final Response.Listener<AylaAPIRequest.EmptyResponse> responseListener, final ErrorListener errorListener
    ) {
            // Resets the password with an SMS code instead of the old password, so it sends no
            // Authorization header and needs no held token.
            String url = _identityProviderBaseUrl + "api/v1/user/password/smsCode";
            JSONObject jsonBody = new JSONObject();
            try {
                jsonBody.put("phone", phone);
                jsonBody.put("oemid", oemid);
                jsonBody.put("smsCode", smsCode);
                jsonBody.put("newPassword", newPassword);
                jsonBody.put("appId", appId);
                jsonBody.put("appSecret", appSecret);

            } catch (JSONException e) {
                errorListener.onErrorResponse(new PreconditionError("JsonException while creating json body"));
                return null;
            }
            AylaAPIRequest<AylaAPIRequest.EmptyResponse> request = new AylaJsonRequest<>(1 /* POST */,
                    url, jsonBody.toString(), null, AylaAPIRequest.EmptyResponse.class, null, responseListener, errorListener);
            return MiteNia.sharedInstance().sendUserServiceRequest(request);
    }

//    POST /api/v1/user/login
    AylaAPIRequest idpSignIn(final String phone,final String password,final String appid,final String appsecret,final Response.Listener<IdentityProviderAuth> responseListener, final ErrorListener errorListener) {
        // Package-private: reached through PhoneAuthProvider, whose success callback takes the
        // access token from the decoded IdentityProviderAuth.
        String url = _identityProviderBaseUrl + "api/v1/user/login";
        AylaLoginManager loginManager = MiteNia.sharedInstance().getLoginManager();
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("phone", phone);
            jsonBody.put("password", password);
            jsonBody.put("appid", appid);
            jsonBody.put("appsecret", appsecret);

        } catch (JSONException e) {
            errorListener.onErrorResponse(new PreconditionError("JsonException while creating json body"));
            return null;
        }
        AylaAPIRequest<IdentityProviderAuth> request = new AylaJsonRequest<IdentityProviderAuth>(1 /* POST */,
                url, jsonBody.toString(), null, IdentityProviderAuth.class, null, responseListener, errorListener){
            // A plain Gson instance decodes the response. It matches JSON keys to field names
            // exactly and reads fields whether or not they carry @Expose, so bean field names such
            // as access_token and refreshToken must equal the server's keys.
            @Override
            protected Gson getGson() {
                return new Gson();
            }
        };
        // Sent through the login manager, like refreshToken and registerAylaToken, while the other
        // methods send through MiteNia.sharedInstance().
        return loginManager.sendUserServiceRequest(request);
    }

    public AylaAPIRequest idpSignUp(final String phone,final String password, final String firstname, final String lastname,
           final String nickname, final String smsCode, final String nationcode, final String oemid, final Response.Listener<IdentityProviderAuth.UserBean> responseListener, final ErrorListener errorListener) {
        // Unlike idpSignIn, this reads the app id and secret from the SDK system settings itself
        // rather than taking them as arguments. The response decodes straight to a UserBean with
        // no token, so sign-up leaves accessTokenBean untouched.
        AylaSystemSettings settings = MiteNia.sharedInstance().getSystemSettings();
        String url = _identityProviderBaseUrl + "api/v1/user";
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("appid", settings.appId);
            jsonBody.put("appsecret", settings.appSecret);
            jsonBody.put("phone", phone);
            jsonBody.put("password", password);
            jsonBody.put("firstname", firstname);
            jsonBody.put("lastname", lastname);
            jsonBody.put("nickname", nickname);
            jsonBody.put("oemid", oemid);
            jsonBody.put("smsCode", smsCode);
            jsonBody.put("nationcode", nationcode);
        } catch (JSONException e) {
            errorListener.onErrorResponse(new PreconditionError("JsonException while creating json body"));
            return null;
        }

        AylaAPIRequest<IdentityProviderAuth.UserBean> request = new AylaJsonRequest<>(1 /* POST */,
                url, jsonBody.toString(), null, IdentityProviderAuth.UserBean.class, null, responseListener, errorListener);

        return MiteNia.sharedInstance().sendUserServiceRequest(request);
    }

//    POST /api/v1/user/refresh
    AylaAPIRequest refreshToken(final String refreshToken,final Response.Listener<IdentityProviderAuth.AccessTokenBean> responseListener, final ErrorListener errorListener) {
        // Used by PhoneCacheAuthProvider; the server answers with an AccessTokenBean alone,
        // decoded with a plain Gson as in idpSignIn. This method does not update accessTokenBean;
        // that happens later in the base authenticate.
        String url = _identityProviderBaseUrl + "api/v1/user/refresh";
        AylaLoginManager loginManager = MiteNia.sharedInstance().getLoginManager();
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("refresh_token", refreshToken);

        } catch (JSONException e) {
            errorListener.onErrorResponse(new PreconditionError("JsonException while creating json body"));
            return null;
        }
        AylaAPIRequest request = new AylaJsonRequest<IdentityProviderAuth.AccessTokenBean>(1 /* POST */,
                url, jsonBody.toString(), null, IdentityProviderAuth.AccessTokenBean.class, null, responseListener, errorListener){
            @Override
            protected Gson getGson() {
                return new Gson();
            }
        };
        return loginManager.sendUserServiceRequest(request);
    }

    //    POST /api/v1/user/password/oldpassword
    public AylaAPIRequest updatePassword(final String oldPassword, final String newPassword, final Response.Listener<AylaAPIRequest.EmptyResponse> responseListener, final ErrorListener errorListener) {
        // Requires the current token: the uuid comes from accessTokenBean and the Authorization
        // header from getTokenHeader.
        String url = _identityProviderBaseUrl + "api/v1/user/"+"password/oldpassword";
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("uuid",accessTokenBean.getUuid());
            jsonBody.put("oldPassword",oldPassword);
            jsonBody.put("newPassword",newPassword );
        } catch (JSONException e) {
            errorListener.onErrorResponse(new PreconditionError("JsonException while creating json body"));
            return null;
        }

        AylaAPIRequest<AylaAPIRequest.EmptyResponse> request = new AylaJsonRequest<>(1 /* POST */,
                url, jsonBody.toString(), getTokenHeader(), AylaAPIRequest.EmptyResponse.class, null, responseListener, errorListener);

        return MiteNia.sharedInstance().sendUserServiceRequest(request);
    }

    //    /api/v1/user/signout
    AylaAPIRequest signout(Response.Listener<AylaAPIRequest.EmptyResponse> responseListener, ErrorListener errorListener) {
        // Sends the access token in the body rather than as an Authorization header, and leaves
        // accessTokenBean set after the call.
        String url = _identityProviderBaseUrl + "api/v1/user/signout";

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("access_token",accessTokenBean.getAccess_token());
        } catch (JSONException e) {
            errorListener.onErrorResponse(new PreconditionError("JsonException while creating json body"));
            return null;
        }

        AylaAPIRequest<AylaAPIRequest.EmptyResponse> request = new AylaJsonRequest<>(1 /* POST */,
                url, jsonBody.toString(),  null, AylaAPIRequest.EmptyResponse.class, null, responseListener, errorListener);

        return MiteNia.sharedInstance().sendUserServiceRequest(request);
    }

    //    api/v1/user
    AylaAPIRequest updateUserProfile(final AylaUser user, final Response.Listener<AylaUser> responseListener,final ErrorListener errorListener) {

        // Only phone, first name and last name are taken from the AylaUser; the uuid comes from
        // the held token, and the request is a PUT with the Authorization header.
        JSONObject jsonBody = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so a user without a phone or name
            // sends the body without that field.
            jsonBody.put("phone", user.getPhone());
            jsonBody.put("firstname",user.getFirstname());
            jsonBody.put("lastname",user.getLastname() );
            jsonBody.put("uuid", accessTokenBean.getUuid());
        } catch (JSONException e) {
            errorListener.onErrorResponse(new PreconditionError("JsonException while creating json body"));
            return null;
        }
        String url = _identityProviderBaseUrl + "api/v1/user";
        AylaAPIRequest<AylaUser> request = new AylaJsonRequest<AylaUser>(2 /* PUT */,
                url, jsonBody.toString(),  getTokenHeader(), AylaUser.class, null, responseListener, errorListener);

        return MiteNia.sharedInstance().sendUserServiceRequest(request);
    }

    // DELETE /api/v1/user/{uuid}
    AylaAPIRequest deleteUser( Response.Listener<AylaAPIRequest.EmptyResponse> responseListener, ErrorListener errorListener) {

        // The uuid is a long, so concatenation renders it in decimal; for example, uuid 42 gives
        // the base plus api/v1/user/42. Unlike the JSON requests, this one carries no body.
        String url = _identityProviderBaseUrl+"api/v1/user/"+accessTokenBean.getUuid();
        AylaAPIRequest request = new AylaAPIRequest<AylaAPIRequest.EmptyResponse>(
                3 /* DELETE */, url, getTokenHeader(), AylaAPIRequest.EmptyResponse.class, null,
                responseListener, errorListener);

        return MiteNia.sharedInstance().sendUserServiceRequest(request);
    }

    // POST /api/v1/user/ayla_access_token
    AylaAPIRequest registerAylaToken(final String aylaAccessToken, final Response.Listener<AylaAPIRequest.EmptyResponse> responseListener, final ErrorListener errorListener) {
        // Links the Ayla access token to the identity-provider user named by the held uuid.
        // PhoneBaseAuthProvider calls it after the Ayla token sign-in succeeds and before success
        // is reported.
        String url = _identityProviderBaseUrl + "api/v1/user/"+"ayla_access_token";
        AylaLoginManager loginManager = MiteNia.sharedInstance().getLoginManager();

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("access_token",aylaAccessToken);
            jsonBody.put("uuid",accessTokenBean.getUuid());
        } catch (JSONException e) {
            errorListener.onErrorResponse(new PreconditionError("JsonException while creating json body"));
            return null;
        }

        AylaAPIRequest<AylaAPIRequest.EmptyResponse> request = new AylaJsonRequest<>(1 /* POST */,
                url, jsonBody.toString(), getTokenHeader(), AylaAPIRequest.EmptyResponse.class, null, new Response.Listener<AylaAPIRequest.EmptyResponse>() {
            @Override
            public void onResponse(AylaAPIRequest.EmptyResponse response) {
                responseListener.onResponse(response);
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(AylaError error) {
                errorListener.onErrorResponse(error);
            }
        });

        return loginManager.sendUserServiceRequest(request);
    }

    /**
     * Login response of the identity provider: access token and user profile.
     */
    public static class IdentityProviderAuth {

        @Expose
        private AccessTokenBean accessToken;
        @Expose
        private UserBean user;

        public AccessTokenBean getAccessToken() {
            return accessToken;
        }

        public UserBean getUser() {
            return user;
        }

        public void setAccessToken(AccessTokenBean accessToken) {
            this.accessToken = accessToken;
        }

        public void setUser(UserBean user) {
            this.user = user;
        }

        /**
         * Also the shape PhoneCacheAuthProvider writes to and reads from shared preferences with
         * Gson. Renaming a field therefore breaks decoding of server responses and of credentials
         * already stored under the old name.
         */
        public static class AccessTokenBean {

            /**
             * User id sent in request bodies and in the delete path; a response missing this key
             * decodes to 0.
             */
            @Expose
            private long uuid;
            @Expose
            private int expiresIn;
            @Expose
            private long expiration;
            @Expose
            private String access_token;
            /**
             * Nested object; PhoneCacheAuthProvider reads refresh_token from it, so a cached bean
             * without it cannot be refreshed.
             */
            @Expose
            private RefreshTokenBean refreshToken;
            @Expose
            private boolean expired;

            public long getUuid() {
                return uuid;
            }

            public int getExpiresIn() {
                return expiresIn;
            }

            public long getExpiration() {
                return expiration;
            }

            public String getAccess_token() {
                return access_token;
            }

            public RefreshTokenBean getRefreshToken() {
                return refreshToken;
            }

            public boolean isExpired() {
                return expired;
            }

            public void setUuid(long uuid) {
                this.uuid = uuid;
            }

            public void setExpiresIn(int expiresIn) {
                this.expiresIn = expiresIn;
            }

            public void setExpiration(long expiration) {
                this.expiration = expiration;
            }

            public void setAccess_token(String access_token) {
                this.access_token = access_token;
            }

            public void setRefreshToken(RefreshTokenBean refreshToken) {
                this.refreshToken = refreshToken;
            }

            public void setExpired(boolean expired) {
                this.expired = expired;
            }

            /**
             * refresh_token is the value PhoneCacheAuthProvider passes to refreshToken, which
             * sends it as the refresh_token body field.
             */
            public static class RefreshTokenBean {

                @Expose
                private long expiration;
                @Expose
                private String refresh_token;

                public long getExpiration() {
                    return expiration;
                }

                public String getRefresh_token() {
                    return refresh_token;
                }

                public void setExpiration(long expiration) {
                    this.expiration = expiration;
                }

                public void setRefresh_token(String refresh_token) {
                    this.refresh_token = refresh_token;
                }
            }
        }

        /**
         * Decoded from the sign-up and profile-by-phone responses and nested in the login
         * response.
         */
        public static class UserBean {

            @Expose
            private long uuid;
            @Expose
            private String phone;
            @Expose
            private String nickname;
            @Expose
            private String email;
            @Expose
            private String firstname;
            @Expose
            private String lastname;
            @Expose
            private String oemid;
            @Expose
            private String appid;
            /**
             * Declared as Object, so Gson fills it with whatever JSON type arrives, such as a
             * string, number, map or list.
             */
            @Expose
            private Object role;
            @Expose
            private long createtime;
            @Expose
            private long updatetime;

            public long getUuid() {
                return uuid;
            }

            public String getPhone() {
                return phone;
            }

            public String getNickname() {
                return nickname;
            }

            public String getEmail() {
                return email;
            }

            public String getFirstname() {
                return firstname;
            }

            public String getLastname() {
                return lastname;
            }

            public String getOemid() {
                return oemid;
            }

            public String getAppid() {
                return appid;
            }

            public Object getRole() {
                return role;
            }

            public long getCreatetime() {
                return createtime;
            }

            public long getUpdatetime() {
                return updatetime;
            }

            public void setUuid(long uuid) {
                this.uuid = uuid;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public void setEmail(String email) {
                this.email = email;
            }

            public void setFirstname(String firstname) {
                this.firstname = firstname;
            }

            public void setLastname(String lastname) {
                this.lastname = lastname;
            }

            public void setOemid(String oemid) {
                this.oemid = oemid;
            }

            public void setAppid(String appid) {
                this.appid = appid;
            }

            public void setRole(Object role) {
                this.role = role;
            }

            public void setCreatetime(long createtime) {
                this.createtime = createtime;
            }

            public void setUpdatetime(long updatetime) {
                this.updatetime = updatetime;
            }
        }
    }

    /**
     * Static and null until setBaseUrl runs. Every path is appended directly, so the base must end
     * with a slash for the result to read as the base, a slash, then api/v1/user.
     */
    private static String _identityProviderBaseUrl = null;

    /**
     * Must run before any request method, since each method builds its URL from this value at call
     * time.
     */
    public void setBaseUrl(String baseUrl){
        _identityProviderBaseUrl = baseUrl;
    }

}

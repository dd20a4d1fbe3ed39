// Stand-in for the phone-number sign-in server (the calls of PhoneServerManager); answered by
// StubServer from memory and its data file.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;

import static stubserver.StubServer.data;
import static stubserver.StubServer.obj;

final class PhoneApi {

    /** The rule the app's password screens check too: 8 to 16 characters with a digit, an upper and a lower case letter. */
    private static final String PASSWORD_RULE = "^(?=.*[0-9].*)(?=.*[A-Z].*)(?=.*[a-z].*).{8,16}$";
    private static final SecureRandom RANDOM = new SecureRandom();

    private static final Map<String, String> sSmsCodes = new ConcurrentHashMap<>();
    private static Map<String, JsonObject> sUsers;
    private static final Map<String, JsonObject> sAccessTokens = new HashMap<>();
    private static final Map<String, JsonObject> sRefreshTokens = new HashMap<>();

    private PhoneApi() {
    }

    static String smsCode(String phone) {
        return sSmsCodes.get(phone);
    }

    static StubServer.Reply answer(StubServer.Call c) {
        Matcher m;
        if (c.is("POST", "/api/v1/sms/smsCode")) {
            return sendSmsCode(c.json());
        }
        if (!c.path.equals("/api/v1/user") && !c.path.startsWith("/api/v1/user/")) {
            return null;
        }
        if (c.is("POST", "/api/v1/user/password/smsCode")) {
            return resetPassword(c.json());
        }
        if (c.is("POST", "/api/v1/user/login")) {
            return login(c.json());
        }
        if (c.is("POST", "/api/v1/user")) {
            return signUp(c.json());
        }
        if (c.is("POST", "/api/v1/user/refresh")) {
            JsonObject user = sRefreshTokens.remove(string(c.json(), "refresh_token"));
            if (user == null) {
                return error(401, 5053, "refresh token does not exist");
            }
            sAccessTokens.values().remove(user);
            return StubServer.Reply.json(200, session(user));
        }
        if (c.is("POST", "/api/v1/user/signout")) {
            JsonObject user = sAccessTokens.remove(string(c.json(), "access_token"));
            sRefreshTokens.values().remove(user);
            return done();
        }
        if ((m = c.match("GET", "/api/v1/user/([^/]+)/([^/]+)")) != null) {
            if (c.q("appid").isEmpty() || c.q("appsecret").isEmpty()) {
                return error(400, 5012, "appid does not exist");
            }
            JsonObject user = users().get(m.group(2));
            return user == null ? error(404, 5001, "user does not exist") : StubServer.Reply.json(200, profile(user));
        }
        JsonObject user = sAccessTokens.get(c.header("Authorization"));
        if (user == null) {
            return error(401, 5051, "access token does not exist");
        }
        if (c.is("POST", "/api/v1/user/password/oldpassword")) {
            JsonObject body = c.json();
            if (!string(body, "uuid").equals(user.get("uuid").getAsString())) {
                return error(403, 5001, "user does not exist");
            }
            if (!string(body, "oldPassword").equals(user.get("password").getAsString())) {
                // the text the app's password change recognises
                return error(400, 1022, "password is wrong!");
            }
            if (!string(body, "newPassword").matches(PASSWORD_RULE)) {
                return error(400, 1021, "password is not valid");
            }
            user.addProperty("password", string(body, "newPassword"));
            return done();
        }
        if (c.is("PUT", "/api/v1/user")) {
            JsonObject body = c.json();
            for (String key : new String[]{"firstname", "lastname"}) {
                if (body.has(key) && !body.get(key).isJsonNull()) {
                    user.add(key, body.get(key));
                }
            }
            user.addProperty("updatetime", System.currentTimeMillis());
            return StubServer.Reply.json(200, obj("uuid", user.get("uuid").getAsString(), "email", user.get("email"),
                    "phone", user.get("phone"), "firstname", user.get("firstname"), "lastname", user.get("lastname")));
        }
        if ((m = c.match("DELETE", "/api/v1/user/([^/]+)")) != null) {
            if (!m.group(1).equals(user.get("uuid").getAsString())) {
                return error(403, 5001, "user does not exist");
            }
            users().remove(user.get("phone").getAsString());
            sAccessTokens.values().remove(user);
            sRefreshTokens.values().remove(user);
            return done();
        }
        if (c.is("POST", "/api/v1/user/ayla_access_token")) {
            JsonObject body = c.json();
            if (string(body, "access_token").isEmpty() || !string(body, "uuid").equals(user.get("uuid").getAsString())) {
                return error(400, 5041, "device cloud token not accepted");
            }
            user.addProperty("cloudToken", string(body, "access_token"));
            return done();
        }
        return null;
    }

    /**
     * "Sends" a new 6-digit code: for "forgot-password" the phone must have an account, for the
     * other types (sign-up) it must not.
     */
    private static StubServer.Reply sendSmsCode(JsonObject body) {
        String phone = string(body, "phone");
        if (!phone.matches("\\d{6,15}")) {
            return error(400, 1003, "phone number is not valid");
        }
        if (string(body, "appId").isEmpty() || string(body, "appSecret").isEmpty()) {
            return error(400, 5012, "appid does not exist");
        }
        boolean registered = users().containsKey(phone);
        if ("forgot-password".equals(string(body, "type")) && !registered) {
            return error(404, 5001, "user does not exist");
        }
        if (!"forgot-password".equals(string(body, "type")) && registered) {
            return error(400, 1002, "phone number is already registered");
        }
        // No SMS leaves the stub: the code is only kept in memory under the phone number, where
        // StubServer.smsCode reads it, and each new request replaces the previous code.
        sSmsCodes.put(phone, String.format("%06d", RANDOM.nextInt(1000000)));
        return done();
    }

    private static StubServer.Reply resetPassword(JsonObject body) {
        String phone = string(body, "phone");
        JsonObject user = users().get(phone);
        if (user == null) {
            return error(404, 5001, "user does not exist");
        }
        StubServer.Reply wrong = checkCodeAndPassword(phone, string(body, "smsCode"), string(body, "newPassword"));
        if (wrong != null) {
            return wrong;
        }
        user.addProperty("password", string(body, "newPassword"));
        return done();
    }

    private static StubServer.Reply login(JsonObject body) {
        JsonObject user = users().get(string(body, "phone"));
        if (string(body, "appid").isEmpty() || string(body, "appsecret").isEmpty()) {
            return error(400, 5012, "appid does not exist");
        }
        if (user == null) {
            return error(404, 5001, "user does not exist");
        }
        if (!string(body, "password").equals(user.get("password").getAsString())) {
            return error(400, 1022, "wrong password");
        }
        return StubServer.Reply.json(200, obj("accessToken", session(user), "user", profile(user)));
    }

    private static StubServer.Reply signUp(JsonObject body) {
        String phone = string(body, "phone");
        if (!phone.matches("\\d{6,15}")) {
            return error(400, 1003, "phone number is not valid");
        }
        if (users().containsKey(phone)) {
            return error(400, 1002, "phone number is already registered");
        }
        StubServer.Reply wrong = checkCodeAndPassword(phone, string(body, "smsCode"), string(body, "password"));
        if (wrong != null) {
            return wrong;
        }
        long uuid = 0;
        for (JsonObject other : users().values()) {
            uuid = Math.max(uuid, other.get("uuid").getAsLong());
        }
        long now = System.currentTimeMillis();
        JsonObject user = obj("uuid", uuid + 1, "phone", phone, "password", string(body, "password"),
                "email", phone + "@phone.local", "firstname", string(body, "firstname"), "lastname", string(body, "lastname"),
                "nickname", string(body, "nickname"), "nationcode", string(body, "nationcode"), "oemid", string(body, "oemid"),
                "appid", string(body, "appid"), "createtime", now, "updatetime", now);
        users().put(phone, user);
        return StubServer.Reply.json(200, profile(user));
    }

    /**
     * Null when the code is the one sent to phone (it is used up) and the password keeps the rule.
     */
    private static StubServer.Reply checkCodeAndPassword(String phone, String smsCode, String password) {
        if (smsCode.isEmpty() || !smsCode.equals(sSmsCodes.get(phone))) {
            return error(400, 1011, "sms code is wrong");
        }
        if (!password.matches(PASSWORD_RULE)) {
            return error(400, 1021, "password is not valid");
        }
        sSmsCodes.remove(phone);
        return null;
    }

    private static JsonObject session(JsonObject user) {
        // shaped like a JWT whose middle part names the user, so the device cloud keeps one account per phone user
        String claims = obj("uuid", user.get("uuid"), "phone", user.get("phone"), "email", user.get("email"),
                "firstname", user.get("firstname"), "lastname", user.get("lastname")).toString();
        // The third part is a random hex string and not a signature over the first two parts, as a
        // JWT's would be, so nothing can verify the token; the stub only checks that the exact
        // string is one it handed out.
        String access = "e30." + Base64.getUrlEncoder().withoutPadding().encodeToString(claims.getBytes(StandardCharsets.UTF_8))
                + "." + UUID.randomUUID().toString().replace("-", "");
        String refresh = UUID.randomUUID().toString().replace("-", "");
        sAccessTokens.put(access, user);
        sRefreshTokens.put(refresh, user);
        long now = System.currentTimeMillis();
        return obj("uuid", user.get("uuid"), "expiresIn", 7200, "expiration", now + 7200 * 1000L, "access_token", access,
                "refreshToken", obj("expiration", now + 30 * 24 * 3600 * 1000L, "refresh_token", refresh), "expired", false);
    }

    /**
     * The user as the app reads it, without the password.
     */
    private static JsonObject profile(JsonObject user) {
        JsonObject profile = user.deepCopy();
        profile.remove("password");
        profile.remove("cloudToken");
        return profile;
    }

    private static Map<String, JsonObject> users() {
        if (sUsers == null) {
            sUsers = new HashMap<>();
            for (JsonElement element : data.getAsJsonArray("phoneUsers")) {
                sUsers.put(element.getAsJsonObject().get("phone").getAsString(), element.getAsJsonObject().deepCopy());
            }
        }
        return sUsers;
    }

    private static String string(JsonObject body, String key) {
        JsonElement value = body.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static StubServer.Reply done() {
        return StubServer.Reply.json(200, new JsonObject());
    }

    /**
     * A refused call: the body's code is the one the app translates into its message (1011 wrong SMS
     * code, 1022 wrong password, 5051 missing token, ...).
     */
    private static StubServer.Reply error(int status, int code, String message) {
        return StubServer.Reply.json(status, obj("code", code, "msg", message));
    }
}

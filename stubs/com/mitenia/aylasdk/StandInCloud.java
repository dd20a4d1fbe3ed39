// Stand-in for the device cloud behind the SDK: accounts, sessions and devices kept in memory. The
// devices it can find in range are listed in devices.json beside this class. Every answer is
// computed on the main thread and delivered there through the caller's listeners.
package com.mitenia.aylasdk;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.AuthFailureError;
import com.android.volley.ClientError;
import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NoCache;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mitenia.aylasdk.auth.AylaAuthProvider;
import com.mitenia.aylasdk.auth.AylaAuthorization;
import com.mitenia.aylasdk.change.Change;
import com.mitenia.aylasdk.change.PropertyChange;
import com.mitenia.aylasdk.error.AuthError;
import com.mitenia.aylasdk.error.AylaError;
import com.mitenia.aylasdk.error.ErrorListener;
import com.mitenia.aylasdk.error.ServerError;
import com.mitenia.aylasdk.util.ServiceUrls;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public final class StandInCloud {

    private static final String PASSWORD_RULE = "must be between 8 and 128 characters long, have at least one number or special character, one upper case letter, and one lower case letter";
    private static final SecureRandom RANDOM = new SecureRandom();

    private StandInCloud() {
    }

    // ---------------------------------------------------------------------------------------
    // Delivery

    public interface Work<T> {
        T run() throws AylaError;
    }

    /** A request that answers later, on the main thread, with what work computes. */
    public static <T> AylaAPIRequest<T> answer(Response.Listener<T> successListener, ErrorListener errorListener, Work<T> work) {
        AylaAPIRequest<T> request = request(successListener, errorListener);
        answerLater(request, work);
        return request;
    }

    /** A request whose answer is given through answerLater (the caller may cancel it before). */
    public static <T> AylaAPIRequest<T> request(Response.Listener<T> successListener, ErrorListener errorListener) {
        return new AylaAPIRequest<>(0, "", null, null, null, successListener, errorListener);
    }

    public static <T> void answerLater(final AylaAPIRequest<T> request, final Work<T> work) {
        post(new Runnable() {
            @Override
            public void run() {
                if (request.isCanceled()) {
                    return;
                }
                T result;
                try {
                    result = work.run();
                } catch (AylaError e) {
                    request.deliverError(new VolleyError(e));
                    return;
                }
                request.deliverResponse(result);
            }
        });
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static RequestQueue sQueue;

    /** Sends a request the app built: answered here when its URL is one of the SDK's services. */
    static AylaAPIRequest send(final AylaAPIRequest request) {
        final String path = ServiceUrls.servicePath(request.getUrl());
        if (path == null) {
            synchronized (StandInCloud.class) {
                if (sQueue == null) {
                    // NoCache stores nothing, so a request sent through this queue always goes to
                    // the network, even if it allows caching.
                    sQueue = new RequestQueue(new NoCache(), new UrlConnectionNetwork());
                    sQueue.start();
                }
            }
            sQueue.add(request);
            return request;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (!request.isCanceled()) {
                    deliver(request, StandInRoutes.handle(request, path));
                }
            }
        });
        return request;
    }

    /** Volley's network over HttpURLConnection (Volley's own stacks need Apache HTTP classes). */
    private static final class UrlConnectionNetwork implements Network {
        private static final String[] METHODS = {"GET", "POST", "PUT", "DELETE", "HEAD", "OPTIONS", "TRACE", "PATCH"};

        @Override
        public NetworkResponse performRequest(Request<?> request) throws VolleyError {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
                connection.setConnectTimeout(request.getTimeoutMs());
                connection.setReadTimeout(request.getTimeoutMs());
                connection.setRequestMethod(METHODS[Math.max(0, request.getMethod())]);
                for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
                byte[] body = request.getBody();
                if (body != null) {
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", request.getBodyContentType());
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body);
                    }
                }
                int status = connection.getResponseCode();
                InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
                ByteArrayOutputStream data = new ByteArrayOutputStream();
                if (in != null) {
                    try (InputStream stream = in) {
                        byte[] buffer = new byte[4096];
                        for (int n; (n = stream.read(buffer)) > 0; ) {
                            data.write(buffer, 0, n);
                        }
                    }
                }
                Map<String, String> headers = new HashMap<>();
                for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                    if (header.getKey() != null && !header.getValue().isEmpty()) {
                        headers.put(header.getKey(), header.getValue().get(0));
                    }
                }
                NetworkResponse response = new NetworkResponse(status, data.toByteArray(), headers, false);
                if (status == 401 || status == 403) {
                    throw new AuthFailureError(response);
                }
                if (status >= 500) {
                    throw new com.android.volley.ServerError(response);
                }
                if (status >= 400) {
                    throw new ClientError(response);
                }
                return response;
            } catch (SocketTimeoutException e) {
                throw new com.android.volley.TimeoutError();
            } catch (IOException e) {
                throw new NoConnectionError(e);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }

    private static <T> void deliver(AylaAPIRequest<T> request, NetworkResponse response) {
        if (response.statusCode / 100 != 2) {
            request.deliverError(new VolleyError(response));
            return;
        }
        Response<T> parsed = request.parseNetworkResponse(response);
        if (parsed.isSuccess()) {
            request.deliverResponse(parsed.result);
        } else {
            request.deliverError(parsed.error);
        }
    }

    // ---------------------------------------------------------------------------------------
    // Errors as the cloud words them

    static ServerError serverError(int code, String body) {
        return new ServerError(code, body, null);
    }

    static ServerError fieldError(String field, String message) {
        return serverError(422, "{\"errors\":{\"" + field + "\":[\"" + message + "\"]}}");
    }

    static ServerError notFound(String what) {
        return serverError(404, "{\"error\":\"" + what + " not found\"}");
    }

    static AuthError authError(String message) {
        return new AuthError("{\"error\":\"" + message + "\"}", null);
    }

    /** What an OAuth sign-in gets when the stand-in cannot vouch for the user. */
    public static AuthError oauthRefused() {
        return authError("Could not authenticate access code");
    }

    static AuthError authorizationRequired() {
        return authError("Authorization Required");
    }

    // ---------------------------------------------------------------------------------------
    // Accounts and sessions

    static final class Account {
        final int id;
        final String uuid = UUID.randomUUID().toString();
        String email;
        String password;
        String firstname;
        String lastname;
        String phone;
        boolean confirmed;
        String confirmationToken;
        String resetToken;
        String lastMailedCode;
        final Map<String, String> datums = new LinkedHashMap<>();
        final List<Group> groups = new ArrayList<>();
        final List<AylaRule> rules = new ArrayList<>();
        final Map<String, AylaAction> ruleActions = new LinkedHashMap<>();

        Account(int id) {
            this.id = id;
        }

        AylaUser toUser() {
            AylaUser user = new AylaUser();
            user.setEmail(email);
            user.setFirstname(firstname);
            user.setLastname(lastname);
            user.setPhone(phone);
            user.setUuid(uuid);
            return user;
        }
    }

    static final class Group {
        final int key;
        String name;
        final List<Device> devices = new ArrayList<>();

        Group(int key, String name) {
            this.key = key;
            this.name = name;
        }
    }

    private static int sNextId = 1;
    private static final List<Account> sAccounts = new ArrayList<>();
    private static final Map<String, Account> sIdentities = new HashMap<>();
    private static final Map<String, Account> sAccessTokens = Collections.synchronizedMap(new HashMap<String, Account>());
    private static final Map<String, Account> sRefreshTokens = new HashMap<>();
    private static final Map<String, String> sRefreshOfAccess = new HashMap<>();
    private static final List<AylaSessionManager> sSessions = new ArrayList<>();

    static synchronized int nextId() {
        return sNextId++;
    }

    static Account accountByEmail(String email) {
        if (email == null) {
            return null;
        }
        for (Account account : sAccounts) {
            if (email.equalsIgnoreCase(account.email)) {
                return account;
            }
        }
        return null;
    }

    static Account accountForToken(String accessToken) {
        return accessToken == null ? null : sAccessTokens.get(accessToken);
    }

    /** The account of a live session, or the error a closed or expired session gets. */
    static Account accountOf(AylaSessionManager sessionManager) throws AuthError {
        Account account = sessionManager == null ? null : accountForToken(sessionManager.getAccessToken());
        if (account == null) {
            throw authorizationRequired();
        }
        return account;
    }

    /**
     * The last code the stand-in would have mailed to this address (sign-up confirmation or
     * password reset), or null. The stand-in sends no mail; tests read the code here.
     */
    public static String lastMailedCode(String email) {
        Account account = accountByEmail(email);
        return account == null ? null : account.lastMailedCode;
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** A six-digit code no pending confirmation or reset uses. */
    private static String newCode() {
        while (true) {
            String code = String.format(Locale.US, "%06d", RANDOM.nextInt(1000000));
            boolean used = false;
            for (Account account : sAccounts) {
                used |= code.equals(account.confirmationToken) || code.equals(account.resetToken);
            }
            if (!used) {
                return code;
            }
        }
    }

    private static AylaAuthorization authorize(Account account) {
        AylaAuthorization authorization = new AylaAuthorization(newToken(), newToken(), 86400);
        sAccessTokens.put(authorization.getAccessToken(), account);
        sRefreshTokens.put(authorization.getRefreshToken(), account);
        sRefreshOfAccess.put(authorization.getAccessToken(), authorization.getRefreshToken());
        return authorization;
    }

    static void revoke(String accessToken) {
        sAccessTokens.remove(accessToken);
        String refresh = sRefreshOfAccess.remove(accessToken);
        if (refresh != null) {
            sRefreshTokens.remove(refresh);
        }
    }

    private static void checkPassword(String password) throws ServerError {
        boolean ok = password != null && password.length() >= 8 && password.length() <= 128
                && password.matches(".*[A-Z].*") && password.matches(".*[a-z].*")
                && password.matches(".*[^A-Za-z].*");
        if (!ok) {
            throw fieldError("password", PASSWORD_RULE);
        }
    }

    static AylaUser signUp(AylaUser user) throws AylaError {
        if (user.getEmail() == null || !user.getEmail().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw fieldError("email", "is invalid");
        }
        if (accountByEmail(user.getEmail()) != null) {
            throw fieldError("email", "has already been taken");
        }
        checkPassword(user.getPassword());
        Account account = new Account(nextId());
        account.email = user.getEmail();
        account.password = user.getPassword();
        account.firstname = user.getFirstname();
        account.lastname = user.getLastname();
        account.confirmationToken = newCode();
        account.lastMailedCode = account.confirmationToken;
        sAccounts.add(account);
        return account.toUser();
    }

    static void confirmSignUp(String token) throws AylaError {
        for (Account account : sAccounts) {
            if (token != null && token.equals(account.confirmationToken)) {
                account.confirmed = true;
                account.confirmationToken = null;
                return;
            }
        }
        throw fieldError("confirmation_token", "is invalid");
    }

    static void resendConfirmation(String email) throws AylaError {
        Account account = accountByEmail(email);
        if (account == null) {
            throw fieldError("email", "not found");
        }
        if (account.confirmed) {
            throw fieldError("email", "was already confirmed, please try signing in");
        }
        account.lastMailedCode = account.confirmationToken;
    }

    static void requestPasswordReset(String email) throws AylaError {
        Account account = accountByEmail(email);
        if (account == null) {
            throw fieldError("email", "not found");
        }
        if (!account.confirmed) {
            throw fieldError("base", "You have to confirm your account before continuing.");
        }
        account.resetToken = newCode();
        account.lastMailedCode = account.resetToken;
    }

    static void resetPassword(String password, String token) throws AylaError {
        for (Account account : sAccounts) {
            if (token != null && token.equals(account.resetToken)) {
                checkPassword(password);
                account.password = password;
                account.resetToken = null;
                return;
            }
        }
        throw fieldError("reset_password_token", "is invalid");
    }

    public static AylaAuthorization signInWithPassword(String email, String password) throws AylaError {
        Account account = accountByEmail(email);
        if (account == null) {
            throw authError("The email address has not signed up for an account.");
        }
        if (account.password == null || !account.password.equals(password)) {
            throw authError("Invalid email or password.");
        }
        if (!account.confirmed) {
            throw authError("You have to confirm your account before continuing.");
        }
        return authorize(account);
    }

    public static AylaAuthorization signInWithRefreshToken(String refreshToken) throws AylaError {
        Account account = refreshToken == null ? null : sRefreshTokens.get(refreshToken);
        if (account == null) {
            throw authError("The refresh token is invalid.");
        }
        for (Map.Entry<String, String> entry : new ArrayList<>(sRefreshOfAccess.entrySet())) {
            if (entry.getValue().equals(refreshToken)) {
                revoke(entry.getKey());
            }
        }
        return authorize(account);
    }

    /**
     * Signs in the user an identity provider vouches for, making the account on first use.
     * identity names the user at that provider; email and the names may be null.
     */
    public static AylaAuthorization signInWithIdentity(String identity, String email, String phone, String firstname, String lastname) {
        Account account = sIdentities.get(identity);
        if (account == null) {
            account = accountByEmail(email);
        }
        if (account == null) {
            account = new Account(nextId());
            account.email = email;
            account.phone = phone;
            account.firstname = firstname;
            account.lastname = lastname;
            account.confirmed = true;
            sAccounts.add(account);
        }
        sIdentities.put(identity, account);
        return authorize(account);
    }

    public static void signOut(AylaSessionManager sessionManager) throws AylaError {
        accountOf(sessionManager);
        revoke(sessionManager.getAccessToken());
    }

    public static AylaUser updateProfile(AylaSessionManager sessionManager, AylaUser user) throws AylaError {
        Account account = accountOf(sessionManager);
        applyProfile(account, user);
        return account.toUser();
    }

    static void applyProfile(Account account, AylaUser user) {
        if (user.getFirstname() != null) {
            account.firstname = user.getFirstname();
        }
        if (user.getLastname() != null) {
            account.lastname = user.getLastname();
        }
        if (user.getPhone() != null) {
            account.phone = user.getPhone();
        }
    }

    public static void deleteAccount(AylaSessionManager sessionManager) throws AylaError {
        deleteAccount(accountOf(sessionManager));
    }

    static void deleteAccount(Account account) {
        for (Device device : new ArrayList<>(sDevices.values())) {
            if (device.owner == account && device.gatewayDsn == null) {
                unregister(device);
            }
        }
        StandInShares.forget(account);
        sAccounts.remove(account);
        sIdentities.values().removeAll(Collections.singleton(account));
        List<Map.Entry<String, Account>> tokens;
        synchronized (sAccessTokens) {
            tokens = new ArrayList<>(sAccessTokens.entrySet());
        }
        for (Map.Entry<String, Account> entry : tokens) {
            if (entry.getValue() == account) {
                revoke(entry.getKey());
            }
        }
        syncSessions();
    }

    static void updatePassword(AylaSessionManager sessionManager, String oldPassword, String newPassword) throws AylaError {
        Account account = accountOf(sessionManager);
        if (account.password == null || !account.password.equals(oldPassword)) {
            throw fieldError("current_password", "is invalid");
        }
        checkPassword(newPassword);
        account.password = newPassword;
    }

    static AylaSessionManager openSession(String sessionName, AylaAuthorization authorization, AylaAuthProvider provider) throws AylaError {
        Account account = authorization == null ? null : accountForToken(authorization.getAccessToken());
        if (account == null) {
            throw authError("Invalid authentication token.");
        }
        AylaSessionManager old = MiteNia.sharedInstance().getSessionManager(sessionName);
        if (old != null) {
            closeSession(old);
        }
        AylaSessionManager sessionManager = new AylaSessionManager(sessionName, authorization, provider);
        synchronized (sSessions) {
            sSessions.add(sessionManager);
        }
        MiteNia.sharedInstance().putSessionManager(sessionName, sessionManager);
        sessionManager.getDeviceManager().start();
        return sessionManager;
    }

    static void closeSession(AylaSessionManager sessionManager) {
        synchronized (sSessions) {
            sSessions.remove(sessionManager);
        }
        MiteNia miteNia = MiteNia.sharedInstance();
        if (miteNia != null) {
            miteNia.removeSessionManager(sessionManager);
        }
        sessionManager.getDeviceManager().stop();
    }

    static List<AylaSessionManager> sessions() {
        synchronized (sSessions) {
            return new ArrayList<>(sSessions);
        }
    }

    // ---------------------------------------------------------------------------------------
    // Devices

    /**
     * A device of the data file: in range while it has no owner, in an account once registered. A
     * virtual one is in the account of its OEM from the start.
     */
    static final class Device {
        final JsonObject spec;
        final String dsn;
        final String gatewayDsn;
        final boolean gateway;
        final AylaDevice.RegistrationType registrationType;
        final String setupSsid;
        final boolean ble;
        Account owner;
        Number key;
        String productName;
        String lat;
        String lng;
        String timeZone;
        String ssid;
        String setupToken;
        boolean joined;
        Date connectedAt;
        AylaDevice.ConnectionStatus connectionStatus;
        final LinkedHashMap<String, Property> properties = new LinkedHashMap<>();
        final LinkedHashMap<String, String> datums = new LinkedHashMap<>();
        final List<AylaSchedule> schedules = new ArrayList<>();

        Device(JsonObject spec, String gatewayDsn) {
            this.spec = spec;
            this.dsn = spec.get("dsn").getAsString();
            this.gatewayDsn = gatewayDsn;
            this.gateway = spec.has("nodes");
            this.registrationType = AylaDevice.RegistrationType.fromString(StandInCloud.text(spec, "registration_type"));
            this.setupSsid = StandInCloud.text(spec, "setup_ssid");
            this.ble = spec.has("ble") && spec.get("ble").getAsBoolean();
            reset();
            if (spec.has("virtual")) {
                owner = new Account(nextId());
                owner.lastname = text("oem");
                key = nextId();
                connectedAt = new Date();
            }
        }

        String text(String name) {
            return StandInCloud.text(spec, name);
        }

        /** Back to the state of the data file (factory settings, no owner). */
        void reset() {
            productName = text("product_name");
            connectionStatus = "Offline".equals(text("connection_status"))
                    ? AylaDevice.ConnectionStatus.Offline : AylaDevice.ConnectionStatus.Online;
            datums.clear();
            schedules.clear();
            properties.clear();
            JsonArray specs = spec.has("properties") ? spec.getAsJsonArray("properties") : new JsonArray();
            for (JsonElement element : specs) {
                Property property = new Property(this, element.getAsJsonObject());
                properties.put(property.name, property);
            }
        }
    }

    static final class Property {
        final Device device;
        final String name;
        final String baseType;
        final String direction;
        final String echo;
        final boolean join;
        final boolean ackEnabled;
        final Number key = nextId();
        String displayName;
        Object value;
        Date updatedAt = new Date();
        String messageContent;
        final List<AylaDatapoint<Object>> history = new ArrayList<>();
        final List<AylaPropertyTrigger> triggers = new ArrayList<>();

        Property(Device device, JsonObject spec) {
            this.device = device;
            this.name = spec.get("name").getAsString();
            this.baseType = spec.get("base_type").getAsString();
            this.direction = spec.has("direction") ? spec.get("direction").getAsString() : "input";
            this.echo = text(spec, "echo");
            this.join = spec.has("join") && spec.get("join").getAsBoolean();
            this.ackEnabled = spec.has("ack_enabled") && spec.get("ack_enabled").getAsBoolean();
            this.displayName = spec.has("display_name") ? spec.get("display_name").getAsString() : name;
            try {
                if (spec.has("value") && !spec.get("value").isJsonNull()) {
                    store(convert(spec.get("value").getAsString()));
                }
            } catch (AylaError e) {
                throw new IllegalStateException("devices.json: bad value of " + device.dsn + "/" + name, e);
            }
        }

        boolean isMessage() {
            return "message".equals(baseType);
        }

        /** A value as the property's base type keeps it: Integer, Double or String. */
        Object convert(Object value) throws AylaError {
            try {
                switch (baseType) {
                    case "boolean": {
                        int i;
                        if (value instanceof Boolean) {
                            i = (Boolean) value ? 1 : 0;
                        } else if ("true".equals(value)) {
                            i = 1;
                        } else if ("false".equals(value)) {
                            i = 0;
                        } else {
                            i = integer(value);
                        }
                        if (i != 0 && i != 1) {
                            throw fieldError("value", "is not a boolean");
                        }
                        return i;
                    }
                    case "integer":
                        return integer(value);
                    case "decimal":
                        return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(value.toString());
                    default:
                        return String.valueOf(value);
                }
            } catch (NumberFormatException e) {
                throw fieldError("value", "is not a valid " + baseType);
            }
        }

        private static int integer(Object value) {
            if (value instanceof Number) {
                double d = ((Number) value).doubleValue();
                if (d != Math.rint(d)) {
                    throw new NumberFormatException(value.toString());
                }
                return ((Number) value).intValue();
            }
            return (int) Double.parseDouble(value.toString());
        }

        AylaDatapoint<Object> store(Object converted) {
            updatedAt = new Date();
            if (isMessage()) {
                messageContent = (String) converted;
                value = converted == null ? null : "/" + device.dsn + "/" + name + "/" + key + "-" + (history.size() + 1);
            } else {
                value = converted;
            }
            AylaDatapoint<Object> datapoint = new AylaDatapoint<>(value, updatedAt);
            history.add(datapoint);
            return datapoint;
        }
    }

    private static Map<String, Device> sDevices;

    private static String text(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : null;
    }

    /** Every device of the data file by DSN, nodes included. */
    static synchronized Map<String, Device> devices() {
        if (sDevices == null) {
            Map<String, Device> devices = new LinkedHashMap<>();
            try (InputStream in = StandInCloud.class.getResourceAsStream("devices.json")) {
                if (in == null) {
                    throw new IllegalStateException("devices.json is not on the class path");
                }
                JsonObject root = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                for (JsonElement element : root.getAsJsonArray("devices")) {
                    JsonObject spec = element.getAsJsonObject();
                    Device device = new Device(spec, null);
                    devices.put(device.dsn, device);
                    if (spec.has("nodes")) {
                        for (JsonElement node : spec.getAsJsonArray("nodes")) {
                            Device nodeDevice = new Device(node.getAsJsonObject(), device.dsn);
                            devices.put(nodeDevice.dsn, nodeDevice);
                        }
                    }
                }
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            sDevices = devices;
        }
        return sDevices;
    }

    static Device device(String dsn) {
        return dsn == null ? null : devices().get(dsn);
    }

    /** The devices an account sees: those it owns, then those shared with it. */
    static List<Device> devicesOf(Account account) {
        List<Device> result = new ArrayList<>();
        for (Device device : devices().values()) {
            if (device.owner != null && device.owner == account) {
                result.add(device);
            }
        }
        for (Device device : StandInShares.receivedDevices(account)) {
            if (!result.contains(device)) {
                result.add(device);
            }
        }
        return result;
    }

    /** The registered device of that DSN the session's account can reach, or the cloud's 404. */
    static Device reachable(AylaSessionManager sessionManager, String dsn) throws AylaError {
        Account account = accountOf(sessionManager);
        Device device = device(dsn);
        if (device == null || !devicesOf(account).contains(device)) {
            throw notFound("device");
        }
        return device;
    }

    /** The cloud's copy of a schedule handed out for this device (found by key, else by name). */
    static AylaSchedule storedSchedule(Device device, AylaSchedule schedule) throws AylaError {
        for (AylaSchedule stored : device.schedules) {
            if (schedule.getKey() != null ? schedule.getKey().equals(stored.getKey())
                    : stored.getName() != null && stored.getName().equals(schedule.getName())) {
                return stored;
            }
        }
        throw notFound("schedule");
    }

    static Device owned(AylaSessionManager sessionManager, String dsn) throws AylaError {
        Device device = reachable(sessionManager, dsn);
        if (device.owner != accountOf(sessionManager)) {
            throw serverError(403, "{\"error\":\"You are forbidden to perform this operation\"}");
        }
        return device;
    }

    /** Gives a device in range to an account. */
    static void register(Device device, Account owner) {
        device.owner = owner;
        device.key = nextId();
        device.connectedAt = new Date();
        device.setupToken = null;
        device.joined = false;
        device.reset();
        syncSessions();
    }

    // ---------------------------------------------------------------------------------------
    // Devices in range, as the setup and registration classes meet them

    /** The DSN of the unregistered device whose setup hotspot has this SSID, or null. */
    public static String deviceWithSetupSsid(String ssid) {
        for (Device device : devices().values()) {
            if (device.owner == null && device.setupSsid != null && device.setupSsid.equals(ssid)) {
                return device.dsn;
            }
        }
        return null;
    }

    /** The setup hotspots in range: those of the unregistered devices. */
    public static List<String> setupSsids() {
        List<String> ssids = new ArrayList<>();
        for (Device device : devices().values()) {
            if (device.owner == null && device.setupSsid != null) {
                ssids.add(device.setupSsid);
            }
        }
        return ssids;
    }

    /** The unregistered devices that advertise Wi-Fi setup over Bluetooth LE. */
    public static List<String> bleDevicesInRange() {
        List<String> dsns = new ArrayList<>();
        for (Device device : devices().values()) {
            if (device.owner == null && device.ble) {
                dsns.add(device.dsn);
            }
        }
        return dsns;
    }

    public static String macOf(String dsn) {
        Device device = device(dsn);
        return device == null ? null : device.text("mac");
    }

    /** The name the device advertises over Bluetooth LE, or null. */
    public static String bluetoothNameOf(String dsn) {
        Device device = device(dsn);
        return device == null ? null : device.text("ble_name");
    }

    public static AylaDevice.RegistrationType registrationTypeOf(String dsn) {
        Device device = device(dsn);
        return device == null ? null : device.registrationType;
    }

    /** The device got a setup token (over its hotspot or Bluetooth). */
    public static void giveSetupToken(String dsn, String setupToken) {
        Device device = device(dsn);
        if (device != null) {
            device.setupToken = setupToken;
            device.joined = false;
        }
    }

    /** The device joined the home Wi-Fi, and through it the cloud. */
    public static void joinNetwork(String dsn, String ssid) {
        Device device = device(dsn);
        if (device != null) {
            device.ssid = ssid;
            device.joined = true;
        }
    }

    /**
     * Whether the device has joined the cloud with this setup token. A device that got its token
     * without the SDK (a smart-config broadcast) joins with the first token it is asked about.
     */
    public static boolean confirmJoined(String dsn, String setupToken) {
        Device device = device(dsn);
        if (device == null || setupToken == null) {
            return false;
        }
        if (device.setupToken == null) {
            device.setupToken = setupToken;
            device.joined = true;
        }
        return device.joined && setupToken.equals(device.setupToken);
    }

    /** See AylaRegistration.registerCandidate. */
    public static AylaDevice registerCandidate(AylaSessionManager sessionManager, String dsn, AylaDevice.RegistrationType type,
                                               String setupToken, String latitude, String longitude) throws AylaError {
        Account account = accountOf(sessionManager);
        Device device = device(dsn);
        if (device == null) {
            throw notFound("device");
        }
        if (device.owner != null) {
            throw serverError(422, "{\"errors\":{\"dsn\":[\"is already registered\"]}}");
        }
        Device gateway = device(device.gatewayDsn);
        boolean ready = type == device.registrationType
                && (device.gatewayDsn == null || gateway.owner == account)
                && (type != AylaDevice.RegistrationType.AP_MODE
                || device.joined && setupToken != null && setupToken.equals(device.setupToken));
        if (!ready) {
            throw notFound("registration candidate");
        }
        register(device, account);
        device.lat = latitude;
        device.lng = longitude;
        return sessionManager.getDeviceManager().deviceWithDSN(dsn);
    }

    /**
     * The app's server shares a virtual device of the OEM (marked "virtual" in the data file, owned
     * by the OEM's own account) with the account of that e-mail; false when the account or such a
     * device of that product is unknown. The share is made on the main thread, as every change.
     */
    public static boolean shareOemDevice(String email, String dsn, String pid) {
        Account account = accountByEmail(email);
        Device device = device(dsn);
        if (account == null || device == null || !device.spec.has("virtual") || !pid.equals(device.text("oem_model"))) {
            return false;
        }
        post(() -> StandInShares.add(device, account));
        return true;
    }

    /** Takes a device (and a gateway's nodes) out of its account, back to factory settings. */
    static void unregister(Device device) {
        List<Device> removed = new ArrayList<>();
        removed.add(device);
        for (Device node : devices().values()) {
            if (device.dsn.equals(node.gatewayDsn)) {
                node.joined = false;
                if (node.owner != null) {
                    removed.add(node);
                }
            }
        }
        for (Device d : removed) {
            d.owner = null;
            d.key = null;
            d.setupToken = null;
            d.ssid = null;
            d.lat = null;
            d.lng = null;
            d.timeZone = null;
            d.reset();
            StandInShares.forget(d);
            for (Account account : sAccounts) {
                for (Group group : account.groups) {
                    group.devices.remove(d);
                }
            }
        }
        syncSessions();
    }

    /** Writes a value as the app does through a datapoint; the simulated device then answers. */
    static AylaDatapoint<Object> writeDatapoint(Property property, Object value) throws AylaError {
        if (!"input".equals(property.direction)) {
            throw fieldError("base", "property " + property.name + " is read only");
        }
        AylaDatapoint<Object> datapoint = property.store(property.convert(value));
        notifyValue(property);
        Property echo = property.echo == null ? null : property.device.properties.get(property.echo);
        if (echo != null) {
            echo.store(echo.convert(property.value));
            notifyValue(echo);
        }
        if (property.join && !Integer.valueOf(0).equals(property.value)) {
            for (Device node : devices().values()) {
                if (property.device.dsn.equals(node.gatewayDsn) && node.owner == null) {
                    node.joined = true;
                }
            }
        }
        return datapoint;
    }

    static void notifyValue(Property property) {
        notifyChange(property.device, new PropertyChange<>(property.name, Collections.singleton("value"), property.value));
    }

    /** Tells every session's copy of the device about a change made in the cloud. */
    static void notifyChange(Device device, Change change) {
        for (AylaSessionManager sessionManager : sessions()) {
            AylaDevice view = sessionManager.getDeviceManager().deviceWithDSN(device.dsn);
            if (view != null) {
                view.notifyDeviceChanged(change, AylaDevice.DataSource.CLOUD);
            }
        }
    }

    /** Brings every session's device list in line with the cloud, telling their listeners. */
    static void syncSessions() {
        for (AylaSessionManager sessionManager : sessions()) {
            sessionManager.getDeviceManager().sync();
        }
    }
}

// Part of the device-cloud SDK stand-in: the cloud's REST answers to the requests the app builds
// itself against the SDK's service URLs (token sign-in, user profile, property display name,
// paged datapoints, device groups), computed from the in-memory cloud (StandInCloud).
package com.mitenia.aylasdk;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mitenia.aylasdk.error.AuthError;
import com.mitenia.aylasdk.error.AylaError;
import com.mitenia.aylasdk.error.ServerError;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Splits the request into path and decoded query, dispatches on HTTP method and path pattern, and
 * always returns a JSON-typed NetworkResponse instead of throwing. An AuthError becomes 401, a
 * ServerError keeps its own code and body, any other AylaError becomes 500, and a RuntimeException
 * such as a bad number or a missing JSON field becomes 400. Every route except token sign-in first
 * resolves the account from an "auth_token" Authorization header, so a missing or unknown token
 * gives 401 even for a path that would otherwise give 404. Renaming a property also updates the
 * matching property objects in every open session.
 */
final class StandInRoutes {
    private static final Pattern PROPERTY = Pattern.compile("apiv1/properties/(\\d+)\\.json");
    private static final Pattern DATAPOINTS = Pattern.compile("apiv1/dsns/([^/]+)/properties/([^/]+)/datapoints\\.json");
    private static final Pattern GROUPS = Pattern.compile("apiv1/groups/?");
    private static final Pattern GROUP = Pattern.compile("apiv1/groups/(\\d+)");
    private static final Pattern GROUP_DEVICES = Pattern.compile("apiv1/groups/(\\d+)/devices");
    private static final Pattern GROUP_DEVICE = Pattern.compile("apiv1/groups/(\\d+)/devices/(\\d+)");

    private StandInRoutes() {
    }

    static NetworkResponse handle(AylaAPIRequest<?> request, String pathAndQuery) {
        int q = pathAndQuery.indexOf('?');
        String path = q < 0 ? pathAndQuery : pathAndQuery.substring(0, q);
        Map<String, String> query = parseQuery(q < 0 ? "" : pathAndQuery.substring(q + 1));
        int status = 200;
        String body;
        try {
            body = route(request, request.getMethod(), path, query).toString();
        } catch (AuthError e) {
            status = 401;
            body = e.getDetailMessage();
        } catch (ServerError e) {
            status = e.getServerResponseCode();
            body = e.getMessage();
        } catch (AylaError e) {
            status = 500;
            body = "{\"error\":\"" + e.getMessage() + "\"}";
        } catch (RuntimeException e) {
            status = 400;
            body = "{\"error\":\"Bad request\"}";
        }
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        return new NetworkResponse(status, body.getBytes(StandardCharsets.UTF_8), headers, false);
    }

    private static JsonElement route(AylaAPIRequest<?> request, int method, String path, Map<String, String> query) throws AylaError {
        Matcher m;
        if (method == Request.Method.POST && path.equals("api/v1/token_sign_in.json")) {
            return tokenSignIn(body(request));
        }
        StandInCloud.Account account = account(request);
        if (method == Request.Method.GET && path.equals("users/get_user_profile.json")) {
            return AylaAPIRequest.CLOUD_GSON.toJsonTree(account.toUser());
        }
        if (method == Request.Method.PUT && (m = PROPERTY.matcher(path)).matches()) {
            return renameProperty(account, Integer.parseInt(m.group(1)), body(request));
        }
        if (method == Request.Method.GET && (m = DATAPOINTS.matcher(path)).matches()) {
            return datapointPage(request.getSessionManager(), decode(m.group(1)), decode(m.group(2)), query);
        }
        if (method == Request.Method.GET && GROUPS.matcher(path).matches()) {
            JsonArray groups = new JsonArray();
            for (StandInCloud.Group group : account.groups) {
                groups.add(wrap(group));
            }
            return groups;
        }
        if (method == Request.Method.POST && GROUPS.matcher(path).matches()) {
            JsonObject json = body(request).getAsJsonObject("group");
            StandInCloud.Group group = new StandInCloud.Group(StandInCloud.nextId(), json.get("name").getAsString());
            if (json.has("devices")) {
                for (JsonElement key : json.getAsJsonObject("devices").getAsJsonArray("device_id")) {
                    addToGroup(account, group, key.getAsInt());
                }
            }
            account.groups.add(group);
            return wrap(group);
        }
        if ((m = GROUP.matcher(path)).matches()) {
            StandInCloud.Group group = group(account, m.group(1));
            if (method == Request.Method.GET) {
                return wrap(group);
            }
            if (method == Request.Method.PUT) {
                group.name = body(request).getAsJsonObject("group").get("name").getAsString();
                return wrap(group);
            }
            if (method == Request.Method.DELETE) {
                account.groups.remove(group);
                return new JsonObject();
            }
        }
        if (method == Request.Method.POST && (m = GROUP_DEVICES.matcher(path)).matches()) {
            StandInCloud.Group group = group(account, m.group(1));
            addToGroup(account, group, body(request).get("device_id").getAsInt());
            return wrap(group);
        }
        if (method == Request.Method.DELETE && (m = GROUP_DEVICE.matcher(path)).matches()) {
            StandInCloud.Group group = group(account, m.group(1));
            StandInCloud.Device device = deviceByKey(account, Integer.parseInt(m.group(2)));
            if (!group.devices.remove(device)) {
                throw StandInCloud.notFound("device");
            }
            return wrap(group);
        }
        throw StandInCloud.serverError(404, "{\"error\":\"Not Found\"}");
    }

    private static JsonObject body(AylaAPIRequest<?> request) throws AylaError {
        try {
            byte[] body = request.getBody();
            return new JsonParser().parse(body == null ? "{}" : new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (AuthFailureError | RuntimeException e) {
            throw StandInCloud.serverError(400, "{\"error\":\"Invalid Json format\"}");
        }
    }

    private static StandInCloud.Account account(AylaAPIRequest<?> request) throws AylaError {
        String authorization;
        try {
            authorization = request.getHeaders().get("Authorization");
        } catch (AuthFailureError e) {
            authorization = null;
        }
        String token = authorization == null ? null : authorization.replaceFirst("^auth_token\\s+", "");
        StandInCloud.Account account = StandInCloud.accountForToken(token);
        if (account == null) {
            throw StandInCloud.authorizationRequired();
        }
        return account;
    }

    /**
     * Signs in the user of an identity provider's token. A token of three dot-separated parts is
     * read as header.claims.signature: its claims "uuid" (or "sub"), "email" and "phone" name the
     * user, "firstname" and "lastname" give a new account its name. Any other non-empty token names
     * the user by itself.
     */
    private static JsonElement tokenSignIn(JsonObject body) throws AylaError {
        String token = body.has("token") && !body.get("token").isJsonNull() ? body.get("token").getAsString() : "";
        if (token.isEmpty()) {
            throw StandInCloud.authError("The authentication token is invalid.");
        }
        String identity = token;
        String email = null;
        String phone = null;
        String firstname = null;
        String lastname = null;
        String[] parts = token.split("\\.");
        if (parts.length == 3) {
            try {
                JsonObject claims = new JsonParser().parse(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)).getAsJsonObject();
                String id = claims.has("uuid") ? claims.get("uuid").getAsString() : claims.has("sub") ? claims.get("sub").getAsString() : null;
                email = claims.has("email") && !claims.get("email").isJsonNull() ? claims.get("email").getAsString() : null;
                phone = claims.has("phone") && !claims.get("phone").isJsonNull() ? claims.get("phone").getAsString() : null;
                firstname = claims.has("firstname") && !claims.get("firstname").isJsonNull() ? claims.get("firstname").getAsString() : null;
                lastname = claims.has("lastname") && !claims.get("lastname").isJsonNull() ? claims.get("lastname").getAsString() : null;
                identity = id != null ? id : phone != null ? phone : email != null ? email : token;
            } catch (RuntimeException e) {
                identity = token;
            }
        }
        return AylaAPIRequest.CLOUD_GSON.toJsonTree(StandInCloud.signInWithIdentity("idp:" + identity, email, phone, firstname, lastname));
    }

    private static JsonElement renameProperty(StandInCloud.Account account, int key, JsonObject body) throws AylaError {
        for (StandInCloud.Device device : StandInCloud.devicesOf(account)) {
            for (StandInCloud.Property property : device.properties.values()) {
                if (property.key.intValue() == key) {
                    String displayName = body.getAsJsonObject("property").get("display_name").getAsString();
                    property.displayName = displayName;
                    for (AylaSessionManager sessionManager : StandInCloud.sessions()) {
                        AylaDevice view = sessionManager.getDeviceManager().deviceWithDSN(device.dsn);
                        AylaProperty viewProperty = view == null ? null : view.getProperty(property.name);
                        if (viewProperty != null && viewProperty.record == property) {
                            viewProperty.setDisplayName(displayName);
                        }
                    }
                    return new JsonObject();
                }
            }
        }
        throw StandInCloud.notFound("property");
    }

    /**
     * One page of a property's datapoints. Page 1 holds the newest per_page datapoints; the
     * "next_page" cursor leads to older ones. Each page lists its datapoints oldest first.
     */
    private static JsonElement datapointPage(AylaSessionManager sessionManager, String dsn, String name,
                                             Map<String, String> query) throws AylaError {
        StandInCloud.Device device = StandInCloud.reachable(sessionManager, dsn);
        StandInCloud.Property property = device.properties.get(name);
        if (property == null) {
            throw StandInCloud.notFound("property");
        }
        List<AylaDatapoint<Object>> history = property.history;
        int perPage = query.containsKey("per_page") ? Math.max(1, Integer.parseInt(query.get("per_page"))) : 100;
        String next = query.get("next");
        int end = next == null || next.isEmpty() ? history.size() : Math.min(history.size(), Integer.parseInt(next));
        int start = Math.max(0, end - perPage);
        JsonArray datapoints = new JsonArray();
        for (AylaDatapoint<Object> datapoint : history.subList(start, end)) {
            JsonObject wrapper = new JsonObject();
            wrapper.add("datapoint", AylaAPIRequest.CLOUD_GSON.toJsonTree(datapoint));
            datapoints.add(wrapper);
        }
        JsonObject meta = new JsonObject();
        meta.addProperty("current_page_number", (history.size() - end) / perPage + 1);
        meta.addProperty("next_page", start > 0 ? String.valueOf(start) : null);
        meta.addProperty("previous_page", end < history.size() ? String.valueOf(Math.min(history.size(), end + perPage)) : null);
        JsonObject page = new JsonObject();
        page.add("datapoints", datapoints);
        page.add("meta", meta);
        return page;
    }

    private static StandInCloud.Group group(StandInCloud.Account account, String key) throws AylaError {
        for (StandInCloud.Group group : account.groups) {
            if (String.valueOf(group.key).equals(key)) {
                return group;
            }
        }
        throw StandInCloud.notFound("group");
    }

    private static StandInCloud.Device deviceByKey(StandInCloud.Account account, int key) throws AylaError {
        for (StandInCloud.Device device : StandInCloud.devicesOf(account)) {
            if (device.key != null && device.key.intValue() == key) {
                return device;
            }
        }
        throw StandInCloud.notFound("device");
    }

    private static void addToGroup(StandInCloud.Account account, StandInCloud.Group group, int key) throws AylaError {
        StandInCloud.Device device = deviceByKey(account, key);
        if (!group.devices.contains(device)) {
            group.devices.add(device);
        }
    }

    private static JsonObject wrap(StandInCloud.Group group) {
        JsonArray devices = new JsonArray();
        for (StandInCloud.Device device : group.devices) {
            JsonObject json = new JsonObject();
            json.addProperty("key", device.key);
            json.addProperty("dsn", device.dsn);
            json.addProperty("product_name", device.productName);
            json.addProperty("oem_model", device.text("oem_model"));
            json.addProperty("product_class", device.text("product_class"));
            json.addProperty("connection_status", device.connectionStatus.getStringValue());
            devices.add(json);
        }
        JsonObject json = new JsonObject();
        json.addProperty("key", group.key);
        json.addProperty("name", group.name);
        json.addProperty("device_count", group.devices.size());
        json.add("devices", devices);
        JsonObject wrapper = new JsonObject();
        wrapper.add("group", json);
        return wrapper;
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> params = new HashMap<>();
        for (String pair : query.split("&")) {
            if (!pair.isEmpty()) {
                int eq = pair.indexOf('=');
                params.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
        return params;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}

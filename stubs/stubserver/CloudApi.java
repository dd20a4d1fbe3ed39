// Stand-in for the app's cloud and push servers (the endpoints of IServer) and for the weather service;
// answered by StubServer from memory and its data file; a shared OEM device is shared through the
// device cloud's stand-in (StandInCloud).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mitenia.aylasdk.StandInCloud;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static stubserver.StubServer.data;
import static stubserver.StubServer.language;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.text;

/**
 * Answers each call by testing method and path in a fixed order, so the first route that matches
 * wins. Sign-in, token refresh, logout, app update, weather, head images and bundles need no
 * session, and product and linkage paths go to products. Every other /api/v1/ path needs an
 * Access-Token found in sAccessTokens. Users live only in memory, keyed by uuid in sUsers, and
 * each session adds a fresh access token and refresh token that point at the same User. Refresh
 * and logout each drop the used token plus one entry of that user from the other map. Catalogue,
 * messages, cities and texts come from StubServer.data, and every reply is HTTP 200 with the
 * outcome in the body's code.
 */
final class CloudApi {

    /** Weather codes served; the app has an icon_weather_<code> picture for each. */
    private static final String[] WEATHER_CODES = {"100", "101", "104", "305", "400", "501"};
    private static final long STARTED = System.currentTimeMillis() / 1000;

    private static final Map<String, User> sUsers = new HashMap<>();
    private static final Map<String, User> sAccessTokens = new HashMap<>();
    private static final Map<String, User> sRefreshTokens = new HashMap<>();

    private CloudApi() {
    }

    /**
     * A user of the cloud, known by the uuid and email of the sign-in.
     */
    private static class User {
        String uuid;
        String email;
        String title = "";
        byte[] head;
        int headVersion;
        JsonObject channel;
    }

    static StubServer.Reply answer(StubServer.Call c) {
        Matcher m;
        if (c.is("POST", "/api/v1/users/login2")) {
            return login(c.form());
        }
        if (c.is("GET", "/api/v1/users/refresh_token")) {
            return refresh(c.header("Refresh-Token"));
        }
        if (c.is("GET", "/api/v1/users/logout") || c.is("GET", "/api/v1/users/signout")) {
            User user = sAccessTokens.remove(c.header("Access-Token"));
            sRefreshTokens.values().remove(user);
            return ok(null);
        }
        if (c.is("GET", "/api/v1/app/update")) {
            return update(c.q("version"), c.q("applicationId"), language(c.q("lang")));
        }
        if (c.is("GET", "/s6/weather/now")) {
            return weatherNow(c.q("location"), c.q("lang"), c.q("key"));
        }
        if ((m = c.match("GET", "/heads/([^/]+)")) != null) {
            User user = sUsers.get(m.group(1));
            return user == null || user.head == null ? null : new StubServer.Reply(200, imageType(user.head), user.head);
        }
        if ((m = c.match("GET", "/bundles/([^/]+)\\.zip")) != null) {
            return product(m.group(1)) == null ? null : new StubServer.Reply(200, "application/zip", bundle(m.group(1)));
        }
        if (c.path.startsWith("/api/v1/products/") || c.path.startsWith("/api/v1/linkage/")) {
            return products(c);
        }
        if (!c.path.startsWith("/api/v1/")) {
            return null;
        }
        User user = sAccessTokens.get(c.header("Access-Token"));
        if (user == null) {
            return fail(401, "Access-Token is missing or no longer valid");
        }
        if (c.is("GET", "/api/v1/users/title")) {
            return ok(user.title);
        }
        if (c.is("POST", "/api/v1/users/title")) {
            String title = c.form().get("title");
            if (title == null || title.trim().isEmpty()) {
                return fail(400, "title is empty");
            }
            user.title = title;
            return ok(title);
        }
        if (c.is("GET", "/api/v1/users/head")) {
            return ok(headUrl(user));
        }
        if (c.is("POST", "/api/v1/users/head")) {
            byte[] head = c.part("head");
            if (head == null || head.length == 0) {
                return fail(400, "no head image in part \"head\"");
            }
            user.head = head;
            user.headVersion++;
            return ok(headUrl(user));
        }
        if (c.is("POST", "/api/v1/heads")) {
            return heads(c.form());
        }
        if (c.is("GET", "/api/v1/feedbacks/unread/total")) {
            return ok(data.get("unreadFeedbacks"));
        }
        if (c.is("PUT", "/api/v1/app_info")) {
            JsonObject channel = c.json();
            if (!channel.has("user_uuid") || !channel.has("channel_id")) {
                return fail(400, "user_uuid and channel_id are required");
            }
            user.channel = channel;
            return ok(obj("channel", channel));
        }
        if (c.is("GET", "/api/v1/push_msg")) {
            return messages(c);
        }
        if ((m = c.match("GET", "/api/v1/push_msg/check_id/([^/]*)")) != null) {
            if (c.q("uuid").isEmpty()) {
                return fail(400, "uuid is required");
            }
            return ok(obj("check_id", newestMessageId("") > number(m.group(1), 0)));
        }
        if (c.is("POST", "/api/v1/weather")) {
            Map<String, String> form = c.form();
            JsonObject weather = weather(form.get("lat") + "," + form.get("lng"), "en");
            return weather == null ? fail(400, "unknown location") : ok(weather.get("now"));
        }
        if (c.method.equals("GET") && !c.q("pid").isEmpty()) {
            // oemDeviceShare: the code scanned names a virtual device of the OEM and its product,
            // which is shared into the caller's account of the device cloud
            if (product(c.q("pid")) == null) {
                return fail(404, "unknown product " + c.q("pid"));
            }
            String suffix = c.path.substring(c.path.lastIndexOf('/') + 1);
            if (!StandInCloud.shareOemDevice(user.email, suffix, c.q("pid"))) {
                return fail(404, "no device " + suffix + " of product " + c.q("pid"));
            }
            return ok(obj("dsn", suffix, "pid", c.q("pid")));
        }
        return null;
    }

    private static StubServer.Reply login(Map<String, String> form) {
        String uuid = form.get("uuid");
        String email = form.get("email");
        if (uuid == null || uuid.isEmpty() || email == null || email.isEmpty()) {
            return fail(400, "uuid and email are required");
        }
        if (isEmpty(form.get("appId")) || isEmpty(form.get("appSecret"))) {
            return fail(403, "appId or appSecret is wrong");
        }
        User user = sUsers.get(uuid);
        if (user == null) {
            user = new User();
            user.uuid = uuid;
            sUsers.put(uuid, user);
        }
        user.email = email;
        return ok(session(user));
    }

    static String pushChannel(String email) {
        for (User user : new ArrayList<>(sUsers.values())) {
            if (email.equals(user.email) && user.channel != null) {
                return user.channel.toString();
            }
        }
        return null;
    }

    private static StubServer.Reply refresh(String refreshToken) {
        User user = sRefreshTokens.remove(refreshToken);
        if (user == null) {
            // not 401: that code would make the client refresh again
            return fail(403, "Refresh-Token is missing or no longer valid");
        }
        sAccessTokens.values().remove(user);
        return ok(session(user));
    }

    private static JsonObject session(User user) {
        String access = UUID.randomUUID().toString().replace("-", "");
        String refresh = UUID.randomUUID().toString().replace("-", "");
        sAccessTokens.put(access, user);
        sRefreshTokens.put(refresh, user);
        return obj("access_token", access, "refresh_token", refresh, "expires_in", 7200);
    }

    private static StubServer.Reply heads(Map<String, String> form) {
        if (isEmpty(form.get("appId")) || isEmpty(form.get("appSecret"))) {
            return fail(403, "appId or appSecret is wrong");
        }
        JsonArray urls = new JsonArray();
        for (String email : form.get("email") == null ? new String[0] : form.get("email").split(",")) {
            String url = "";
            for (User other : sUsers.values()) {
                if (email.trim().equalsIgnoreCase(other.email)) {
                    url = headUrl(other);
                }
            }
            urls.add(url);
        }
        return ok(urls);
    }

    private static String headUrl(User user) {
        return user.head == null ? "" : StubServer.base + "/heads/" + user.uuid + "?v=" + user.headVersion;
    }

    private static String imageType(byte[] image) {
        return image.length > 3 && image[1] == 'P' && image[2] == 'N' && image[3] == 'G' ? "image/png" : "image/jpeg";
    }

    private static StubServer.Reply update(String version, String applicationId, String tag) {
        JsonObject app = data.getAsJsonObject("app");
        if (applicationId.isEmpty()) {
            return fail(400, "applicationId is required");
        }
        if (number(version, Integer.MAX_VALUE) >= app.get("versionCode").getAsInt()) {
            return fail(404, "this is the newest version");
        }
        JsonObject infos = app.getAsJsonObject("updateInfos");
        JsonElement lines = infos.has(tag) ? infos.get(tag) : infos.get("en");
        String name = app.get("versionName").getAsString();
        return ok(obj("forceUpdate", app.get("forceUpdate"), "versionName", name, "updateInfos", lines,
                "downloadUrl", StubServer.base + "/app/" + name + ".apk"));
    }

    /**
     * One page of the push messages of a type ("f_msg_type:alarm_msg"), newest first unless the
     * order ends with ":asc"; later pages leave out messages newer than max_id.
     */
    private static StubServer.Reply messages(StubServer.Call c) {
        if (c.q("uuid").isEmpty()) {
            return fail(400, "uuid is required");
        }
        String query = c.q("query");
        String type = query.startsWith("f_msg_type:") ? query.substring(11) : "";
        String maxId = c.q("max_id").isEmpty() ? String.valueOf(newestMessageId(type)) : c.q("max_id");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("messages")) {
            JsonObject message = element.getAsJsonObject();
            if ((type.isEmpty() || type.equals(message.get("type").getAsString()))
                    && message.get("id").getAsLong() <= number(maxId, Long.MAX_VALUE)) {
                found.add(message);
            }
        }
        boolean ascending = c.q("order").endsWith(":asc");
        found.sort((a, b) -> (ascending ? -1 : 1) * Integer.compare(a.get("minutesAgo").getAsInt(), b.get("minutesAgo").getAsInt()));
        int page = (int) number(c.q("pi"), 1);
        int size = (int) number(c.q("pz"), 20);
        JsonArray list = new JsonArray();
        for (int i = Math.max(0, (page - 1) * size); i < Math.min(found.size(), page * size); i++) {
            JsonObject message = found.get(i);
            list.add(obj("id", message.get("id"), "msg_type", message.get("type"),
                    "event_time", STARTED - message.get("minutesAgo").getAsLong() * 60,
                    "msg", text(message.get("msg"), c.q("lang").isEmpty() ? "en" : c.q("lang"))));
        }
        return ok(obj("max_id", maxId, "msg_list", list));
    }

    private static long newestMessageId(String type) {
        long newest = 0;
        for (JsonElement element : data.getAsJsonArray("messages")) {
            JsonObject message = element.getAsJsonObject();
            if (type.isEmpty() || type.equals(message.get("type").getAsString())) {
                newest = Math.max(newest, message.get("id").getAsLong());
            }
        }
        return newest;
    }

    /**
     * The product catalogue, the web bundles and the functions that linkages and rules work with.
     */
    private static StubServer.Reply products(StubServer.Call c) {
        Matcher m;
        String tag = language(c.q("lang"));
        if (c.is("GET", "/api/v1/products/types")) {
            return types(c.q("applicationId"), c.q("connectType"), tag);
        }
        if ((m = c.match("GET", "/api/v1/products/res/([^/]+)/([^/]+)")) != null) {
            if (product(m.group(1)) == null) {
                return fail(404, "unknown product " + m.group(1));
            }
            int served = JsonParser.parseString(new String(StubServer.resource("bundle/device.json"), StandardCharsets.UTF_8))
                    .getAsJsonObject().get("version").getAsInt();
            if (number(m.group(2), -1) < 0) {
                return fail(400, "version is not a number: " + m.group(2));
            }
            return ok(number(m.group(2), -1) < served ? StubServer.base + "/bundles/" + m.group(1) + ".zip" : "");
        }
        if ((m = c.match("GET", "/api/v1/products/icon/([^/]+)/?")) != null) {
            JsonObject product = product(m.group(1));
            return product == null ? fail(404, "unknown product " + m.group(1))
                    : ok(obj("icon_url", icon(product.get("icon").getAsString())));
        }
        if ((m = c.match("GET", "/api/v1/products/property/(.+)/(condition|action)")) != null) {
            JsonObject product = product(m.group(1));
            if (product == null) {
                return fail(404, "unknown product " + m.group(1));
            }
            JsonArray conditions = new JsonArray();
            for (JsonObject function : functions(product, m.group(2))) {
                conditions.add(obj("id", function.get("id"), "name", text(function.get("name"), tag), "property", function.get("property")));
            }
            return ok(obj("conditions", conditions));
        }
        if (c.is("GET", "/api/v1/products/propertyStatus")) {
            JsonObject function = function(number(c.q("id"), -1));
            return function == null ? fail(404, "unknown function " + c.q("id")) : ok(linkageStatus(function, tag));
        }
        if (c.is("POST", "/api/v1/products/propertyValue")) {
            return propertyValues(c.json().getAsJsonArray("list"), tag);
        }
        if ((m = c.match("GET", "/api/v1/products/(condition|action)/(.+)/type")) != null) {
            if (product(m.group(2)) == null) {
                return fail(404, "unknown product " + m.group(2));
            }
            return ok(obj(m.group(1) + "s", types(m.group(1), tag)));
        }
        if ((m = c.match("POST", "/api/v1/products/choose_by_(action|condition)")) != null) {
            return supported(c.json(), m.group(1));
        }
        if ((m = c.match("GET", "/api/v1/linkage/(condition|action)")) != null) {
            return ok(obj(m.group(1) + "s", types(m.group(1), tag)));
        }
        if ((m = c.match("GET", "/api/v1/linkage/function/([12])")) != null) {
            JsonObject product = product(c.q("pid"));
            if (product == null) {
                return fail(404, "unknown product " + c.q("pid"));
            }
            JsonArray functions = new JsonArray();
            for (JsonObject function : functions(product, m.group(1).equals("1") ? "condition" : "action")) {
                functions.add(obj("id", function.get("id"), "name", text(function.get("name"), tag)));
            }
            return ok(obj("functions", functions));
        }
        if (c.is("GET", "/api/v1/linkage/function_value_v2")) {
            JsonObject function = function(number(c.q("fun_id"), -1));
            return function == null ? fail(404, "unknown function " + c.q("fun_id")) : ok(ruleStatus(function, tag));
        }
        if (c.is("GET", "/api/v1/linkage/page_value_v3")) {
            return ruleValues(c.q("ids"), tag);
        }
        if ((m = c.match("POST", "/api/v1/linkage/products/([12])")) != null) {
            return supported(c.json(), m.group(1).equals("1") ? "condition" : "action");
        }
        return null;
    }

    private static StubServer.Reply types(String applicationId, String connectType, String tag) {
        if (applicationId.isEmpty()) {
            return fail(400, "applicationId is required");
        }
        JsonArray types = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("productTypes")) {
            JsonObject type = element.getAsJsonObject();
            JsonArray typeTwo = new JsonArray();
            for (JsonElement second : type.getAsJsonArray("typeTwo")) {
                JsonObject kind = second.getAsJsonObject().deepCopy();
                if (connectType.isEmpty() || connectType.equals(kind.get("connectType").getAsString())) {
                    kind.addProperty("typeName", text(kind.get("typeName"), tag));
                    kind.addProperty("icon", icon(kind.get("icon").getAsString()));
                    typeTwo.add(kind);
                }
            }
            if (typeTwo.size() > 0) {
                types.add(obj("typeId", type.get("typeId"), "typeOne", text(type.get("typeOne"), tag), "typeTwo", typeTwo));
            }
        }
        return ok(types);
    }

    /**
     * Condition or action kinds of linkages and rules.
     */
    private static JsonArray types(String kind, String tag) {
        JsonArray types = new JsonArray();
        for (JsonElement element : data.getAsJsonArray(kind + "Types")) {
            JsonObject type = element.getAsJsonObject();
            types.add(obj("type", type.get("type"), "name", text(type.get("name"), tag), "icon", icon(type.get("icon").getAsString())));
        }
        return types;
    }

    /**
     * Of the products sent, those with at least one function usable as a condition (or action).
     */
    private static StubServer.Reply supported(JsonObject request, String kind) {
        if (!request.has("products")) {
            return fail(400, "products is required");
        }
        JsonArray products = new JsonArray();
        for (JsonElement pid : request.getAsJsonArray("products")) {
            JsonObject product = product(pid.getAsString());
            if (product != null && !functions(product, kind).isEmpty()) {
                products.add(pid);
            }
        }
        return ok(obj("products", products));
    }

    /**
     * ZigBee linkage status of a function: type 1 (single choice) or 3 (range).
     */
    private static JsonObject linkageStatus(JsonObject function, String tag) {
        if (function.has("range")) {
            JsonObject model = function.getAsJsonObject("range").deepCopy();
            model.addProperty("change", true);
            return obj("type", 3, "model", model);
        }
        JsonArray elements = new JsonArray();
        for (JsonElement element : function.getAsJsonArray("single")) {
            JsonObject choice = element.getAsJsonObject();
            elements.add(obj("name", text(choice.get("name"), tag), "value", choice.get("value"), "change", true));
        }
        return obj("type", 1, "model", obj("elements", elements));
    }

    /**
     * Rule status of a function: type 4 (choices, each a sub-function id function*100+n) or 3
     * (range, sub-function id function*100).
     */
    private static JsonObject ruleStatus(JsonObject function, String tag) {
        long id = function.get("id").getAsLong();
        if (function.has("range")) {
            JsonObject model = function.getAsJsonObject("range").deepCopy();
            model.addProperty("id", id * 100);
            model.add("property", function.get("property"));
            return obj("type", 3, "model", model);
        }
        JsonArray elements = new JsonArray();
        JsonArray choices = function.getAsJsonArray("single");
        for (int i = 0; i < choices.size(); i++) {
            JsonObject choice = choices.get(i).getAsJsonObject();
            JsonArray values = new JsonArray();
            values.add(choice.get("value"));
            JsonArray keyValue = new JsonArray();
            keyValue.add(obj("property", function.get("property"), "value", values));
            elements.add(obj("id", id * 100 + i + 1, "name", text(choice.get("name"), tag), "key_value", keyValue));
        }
        return obj("type", 4, "model", obj("elements", elements));
    }

    private static StubServer.Reply propertyValues(JsonArray requests, String tag) {
        if (requests == null) {
            return fail(400, "list is required");
        }
        JsonArray list = new JsonArray();
        for (JsonElement element : requests) {
            JsonObject request = element.getAsJsonObject();
            JsonObject product = product(request.get("pid").getAsString());
            JsonObject function = null;
            for (JsonObject candidate : product == null ? new ArrayList<JsonObject>() : functions(product, "")) {
                if (candidate.get("property").getAsString().equals(request.get("property").getAsString())) {
                    function = candidate;
                }
            }
            if (function == null) {
                return fail(404, "no function for " + request.get("pid").getAsString() + " " + request.get("property").getAsString());
            }
            String value = request.get("value").getAsString();
            String valueName = null;
            if (function.has("range")) {
                valueName = value + function.getAsJsonObject("range").get("unit").getAsString();
            } else {
                for (JsonElement choice : function.getAsJsonArray("single")) {
                    if (choice.getAsJsonObject().get("value").getAsString().equals(value)) {
                        valueName = text(choice.getAsJsonObject().get("name"), tag);
                    }
                }
            }
            if (valueName == null) {
                return fail(404, "no value " + value + " for " + function.get("property").getAsString());
            }
            list.add(obj("function", text(function.get("name"), tag), "id", function.get("id"), "value", valueName));
        }
        return ok(obj("list", list));
    }

    private static StubServer.Reply ruleValues(String ids, String tag) {
        JsonArray list = new JsonArray();
        for (String item : ids.split(",")) {
            long id = number(item.trim(), -1);
            JsonObject function = id < 0 ? null : function(id / 100);
            int choice = (int) (id % 100);
            boolean range = function != null && function.has("range");
            if (function == null || (range ? choice != 0 : choice < 1 || choice > function.getAsJsonArray("single").size())) {
                return fail(404, "unknown sub-function " + item);
            }
            String valueName = range ? "" : text(function.getAsJsonArray("single").get(choice - 1).getAsJsonObject().get("name"), tag);
            list.add(obj("data_type", range ? 3 : 4, "func_id", function.get("id"), "func_name", text(function.get("name"), tag),
                    "property_value_id", id, "property_value_name", valueName));
        }
        return ok(obj("list", list));
    }

    private static JsonObject product(String pid) {
        for (JsonElement element : data.getAsJsonArray("products")) {
            if (element.getAsJsonObject().get("pid").getAsString().equals(pid)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Functions of the product usable as "condition" or "action" ("" for all).
     */
    private static List<JsonObject> functions(JsonObject product, String kind) {
        List<JsonObject> functions = new ArrayList<>();
        for (JsonElement element : product.getAsJsonArray("functions")) {
            JsonObject function = element.getAsJsonObject();
            if (kind.isEmpty() || function.get(kind).getAsBoolean()) {
                functions.add(function);
            }
        }
        return functions;
    }

    private static JsonObject function(long id) {
        for (JsonElement product : data.getAsJsonArray("products")) {
            for (JsonObject function : functions(product.getAsJsonObject(), "")) {
                if (function.get("id").getAsLong() == id) {
                    return function;
                }
            }
        }
        return null;
    }

    private static String icon(String name) {
        return StubServer.base + "/icons/" + name + ".png";
    }

    /**
     * The product's web bundle: a folder Lark_<pid> holding detail.html and device.json; the
     * entries of the product's "bundle" (data.json) stand in its device.json instead of the shared ones.
     */
    private static byte[] bundle(String pid) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ZipOutputStream zip = new ZipOutputStream(bytes);
            zip.putNextEntry(new ZipEntry("Lark_" + pid + "/"));
            JsonObject device = JsonParser.parseString(new String(StubServer.resource("bundle/device.json"), StandardCharsets.UTF_8)).getAsJsonObject();
            if (product(pid).has("bundle")) {
                product(pid).getAsJsonObject("bundle").entrySet().forEach(entry -> device.add(entry.getKey(), entry.getValue()));
            }
            zip.putNextEntry(new ZipEntry("Lark_" + pid + "/detail.html"));
            zip.write(StubServer.resource("bundle/detail.html"));
            zip.putNextEntry(new ZipEntry("Lark_" + pid + "/device.json"));
            zip.write(device.toString().getBytes(StandardCharsets.UTF_8));
            zip.close();
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * HeWeather v6 "now" answer for "lat,lng" at the nearest city of the data file; the condition
     * and figures follow from the coordinates. A missing key or a bad location gives the
     * service's error status.
     */
    private static StubServer.Reply weatherNow(String location, String lang, String key) {
        String tag = lang.equals("zh") ? "zh_CN" : lang.equals("hk") ? "zh_TW" : lang.isEmpty() ? "en" : lang;
        JsonObject weather = key.isEmpty() ? obj("status", "invalid key") : weather(location, tag);
        JsonArray answer = new JsonArray();
        answer.add(weather == null ? obj("status", "unknown location") : weather);
        return StubServer.Reply.json(200, obj("HeWeather6", answer));
    }

    private static JsonObject weather(String location, String tag) {
        double lat;
        double lon;
        try {
            String[] parts = location.split(",");
            lat = Double.parseDouble(parts[0].trim());
            lon = Double.parseDouble(parts[1].trim());
        } catch (RuntimeException e) {
            return null;
        }
        if (Math.abs(lat) > 90 || Math.abs(lon) > 180) {
            return null;
        }
        JsonObject city = null;
        double nearest = Double.MAX_VALUE;
        for (JsonElement element : data.getAsJsonArray("cities")) {
            JsonObject candidate = element.getAsJsonObject();
            double dLat = candidate.get("lat").getAsDouble() - lat;
            double dLon = candidate.get("lon").getAsDouble() - lon;
            if (dLat * dLat + dLon * dLon < nearest) {
                nearest = dLat * dLat + dLon * dLon;
                city = candidate;
            }
        }
        String code = WEATHER_CODES[(int) Math.floorMod(Math.round(lat * 7 + lon * 3), (long) WEATHER_CODES.length)];
        long tmp = Math.round(30 - Math.abs(lat) * 0.4) - (code.equals("400") ? 12 : 0);
        long humidity = Math.min(100, 35 + Math.floorMod(Math.round(lon * 10), 50) + (code.equals("305") || code.equals("501") ? 20 : 0));
        int windIndex = (int) Math.floorMod(Math.round(lat + lon), 8);
        long windScale = 1 + Math.floorMod(Math.round(lat), 4);
        JsonObject now = obj("cloud", code.equals("100") ? "0" : "60", "cond_code", code,
                "cond_txt", text(data.getAsJsonObject("conditions").get(code), tag),
                "fl", String.valueOf(tmp - 2), "hum", String.valueOf(humidity),
                "pcpn", code.equals("305") ? "1.5" : code.equals("400") ? "0.6" : "0.0",
                "pres", "1013", "tmp", String.valueOf(tmp), "vis", code.equals("501") ? "2" : "16",
                "wind_deg", String.valueOf(windIndex * 45),
                "wind_dir", text(data.getAsJsonArray("windDirections").get(windIndex), tag),
                "wind_sc", String.valueOf(windScale), "wind_spd", String.valueOf(windScale * 4 + 2));
        JsonObject basic = obj("location", text(city.get("name"), tag), "lat", city.get("lat").getAsString(),
                "lon", city.get("lon").getAsString());
        String local = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        return obj("basic", basic, "update", obj("loc", local), "status", "ok", "now", now);
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    private static long number(String text, long otherwise) {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static StubServer.Reply ok(Object data) {
        return StubServer.Reply.json(200, obj("code", 200, "message", "success", "data", data));
    }

    /**
     * A failed call: the app reads the code of the body (HTTP status stays 200); 401 makes it renew
     * the session.
     */
    private static StubServer.Reply fail(int code, String message) {
        return StubServer.Reply.json(200, obj("code", code, "message", message));
    }
}

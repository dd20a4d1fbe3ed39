// Stand-in for the app's servers (its cloud and push servers of IServer, the web server, the phone sign-in
// server and the weather service): one HTTP server on 127.0.0.1 whose data lives in memory.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Start it with {@link #start()} and hand the returned base URL to the app as the system property
 * lark.server (read by ServiceUrls); cloud, push, web, phone and weather calls then all come here.
 */
public final class StubServer {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /** Language tags of the server language numbers 0 to 6 that the product and rule calls send. */
    private static final String[] LANGUAGES = {"zh_CN", "en", "zh_TW", "es", "de", "fr", "it"};

    static JsonObject data;
    static String base;
    private static HttpServer server;

    private StubServer() {
    }

    /**
     * Starts the server on a free port the first time and returns its base URL, such as
     * http://127.0.0.1:40123.
     */
    public static synchronized String start() throws IOException {
        if (server == null) {
            data = JsonParser.parseString(new String(resource("data.json"), StandardCharsets.UTF_8)).getAsJsonObject();
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", StubServer::handle);
            server.setExecutor(Executors.newSingleThreadExecutor(runnable -> {
                Thread thread = new Thread(runnable, "stub-server");
                thread.setDaemon(true);
                return thread;
            }));
            // The dispatcher thread takes the daemon flag of the thread that starts the server, so
            // a daemon thread starts it and the server never keeps the JVM alive.
            Thread starter = new Thread(server::start);
            starter.setDaemon(true);
            starter.start();
            try {
                starter.join();
            } catch (InterruptedException e) {
                throw new InterruptedIOException();
            }
            base = "http://127.0.0.1:" + server.getAddress().getPort();
        }
        return base;
    }

    /**
     * The SMS code last "sent" to phone by the phone server, or null: what a user would read on the
     * phone.
     */
    public static String smsCode(String phone) {
        return PhoneApi.smsCode(phone);
    }

    /**
     * The push channel (alias or registration id, status...) the app last reported for the user of
     * this e-mail, as JSON, or null: what the push server would send notifications to.
     */
    public static String pushChannel(String email) {
        return CloudApi.pushChannel(email);
    }

    /**
     * The data the server answers from, seeded from data.json; a test may change it in memory (the
     * app update offered, for instance).
     */
    public static JsonObject data() {
        return data;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Call call = new Call(exchange);
            reply = PhoneApi.answer(call);
            if (reply == null) {
                reply = CloudApi.answer(call);
            }
            if (reply == null) {
                reply = file(call);
            }
        } catch (RuntimeException e) {
            reply = new Reply(400, "text/plain; charset=utf-8", String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
        }
        if (reply == null) {
            reply = new Reply(404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.status, reply.body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(reply.body);
        out.close();
    }

    /**
     * The web server's feedback page, user agreement and privacy policy, and the product and type
     * icons (one picture for all).
     */
    private static Reply file(Call call) {
        Matcher page = call.match("GET", "/(feedback|userAgreement|userAgreementEn|privacy|privacyEn)\\.html");
        if (page != null) {
            return new Reply(200, "text/html; charset=utf-8", resource("web/" + page.group(1) + ".html"));
        }
        if (call.match("GET", "/app/[^/]+\\.apk") != null) {
            // the download of the update offered: there is no signed build of the app here
            return new Reply(200, "application/vnd.android.package-archive", "no signed build".getBytes(StandardCharsets.UTF_8));
        }
        if (call.match("GET", "/icons/[^/]+\\.png") != null) {
            return new Reply(200, "image/png", resource("web/icon.png"));
        }
        return null;
    }

    static byte[] resource(String name) {
        try (InputStream in = StubServer.class.getResourceAsStream(name)) {
            return readAll(in);
        } catch (IOException | NullPointerException e) {
            throw new IllegalStateException("stand-in data file missing: stubserver/" + name, e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * A JSON object of key, value pairs.
     */
    static JsonObject obj(Object... keyValues) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            Object value = keyValues[i + 1];
            object.add((String) keyValues[i], value instanceof JsonElement ? (JsonElement) value : GSON.toJsonTree(value));
        }
        return object;
    }

    /**
     * A text of the data file in the language tag, falling back to Chinese for Chinese tags and then
     * to English.
     */
    static String text(JsonElement texts, String tag) {
        if (texts == null || texts.isJsonNull()) {
            return "";
        }
        if (texts.isJsonPrimitive()) {
            return texts.getAsString();
        }
        JsonObject byTag = texts.getAsJsonObject();
        for (String key : new String[]{tag, tag.startsWith("zh") ? "zh_CN" : "en", "en"}) {
            if (byTag.has(key)) {
                return byTag.get(key).getAsString();
            }
        }
        return "";
    }

    /**
     * Language tag of a server language number ("1" is English); unknown numbers give English.
     */
    static String language(String number) {
        try {
            return LANGUAGES[Integer.parseInt(number)];
        } catch (RuntimeException e) {
            return "en";
        }
    }

    /**
     * One request, read whole.
     */
    static final class Call {
        final String method;
        final String path;
        private final Map<String, String> query;
        private final Headers headers;
        private final byte[] body;

        Call(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            query = decode(exchange.getRequestURI().getRawQuery());
            headers = exchange.getRequestHeaders();
            body = readAll(exchange.getRequestBody());
        }

        boolean is(String method, String path) {
            return this.method.equals(method) && this.path.equals(path);
        }

        Matcher match(String method, String pathRegex) {
            Matcher matcher = Pattern.compile(pathRegex).matcher(path);
            return this.method.equals(method) && matcher.matches() ? matcher : null;
        }

        String header(String name) {
            String value = headers.getFirst(name);
            return value == null ? "" : value;
        }

        /**
         * A query parameter, "" when absent.
         */
        String q(String name) {
            String value = query.get(name);
            return value == null ? "" : value;
        }

        Map<String, String> form() {
            return decode(new String(body, StandardCharsets.UTF_8));
        }

        JsonObject json() {
            String text = new String(body, StandardCharsets.UTF_8);
            return text.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
        }

        /**
         * The content of the multipart/form-data part of that name, or null.
         */
        byte[] part(String name) {
            String type = header("Content-Type");
            int at = type.indexOf("boundary=");
            if (at < 0) {
                return null;
            }
            byte[] boundary = ("\r\n--" + type.substring(at + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
            int start = indexOf(body, Arrays.copyOfRange(boundary, 2, boundary.length), 0);
            while (start >= 0) {
                int content = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                int end = content < 0 ? -1 : indexOf(body, boundary, content + 4);
                if (end < 0) {
                    return null;
                }
                if (new String(body, start, content - start, StandardCharsets.UTF_8).contains("name=\"" + name + "\"")) {
                    return Arrays.copyOfRange(body, content + 4, end);
                }
                start = end + 2;
            }
            return null;
        }

        private static int indexOf(byte[] bytes, byte[] pattern, int from) {
            outer:
            for (int i = from; i <= bytes.length - pattern.length; i++) {
                for (int j = 0; j < pattern.length; j++) {
                    if (bytes[i + j] != pattern[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }

        private static Map<String, String> decode(String encoded) {
            Map<String, String> values = new HashMap<>();
            if (encoded == null || encoded.isEmpty()) {
                return values;
            }
            try {
                for (String pair : encoded.split("&")) {
                    int eq = pair.indexOf('=');
                    String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                    values.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
            return values;
        }
    }

    /**
     * One answer: HTTP status, content type and body.
     */
    static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply json(int status, JsonElement value) {
            return new Reply(status, "application/json; charset=utf-8", GSON.toJson(value).getBytes(StandardCharsets.UTF_8));
        }
    }
}

// Stand-in for the device-cloud SDK's request: a Volley request answering through the caller's
// listeners. Requests under the stand-in's own service URLs are answered in memory (StandInCloud),
// any other URL is sent over Volley's queue.
package com.mitenia.aylasdk;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;
import com.mitenia.aylasdk.error.AuthError;
import com.mitenia.aylasdk.error.AylaError;
import com.mitenia.aylasdk.error.ErrorListener;
import com.mitenia.aylasdk.error.NetworkError;
import com.mitenia.aylasdk.error.ServerError;
import com.mitenia.aylasdk.error.TimeoutError;
import com.mitenia.aylasdk.util.DateUtils;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class AylaAPIRequest<T> extends Request<T> {

    public static class EmptyResponse {
    }

    /** The cloud's JSON: fields marked for serialisation, named in snake case, times in ISO 8601. */
    static final Gson CLOUD_GSON = new GsonBuilder()
            .excludeFieldsWithoutExposeAnnotation()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .registerTypeAdapter(Date.class, (JsonSerializer<Date>) (src, type, context) ->
                    new JsonPrimitive(DateUtils.getISO8601DateFormat().format(src)))
            .registerTypeAdapter(Date.class, (JsonDeserializer<Date>) (json, type, context) -> {
                try {
                    return DateUtils.getISO8601DateFormat().parse(json.getAsString());
                } catch (ParseException e) {
                    throw new JsonParseException(e);
                }
            })
            .create();

    private final Class<T> _clazz;
    private final Map<String, String> _additionalHeaders;
    private final AylaSessionManager _sessionManager;
    private final Response.Listener<T> _successListener;
    private final ErrorListener _errorListener;

    protected NetworkResponse _networkResponse;
    protected Map<String, String> _responseHeaders;
    protected long _networkResponseTimestamp;
    protected boolean _logResponse;

    public AylaAPIRequest(int method, String url, Map<String, String> headers, Class<T> clazz,
                          AylaSessionManager sessionManager, Response.Listener<T> successListener,
                          ErrorListener errorListener) {
        super(method, url, null);
        _clazz = clazz;
        _additionalHeaders = headers;
        _sessionManager = sessionManager;
        _successListener = successListener;
        _errorListener = errorListener;
        MiteNia miteNia = MiteNia.sharedInstance();
        int timeout = miteNia == null ? 10000 : miteNia.getSystemSettings().defaultNetworkTimeoutMs;
        setRetryPolicy(new DefaultRetryPolicy(timeout, 0, 1f));
        setShouldCache(false);
    }

    protected String getLogTag() {
        return "AylaAPIRequest";
    }

    protected Gson getGson() {
        return CLOUD_GSON;
    }

    AylaSessionManager getSessionManager() {
        return _sessionManager;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<>();
        if (_sessionManager != null && _sessionManager.getAccessToken() != null) {
            headers.put("Authorization", "auth_token " + _sessionManager.getAccessToken());
        }
        if (_additionalHeaders != null) {
            headers.putAll(_additionalHeaders);
        }
        return headers;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        _networkResponseTimestamp = System.currentTimeMillis();
        _networkResponse = response;
        _responseHeaders = response.headers;
        String json;
        try {
            json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }
        if (_logResponse) {
            AylaLog.d(getLogTag(), "Request: " + this + " response code: " + response.statusCode + " response body: " + json);
        }
        try {
            T result;
            if (_clazz == EmptyResponse.class) {
                result = _clazz.cast(new EmptyResponse());
            } else if (_clazz == null || _clazz == Void.class || json.trim().isEmpty()) {
                result = null;
            } else {
                result = getGson().fromJson(json, _clazz);
            }
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (JsonParseException e) {
            return Response.error(new ParseError(new AylaError(AylaError.ErrorType.JsonError, json, e)));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        if (_successListener != null) {
            _successListener.onResponse(response);
        }
    }

    @Override
    public void deliverError(VolleyError error) {
        if (_errorListener != null) {
            _errorListener.onErrorResponse(toAylaError(error));
        }
    }

    private static AylaError toAylaError(VolleyError error) {
        if (error.getCause() instanceof AylaError) {
            return (AylaError) error.getCause();
        }
        if (error instanceof com.android.volley.TimeoutError) {
            return new TimeoutError("Request timed out", error);
        }
        NetworkResponse response = error.networkResponse;
        if (response != null) {
            String body = response.data == null ? "" : new String(response.data, StandardCharsets.UTF_8);
            if (response.statusCode == 401) {
                return new AuthError(body, error);
            }
            return new ServerError(response.statusCode, body, error);
        }
        if (error instanceof com.android.volley.NetworkError) {
            return new NetworkError(error.getMessage(), error);
        }
        if (error instanceof ParseError) {
            return new AylaError(AylaError.ErrorType.JsonError, error.getMessage(), error);
        }
        return new AylaError(AylaError.ErrorType.AylaError, error.getMessage(), error);
    }
}

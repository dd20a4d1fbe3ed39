// Stand-in for the device-cloud SDK's request with a JSON body.
package com.mitenia.aylasdk;

import com.android.volley.Response;
import com.mitenia.aylasdk.error.ErrorListener;

import java.nio.charset.StandardCharsets;
import java.util.Map;

public class AylaJsonRequest<T> extends AylaAPIRequest<T> {
    private final String _jsonBody;

    public AylaJsonRequest(int method, String url, String jsonBody, Map<String, String> headers, Class<T> clazz,
                           AylaSessionManager sessionManager, Response.Listener<T> successListener,
                           ErrorListener errorListener) {
        super(method, url, headers, clazz, sessionManager, successListener, errorListener);
        _jsonBody = jsonBody;
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() {
        return _jsonBody == null ? null : _jsonBody.getBytes(StandardCharsets.UTF_8);
    }
}

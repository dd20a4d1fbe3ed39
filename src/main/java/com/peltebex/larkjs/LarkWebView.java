/*
 * Connects a page shown in this WebView to the SDK over broadcasts that need a permission derived
 * from the package name. Page requests move from the JavaScript thread to the main thread, where
 * they are counted per callback name, tagged with this view's id and broadcast. Replies come back
 * through a receiver registered only while the view is attached. Each reply uses up one pending
 * count and calls the page's function, while a message with no callback becomes a DOM event. Every
 * call into Js2NativeCallback is allowed only while ownPage is true, and ownPage is recomputed as
 * each page starts.
 */
package com.peltebex.larkjs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's web view. A page talks to the app through the JavaScript object "larkjs":
 * - larkjs.postMessage(JSON.stringify({name, jscallback, params})) sends a request to the SDK
 *   (broadcast "LARKJS_CALL_TO_LARKCOMMON", params.webID added); its reply calls
 *   window[jscallback](params) in the page that asked.
 * - a push (a message without jscallback, or from LarkWebViewNotificationManager) is dispatched
 *   on document as an event named after the push, with the params as event.detail.
 * - the other methods of "larkjs" are those of Js2NativeCallback.
 * Only the app's own pages (file: pages, from its assets and page bundles) are answered; a site
 * the view goes to gets nothing from "larkjs".
 */
public class LarkWebView extends WebView {

    private static final String TAG = "LarkWebView";

    /**
     * Views attached to a window. Attach, detach and pushEvent2All's runnable all use it on the
     * main thread.
     */
    private static final List<LarkWebView> sAttachedWebViews = new ArrayList<>();
    private static int sNextWebID = 1;

    /**
     * Set once per view from sNextWebID, so the first view built gets 1 and the next gets 2. It is
     * written into every outgoing message so the SDK can tell the senders apart.
     */
    private final int webID;
    /**
     * Moves calls from the JavaScript thread onto the main thread, where pendingCallbacks is read
     * and written.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * jscallback name -> number of replies this page still waits for under that name.
     */
    private final Map<String, Integer> pendingCallbacks = new HashMap<>();
    /**
     * A single listener, replaced by each register call; while it is null, page events are not
     * forwarded.
     */
    private LoadCallBack loadCallBack;
    /**
     * Whether the page on view is one of the app's own; set as each page starts.
     */
    private volatile boolean ownPage;

    public interface LoadCallBack {
        void onPageStarted(WebView view, String url, Bitmap favicon);

        void onPageFinished(WebView view, String url);

        void onPageError(WebView view, int errorCode, String description, String failingUrl);
    }

    /**
     * Defers a Js2NativeCallback call so callNative can look up the callback again on the main
     * thread.
     */
    private interface NativeCall {
        void call(Js2NativeCallback callback);
    }

    public LarkWebView(Context context) {
        this(context, null);
    }

    public LarkWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        webID = sNextWebID++;
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                ownPage = url.startsWith("file:");
                if (loadCallBack != null) {
                    loadCallBack.onPageStarted(view, url, favicon);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (loadCallBack != null) {
                    loadCallBack.onPageFinished(view, url);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (loadCallBack != null) {
                    loadCallBack.onPageError(view, errorCode, description, failingUrl);
                }
            }
        });
        // Exposed to every page, so each JsInterface method checks ownPage itself.
        addJavascriptInterface(new JsInterface(), "larkjs");
    }

    public void registerLoadCallBack(LoadCallBack loadCallBack) {
        this.loadCallBack = loadCallBack;
    }

    public void unregisterLoadCallBack() {
        this.loadCallBack = null;
    }

    /**
     * Dispatches the event on every page on screen; detail is a JSON text.
     */
    public static void pushEvent2All(final String name, final String detail) {
        // sAttachedWebViews and evaluateJavascript are used on the main thread, so callers from
        // other threads are posted there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (LarkWebView webView : sAttachedWebViews) {
                    webView.pushEvent(name, detail);
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        sAttachedWebViews.add(this);
        // Only senders holding permission() can reach the receiver. With a null scheduler,
        // onReceive runs on the main thread, the same thread that writes pendingCallbacks.
        getContext().getApplicationContext().registerReceiver(receiver, new IntentFilter("LARKCOMMON_CALL_TO_LARKJS"), permission(), null);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering before clearing means no reply can arrive between the clear and the
        // detach.
        getContext().getApplicationContext().unregisterReceiver(receiver);
        sAttachedWebViews.remove(this);
        // Once cleared, later replies find no count and are dropped as replies to another page.
        pendingCallbacks.clear();
        try {
            // lets the SDK drop the tasks this page started
            send2Common(new JSONObject().put("name", "local.notify.detachedFromWindow"));
        } catch (JSONException e) {
            Log.e(TAG, "onDetachedFromWindow", e);
        }
        super.onDetachedFromWindow();
    }

    private String permission() {
        return getContext().getPackageName() + ".larksdkcommon.permission.sdk_inner";
    }

    private void send2Common(JSONObject message) throws JSONException {
        // If params is missing or is not a JSON object, a new object is put in its place.
        JSONObject params = message.optJSONObject("params");
        if (params == null) {
            params = new JSONObject();
            message.put("params", params);
        }
        // Overwrites any webID the page supplied with this view's own id.
        params.put("webID", webID);
        Intent intent = new Intent("LARKJS_CALL_TO_LARKCOMMON");
        intent.putExtra("data", message.toString());
        getContext().sendBroadcast(intent, permission());
    }

    private void pushEvent(String name, String detail) {
        // The name is quoted into a JavaScript string literal, but detail is inserted as is, so it
        // must be JSON text. For example, "a" with {"x":1} becomes new
        // CustomEvent("a",{detail:{"x":1}}).
        evaluateJavascript("document.dispatchEvent(new CustomEvent(" + JSONObject.quote(name) + ",{detail:" + detail + "}));", null);
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                JSONObject message = new JSONObject(intent.getStringExtra("data"));
                JSONObject params = message.optJSONObject("params");
                // A reply or push with no params object reaches the page as an empty object.
                String detail = params == null ? "{}" : params.toString();
                // optString returns "" for a missing key, so a message without jscallback is
                // handled as a push.
                String jscallback = message.optString("jscallback");
                if (TextUtils.isEmpty(jscallback)) {
                    pushEvent(message.optString("name"), detail);
                    return;
                }
                Integer owed = pendingCallbacks.get(jscallback);
                if (owed == null) {
                    // a reply to another page
                    return;
                }
                // Each reply uses one count. After two posts with "cb", the first reply sets the
                // count to 1, the second removes it, and a third is ignored.
                if (owed > 1) {
                    pendingCallbacks.put(jscallback, owed - 1);
                } else {
                    pendingCallbacks.remove(jscallback);
                }
                // The function is looked up by name on window and called only if it is a function,
                // so a missing or replaced callback does not throw.
                evaluateJavascript("(function(f){if(typeof f==='function'){f(" + detail + ");}})(window[" + JSONObject.quote(jscallback) + "]);", null);
            } catch (JSONException e) {
                Log.e(TAG, "onReceive", e);
            }
        }
    };

    private static void runOnUiThread(Runnable runnable) {
        // Runs the work immediately when already on the main looper, so pushEvent2All called from
        // the main thread dispatches before it returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    /**
     * What the page may ask of the app: nothing, when it is not one of the app's own.
     */
    private Js2NativeCallback nativeCallback() {
        // ownPage is read on every call, so calls start being refused as soon as the next non-file
        // page starts.
        return ownPage ? LarkJSController.js2NativeCallback : null;
    }

    /**
     * Runs on the main thread, after the page's call has returned.
     */
    private void callNative(final NativeCall nativeCall) {
        // ownPage is checked when the posted runnable runs, not when the page called. A call made
        // just before the page moves to a site is therefore dropped.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Js2NativeCallback callback = nativeCallback();
                if (callback != null) {
                    nativeCall.call(callback);
                }
            }
        });
    }

    /**
     * Called by the page on the WebView's JavaScript thread.
     */
    public class JsInterface {

        @JavascriptInterface
        public void postMessage(final String json) {
            // Checked on the JavaScript thread before posting, so messages from other pages are
            // neither counted nor broadcast.
            if (!ownPage) {
                return;
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Parsing comes before the count is raised, so malformed JSON is logged
                        // and changes nothing.
                        JSONObject message = new JSONObject(json);
                        String jscallback = message.optString("jscallback");
                        if (!TextUtils.isEmpty(jscallback)) {
                            Integer owed = pendingCallbacks.get(jscallback);
                            // The first message under a name stores 1, and each further one adds
                            // 1.
                            pendingCallbacks.put(jscallback, owed == null ? 1 : owed + 1);
                        }
                        send2Common(message);
                    } catch (JSONException e) {
                        Log.e(TAG, "postMessage: " + json, e);
                    }
                }
            });
        }

        @JavascriptInterface
        public String getCurrentLanguage() {
            // These calls run on the JavaScript thread and return to the page directly, with null
            // when the page is not the app's own.
            Js2NativeCallback callback = nativeCallback();
            return callback == null ? null : callback.getCurrentLanguage();
        }

        @JavascriptInterface
        public String getLarkCloudToken() {
            Js2NativeCallback callback = nativeCallback();
            return callback == null ? null : callback.getLarkCloudToken();
        }

        // Storage runs on the caller's thread, so a get right after a set sees the new value.
        @JavascriptInterface
        public String storageGet(String key) {
            Js2NativeCallback callback = nativeCallback();
            return callback == null ? null : callback.storageGet(key);
        }

        @JavascriptInterface
        public void storageSet(String key, String value) {
            Js2NativeCallback callback = nativeCallback();
            if (callback != null) {
                callback.storageSet(key, value);
            }
        }

        @JavascriptInterface
        public void storageDelete(String key) {
            Js2NativeCallback callback = nativeCallback();
            if (callback != null) {
                callback.storageDelete(key);
            }
        }

        @JavascriptInterface
        public void pushCommonTimer(final String dsn, final String actionName, final String schPredicate) {
            // The push and notify methods return at once; callNative runs the call later on the
            // main thread.
            callNative(callback -> callback.pushCommonTimer(dsn, actionName, schPredicate));
        }

        @JavascriptInterface
        public void pushCycleTimer(final String dsn) {
            callNative(callback -> callback.pushCycleTimer(dsn));
        }

        @JavascriptInterface
        public void pushDeviceMoreInfo(final String dsn) {
            callNative(callback -> callback.pushDeviceMoreInfo(dsn));
        }

        @JavascriptInterface
        public void pushDeviceGroupMoreInfo(final String groupKey, final String groupName) {
            callNative(callback -> callback.pushDeviceGroupMoreInfo(groupKey, groupName));
        }

        @JavascriptInterface
        public void pushSmsAlarm(final String dsn, final String nodeDsn, final String triggerAlarm, final String propertyName,
                                 final String triggerType, final String compareType, final String value, final String channel) {
            callNative(callback -> callback.pushSmsAlarm(dsn, nodeDsn, triggerAlarm, propertyName, triggerType, compareType, value, channel));
        }

        @JavascriptInterface
        public void pushCustomWebView(final String url) {
            callNative(callback -> callback.pushCustomWebView(url));
        }

        @JavascriptInterface
        public void pushAddDevice() {
            callNative(callback -> callback.pushAddDevice());
        }

        @JavascriptInterface
        public void notifyDeviceGroupSwitchChanged(final int groupKey, final boolean openState) {
            callNative(callback -> callback.notifyDeviceGroupSwitchChanged(groupKey, openState));
        }

        @JavascriptInterface
        public void notifyDevicePropertyChanged(final String dsn, final String propertyName, final String value) {
            callNative(callback -> callback.notifyDevicePropertyChanged(dsn, propertyName, value));
        }
    }
}

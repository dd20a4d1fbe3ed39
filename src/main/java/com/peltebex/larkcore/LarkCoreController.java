/*
 * Builds the shared Retrofit service for the app's network calls and keeps the server URLs it
 * depends on. init stores the cloud, push and H5 URLs, then stacks four OkHttp interceptors in
 * order: host rewriting by a serverName header, Access-Token injection from LarkAuthManager, token
 * refresh when a body carries code 401, and HTTP logging. The resulting IServer proxy is published
 * in sServerInstance, so init must run before anyone uses it, and calling init again replaces the
 * proxy and the URLs.
 */
package com.peltebex.larkcore;

import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.PathUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.peltebex.larkcore.api.BaseBean;
import com.peltebex.larkcore.api.IServer;
import com.peltebex.larkcore.api.NetException;
import com.peltebex.larkcore.user.LarkAuthManager;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;

import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class LarkCoreController {

    private static final String TAG = "LarkCoreController";

    /**
     * Set only by init and null until then, so calling through it earlier throws a
     * NullPointerException.
     */
    public static IServer sServerInstance;
    /**
     * Read by the rewriting interceptor on each request rather than captured when the client is
     * built.
     */
    private static String sCloudServerUrl;
    private static String sPushServerUrl;

    private static String sH5ServerUrl;

    public static String getH5ServerUrl() {
        return sH5ServerUrl;
    }

    /**
     * Cached by getPidResourceRootDir; an empty value counts as unset and is rebuilt.
     */
    private static String pidResourceRootDir;

    public static String getPidResourceRootDir() {
        // Lazily forms the internal app files path plus a separator plus products.
        if (TextUtils.isEmpty(pidResourceRootDir)) {
            pidResourceRootDir = PathUtils.getInternalAppFilesPath() + File.separator + "products";
        }
        return pidResourceRootDir;
    }

    public static void init(String cloudServerUrl, String pushServerUrl, String h5ServerUrl, boolean isProduction) {
        Log.d(TAG, "init: " + cloudServerUrl + " " + pushServerUrl + " " + h5ServerUrl + " " + isProduction);
        sCloudServerUrl = cloudServerUrl;
        sPushServerUrl = pushServerUrl;
        sH5ServerUrl = h5ServerUrl;

        final OkHttpClient.Builder client = new OkHttpClient.Builder();
        // OkHttp runs application interceptors in the order they are added, so this host rewrite
        // happens before the token header is set and before logging.
        client.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request request = chain.request();
                HttpUrl url = request.url();
                Request.Builder builder = request.newBuilder();

                //处理微服务baseUrl动态替换，通过request请求的"head"来匹配新的baseUrl
                List<String> headerValues = request.headers("serverName");
                // The marker header is removed so it never reaches the server; when several values
                // are present only the first is used.
                if (null != headerValues && headerValues.size() > 0) {
                    builder.removeHeader("serverName");

                    String headerValue = headerValues.get(0);

                    // Only scheme, host and port are swapped, so a push request built against the
                    // cloud base keeps its path and query, such as /api/v1/app_info, and only
                    // moves to the push URL's host and port.
                    HttpUrl newBaseUrl = null;
                    if ("push".equals(headerValue)) {
                        newBaseUrl = HttpUrl.get(sPushServerUrl);
                    } else if ("cloud".equals(headerValue)) {
                        newBaseUrl = HttpUrl.get(sCloudServerUrl);

                    }
                    //重建新的HttpUrl，修改需要修改的url部分
                    HttpUrl newFullUrl = url.newBuilder()
                            .scheme(newBaseUrl.scheme())
                            .host(newBaseUrl.host())
                            .port(newBaseUrl.port())
                            .build();

                    //重建这个request，通过builder.url(newFullUrl).build()；
                    //然后返回一个response至此结束修改
                    return chain.proceed(builder.url(newFullUrl).build());
                } else {
                    //如果有些接口暂时不用BaseUrl，那么原URL输出
                    return chain.proceed(builder.url(com.dravitra.larkapp.refactor.ServiceUrls.redirect(url.toString())).build());
                }
            }
        });
        // header() replaces any existing Access-Token, so when a stored token exists it overrides
        // one passed as an IServer @Header parameter.
        client.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                String accessToken = LarkAuthManager.getsAccessToken();
                Request.Builder builder = chain.request().newBuilder();
                if (!TextUtils.isEmpty(accessToken)) {
                    builder.header("Access-Token", accessToken);
                }

                return chain.proceed(builder.build());
            }
        });
        // Runs after the first two interceptors, so the request it sees already has its final host
        // and Access-Token.
        client.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request request = chain.request();

                Response response = chain.proceed(request);
                // Reading the body with string() consumes it, so every path below returns a rebuilt
                // response instead of the original one.
                MediaType contentType = response.body().contentType();
                String json = response.body().string();

                String url = request.url().toString();
                // A substring match on the full URL, so the login2 path used by IServer.login is
                // excluded as well.
                if (!url.contains("/api/v1/users/login") && !url.contains("/api/v1/users/logout")) {
                    //登录后Access-Token过期(401),自动刷新Access-Token并重新请求
                    if (response.isSuccessful()) {
                        try {
                            // Token expiry is reported inside the JSON body, not through the HTTP
                            // status, so a successful response is parsed and its code checked.
                            BaseBean baseBean = new Gson().fromJson(json, BaseBean.class);
                            if (baseBean.getCode() == 401) {
                                // Turns the asynchronous refresh into a blocking wait on this
                                // network thread.
                                final CountDownLatch countDownLatch = new CountDownLatch(1);
                                String oldAccessToken = LarkAuthManager.getsAccessToken();
                                String refreshToken = LarkAuthManager.getsRefreshToken();
                                // Slot 0 records a successful refresh and slot 1 a NetException
                                // failure; both stay null if the refresh fails with any other
                                // throwable.
                                final NetException[] results = new NetException[2];
                                // doFinally counts the latch down on success, error or disposal,
                                // so the await below returns once the refresh stream ends either
                                // way.
                                LarkAuthManager.refreshToken(oldAccessToken, refreshToken).observeOn(Schedulers.newThread()).doFinally(new Action() {
                                    @Override
                                    public void run() throws Exception {
                                        countDownLatch.countDown();
                                    }
                                }).subscribe(new Consumer<Object>() {
                                    @Override
                                    public void accept(Object o) throws Exception {
                                        Log.d(TAG, "accept: sunseaToken刷新完成");
                                        results[0] = new NetException("成功", 200);
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        Log.d(TAG, "accept: sunseaToken刷新失败" + throwable.getMessage());
                                        if (throwable instanceof NetException) {
                                            results[1] = (NetException) throwable;
                                        }
                                    }
                                });


                                countDownLatch.await();
                                // Read after the wait so it picks up the token stored by the
                                // refresh.
                                String accessToken = LarkAuthManager.getsAccessToken();
                                // On success the request is replayed once with the new token, and
                                // that second response is returned as is, without another 401
                                // check.
                                if (results[0] != null && results[0].getCode() == 200) {
                                    Request.Builder builder = request.newBuilder();
                                    builder.header("Access-Token", accessToken);
                                    return chain.proceed(builder.build());
                                }

                                // On a NetException failure the 401 body becomes {code: -1,
                                // message: the error text}, keeping the original status and
                                // headers.
                                if (results[1] != null) {
                                    JsonObject error = new JsonObject();
                                    error.addProperty("code", -1);
                                    error.addProperty("message", results[1].getMessage());
                                    Response.Builder newResponse = response.newBuilder();
                                    newResponse.body(ResponseBody.create(contentType, error.toString()));
                                    return newResponse.build();
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }

                // Reached for login and logout, non-2xx responses, codes other than 401, caught
                // exceptions, and refreshes that failed without a NetException.
                Response.Builder newResponse = response.newBuilder();
                newResponse.body(ResponseBody.create(contentType, json));
                return newResponse.build();
            }

        });
        // Added last, so it is innermost: it logs each request after rewriting and token
        // injection, including any replay, and the raw response before the refresh check sees it.
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(isProduction ? HttpLoggingInterceptor.Level.NONE : HttpLoggingInterceptor.Level.BODY);
        client.addInterceptor(loggingInterceptor);
        final OkHttpClient okHttpClient = client.build();
        Retrofit.Builder builder = new Retrofit.Builder();
        // Relative IServer paths resolve against the cloud URL; push endpoints are moved by the
        // first interceptor.
        builder.baseUrl(sCloudServerUrl);
        builder.client(okHttpClient);
        builder.addConverterFactory(GsonConverterFactory.create());
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        sServerInstance = builder.build().create(IServer.class);
    }

}

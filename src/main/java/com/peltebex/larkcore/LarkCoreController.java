package com.peltebex.larkcore;

import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.p;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.peltebex.larkcore.api.BaseBean;
import com.peltebex.larkcore.api.IServer;
import com.peltebex.larkcore.api.NetException;
import com.peltebex.larkcore.user.LarkAuthManager;

import f.j.a.a.a.g_2;

import i.a.a0.f_2;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import k.a0;
import k.d0;
import k.f0;
import k.g0;
import k.w;
import k.x;
import k.y;

import n.l_2;

public class LarkCoreController {

    private static final String TAG = "LarkCoreController";

    public static IServer sServerInstance;
    private static String sCloudServerUrl;
    private static String sPushServerUrl;

    private static String sH5ServerUrl;

    public static String getH5ServerUrl() {
        return sH5ServerUrl;
    }

    private static String pidResourceRootDir;

    public static String getPidResourceRootDir() {
        if (TextUtils.isEmpty(pidResourceRootDir)) {
            pidResourceRootDir = p.c() + File.separator + "products";
        }
        return pidResourceRootDir;
    }

    public static void init(String cloudServerUrl, String pushServerUrl, String h5ServerUrl, boolean isProduction) {
        Log.d(TAG, "init: " + cloudServerUrl + " " + pushServerUrl + " " + h5ServerUrl + " " + isProduction);
        sCloudServerUrl = cloudServerUrl;
        sPushServerUrl = pushServerUrl;
        sH5ServerUrl = h5ServerUrl;

        // Interceptors run in the order they are added: base-URL rewrite first, then the
        // Access-Token header, then the 401 retry, and logging last, so the log shows the final
        // request.
        final a0.a client = new a0.a();
        client.a(new x() {
            @Override
            public f0 intercept(x.a chain) throws IOException {
                d0 request = chain.f();
                w url = request.j();
                d0.a builder = request.i();

                //处理微服务baseUrl动态替换，通过request请求的"head"来匹配新的baseUrl
                List<String> headerValues = request.e("serverName");
                // Only requests that carry a "serverName" header get rewritten; the header is
                // removed before the request is sent on.
                if (null != headerValues && headerValues.size() > 0) {
                    builder.f("serverName");

                    // Only the first value counts. A value other than "push" or "cloud" leaves
                    // newBaseUrl null, and the next call throws.
                    String headerValue = headerValues.get(0);

                    w newBaseUrl = null;
                    if ("push".equals(headerValue)) {
                        newBaseUrl = w.l(sPushServerUrl);
                    } else if ("cloud".equals(headerValue)) {
                        newBaseUrl = w.l(sCloudServerUrl);

                    }
                    //重建新的HttpUrl，修改需要修改的url部分
                    w newFullUrl = url.j()
                            .q(newBaseUrl.r())
                            .g(newBaseUrl.h())
                            .m(newBaseUrl.n())
                            .c();

                    //重建这个request，通过builder.url(newFullUrl).build()；
                    //然后返回一个response至此结束修改
                    return chain.e(builder.g(newFullUrl).b());
                } else {
                    //如果有些接口暂时不用BaseUrl，那么原URL输出
                    return chain.e(request);
                }
            }
        });
        client.a(new x() {
            @Override
            public f0 intercept(x.a chain) throws IOException {
                // The token is read on every request, so a refreshed token applies to later calls
                // without rebuilding the client.
                String accessToken = LarkAuthManager.getsAccessToken();
                d0.a builder = chain.f().i();
                // With no token, the request is sent without the header.
                if (!TextUtils.isEmpty(accessToken)) {
                    builder.c("Access-Token", accessToken);
                }

                return chain.e(builder.b());
            }
        });
        client.a(new x() {
            @Override
            public f0 intercept(x.a chain) throws IOException {
                d0 request = chain.f();

                f0 response = chain.e(request);
                // Reading the body with N() consumes it, so every path below returns a rebuilt
                // response instead of the original one.
                y contentType = response.a().o();
                String json = response.a().N();

                String url = request.j().toString();
                // Login and logout are excluded so that a 401 from them never starts a token
                // refresh.
                if (!url.contains("/api/v1/users/login") && !url.contains("/api/v1/users/logout")) {
                    //登录后Access-Token过期(401),自动刷新Access-Token并重新请求
                    if (response.P()) {
                        try {
                            BaseBean baseBean = new Gson().fromJson(json, BaseBean.class);
                            if (baseBean.getCode() == 401) {
                                // The latch blocks this OkHttp thread until the refresh finishes.
                                // doFinally releases it on both success and error.
                                final CountDownLatch countDownLatch = new CountDownLatch(1);
                                String oldAccessToken = LarkAuthManager.getsAccessToken();
                                String refreshToken = LarkAuthManager.getsRefreshToken();
                                // Slot 0 holds the success marker and slot 1 the refresh failure.
                                // A failure that is not a NetException fills neither slot, so the
                                // original 401 body is returned.
                                final NetException[] results = new NetException[2];
                                LarkAuthManager.refreshToken(oldAccessToken, refreshToken).observeOn(i.a.f0.a.c()).doFinally(new i.a.a0.a() {
                                    @Override
                                    public void run() throws Exception {
                                        countDownLatch.countDown();
                                    }
                                }).subscribe(new f_2<Object>() {
                                    @Override
                                    public void accept(Object o) throws Exception {
                                        Log.d(TAG, "accept: sunseaToken刷新完成");
                                        results[0] = new NetException("成功", 200);
                                    }
                                }, new f_2<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        Log.d(TAG, "accept: sunseaToken刷新失败" + throwable.getMessage());
                                        if (throwable instanceof NetException) {
                                            results[1] = (NetException) throwable;
                                        }
                                    }
                                });


                                countDownLatch.await();
                                // The token is read again after the refresh, so the retry carries
                                // the new token.
                                String accessToken = LarkAuthManager.getsAccessToken();
                                if (results[0] != null && results[0].getCode() == 200) {
                                    d0.a builder = request.i();
                                    builder.c("Access-Token", accessToken);
                                    return chain.e(builder.b());
                                }

                                if (results[1] != null) {
                                    // A failed refresh is reported to callers as code -1 with the
                                    // refresh error message, keeping the original status and
                                    // headers.
                                    JsonObject error = new JsonObject();
                                    error.addProperty("code", -1);
                                    error.addProperty("message", results[1].getMessage());
                                    f0.a newResponse = response.S();
                                    newResponse.b(g0.t(contentType, error.toString()));
                                    return newResponse.c();
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }

                f0.a newResponse = response.S();
                newResponse.b(g0.t(contentType, json));
                return newResponse.c();
            }

        });
        // BODY level logs full request and response bodies.
        k.k0.a loggingInterceptor = new k.k0.a();
        loggingInterceptor.b(k.k0.a.a_2.BODY);
        client.a(loggingInterceptor);
        final a0 okHttpClient = client.b();
        l_2.b builder = new l_2.b();
        // The cloud URL is the default base; push requests reach their host only through the
        // header rewrite above.
        builder.c(sCloudServerUrl);
        builder.g(okHttpClient);
        builder.b(n.o.a.a.d());
        builder.a(g_2.d());
        sServerInstance = builder.e().d(IServer.class);
    }

}

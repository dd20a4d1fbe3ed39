/*
 * Declares the HTTP endpoints that LarkCoreController.init turns into the shared sServerInstance
 * proxy. Each method returns an RxJava Observable, most wrapping the payload in BaseBean. Relative
 * paths resolve against the cloud base URL, methods carrying the serverName:push header are moved
 * to the push host by the rewriting interceptor, and getWeaterNow uses an absolute URL.
 * Access-Token parameters declared here are overwritten by the token interceptor whenever a stored
 * token exists, and endpoints without such a parameter still receive the header from there.
 */
package com.peltebex.larkcore.api;

import com.peltebex.larkcore.weather.NormalWeatherBean;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.RequestBody;
import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Login and logout responses are exempt from the automatic refresh; any other call here whose
 * successful response carries body code 401 is replayed after the token refresh succeeds.
 */
public interface IServer {

    /**
     * 用户登录接口
     *
     * @param oemId           oemId
     * @param appId           一个固定的产品id
     * @param appSecret       一个固定的产品密码
     * @param serviceLocation serviceLocation
     * @param applicationId   PID
     * @param applicationKey  PID秘钥
     * @param uuid            手机的唯一标识码(uuid)
     * @param email           用户邮箱
     */
    @FormUrlEncoded
    @POST("/api/v1/users/login2")
    Observable<BaseBean<TokenBean>> login(@Field("oemId") String oemId, @Field("appId") String appId, @Field("appSecret") String appSecret,
                                   @Field("serviceLocation") String serviceLocation, @Field("applicationId") String applicationId,
                                   @Field("applicationKey") String applicationKey, @Field("uuid") String uuid,
                                   @Field("email") String email);

    /**
     * 查看用户名称
     *
     * @param accessToken 访问令牌
     */
    @GET("/api/v1/users/title")
    Observable<BaseBean<String>> getHomeName(@Header("Access-Token") String accessToken);

    /**
     * 修改用户名称
     *
     * @param title       用户名称
     * @param accessToken 访问令牌
     */
    @FormUrlEncoded
    @POST("/api/v1/users/title")
    Observable<BaseBean<String>> updateHomeName(@Field("title") String title, @Header("Access-Token") String accessToken);

    /**
     * 共享列表
     *
     * @param appId       一个固定的产品id
     * @param appSecret   一个固定的产品密码
     * @param email       自己账户的邮箱
     * @param accessToken 访问令牌
     */
    @FormUrlEncoded
    @POST("/api/v1/heads")
    Observable<BaseBean<String[]>> getSharesHeads(@Field("appId") String appId, @Field("appSecret") String appSecret,
                                           @Field("email") String email, @Header("Access-Token") String accessToken);

    /**
     * 获取用户头像地址
     *
     * @param accessToken 访问令牌
     */
    @GET("/api/v1/users/head")
    Observable<BaseBean<String>> getUserHeadUrl(@Header("Access-Token") String accessToken);

    /**
     * 上传用户头像
     */
    @Multipart
    @POST("/api/v1/users/head")
    Observable<BaseBean<String>> uploadUserHead(@Part MultipartBody.Part part);

    /**
     * 读未处理的反馈数量
     */
    @GET("/api/v1/feedbacks/unread/total")
    Observable<BaseBean<Integer>> getUnReadFeedbackCount();

    /**
     * 获取某个pid的卡片预览数据
     */
    @GET("/api/v1/{suffixUrl}")
    Observable<BaseBean<ProductPreviewBean>> oemDeviceShare(@Path(value = "suffixUrl", encoded = true) String suffixUrl, @Query("pid") String pid, @Header("Access-Token") String accessToken);

    /**
     * 刷新token
     *
     * @param accessToken  访问令牌
     * @param refreshToken Refresh-Token
     */
    @GET("/api/v1/users/refresh_token")
    Observable<BaseBean<TokenBean>> refreshToken(@Header("Access-Token") String accessToken, @Header("Refresh-Token") String refreshToken);

    /**
     * 登出服务器接口
     */
    @GET("/api/v1/users/logout")
    Observable<BaseBean> signoutWithToken(@Header("Access-Token") String accessToken);

    /**
     * 登出服务器接口
     */
    @GET("/api/v1/users/signout")
    Observable<BaseBean> signout();


    /**
     * uuid 必传
     */
    @Headers({"serverName:push"})
    @PUT("/api/v1/app_info")
    Observable<BaseBean<PushInfoBean>> updatePushInfo(@Body PushInfoBean.ChannelBean channelBean);

    /**
     * 获取推送消息列表
     * pi     从1开始
     * order  asc:递增 desc:递减排列
     */
    @Headers({"serverName:push"})
    @GET("/api/v1/push_msg")
    Observable<BaseBean<MessageListBean>> getPushMsg(@Query("uuid") String uuid, @Query("pi") int pi, @Query("pz") int pz, @Query("max_id") String max_id,
                                              @Query("order") String order, @Query("lang") String lang, @Query("query") String query);

    /**
     * Routed to the push server by its serverName header; Retrofit percent-encodes the id path
     * segment, and MessageCheckNewBean.check_id carries the answer.
     */
    @Headers({"serverName:push"})
    @GET("/api/v1/push_msg/check_id/{id}")
    Observable<BaseBean<MessageCheckNewBean>> checkNewMsg(@Path("id") String id, @Query("uuid") String uuid);

    /**
     * @param query 类型多语言
     */
    @GET("/api/v1/products/types")
    Observable<BaseBean<List<ProductTypesBean>>> getProductCategoryList(@Query("applicationId") String applicationId, @Query("lang") String query, @Query("connectType") String connectType);


    /**
     * 获取PID资源信息
     */
    @GET("/api/v1/products/res/{pid}/{version}")
    Observable<BaseBean<String>> getPIDResourceInfo(@Path("pid") String pid, @Path("version") String version);

    /**
     * 获取产品品类对应的icon
     */
    @GET("/api/v1/products/icon/{pid}/")
    Observable<BaseBean<IconInfoBean>> getProductIcon(@Path("pid") String pid);


    /**
     * 天气湿度、PM25、AQI、ZS
     */
    @FormUrlEncoded
    @POST("/api/v1/weather")
    Observable<BaseBean<WeatherBean>> currentWeatherWithLat(@Field("lng") String lng, @Field("lat") String lat, @Header("Access-Token") String accessToken);


    /**
     * 和风天气
     *
     * @param lang zh-MO
     */
    @GET("https://free-api.heweather.net/s6/weather/now")
    Observable<NormalWeatherBean> getWeaterNow(@Query("location") String location, @Query("lang") String lang, @Query("key") String key);

    /**
     * 检查升级
     *
     * @param version  客户端版本号
     * @param platform 0:Android 1:IOS
     */
    @GET("/api/v1/app/update")
    Observable<BaseBean<UpdateBean>> update(@Query("version") String version, @Query("applicationId") String applicationId, @Query("platform") String platform, @Query("lang") String lang);

    /**
     * 获取pid对应的产品功能
     */
    @GET("/api/v1/products/property/{pid}/condition")
    Observable<BaseBean<LinkagePropertyFunctionBean>> getLinkagePropertyFunctionCondition(@Path(value = "pid", encoded = true) String pid, @Query("lang") String lang);

    /**
     * Action-side twin of the condition endpoint above; encoded = true inserts pid into the path
     * without escaping, so a slash inside it adds a path segment.
     */
    @GET("/api/v1/products/property/{pid}/action")
    Observable<BaseBean<LinkagePropertyFunctionBean>> getLinkagePropertyFunctionAction(@Path(value = "pid", encoded = true) String pid, @Query("lang") String lang);

    /**
     * 获取功能对应的状态
     *
     * @param id 功能属性id
     */
    @GET("/api/v1/products/propertyStatus")
    Observable<BaseBean<LinkagePropertyStatusBean>> getLinkagePropertyStatus(@Query("id") long id, @Query("lang") String lang);


    /**
     * The caller builds the request body, including its content type; lang still travels as a
     * query parameter beside it.
     */
    @POST("/api/v1/products/propertyValue")
    Observable<BaseBean<LinkageFunctionInfoResponseBean>> getLinkagePropertyValue(@Body RequestBody requesBody, @Query("lang") String lang);

    /**
     * Condition types for one pid, using the same unescaped pid path segment as the property
     * endpoints.
     */
    @GET("/api/v1/products/condition/{pid}/type")
    Observable<BaseBean<LinkageConditionTypeBean>> getLinkageConditionTypes(@Path(value = "pid", encoded = true) String pid, @Query("lang") String lang);

    /**
     * Action types for one pid; mirrors the condition call above.
     */
    @GET("/api/v1/products/action/{pid}/type")
    Observable<BaseBean<LinkageActionTypeBean>> getLinkageActionTypes(@Path(value = "pid", encoded = true) String pid, @Query("lang") String lang);

    /**
     * Lists devices that support a chosen action; the body is sent unchanged, so its JSON shape is
     * set by the caller.
     */
    @POST("/api/v1/products/choose_by_action")
    Observable<BaseBean<LinkageDeviceSupportBean>> getLinkageDeviceSupportAction(@Body RequestBody requesBody);

    /**
     * Condition counterpart of the call above, with the same caller-built body.
     */
    @POST("/api/v1/products/choose_by_condition")
    Observable<BaseBean<LinkageDeviceSupportBean>> getLinkageDeviceSupportCondition(@Body RequestBody requesBody);


    /**
     * The parameter is named query in Java but sent as the lang query parameter.
     */
    @GET("/api/v1/linkage/condition")
    Observable<BaseBean<RuleEngineConditionTypeBean>> getRuleEngineConditionTypes(@Query("lang") String query);

    /**
     * Action counterpart of the call above, also sent as lang.
     */
    @GET("/api/v1/linkage/action")
    Observable<BaseBean<RuleEngineActionTypeBean>> getRuleEngineActionTypes(@Query("lang") String query);

    /**
     * 获取不同规则引擎使用的产品功能
     */
    @GET("/api/v1/linkage/function/{type}")
    Observable<BaseBean<RuleEnginePropertyFunctionBean>> getRuleEnginePropertyFunction(@Path(value = "type", encoded = true) int type, @Query("pid") String pid, @Query("lang") String query);

    /**
     * 获取功能对应的状态
     *
     * @param id 功能属性id
     */
    @GET("/api/v1/linkage/function_value_v2")
    Observable<BaseBean<LinkagePropertyStatusBean>> getRuleEnginePropertyStatus(@Query("fun_id") long id, @Query("lang") String lang);

    /**
     * All requested function ids travel in the single ids query string, and the reply is parsed
     * into the New variant of the function-info bean.
     */
    @GET("/api/v1/linkage/page_value_v3")
    Observable<BaseBean<RuleEngineFunctionInfoResponseBeanNew>> getRuleEnginePropertyValue(@Query("ids") String ids, @Query("lang") String lang);

    /**
     * Here type is a plain String path segment that Retrofit escapes, whereas
     * getRuleEnginePropertyFunction takes an int type with encoded = true.
     */
    @POST("/api/v1/linkage/products/{type}")
    Observable<BaseBean<LinkageDeviceSupportBean>> getRuleEngineDeviceSupport(@Path("type") String type, @Body RequestBody requesBody);

}

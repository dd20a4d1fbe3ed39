package com.peltebex.larkcore.api;

import com.peltebex.larkcore.weather.NormalWeatherBean;

import i.a.l_2;

import java.util.List;

import k.e0;
import k.z;

import n.p.a;
import n.p.c_2;
import n.p.e_2;
import n.p.f_2;
import n.p.i_2;
import n.p.j_2;
import n.p.k_2;
import n.p.n_2;
import n.p.o;
import n.p.p;
import n.p.r;
import n.p.s;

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
    @e_2
    @n_2("/api/v1/users/login2")
    l_2<BaseBean<TokenBean>> login(@c_2("oemId") String oemId, @c_2("appId") String appId, @c_2("appSecret") String appSecret,
                                   @c_2("serviceLocation") String serviceLocation, @c_2("applicationId") String applicationId,
                                   @c_2("applicationKey") String applicationKey, @c_2("uuid") String uuid,
                                   @c_2("email") String email);

    /**
     * 查看用户名称
     *
     * @param accessToken 访问令牌
     */
    @f_2("/api/v1/users/title")
    l_2<BaseBean<String>> getHomeName(@i_2("Access-Token") String accessToken);

    /**
     * 修改用户名称
     *
     * @param title       用户名称
     * @param accessToken 访问令牌
     */
    @e_2
    @n_2("/api/v1/users/title")
    l_2<BaseBean<String>> updateHomeName(@c_2("title") String title, @i_2("Access-Token") String accessToken);

    /**
     * 共享列表
     *
     * @param appId       一个固定的产品id
     * @param appSecret   一个固定的产品密码
     * @param email       自己账户的邮箱
     * @param accessToken 访问令牌
     */
    @e_2
    @n_2("/api/v1/heads")
    l_2<BaseBean<String[]>> getSharesHeads(@c_2("appId") String appId, @c_2("appSecret") String appSecret,
                                           @c_2("email") String email, @i_2("Access-Token") String accessToken);

    /**
     * 获取用户头像地址
     *
     * @param accessToken 访问令牌
     */
    @f_2("/api/v1/users/head")
    l_2<BaseBean<String>> getUserHeadUrl(@i_2("Access-Token") String accessToken);

    /**
     * 上传用户头像
     */
    @k_2
    @n_2("/api/v1/users/head")
    l_2<BaseBean<String>> uploadUserHead(@p z.c_2 part);

    /**
     * 读未处理的反馈数量
     */
    @f_2("/api/v1/feedbacks/unread/total")
    l_2<BaseBean<Integer>> getUnReadFeedbackCount();

    /**
     * 获取某个pid的卡片预览数据
     */
    @f_2("/api/v1/{suffixUrl}")
    l_2<BaseBean<ProductPreviewBean>> oemDeviceShare(@r(value = "suffixUrl", encoded = true) String suffixUrl, @s("pid") String pid, @i_2("Access-Token") String accessToken);

    /**
     * 刷新token
     *
     * @param accessToken  访问令牌
     * @param refreshToken Refresh-Token
     */
    @f_2("/api/v1/users/refresh_token")
    l_2<BaseBean<TokenBean>> refreshToken(@i_2("Access-Token") String accessToken, @i_2("Refresh-Token") String refreshToken);

    /**
     * 登出服务器接口
     */
    @f_2("/api/v1/users/logout")
    l_2<BaseBean> signoutWithToken(@i_2("Access-Token") String accessToken);

    /**
     * 登出服务器接口
     */
    @f_2("/api/v1/users/signout")
    l_2<BaseBean> signout();


    /**
     * uuid 必传
     */
    @j_2({"serverName:push"})
    @o("/api/v1/app_info")
    l_2<BaseBean<PushInfoBean>> updatePushInfo(@a PushInfoBean.ChannelBean channelBean);

    /**
     * 获取推送消息列表
     * pi     从1开始
     * order  asc:递增 desc:递减排列
     */
    @j_2({"serverName:push"})
    @f_2("/api/v1/push_msg")
    l_2<BaseBean<MessageListBean>> getPushMsg(@s("uuid") String uuid, @s("pi") int pi, @s("pz") int pz, @s("max_id") String max_id,
                                              @s("order") String order, @s("lang") String lang, @s("query") String query);

    /**
     * Goes to the push server through the serverName header, which the client interceptor
     * rewrites.
     */
    @j_2({"serverName:push"})
    @f_2("/api/v1/push_msg/check_id/{id}")
    l_2<BaseBean<MessageCheckNewBean>> checkNewMsg(@r("id") String id, @s("uuid") String uuid);

    /**
     * @param query 类型多语言
     */
    @f_2("/api/v1/products/types")
    l_2<BaseBean<List<ProductTypesBean>>> getProductCategoryList(@s("applicationId") String applicationId, @s("lang") String query, @s("connectType") String connectType);


    /**
     * 获取PID资源信息
     */
    @f_2("/api/v1/products/res/{pid}/{version}")
    l_2<BaseBean<String>> getPIDResourceInfo(@r("pid") String pid, @r("version") String version);

    /**
     * 获取产品品类对应的icon
     */
    @f_2("/api/v1/products/icon/{pid}/")
    l_2<BaseBean<IconInfoBean>> getProductIcon(@r("pid") String pid);


    /**
     * 天气湿度、PM25、AQI、ZS
     */
    @e_2
    @n_2("/api/v1/weather")
    l_2<BaseBean<WeatherBean>> currentWeatherWithLat(@c_2("lng") String lng, @c_2("lat") String lat, @i_2("Access-Token") String accessToken);


    /**
     * 和风天气
     *
     * @param lang zh-MO
     */
    @f_2("https://free-api.heweather.net/s6/weather/now")
    l_2<NormalWeatherBean> getWeaterNow(@s("location") String location, @s("lang") String lang, @s("key") String key);

    /**
     * 检查升级
     *
     * @param version  客户端版本号
     * @param platform 0:Android 1:IOS
     */
    @f_2("/api/v1/app/update")
    l_2<BaseBean<UpdateBean>> update(@s("version") String version, @s("applicationId") String applicationId, @s("platform") String platform, @s("lang") String lang);

    /**
     * 获取pid对应的产品功能
     */
    @f_2("/api/v1/products/property/{pid}/condition")
    l_2<BaseBean<LinkagePropertyFunctionBean>> getLinkagePropertyFunctionCondition(@r(value = "pid", encoded = true) String pid, @s("lang") String lang);

    /**
     * pid is encoded=true, so it is inserted into the path without escaping and any slashes are
     * kept.
     */
    @f_2("/api/v1/products/property/{pid}/action")
    l_2<BaseBean<LinkagePropertyFunctionBean>> getLinkagePropertyFunctionAction(@r(value = "pid", encoded = true) String pid, @s("lang") String lang);

    /**
     * 获取功能对应的状态
     *
     * @param id 功能属性id
     */
    @f_2("/api/v1/products/propertyStatus")
    l_2<BaseBean<LinkagePropertyStatusBean>> getLinkagePropertyStatus(@s("id") long id, @s("lang") String lang);


    /**
     * Sent as POST with a raw body and lang as a query parameter; there is no Access-Token
     * parameter, so the interceptor adds the header.
     */
    @n_2("/api/v1/products/propertyValue")
    l_2<BaseBean<LinkageFunctionInfoResponseBean>> getLinkagePropertyValue(@a e0 requesBody, @s("lang") String lang);

    /**
     * Same path rules as the other linkage endpoints: pid is inserted unescaped.
     */
    @f_2("/api/v1/products/condition/{pid}/type")
    l_2<BaseBean<LinkageConditionTypeBean>> getLinkageConditionTypes(@r(value = "pid", encoded = true) String pid, @s("lang") String lang);

    /**
     * pid is inserted unescaped.
     */
    @f_2("/api/v1/products/action/{pid}/type")
    l_2<BaseBean<LinkageActionTypeBean>> getLinkageActionTypes(@r(value = "pid", encoded = true) String pid, @s("lang") String lang);

    /**
     * The caller builds the request body, including its content type.
     */
    @n_2("/api/v1/products/choose_by_action")
    l_2<BaseBean<LinkageDeviceSupportBean>> getLinkageDeviceSupportAction(@a e0 requesBody);

    /**
     * The caller builds the request body.
     */
    @n_2("/api/v1/products/choose_by_condition")
    l_2<BaseBean<LinkageDeviceSupportBean>> getLinkageDeviceSupportCondition(@a e0 requesBody);


    /**
     * Passing a null lang leaves the query parameter out.
     */
    @f_2("/api/v1/linkage/condition")
    l_2<BaseBean<RuleEngineConditionTypeBean>> getRuleEngineConditionTypes(@s("lang") String query);

    /**
     * Passing a null lang leaves the query parameter out.
     */
    @f_2("/api/v1/linkage/action")
    l_2<BaseBean<RuleEngineActionTypeBean>> getRuleEngineActionTypes(@s("lang") String query);

    /**
     * 获取不同规则引擎使用的产品功能
     */
    @f_2("/api/v1/linkage/function/{type}")
    l_2<BaseBean<RuleEnginePropertyFunctionBean>> getRuleEnginePropertyFunction(@r(value = "type", encoded = true) int type, @s("pid") String pid, @s("lang") String query);

    /**
     * 获取功能对应的状态
     *
     * @param id 功能属性id
     */
    @f_2("/api/v1/linkage/function_value_v2")
    l_2<BaseBean<LinkagePropertyStatusBean>> getRuleEnginePropertyStatus(@s("fun_id") long id, @s("lang") String lang);

    /**
     * ids is passed as one string; the caller must join multiple ids in whatever format the server
     * expects.
     */
    @f_2("/api/v1/linkage/page_value_v3")
    l_2<BaseBean<RuleEngineFunctionInfoResponseBeanNew>> getRuleEnginePropertyValue(@s("ids") String ids, @s("lang") String lang);

    /**
     * Here type is a normal, escaped path segment, unlike the encoded pid segments.
     */
    @n_2("/api/v1/linkage/products/{type}")
    l_2<BaseBean<LinkageDeviceSupportBean>> getRuleEngineDeviceSupport(@r("type") String type, @a e0 requesBody);

}

package com.peltebex.larksdkcommon.device;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.text.TextUtils;
import android.util.Log;

import com.mitenia.aylasdk.AylaAPIRequest;
import com.mitenia.aylasdk.AylaDatapoint;
import com.mitenia.aylasdk.AylaDevice;
import com.mitenia.aylasdk.AylaDeviceManager;
import com.mitenia.aylasdk.AylaLog;
import com.mitenia.aylasdk.AylaMessageProperty;
import com.mitenia.aylasdk.AylaProperty;
import com.mitenia.aylasdk.AylaSchedule;
import com.mitenia.aylasdk.AylaScheduleAction;
import com.mitenia.aylasdk.AylaShare;
import com.mitenia.aylasdk.error.AylaError;
import com.mitenia.aylasdk.error.ErrorListener;
import com.mitenia.aylasdk.util.URLHelper;
import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.peltebex.larksdkcommon.group.beans.PropertyDatapointsBean;
import com.peltebex.larksdkcommon.others.SelfObservable;
import com.peltebex.larksdkcommon.others.SelfObservableOnSubscribe;
import com.peltebex.larksdkcommon.session.LarkSessionManager;

import f.b.b.k_2;
import f.b.b.m_2;
import f.b.b.p;
import f.b.b.w.e_2;

import i.a.a0.f_2;
import i.a.f0.a;
import i.a.l_2;
import i.a.n_2;
import i.a.q;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class LarkDeviceManager {
    static final String TAG;
    /**
     * Returns null when the device manager is not available, as well as when no device has this
     * dsn.
     */
    public static AylaDevice getDevice(String dsn) {
        AylaDeviceManager aylaDeviceManager = getAylaDeviceManager();
        if (aylaDeviceManager != null) {
            return aylaDeviceManager.deviceWithDSN(dsn);
        }
        return null;
    }

    /**
     * Returns an empty list instead of null when the device manager is not available.
     */
    public static List<AylaDevice> getDevices() {
        AylaDeviceManager aylaDeviceManager = getAylaDeviceManager();
        if (aylaDeviceManager != null) {
            return aylaDeviceManager.getDevices();
        }
        return new ArrayList<>();
    }

    /**
     * Builds one scene bean for each id listed in the scene_info property and emits the list,
     * newest version first. Work runs on a background scheduler and results are delivered on a
     * different one.
     */
    public static l_2<List<LinkageSceneBean>> getLinkage(String dsn) {
        return getLinkageInfo(dsn).flatMap(new i.a.a0.n_2<LinkageInfoBean, q<List<LinkageSceneBean>>>() {
            @Override
            public q<List<LinkageSceneBean>> apply(LinkageInfoBean linkageInfoBean) throws Exception {

                final List<q<LinkageSceneBean>> result = new ArrayList<>();
                final AylaDevice aylaDevice = getDevice(dsn);
                final List<String> list = linkageInfoBean.getScene_ids();

                if (list != null) {
                    for (String sceneId : list) {
                        result.add(SelfObservable.create(new SelfObservableOnSubscribe<LinkageSceneBean>() {
                            @Override
                            public void subscribe(n_2<LinkageSceneBean> emitter) throws Exception {
                                // Only the part of the scene id before the first colon is used, as
                                // the name of the property that holds the scene JSON.
                                String[] strings = sceneId.split(":");

                                AylaProperty aylaProperty = aylaDevice.getProperty(strings[0]);
                                String data = (String) aylaProperty.getValue();
                                LinkageSceneBean linkageSceneBean = null;
                                try {
                                    linkageSceneBean = new Gson().fromJson(data, LinkageSceneBean.class);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Unparseable or empty JSON still produces an empty bean, so every
                                // listed scene id contributes exactly one element.
                                if (linkageSceneBean == null) {
                                    linkageSceneBean = new LinkageSceneBean();
                                }

                                emitter.f(linkageSceneBean);
                                emitter.a();
                            }
                        }));
                    }
                }

                // With no scene ids, an empty list is returned directly instead of merging zero
                // sources.
                if (result.size() == 0) {
                    return l_2.just(new ArrayList());
                }

                // newest version first
                return l_2.merge(result).toSortedList(new Comparator<LinkageSceneBean>() {
                    @Override
                    public int compare(LinkageSceneBean linkageSceneBean, LinkageSceneBean t1) {
                        // The arguments are swapped to sort in descending version order. Beans
                        // without a version would make this comparison throw.
                        return t1.getVersion().compareTo(linkageSceneBean.getVersion());
                    }
                }).d(new i.a.a0.n_2<List<LinkageSceneBean>, q<List<LinkageSceneBean>>>() {
                    @Override
                    public q<List<LinkageSceneBean>> apply(List<LinkageSceneBean> linkageSceneBeans) throws Exception {
                        return l_2.just(linkageSceneBeans);
                    }
                });
            }
        }).subscribeOn(a.b())
                .observeOn(i.a.x.b.a.a());
    }

    /**
     * Reads the scene_info property from the cached device. A parse failure falls back to an empty
     * bean instead of an error.
     */
    private static l_2<LinkageInfoBean> getLinkageInfo(final String dsn) {
        return SelfObservable.create(new SelfObservableOnSubscribe<LinkageInfoBean>() {
            @Override
            public void subscribe(n_2<LinkageInfoBean> emitter) throws Exception {
                AylaDevice aylaDevice = getDevice(dsn);
                AylaProperty aylaProperty = aylaDevice.getProperty("scene_info");
                String data = (String) aylaProperty.getValue();
                LinkageInfoBean linkageInfoBean = null;
                try {
                    linkageInfoBean = new Gson().fromJson(data, LinkageInfoBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (linkageInfoBean == null) {
                    linkageInfoBean = new LinkageInfoBean();
                }

                emitter.f(linkageInfoBean);
                emitter.a();
            }
        });
    }

    /**
     * Fetches the scene message property, downloads its content and parses the scene configs. Any
     * error along the way ends as an empty list.
     */
    public static l_2<List<LinkageInfoBeanNew.ConfigBean>> getLinkageNew(final String dsn) {
        return SelfObservable.create(new SelfObservableOnSubscribe<AylaMessageProperty>() {
            @Override
            public void subscribe(final n_2<AylaMessageProperty> emitter) throws Exception {
                selfAddRequest2List(getDevice(dsn).fetchProperties(new String[]{"scene"}, new p.b<AylaProperty[]>() {
                    @Override
                    public void onResponse(AylaProperty[] response) {
                        // Only a response holding exactly one message property is passed on. Any
                        // other response emits nothing and does not complete.
                        if (response.length == 1 && response[0] instanceof AylaMessageProperty) {
                            emitter.f((AylaMessageProperty) response[0]);
                            emitter.a();
                        }
                    }
                }, new ErrorListener() {
                    @Override
                    public void onErrorResponse(AylaError error) {
                        emitter.b(error);
                    }
                }));
            }
        }).flatMap(new i.a.a0.n_2<AylaMessageProperty, q<String>>() {
            @Override
            public q<String> apply(final AylaMessageProperty aylaMessageProperty) throws Exception {
                return SelfObservable.create(new SelfObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(final n_2<String> emitter) throws Exception {
                        selfAddRequest2List(aylaMessageProperty.fetchMessageContent(new p.b<String>() {
                            @Override
                            public void onResponse(String response) {
                                Log.d(TAG, "scene message field: " + (String) aylaMessageProperty.getValue() + " " + response);
                                emitter.f(response);
                                emitter.a();
                            }
                        }, new ErrorListener() {
                            @Override
                            public void onErrorResponse(AylaError error) {
                                emitter.b(error);
                            }
                        }));
                    }
                });
            }
        }).map(new i.a.a0.n_2<String, List<LinkageInfoBeanNew.ConfigBean>>() {
            @Override
            public List<LinkageInfoBeanNew.ConfigBean> apply(String s) throws Exception {
                LinkageInfoBeanNew linkageInfoBeanNew = new Gson().fromJson(s, LinkageInfoBeanNew.class);

                List<LinkageInfoBeanNew.ConfigBean> configBeans;
                if (linkageInfoBeanNew != null) {
                    configBeans = linkageInfoBeanNew.getConfig();

                    for (LinkageInfoBeanNew.ConfigBean configBean : configBeans) {
                        for (LinkageInfoBeanNew.ConfigBean.ConditionsBean.PropertiesBean propertiesBean : configBean.getConditions().getProperties()) {
                            // Values of base types 2 and 15 arrive as numbers that Gson reads as
                            // doubles. They are converted to int through their string form, for
                            // example 3.0 becomes 3, and the fraction is cut off, so 3.7 also
                            // becomes 3.
                            switch (propertiesBean.getBase_type()) {
                                case 2:
                                    Double db = Double.valueOf(propertiesBean.getValue().toString());
                                    propertiesBean.setValue(db.intValue());
                                    break;
                                case 15:
                                    Double d = Double.valueOf(propertiesBean.getValue().toString());
                                    propertiesBean.setValue(d.intValue());
                                    break;
                            }
                        }
                        for (LinkageInfoBeanNew.ConfigBean.ActionsBean.PropertiesBeanX propertiesBeanX : configBean.getActions().getProperties()) {
                            switch (propertiesBeanX.getBase_type()) {
                                case 2:
                                    Double db = Double.valueOf(propertiesBeanX.getValue().toString());
                                    propertiesBeanX.setValue(db.intValue());
                                    break;
                                case 15:
                                    Double d = Double.valueOf(propertiesBeanX.getValue().toString());
                                    propertiesBeanX.setValue(d.intValue());
                                    break;
                            }
                        }
                    }
                } else {
                    configBeans = new ArrayList<>();
                }
                return configBeans;
            }
        }).onErrorReturnItem(new ArrayList<>()).subscribeOn(a.b()).observeOn(i.a.x.b.a.a());
    }

    /**
     * Returns latitude and longitude from the first enabled provider that has a last known fix.
     * Without coarse-location permission, or without any fix, it returns a pair of nulls, never
     * null itself.
     */
    static Double[] getLocation() {
        LocationManager mLocationManager = (LocationManager) Utils.d().getSystemService("location");
        boolean permission = PackageManager.PERMISSION_GRANTED == androidx.core.content.a.a(Utils.d(), Manifest.permission.ACCESS_COARSE_LOCATION);
        if (permission && mLocationManager != null) {
            for (String provider : mLocationManager.getProviders(true)) {
                Location location = mLocationManager.getLastKnownLocation(provider);
                if (location != null) {
                    return new Double[]{location.getLatitude(), location.getLongitude()};
                }
            }
        }
        return new Double[]{null, null};
    }

    /**
     * Keeps only the owned shares whose resource id equals the given dsn. A share with a null
     * resource id would throw here.
     */
    public static l_2<List<AylaShare>> getOwnedShares(final String dsn) {
        return SelfObservable.create(new SelfObservableOnSubscribe<List<AylaShare>>() {
            @Override
            public void subscribe(final n_2<List<AylaShare>> emitter) throws Exception {
                AylaAPIRequest r = LarkSessionManager.getAylaSessionManager().fetchOwnedShares(new p.b<AylaShare[]>() {
                    @Override
                    public void onResponse(AylaShare[] response) {
                        List<AylaShare> list = new ArrayList<>();
                        for (AylaShare mAylaShare : response) {
                            if (mAylaShare.getResourceId().equals(dsn)) {
                                list.add(mAylaShare);
                            }
                        }
                        emitter.f(list);
                        emitter.a();
                    }
                }, buildDefaultErrorListener(emitter));
                selfAddRequest2List(r);
            }
        });
    }

    /**
     * Keeps the owned shares addressed to userEmail. Shares with a null email are skipped because
     * equals is called on userEmail.
     */
    public static l_2<List<AylaShare>> getOwnedZigbeeAndNodeShares(final String userEmail) {
        return SelfObservable.create(new SelfObservableOnSubscribe<List<AylaShare>>() {
            @Override
            public void subscribe(final n_2<List<AylaShare>> emitter) throws Exception {
                AylaAPIRequest r = LarkSessionManager.getAylaSessionManager().fetchOwnedShares(new p.b<AylaShare[]>() {
                    @Override
                    public void onResponse(AylaShare[] response) {
                        List<AylaShare> list = new ArrayList<>();
                        for (AylaShare mAylaShare : response) {
                            String email = mAylaShare.getUserEmail();
                            if (userEmail.equals(email)) {
                                list.add(mAylaShare);
                            }
                        }
                        emitter.f(list);
                        emitter.a();
                    }
                }, buildDefaultErrorListener(emitter));
                selfAddRequest2List(r);
            }
        });
    }

    /**
     * Returns all datapoints of one property between sinceDate and endDate as a single array. The
     * server is asked for pages of at most 100, so a full page means more may exist, and the range
     * is walked page by page.
     */
    public static l_2<AylaDatapoint[]> getPropertyDataPointsByDate(final String dsn, final String propertyName, final long sinceDate, final long endDate) {
        return getPropertyDataPointsByDateWithLimit(dsn, propertyName, sinceDate, endDate)
                .concatMap(new i.a.a0.n_2<AylaDatapoint[], q<AylaDatapoint[]>>() {
                    @Override
                    public q<AylaDatapoint[]> apply(AylaDatapoint[] aylaDatapoints) throws Exception {
                        // A page shorter than the 100 requested is taken as the last one, and the
                        // walk stops here.
                        if (aylaDatapoints.length < 100) {
                            return l_2.just(aylaDatapoints);
                        }

                        // a full page: keep fetching older pages until sinceDate is reached
                        Date lastDate = aylaDatapoints[aylaDatapoints.length - 1].getCreatedAt();
                        Date firstDate = new Date(sinceDate);

                        // Recurse only while the last datapoint is still after sinceDate. Its
                        // timestamp becomes the new endDate, so each call asks for a strictly
                        // narrower window. Because of the reversal in the fetch step, the last
                        // element is the oldest one on the page.
                        if (lastDate.compareTo(firstDate) > 0) {
                            // The current page is emitted before the older pages fetched by the
                            // recursion, so the result runs from newest page to oldest.
                            return l_2.just(aylaDatapoints).
                                    concatWith(getPropertyDataPointsByDate(dsn, propertyName, sinceDate, lastDate.getTime()));
                        } else {
                            return l_2.just(aylaDatapoints);
                        }
                    }
                })
                .toList()
                .d(new i.a.a0.n_2<List<AylaDatapoint[]>, q<AylaDatapoint[]>>() {
                    @Override
                    public q<AylaDatapoint[]> apply(List<AylaDatapoint[]> aylaDatapoints) throws Exception {
                        List<AylaDatapoint> list = new LinkedList<>();
                        for (AylaDatapoint[] ap : aylaDatapoints) {
                            list.addAll(Arrays.asList(ap));
                        }
                        return l_2.just(list.toArray(new AylaDatapoint[0]));
                    }
                });
    }

    /**
     * Fetches a single page of at most 100 datapoints. An endDate of zero or less is sent as no
     * upper bound, so a first call with endDate 0 reaches up to the newest datapoint.
     */
    private static l_2<AylaDatapoint[]> getPropertyDataPointsByDateWithLimit(final String dsn, final String propertyName, final long sinceDate, final long endDate) {
        return SelfObservable.create(new SelfObservableOnSubscribe<AylaDatapoint[]>() {
            @Override
            public void subscribe(final n_2<AylaDatapoint[]> emitter) throws Exception {
                // The device and the property are looked up when the request is subscribed, not
                // when it is built. A dsn or property name that is not known here fails at that
                // point.
                getDevice(dsn).getProperty(propertyName).fetchDatapoints(100,
                        new Date(sinceDate),
                        endDate > 0 ? new Date(endDate) : null,
                        new p.b<AylaDatapoint[]>() {
                            @Override
                            public void onResponse(AylaDatapoint[] response) {
                                emitter.f(response);
                                emitter.a();
                            }
                        }, new ErrorListener() {
                            @Override
                            public void onErrorResponse(AylaError error) {
                                emitter.b(error);
                            }
                        });
            }
        }).doOnNext(new f_2<AylaDatapoint[]>() {
            // The page is reversed in place before it goes downstream. For 5 elements, indices 0
            // and 4 swap, then 1 and 3, and index 2 stays put. The pagination check above depends
            // on this order.
            @Override
            public void accept(AylaDatapoint[] aylaDatapoints) throws Exception {
                // reverse the page in place
                for (int i = 0; i < aylaDatapoints.length / 2; i++) {
                    AylaDatapoint temp = aylaDatapoints[i];
                    aylaDatapoints[i] = aylaDatapoints[aylaDatapoints.length - i - 1];
                    aylaDatapoints[aylaDatapoints.length - i - 1] = temp;
                }
            }
        });
    }

    /**
     * Fetches one page of datapoints through a hand-built URL, sorted ascending by creation time.
     * The page cursor in the response is passed back as next to get the following page.
     */
    public static l_2<PropertyDatapointsBean> getPropertyDataPointsByPage(final String dsn, final String propertyName, final int perPage, final String next) {
        return l_2.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                AylaProperty aylaProperty = getDevice(dsn).getProperty(propertyName);
                // the SDK keeps the endpoint builder private
                Method method = aylaProperty.getClass().getDeclaredMethod("createDatapointEndpoint");
                method.setAccessible(true);
                String s = (String) method.invoke(aylaProperty);
                String url = getAylaDeviceManager().deviceServiceUrl(s);

                Map<String, String> paramsMap = new HashMap<>();
                paramsMap.put("env", "ssct");
                paramsMap.put("is_forward_page", "true");
                paramsMap.put("paginated", "true");
                paramsMap.put("[filter][order]", "asc");
                paramsMap.put("[filter][order_by]", "datapoint.created_at");
                paramsMap.put("per_page", String.valueOf(perPage));
                // A null or empty cursor is sent as an empty next parameter, which is how the
                // first page is requested.
                paramsMap.put("next", TextUtils.isEmpty(next) ? "" : next);
                url = URLHelper.appendParameters(url, paramsMap);
                return url;
            }
        }).flatMap(new i.a.a0.n_2<String, l_2<PropertyDatapointsBean>>() {
            @Override
            public l_2<PropertyDatapointsBean> apply(final String url) throws Exception {
                return SelfObservable.create(new SelfObservableOnSubscribe<PropertyDatapointsBean>() {
                    @Override
                    public void subscribe(final n_2<PropertyDatapointsBean> emitter) throws Exception {
                        AylaAPIRequest<PropertyDatapointsBean> aylaAPIRequest = new AylaAPIRequest<PropertyDatapointsBean>(
                                0, // GET
                                url,
                                null,
                                PropertyDatapointsBean.class,
                                LarkSessionManager.getAylaSessionManager(),
                                new p.b<PropertyDatapointsBean>() {
                                    @Override
                                    public void onResponse(PropertyDatapointsBean response) {
                                        emitter.f(response);
                                        emitter.a();
                                    }
                                }, new ErrorListener() {
                            @Override
                            public void onErrorResponse(AylaError error) {
                                emitter.b(error);
                            }
                        }
                        ) {

                            // This field is set when the request object is built. The device and
                            // property must therefore already exist before the request is sent.
                            AylaProperty mAylaProperty = LarkDeviceManager.getDevice(dsn).getProperty(propertyName);
                            @Override
                            protected p<PropertyDatapointsBean> parseNetworkResponse(k_2 response) {
                                // These fields are filled here because this override replaces the
                                // default response parsing and takes over its bookkeeping.
                                _networkResponseTimestamp = System.currentTimeMillis();
                                _networkResponse = response;
                                _responseHeaders = response.c;
                                p<PropertyDatapointsBean> r;
                                String jsonString;
                                try {
                                    jsonString =
                                            new String(response.b,
                                                    e_2.d(response.c));
                                    if (_logResponse) {
                                        String responseBodyString =
                                                new String(response.b);
                                        AylaLog.d(getLogTag(),
                                                "Request: " +
                                                        this.toString() +
                                                        " response code: " +
                                                        response.a + " response body: " +
                                                        responseBodyString);
                                    }
                                } catch (UnsupportedEncodingException e) {
                                    r = p.a(new m_2(e));
                                    return r;
                                }

                                // datapoint values are typed after the property's base type
                                Type type = null;
                                switch (mAylaProperty.getBaseType()) {
                                    case "boolean":
                                    case "integer":
                                        type = new com.google.gson.c.a<PropertyDatapointsBean<Integer>>() {
                                        }.getType();
                                        break;
                                    case "decimal":
                                        type = new com.google.gson.c.a<PropertyDatapointsBean<Float>>() {
                                        }.getType();
                                        break;
                                    default:
                                        type = new com.google.gson.c.a<PropertyDatapointsBean<String>>() {
                                        }.getType();
                                        break;
                                }
                                // The body is parsed outside the try below, so a malformed body
                                // throws from this line instead of becoming a JsonError response.
                                PropertyDatapointsBean property = getGson().fromJson(jsonString, type);

                                try {
                                    r = p.c(property,
                                            e_2.c(response));
                                } catch (JsonSyntaxException e) {
                                    r = p.a(new m_2(new AylaError(AylaError.ErrorType.JsonError, jsonString, e)));
                                } catch (JsonParseException e) {
                                    r = p.a(new m_2(new AylaError(AylaError.ErrorType.JsonError, jsonString, e)));
                                }
                                return r;
                            }
                        };

                        selfAddRequest2List(getAylaDeviceManager().sendDeviceServiceRequest(aylaAPIRequest));
                    }
                });
            }
        }).subscribeOn(a.b());
    }

    /**
     * Emits the first schedule whose name matches exactly.
     */
    public static l_2<AylaSchedule> getSchedule(String dsn, final String scheduleName) {
        return getSchedules(dsn).map(new i.a.a0.n_2<AylaSchedule[], AylaSchedule>() {
            @Override
            public AylaSchedule apply(AylaSchedule[] aylaSchedules) throws Exception {
                for (AylaSchedule s : aylaSchedules) {
                    if (s.getName().equals(scheduleName)) {
                        return s;
                    }
                }

                // When no schedule matches, null is returned from the mapper, and the stream does
                // not accept null items.
                return null;
            }
        });
    }

    public static l_2<AylaScheduleAction[]> getScheduleActions(final AylaSchedule aylaSchedule) {
        return SelfObservable.create(new SelfObservableOnSubscribe<AylaScheduleAction[]>() {
            @Override
            public void subscribe(final n_2<AylaScheduleAction[]> emitter) throws Exception {
                selfAddRequest2List(aylaSchedule.fetchActions(new p.b<AylaScheduleAction[]>() {
                    @Override
                    public void onResponse(AylaScheduleAction[] response) {
                        emitter.f(response);
                        emitter.a();
                    }
                }, buildDefaultErrorListener(emitter)));
            }
        });
    }

    /**
     * Pairs the schedule with its actions as a two-element array: index 0 holds the schedule,
     * index 1 holds the action array.
     */
    public static l_2<Object[]> getScheduleFull(String dsn, String scheduleName) {
        // concatMap keeps the pairs in the same order as the schedules.
        return getSchedule(dsn, scheduleName).concatMap(new i.a.a0.n_2<AylaSchedule, q<Object[]>>() {
            @Override
            public q<Object[]> apply(final AylaSchedule aylaSchedule) throws Exception {
                return getScheduleActions(aylaSchedule).map(new i.a.a0.n_2<AylaScheduleAction[], Object[]>() {
                    @Override
                    public Object[] apply(AylaScheduleAction[] aylaScheduleActions) throws Exception {
                        return new Object[]{aylaSchedule, aylaScheduleActions};
                    }
                });
            }
        });
    }

    /**
     * Every request is registered through selfAddRequest2List, here and in the other fetch
     * methods, so that it is tracked alongside the subscription.
     */
    public static l_2<AylaSchedule[]> getSchedules(final String dsn) {
        return SelfObservable.create(new SelfObservableOnSubscribe<AylaSchedule[]>() {
            @Override
            public void subscribe(final n_2<AylaSchedule[]> emitter) throws Exception {
                selfAddRequest2List(getDevice(dsn).fetchSchedules(new p.b<AylaSchedule[]>() {
                    @Override
                    public void onResponse(AylaSchedule[] response) {
                        emitter.f(response);
                        emitter.a();
                    }
                }, buildDefaultErrorListener(emitter)));
            }
        });
    }

}

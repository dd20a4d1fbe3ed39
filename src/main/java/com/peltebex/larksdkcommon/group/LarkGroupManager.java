/*
 * Wraps the cloud group endpoints under apiv1/groups as RxJava observables for creating, renaming,
 * fetching, listing and deleting groups, and for adding or removing member devices. Each call
 * builds an AylaAPIRequest, or an AylaJsonRequest when it has a body, against the Device service
 * URL with the session manager from LarkSessionManager. It sends the request through
 * LarkDeviceManager's device manager and then passes it to selfAddRequest2List. On success the
 * response listener emits one item and then completes; on failure the error listener forwards the
 * AylaError as onError. Calls with a body first build the JSON inside Observable.fromCallable and
 * flatMap that string into the request step. The two batch methods chain getGroup into
 * LarkDeviceManager.updateProperties to write property values across a group's devices.
 */
package com.peltebex.larksdkcommon.group;

import com.mitenia.aylasdk.AylaAPIRequest;
import com.mitenia.aylasdk.AylaDevice;
import com.mitenia.aylasdk.AylaJsonRequest;
import com.mitenia.aylasdk.MiteNia;
import com.mitenia.aylasdk.AylaProperty;
import com.mitenia.aylasdk.error.AylaError;
import com.mitenia.aylasdk.error.ErrorListener;
import com.mitenia.aylasdk.util.ServiceUrls;
import com.peltebex.larksdkcommon.device.LarkDeviceManager;
import com.peltebex.larksdkcommon.group.beans.AylaGroup;
import com.peltebex.larksdkcommon.others.SelfObservable;
import com.peltebex.larksdkcommon.others.SelfObservableOnSubscribe;
import com.peltebex.larksdkcommon.session.LarkSessionManager;

import com.android.volley.Response;

import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableEmitter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Only static methods are declared, so callers use the class directly and no instance state is
 * shared between calls.
 */
public class LarkGroupManager {


    /**
     * 创建一个组
     */
    public static Observable<AylaGroup> createGroup(final String groupName, final int[] deviceID){

        // Building the body inside fromCallable defers it until subscription, and a JSONException
        // thrown here reaches the subscriber as onError instead of escaping from createGroup.
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                JSONArray array = new JSONArray();
                // A null deviceID array still produces an empty "device_id" array, so the group is
                // created with no devices rather than failing.
                if(deviceID != null){
                    for (int id : deviceID) {
                        array.put(id);
                    }
                }
                JSONObject devices = new JSONObject();
                // The resulting body nests the ids twice. For name "Hall" and ids {4, 9} it is
                // {"group":{"name":"Hall","devices":{"device_id":[4,9]}}}.
                devices.put("device_id", array);

                JSONObject group = new JSONObject();
                group.put("name", groupName);
                group.put("devices", devices);

                JSONObject body = new JSONObject();
                body.put("group", group);

                return body.toString();
            }
        }).flatMap(new Function<String, ObservableSource<AylaGroup>>() {
            @Override
            public ObservableSource<AylaGroup> apply(final String param) throws Exception {
                // The serialized body arrives here as param, and the request is built and sent
                // from the subscribe callback. The URL ends in "apiv1/groups/" with a trailing
                // slash, unlike getGroups.
                return SelfObservable.create(new SelfObservableOnSubscribe<AylaGroup>() {
                    @Override
                    public void subscribe(final ObservableEmitter<AylaGroup> emitter) throws Exception {
                        // method 1 = POST
                        AylaAPIRequest request = new AylaJsonRequest<AylaGroup.Wrapper>(1,
                                MiteNia.sharedInstance().getServiceUrl(ServiceUrls.CloudService.Device, "apiv1/groups/"),
                                param, null, AylaGroup.Wrapper.class,
                                LarkSessionManager.getAylaSessionManager(),
                                new Response.Listener<AylaGroup.Wrapper>() {

                                    @Override
                                    public void onResponse(AylaGroup.Wrapper response) {
                                        // The reply is parsed into AylaGroup.Wrapper, and only its
                                        // group field is emitted, so subscribers receive the
                                        // created group as the server returned it.
                                        emitter.onNext(response.group);
                                        emitter.onComplete();
                                    }
                                }, new ErrorListener() {
                            @Override
                            public void onErrorResponse(AylaError error) {
                                // The AylaError itself becomes the stream error, so subscribers
                                // can inspect it directly without unwrapping.
                                emitter.onError(error);
                            }
                        });
                        // The request is sent before it is passed to selfAddRequest2List. Both
                        // calls run within the same subscribe callback.
                        LarkDeviceManager.getAylaDeviceManager().sendDeviceServiceRequest(request);
                        selfAddRequest2List(request);
                    }
                });
            }
        });
    }

    /**
     * 删除一个组
     */
    public static Observable deleteGroup(final int groupID){
        // The raw Observable type carries no element type, so subscribers receive a plain Object.
        return SelfObservable.create(new SelfObservableOnSubscribe() {
            @Override
            public void subscribe(final ObservableEmitter emitter) throws Exception {
                // method 3 = DELETE
                AylaAPIRequest request = new AylaAPIRequest<Object>(3,
                        MiteNia.sharedInstance()
                                .getServiceUrl(ServiceUrls.CloudService.Device,
                                        "apiv1/groups/" + groupID), null, Object.class,
                        LarkSessionManager.getAylaSessionManager(),
                        new Response.Listener<Object>() {

                            @Override
                            public void onResponse(Object response) {
                                // The response body is read as Object.class and then ignored.
                                // Success is signalled by emitting the constant 0 followed by
                                // onComplete.
                                emitter.onNext(0);
                                emitter.onComplete();
                            }
                        }, new ErrorListener() {
                    @Override
                    public void onErrorResponse(AylaError error) {
                        emitter.onError(error);
                    }
                });
                LarkDeviceManager.getAylaDeviceManager().sendDeviceServiceRequest(request);
                selfAddRequest2List(request);
            }
        });
    }


    /**
     * 更新组名
     */
    public static Observable<AylaGroup> updateGroup(final int groupID, final String groupName){
        // Only the name is sent, so this PUT renames the group. Its membership can be changed only
        // through addDevice and removeDevice.
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                JSONObject group = new JSONObject();
                // The body shape is {"group":{"name":groupName}}, the same wrapper key that
                // createGroup uses, but without "devices".
                group.put("name", groupName);

                JSONObject body = new JSONObject();
                body.put("group", group);

                return body.toString();
            }
        }).flatMap(new Function<String, ObservableSource<AylaGroup>>() {
            @Override
            public ObservableSource<AylaGroup> apply(final String param) throws Exception {
                // The group id goes into the path "apiv1/groups/{id}". The reply is parsed into
                // the same Wrapper type that createGroup uses.
                return SelfObservable.create(new SelfObservableOnSubscribe<AylaGroup>() {
                    @Override
                    public void subscribe(final ObservableEmitter<AylaGroup> emitter) throws Exception {
                        // method 2 = PUT
                        AylaAPIRequest request = new AylaJsonRequest<AylaGroup.Wrapper>(2,
                                MiteNia.sharedInstance()
                                        .getServiceUrl(ServiceUrls.CloudService.Device,
                                                "apiv1/groups/" + groupID), param, null, AylaGroup.Wrapper.class,
                                LarkSessionManager.getAylaSessionManager(),
                                new Response.Listener<AylaGroup.Wrapper>() {

                                    @Override
                                    public void onResponse(AylaGroup.Wrapper response) {
                                        // The group emitted is the one from the server's reply,
                                        // not a local copy built from groupName.
                                        emitter.onNext(response.group);
                                        emitter.onComplete();
                                    }
                                }, new ErrorListener() {
                            @Override
                            public void onErrorResponse(AylaError error) {
                                emitter.onError(error);
                            }
                        });
                        LarkDeviceManager.getAylaDeviceManager().sendDeviceServiceRequest(request);
                        selfAddRequest2List(request);
                    }
                });
            }
        });
    }

    /**
     * 根据组号获取组
     */
    public static Observable<AylaGroup> getGroup(final Number groupID){
        // groupID is a Number, and String.valueOf formats it into the path. The batch methods pass
        // an int, which autoboxes to Integer, so 12 becomes "apiv1/groups/12".
        return SelfObservable.create(new SelfObservableOnSubscribe<AylaGroup>() {
            @Override
            public void subscribe(final ObservableEmitter<AylaGroup> emitter) throws Exception {
                // method 0 = GET
                AylaAPIRequest request = new AylaAPIRequest<AylaGroup.Wrapper>(0,
                        MiteNia.sharedInstance()
                                .getServiceUrl(ServiceUrls.CloudService.Device,
                                        "apiv1/groups/" + String.valueOf(groupID)), null, AylaGroup.Wrapper.class,
                        LarkSessionManager.getAylaSessionManager(),
                        new Response.Listener<AylaGroup.Wrapper>() {

                            @Override
                            public void onResponse(AylaGroup.Wrapper response) {
                                // Exactly one group is emitted and the stream then completes. The
                                // batch methods rely on this single item to drive their map step.
                                emitter.onNext(response.group);
                                emitter.onComplete();
                            }
                        }, new ErrorListener() {
                    @Override
                    public void onErrorResponse(AylaError error) {
                        // A failure here also ends any batch chain built on getGroup before
                        // updateProperties is reached.
                        emitter.onError(error);
                    }
                });
                LarkDeviceManager.getAylaDeviceManager().sendDeviceServiceRequest(request);
                selfAddRequest2List(request);
            }
        });
    }

    /**
     * 在组内添加设备
     */
    public static Observable<AylaGroup> addDevice(final int groupID, final int deviceID){
        // Unlike createGroup, the body is not wrapped in a "group" object. It is the bare object
        // {"device_id":deviceID}.
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                JSONObject body = new JSONObject();
                body.put("device_id", deviceID);

                return body.toString();
            }
        }).flatMap(new Function<String, ObservableSource<AylaGroup>>() {
            @Override
            public ObservableSource<AylaGroup> apply(final String param) throws Exception {
                // The request POSTs to "apiv1/groups/{groupID}/devices". The group returned in the
                // reply is emitted, which reflects the membership after the add.
                return SelfObservable.create(new SelfObservableOnSubscribe<AylaGroup>() {
                    @Override
                    public void subscribe(final ObservableEmitter<AylaGroup> emitter) throws Exception {
                        // method 1 = POST
                        AylaAPIRequest request = new AylaJsonRequest<AylaGroup.Wrapper>(1,
                                MiteNia.sharedInstance()
                                        .getServiceUrl(ServiceUrls.CloudService.Device,
                                                "apiv1/groups/" + groupID + "/devices"), param, null, AylaGroup.Wrapper.class,
                                LarkSessionManager.getAylaSessionManager(),
                                new Response.Listener<AylaGroup.Wrapper>() {

                                    @Override
                                    public void onResponse(AylaGroup.Wrapper response) {
                                        // The AylaGroup is taken from the wrapper's group field,
                                        // in the same way as the other single-group calls.
                                        emitter.onNext(response.group);
                                        emitter.onComplete();
                                    }
                                }, new ErrorListener() {
                            @Override
                            public void onErrorResponse(AylaError error) {
                                emitter.onError(error);
                            }
                        });
                        LarkDeviceManager.getAylaDeviceManager().sendDeviceServiceRequest(request);
                        selfAddRequest2List(request);
                    }
                });
            }
        });
    }

    /**
     * 在组内删除一个设备
     */
    public static Observable<AylaGroup> removeDevice(final int groupID, final int deviceID){
        // Both ids are placed in the path, "apiv1/groups/{groupID}/devices/{deviceID}", and no
        // body is sent. The reply is parsed as a group wrapper.
        return SelfObservable.create(new SelfObservableOnSubscribe<AylaGroup>() {
            @Override
            public void subscribe(final ObservableEmitter<AylaGroup> emitter) throws Exception {
                // method 3 = DELETE
                AylaAPIRequest request = new AylaAPIRequest<AylaGroup.Wrapper>(3,
                        MiteNia.sharedInstance()
                                .getServiceUrl(ServiceUrls.CloudService.Device,
                                        "apiv1/groups/" + groupID + "/devices/" + deviceID), null, AylaGroup.Wrapper.class,
                        LarkSessionManager.getAylaSessionManager(),
                        new Response.Listener<AylaGroup.Wrapper>() {

                            @Override
                            public void onResponse(AylaGroup.Wrapper response) {
                                // The emitted group reflects membership after the removal, so
                                // callers can refresh their view from it directly.
                                emitter.onNext(response.group);
                                emitter.onComplete();
                            }
                        }, new ErrorListener() {
                    @Override
                    public void onErrorResponse(AylaError error) {
                        emitter.onError(error);
                    }
                });
                LarkDeviceManager.getAylaDeviceManager().sendDeviceServiceRequest(request);
                selfAddRequest2List(request);
            }
        });
    }

    /**
     * 获取所有组
     */
    public static Observable<AylaGroup[]> getGroups(){
        // Unlike createGroup's URL, this GET uses "apiv1/groups" with no trailing slash, and it
        // expects a JSON array of wrapper objects.
        return SelfObservable.create(new SelfObservableOnSubscribe<AylaGroup[]>() {
            @Override public void subscribe(final ObservableEmitter<AylaGroup[]> emitter) throws Exception {
                    // method 0 = GET
                    AylaAPIRequest request = new AylaAPIRequest<AylaGroup.Wrapper[]>(0,
                            MiteNia.sharedInstance()
                                    .getServiceUrl(ServiceUrls.CloudService.Device,
                                            "apiv1/groups"), null, AylaGroup.Wrapper[].class,
                            LarkSessionManager.getAylaSessionManager(),
                            new Response.Listener<AylaGroup.Wrapper[]>() {

                                @Override
                                public void onResponse(AylaGroup.Wrapper[] response) {
                                    // AylaGroup.Wrapper.unwrap turns the parsed wrapper array into
                                    // an AylaGroup array. That array is emitted as a single item
                                    // rather than one item per group.
                                    AylaGroup[] groups = AylaGroup.Wrapper.unwrap(response);
                                    emitter.onNext(groups);
                                    emitter.onComplete();
                                }
                            }, new ErrorListener() {
                        @Override
                        public void onErrorResponse(AylaError error) {
                            emitter.onError(error);
                        }
                    });
                    LarkDeviceManager.getAylaDeviceManager().sendDeviceServiceRequest(request);
                    selfAddRequest2List(request);
            }
        });
    }

    /**
     * 根据组号，批量修改指定属性值
     */
    public static Observable batchDatapointsUpdateSimple(final int groupID, final String propertyName, final String propertyValue){
        // The group is fetched first, and its device list is then mapped to update descriptors.
        // subscribeOn(Schedulers.io()) moves the subscription, including the sending of the
        // getGroup request, onto the io scheduler.
        return getGroup(groupID).map(new Function<AylaGroup, List<Map<String, Object>>>() {
            @Override
            public List<Map<String, Object>> apply(AylaGroup aylaGroup) throws Exception {
                List<Map<String, Object>> list = new ArrayList<>();
                // Devices are matched by DSN against LarkDeviceManager.getDevice. Devices that are
                // in the cloud group but unknown locally are silently skipped.
                for (AylaGroup.Device device : aylaGroup.getDevices()){
                    AylaDevice aylaDevice = LarkDeviceManager.getDevice(device.getDsn());
                    if(aylaDevice != null){
                        AylaProperty prop = aylaDevice.getProperty(propertyName);
                        // Only devices that expose propertyName get an entry. If a group has three
                        // devices, where one is unknown locally and one lacks the property, the
                        // list holds a single map.
                        if(prop != null){
                            // Each map uses the keys "dsn", "propertyName" and "propertyValue".
                            // The value is passed on as the given String, with no type conversion
                            // here.
                            Map<String, Object> eachMap = new HashMap<>();
                            eachMap.put("dsn", aylaDevice.getDsn());
                            eachMap.put("propertyName", propertyName);
                            eachMap.put("propertyValue", propertyValue);
                            list.add(eachMap);
                        }
                    }
                }
                return list;
            }
        }).flatMap(new Function<List<Map<String, Object>>, ObservableSource<?>>() {
            @Override
            public ObservableSource<?> apply(List<Map<String, Object>> maps) throws Exception {
                // The whole list goes to LarkDeviceManager.updateProperties in one call. What is
                // emitted after this point comes from that observable.
                return LarkDeviceManager.updateProperties(maps);
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 根据组号，批量修改多个属性值
     */
    public static Observable batchDatapointsUpdateSimple(final int groupID, final String[] propertyNames, final String[] propertyValues){
        // This overload works in the same way as the single-property version but writes several
        // properties per device. It is selected when arrays are passed instead of single strings.
        return getGroup(groupID).map(new Function<AylaGroup, List<Map<String, Object>>>() {
            @Override
            public List<Map<String, Object>> apply(AylaGroup aylaGroup) throws Exception {
                List<Map<String, Object>> list = new ArrayList<>();
                for (AylaGroup.Device device : aylaGroup.getDevices()){
                    String dsn = device.getDsn();
                    AylaDevice aylaDevice = LarkDeviceManager.getDevice(dsn);

                    if(aylaDevice != null){
                        // propertyNames and propertyValues are parallel arrays matched by index.
                        // propertyValues must be at least as long as propertyNames, and any
                        // exception thrown inside this map reaches subscribers as onError.
                        for(int i = 0; i< propertyNames.length; i++){
                            String propertyName = propertyNames[i];
                            String propertyValue = propertyValues[i];
                            AylaProperty prop = aylaDevice.getProperty(propertyName);
                            // Entries are added device by device, and within each device in array
                            // order. For names ["a","b"] and two devices that both have both
                            // properties, the list holds four maps: d1/a, d1/b, d2/a, d2/b.
                            if(prop != null){
                                Map<String, Object> eachMap = new HashMap<>();
                                // The DSN reported by the group entry is used here. The
                                // single-property overload uses aylaDevice.getDsn() instead.
                                eachMap.put("dsn", dsn);
                                eachMap.put("propertyName", propertyName);
                                eachMap.put("propertyValue", propertyValue);
                                list.add(eachMap);
                            }
                        }
                    }
                }
                return list;
            }
        }).flatMap(new Function<List<Map<String, Object>>, ObservableSource<?>>() {
            @Override
            public ObservableSource<?> apply(List<Map<String, Object>> maps) throws Exception {
                // As in the single-property overload, all collected updates are sent through one
                // updateProperties call, even when the list is empty.
                return LarkDeviceManager.updateProperties(maps);
            }
        }).subscribeOn(Schedulers.io());
    }



}

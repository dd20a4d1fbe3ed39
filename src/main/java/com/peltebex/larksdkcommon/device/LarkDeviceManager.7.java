package com.peltebex.larksdkcommon.device;

import android.net.wifi.ScanResult;
import android.text.TextUtils;

import com.android.volley.Response;
import com.mitenia.aylasdk.AylaAPIRequest;
import com.mitenia.aylasdk.AylaDatapoint;
import com.mitenia.aylasdk.AylaDatapointBatchResponse;
import com.mitenia.aylasdk.AylaDatum;
import com.mitenia.aylasdk.AylaDevice;
import com.mitenia.aylasdk.AylaDeviceGateway;
import com.mitenia.aylasdk.AylaMessageProperty;
import com.mitenia.aylasdk.AylaSchedule;
import com.mitenia.aylasdk.AylaScheduleAction;
import com.mitenia.aylasdk.AylaShare;
import com.mitenia.aylasdk.error.AylaError;
import com.mitenia.aylasdk.error.ErrorListener;
import com.google.gson.Gson;
import com.peltebex.larksdkcommon.others.SelfObservable;
import com.peltebex.larksdkcommon.others.SelfObservableOnSubscribe;
import com.peltebex.larksdkcommon.session.LarkSessionManager;
import com.peltebex.larksdkcommon.user.LarkUserManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

/**
 * 设备相关接口管理类
 */
public class LarkDeviceManager {

    /**
     * Clears schedules and shares, then the gateway scene property and all datums, then does a
     * factory reset and removes the device. The schedule/share deletions and the factory
     * reset/removal stop the chain on error. Failures in the scene and datum steps are swallowed.
     */
    public static Observable<Object> resetDevice(final String dsn){
        //先删除全部定时和分享，再获取设备
        return Observable.zip(deleteAllSchedule(dsn), removeAllShare(dsn), new BiFunction<Object, Object, AylaDevice>() {
            @Override
            public AylaDevice apply(Object o, Object o2) throws Exception {
                // getDevice is called only after both deletions succeed, so the device reflects
                // the cleaned state.
                return getDevice(dsn);
            }
        }).flatMap(new Function<AylaDevice, ObservableSource<AylaDevice>>() {
            @Override
            public ObservableSource<AylaDevice> apply(AylaDevice aylaDevice) throws Exception {
                //网关且带有scene消息属性时，先清空scene属性
                if (aylaDevice instanceof AylaDeviceGateway && aylaDevice.getProperty("scene") instanceof AylaMessageProperty){
                    // Writing an empty string clears the scene message property. A failure here is
                    // ignored so the reset goes on.
                    return updateProperty(aylaDevice.getDsn(),"scene","").map(new Function<AylaDatapoint, AylaDevice>() {
                        @Override
                        public AylaDevice apply(AylaDatapoint aylaDatapoint) throws Exception {
                            return aylaDevice;
                        }
                    }).onErrorReturnItem(aylaDevice);
                }
                //否则直接传递设备
                return Observable.just(aylaDevice);
            }
        }).flatMap(new Function<AylaDevice, ObservableSource<AylaDevice>>() {
            @Override
            public ObservableSource<AylaDevice> apply(AylaDevice aylaDevice) throws Exception {
                //查找设备的全部datum并逐个删除
                return SelfObservable.create(new SelfObservableOnSubscribe<AylaDatum[]>() {
                    @Override
                    public void subscribe(ObservableEmitter<AylaDatum[]> emitter) throws Exception {
                        selfAddRequest2List(aylaDevice.fetchAylaDatums(new Response.Listener<AylaDatum[]>() {
                            @Override
                            public void onResponse(AylaDatum[] response) {
                                emitter.onNext(response);
                                emitter.onComplete();
                            }
                        }, new ErrorListener() {
                            @Override
                            public void onErrorResponse(AylaError error) {
                                emitter.onError(error);
                            }
                        }));
                    }
                }).flatMap(new Function<AylaDatum[], ObservableSource<AylaDevice>>() {
                    @Override
                    public ObservableSource<AylaDevice> apply(AylaDatum[] aylaDatums) throws Exception {
                        List<Observable<Object>> list = new ArrayList<>();
                        for (final AylaDatum aylaDatum : aylaDatums) {
                            Observable<Object> objectObservable = SelfObservable.create(new SelfObservableOnSubscribe<Object>() {
                                @Override
                                public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                                    selfAddRequest2List(aylaDevice.deleteDatum(aylaDatum.getKey(), new Response.Listener<AylaAPIRequest.EmptyResponse>() {
                                        @Override
                                        public void onResponse(AylaAPIRequest.EmptyResponse response) {
                                            emitter.onNext(1);
                                            emitter.onComplete();
                                        }
                                    }, new ErrorListener() {
                                        @Override
                                        public void onErrorResponse(AylaError error) {
                                            emitter.onError(error);
                                        }
                                    }));
                                }
                            });
                            list.add(objectObservable);
                        }
                        // With no datums, mergeDelayError would complete without emitting
                        // anything, so the device is passed on directly to keep the chain going.
                        if (list.size()==0){
                            return Observable.just(aylaDevice);
                        }
                        // Emits the device once per deleted datum, so factoryReset and
                        // removeDevice run once for each datum. Any delete error is delivered only
                        // after all deletes finish, and onErrorReturnItem then adds one more
                        // emission.
                        return Observable.mergeDelayError(list).map(new Function<Object, AylaDevice>() {
                            @Override
                            public AylaDevice apply(Object o) throws Exception {
                                return aylaDevice;
                            }
                        });
                    }
                }).onErrorReturnItem(aylaDevice);
            }
        }).flatMap(new Function<AylaDevice, ObservableSource<?>>() {
            @Override
            public ObservableSource<?> apply(AylaDevice aylaDevice) throws Exception {
                return factoryReset(aylaDevice);
            }
        }).flatMap(new Function<Object, ObservableSource<?>>() {
            @Override
            public ObservableSource<?> apply(Object o) throws Exception {
                return removeDevice(dsn);
            }
        });
    }

    /**
     * 保存Linkage场景的方法
     * @param dsn 主设备的dsn
     * @param linkageSceneBean 场景对象
     * @return 增加了时间戳的场景对象
     */
    private static Observable<LinkageSceneBean> saveLinkage(final String dsn, final LinkageSceneBean linkageSceneBean){
        //主流程
        final LinkageInfoBean[] linkageInfoBeans = new LinkageInfoBean[1];
        //在数组中传值，保存原scene_info的内容，以免将原本的内容丢失掉
        return Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                // Only an id listed in LinkageSceneBean.sLINKAGE_IDS is accepted. Matching is
                // exact and case-sensitive.
                String scene_id = linkageSceneBean.getScene_id();
                //场景ID不能为空，且必须为LinkageSceneBean.sLINKAGE_IDS中预定义的值之一
                if (!TextUtils.isEmpty(scene_id)){
                    boolean invalid = true;
                    for (String linkageId : LinkageSceneBean.sLINKAGE_IDS) {
                        if (scene_id.equals(linkageId)){
                            invalid = false;
                            emitter.onNext(1);
                            break;
                        }
                    }

                    if (invalid){
                        emitter.onError(new Throwable("invalid scene_id:" + scene_id));
                    }
                }else {
                    emitter.onError(new Throwable("scene_id cannot be null."));
                }
                // onComplete after onError is ignored by the emitter, so calling it on every path
                // is harmless.
                emitter.onComplete();
            }
        }).flatMap(new Function<Object, ObservableSource<LinkageInfoBean>>() {
            @Override
            public ObservableSource<LinkageInfoBean> apply(Object o) throws Exception {
                return getLinkageInfo(dsn);
            }
        }).map(new Function<LinkageInfoBean, Map<String, Object>>() {
            @Override
            public Map<String, Object> apply(LinkageInfoBean linkageInfoBean) throws Exception {
                // Kept in the one-element array so the next map step can update and resend the
                // original scene_info without losing its other content.
                linkageInfoBeans[0] = linkageInfoBean;
                // The version is in epoch seconds. For example, 1700000000123 ms becomes
                // "1700000000". The same value is written to both the scene and scene_info, which
                // keeps them in step.
                long timeStamp = System.currentTimeMillis() / 1000;
                linkageSceneBean.setVersion(String.valueOf(timeStamp));
                String s = new Gson().toJson(linkageSceneBean);
                Map<String, Object> scene = new HashMap<>();
                scene.put("dsn", dsn);
                scene.put("propertyName", linkageSceneBean.getScene_id());
                scene.put("propertyValue", s);
                return scene;
            }
        }).map(new Function<Map<String, Object>, List<Map<String, Object>>>() {
            @Override
            public List<Map<String, Object>> apply(Map<String, Object> sendScene) throws Exception {
                String version = linkageSceneBean.getVersion();
                LinkageInfoBean linkageInfoBean = linkageInfoBeans[0];
                linkageInfoBean.setVersion(version);
                List<String> scene_ids = linkageInfoBean.getScene_ids();//原始值

                //如果为初次添加，则设置为新的列表
                if (scene_ids == null){
                    scene_ids = new ArrayList<>();
                    linkageInfoBean.setScene_ids(scene_ids);
                }

                String scene_id = linkageSceneBean.getScene_id();
                boolean replace = false;
                // Entries have the form "id:version", and matching uses the part before the first
                // colon. For example, "L1:1699" is replaced by "L1:1700" instead of being added
                // again.
                for (int i = 0; i < scene_ids.size(); i++) {
                    if (scene_id.equals(scene_ids.get(i).split(":")[0])) {//如果替换本地已经存在的场景该场景，那么将原本存在的场景复写
                        scene_ids.set(i, scene_id + ":" + version);
                        replace = true;
                        break;
                    }
                }
                if (!replace) {
                    scene_ids.add(scene_id + ":" + version);
                }

                String s2 = new Gson().toJson(linkageInfoBean);

                Map<String, Object> scene2 = new HashMap<>();
                scene2.put("dsn", dsn);
                scene2.put("propertyName", "scene_info");
                scene2.put("propertyValue", s2);
                ArrayList<Map<String, Object>> mapArrayList = new ArrayList<>();
                mapArrayList.add(sendScene);
                mapArrayList.add(scene2);
                return mapArrayList;
            }
        }).flatMap(new Function<List<Map<String, Object>>, ObservableSource<AylaDatapointBatchResponse[]>>() {
            @Override
            public ObservableSource<AylaDatapointBatchResponse[]> apply(List<Map<String, Object>> list) throws Exception {
                return updateProperties(list);
            }
        }).map(new Function<Object, LinkageSceneBean>() {
            @Override
            public LinkageSceneBean apply(Object o) throws Exception {
                return linkageSceneBean;
            }
        });
    }

    public static Observable<List<ScanResult>> scanForAssessPoints(final int timeoutInSeconds, final String scanRegex) {
        return SelfObservable.create(new SelfObservableOnSubscribe<ScanResult>() {
            @Override
            public void subscribe(final ObservableEmitter<ScanResult> emitter) throws Exception {
                // Each scan result is emitted one at a time so that duplicates and blank SSIDs can
                // be dropped before the list is collected.
                selfAddRequest2List(LarkUserManager.getAylaSetup().scanAPsWithRegex(timeoutInSeconds, scanRegex, new Response.Listener<ScanResult[]>() {
                    @Override
                    public void onResponse(ScanResult[] results) {
                        for (ScanResult result : results) {
                            emitter.onNext(result);
                        }
                        emitter.onComplete();
                    }
                },buildDefaultErrorListener(emitter)));
            }
        }).distinct(new Function<ScanResult, String>() {
            @Override
            public String apply(ScanResult scanResult) throws Exception {
                return scanResult.SSID;
            }
        }).filter(new Predicate<ScanResult>() {
            @Override
            public boolean test(ScanResult scanResult) throws Exception {
                return !scanResult.SSID.isEmpty();
            }
        }).toList().flatMapObservable(new Function<List<ScanResult>, ObservableSource<? extends List<ScanResult>>>() {
            @Override
            public ObservableSource<? extends List<ScanResult>> apply(List<ScanResult> scanResults) throws Exception {
                return Observable.just(scanResults);
            }
        }).subscribeOn(Schedulers.io());
    }

    private static Observable<AylaScheduleAction> sendScheduleAction(final AylaSchedule aylaSchedule, final AylaScheduleAction aylaScheduleAction){
        return SelfObservable.create(new SelfObservableOnSubscribe<AylaScheduleAction>() {
            @Override
            public void subscribe(ObservableEmitter<AylaScheduleAction> emitter) throws Exception {
                selfAddRequest2List(aylaSchedule.createAction(aylaScheduleAction, new Response.Listener<AylaScheduleAction>() {
                    @Override
                    public void onResponse(AylaScheduleAction response) {
                        emitter.onNext(response);
                        emitter.onComplete();
                    }
                }, new ErrorListener() {
                    @Override
                    public void onErrorResponse(AylaError error) {
                        emitter.onError(error);
                    }
                }));
            }
        });
    }

    public static Observable<AylaShare> shareDevice(final String dsn, final String aylaEmail) {
        return SelfObservable.create(new SelfObservableOnSubscribe<AylaShare>() {
            @Override
            public void subscribe(final ObservableEmitter<AylaShare> emitter) throws Exception {
                // The share is built from the device with write access. getDevice must return a
                // device for this dsn, because the result is dereferenced directly.
                AylaShare aylaShare = getDevice(dsn).shareWithEmail(aylaEmail, AylaShare.ShareAccessLevel.WRITE.stringValue(), null, null, null);
                selfAddRequest2List(LarkSessionManager.getAylaSessionManager().createShare(aylaShare, aylaEmail, new Response.Listener<AylaShare>() {
                    @Override
                    public void onResponse(AylaShare response) {
                        emitter.onNext(response);
                        emitter.onComplete();
                    }
                }, new ErrorListener() {
                    @Override
                    public void onErrorResponse(AylaError error) {
                        emitter.onError(error);
                    }
                }));
            }
        });
    }

    public static Observable<AylaShare[]> shareNodeDevice(final List<String> mZigbee_device_share_dsn,final String aylaEmail, final boolean is_zigbee, String dsn) {
        return SelfObservable.create(new SelfObservableOnSubscribe<AylaShare[]>() {
            @Override
            public void subscribe(final ObservableEmitter<AylaShare[]> emitter) throws Exception {
                final AylaShare[] aylaSharesList = new AylaShare[200];
                // When is_zigbee is false, only the first dsn in the list is checked against the
                // user's existing shares. If that dsn is already shared with aylaEmail, it is
                // removed from the caller's list before sharing.
                if (!is_zigbee) {
                    // This inner subscription's Disposable is kept nowhere, so disposing the outer
                    // observable does not cancel the fetch of owned shares. The callback runs on
                    // the main thread.
                    getOwnedShares(mZigbee_device_share_dsn.get(0)).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<AylaShare>>() {
                        @Override
                        public void accept(List<AylaShare> aylaShares) throws Exception {
                            if (!aylaShares.isEmpty()) {
                                boolean isContains = true;
                                for (AylaShare aylaShare : aylaShares) {
                                    String userEmail = aylaShare.getUserEmail();
                                    if (aylaEmail.equals(userEmail)) {
                                        isContains = false;
                                        break;
                                    }
                                }
                                // isContains becomes false only when an existing share already
                                // belongs to aylaEmail, so the flag reads the reverse of its name.
                                if (!isContains) {
                                    mZigbee_device_share_dsn.remove(0);
                                }
                                AylaAPIRequest mShareDevice = mShareDevice(aylaSharesList, mZigbee_device_share_dsn, aylaEmail, emitter);
                                selfAddRequest2List(mShareDevice);
                            } else {
                                AylaAPIRequest mShareDevice = mShareDevice(aylaSharesList, mZigbee_device_share_dsn, aylaEmail, emitter);
                                selfAddRequest2List(mShareDevice);
                            }
                        }
                    });
                } else {
                    // For zigbee, every owned share of aylaEmail whose resource id is in the list
                    // is dropped from it. The caller's list is changed in place.
                    selfAddRequest2List(LarkSessionManager.getAylaSessionManager().fetchOwnedShares(new Response.Listener<AylaShare[]>() {
                        @Override
                        public void onResponse(AylaShare[] response) {
                            for (AylaShare aylaShare : response) {
                                String resourceId = aylaShare.getResourceId();
                                String userEmail = aylaShare.getUserEmail();
                                if (mZigbee_device_share_dsn.contains(resourceId) && aylaEmail.equals(userEmail)) {
                                    mZigbee_device_share_dsn.remove(resourceId);
                                }
                            }
                            // If every node dsn is already shared, the list ends up holding only
                            // the given dsn. At least one share request is always sent. For
                            // example, ["a","b"] with both already shared becomes [dsn].
                            if (!mZigbee_device_share_dsn.isEmpty()) {
                                AylaAPIRequest mShareDevice = mShareDevice(aylaSharesList, mZigbee_device_share_dsn, aylaEmail, emitter);
                                selfAddRequest2List(mShareDevice);
                            } else {
                                mZigbee_device_share_dsn.add(dsn);
                                AylaAPIRequest mShareDevice = mShareDevice(aylaSharesList, mZigbee_device_share_dsn, aylaEmail, emitter);
                                selfAddRequest2List(mShareDevice);
                            }
                        }
                    }, buildDefaultErrorListener(emitter)));
                }
            }
        });
    }
}

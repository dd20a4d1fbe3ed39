/*
 * Wraps the shared server API instance from LarkCoreController in static RxJava methods for
 * messages, updates, homes, linkage and rule-engine queries, icons and user avatars, and keeps the
 * locally stored HTML5 PID resource folders up to date. Every server call is passed through
 * CusObservableTransformer, which turns the BaseBean envelope into its data payload or a
 * NetException, subscribes on the io scheduler and delivers results on the Android main thread.
 * The HTML5 update path runs from checkUpdateHTML5 over each folder under the PID resource root.
 * For each one it reads the version from device.json, asks getPIDResourceInfo for a download
 * address, downloads the zip through downloadPIDFile and installs it with applyPIDFile. Nested
 * subscriptions are handed to selfAddDisposable2List of the enclosing SelfObservableOnSubscribe
 * rather than kept in fields, so the class holds no mutable state.
 */
package com.peltebex.larkcore.product;

import android.content.Context;
import android.util.Log;

import com.blankj.utilcode.util.ZipUtils;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;
import com.peltebex.larksdkcommon.DefaultErrorConsumer;
import com.peltebex.larkcore.LarkCoreController;
import com.peltebex.larksdkcommon.others.SelfObservable;
import com.peltebex.larksdkcommon.others.SelfObservableOnSubscribe;
import com.peltebex.larkcore.api.BaseBean;
import com.peltebex.larkcore.api.IconInfoBean;
import com.peltebex.larkcore.api.LinkageActionTypeBean;
import com.peltebex.larkcore.api.LinkageConditionTypeBean;
import com.peltebex.larkcore.api.LinkageDeviceSupportBean;
import com.peltebex.larkcore.api.LinkageFunctionInfoRequestBean;
import com.peltebex.larkcore.api.LinkageFunctionInfoResponseBean;
import com.peltebex.larkcore.api.LinkagePropertyFunctionBean;
import com.peltebex.larkcore.api.LinkagePropertyStatusBean;
import com.peltebex.larkcore.api.LinkagePropertyStatusRollerSimpleBean;
import com.peltebex.larkcore.api.LinkagePropertyStatusSingleBean;
import com.peltebex.larkcore.api.MessageCheckNewBean;
import com.peltebex.larkcore.api.MessageListBean;
import com.peltebex.larkcore.api.NetException;
import com.peltebex.larkcore.api.ProductPreviewBean;
import com.peltebex.larkcore.api.ProductTypesBean;
import com.peltebex.larkcore.api.RuleEngineActionTypeBean;
import com.peltebex.larkcore.api.RuleEngineConditionTypeBean;
import com.peltebex.larkcore.api.RuleEngineFunctionInfoResponseBeanNew;
import com.peltebex.larkcore.api.RuleEnginePropertyFunctionBean;
import com.peltebex.larkcore.api.RuleEnginePropertyStatusRollerSimpleBean;
import com.peltebex.larkcore.api.RuleEnginePropertyStatusSingleBean;
import com.peltebex.larkcore.api.UpdateBean;
import com.peltebex.larkcore.user.LarkAuthManager;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.ObservableTransformer;

import java.io.File;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * Only static methods and the nested transformer live here, so callers never create an instance.
 */
public class LarkProductManager {

    private static final String TAG = "LarkProductManager";

    /**
     * @param filePath 下载好的zip数据包路径，解压后将其中以Lark_或SN开头的文件夹复制到PID资源目录
     */
    private static Observable<Object> applyPIDFile(String filePath) {
        // Runs synchronously on whatever thread subscribes. Through getHTML5WithPID that is the io
        // thread that finished the download. It emits a single 0 followed by completion, or one
        // error.
        return Observable.create(
                new ObservableOnSubscribe<Object>() {
                    @Override
                    public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                        // Derives every path from the zip path. For
                        // "/cache/cachePIDFiles/Lark_A1.zip", fileName is "Lark_A1", the target is
                        // "<pid root>/Lark_A1" and the unzip folder is
                        // "/cache/cachePIDFiles/Lark_A1". A path with no "." makes substring
                        // throw, which Observable.create reports as onError.
                        int idx = filePath.lastIndexOf("/");
                        String fileName = filePath.substring(idx + 1, filePath.lastIndexOf("."));
                        File pidFile = new File(LarkCoreController.getPidResourceRootDir(), fileName);
                        File zipFile = new File(filePath);
                        // The unzip folder sits beside the zip and is named after it, so repeated
                        // downloads of the same PID extract into the same place.
                        String outPutDirPath = zipFile.getParent() + "/" + fileName;
                        boolean hasDir = FileUtils.createOrExistsDir(outPutDirPath);
                        if (hasDir) {
                            // Only the first extracted directory whose name starts with "Lark_" or
                            // "SN" is copied. The loop returns as soon as it handles one, so any
                            // later matches are ignored.
                            List<File> files = ZipUtils.unzipFile(filePath, outPutDirPath);
                            for (File oZipFile : files) {
                                if (oZipFile.isDirectory() && (oZipFile.getName().startsWith("Lark_") || oZipFile.getName().startsWith("SN"))) {
                                    // Because of the short-circuit, the copy is never attempted if
                                    // the target folder cannot be created.
                                    boolean result = FileUtils.createOrExistsDir(pidFile) && FileUtils.copy(oZipFile, pidFile);
                                    if (result) {
                                        // The 0 is only a completion signal. getHTML5WithPID
                                        // ignores the value and completes its own emitter when it
                                        // arrives.
                                        emitter.onNext(0);
                                        Log.i(TAG, "pid resource update success:" + pidFile);
                                        emitter.onComplete();
                                    } else {
                                        emitter.onError(new Exception("file copy failed"));
                                    }
                                    // Returning here keeps the "not found" error below from also
                                    // being emitted after a success or a copy failure.
                                    return;
                                }
                            }
                            // Reached when no extracted directory matches either prefix, including
                            // when the archive was empty.
                            emitter.onError(new Exception("after unzip pid file:" + filePath + "File not found start with Lark_ or SN"));
                        } else {
                            // Reached when the unzip folder can neither be found nor created.
                            emitter.onError(new Exception("Deleting the original unzip directory failed"));
                        }
                    }
                }
        );
    }


    public static Observable<MessageCheckNewBean> checkNewMsg(String messageType,
                                                       String deviceName) {
        // The server method takes deviceName before messageType, which is the reverse of this
        // method's parameter order.
        return LarkCoreController.sServerInstance.checkNewMsg(deviceName, messageType)
                .compose(new CusObservableTransformer<MessageCheckNewBean>() {
                });
    }

    /**
     * 检查本地html5中的PID是否需要更新
     */
    public static Observable<Object> checkUpdateHTML5(Context context) {
        // Emits exactly one 0 and then completes once every folder under the PID root has been
        // handled. A failed update for one PID is only logged and is never passed to this method's
        // subscriber.
        return SelfObservable.create(new SelfObservableOnSubscribe<Object>() {

            /**
             * 获取查找到的PID文件夹比较版本
             * @param targetPIDResource PID文件夹
             */
            private Observable comparePIDResource(File targetPIDResource) {
                // Emits one 0 once this folder's update ends, whether it succeeded, failed or was
                // skipped. This guarantees that zip below receives exactly one item from every
                // source.
                return SelfObservable.create(new SelfObservableOnSubscribe() {
                    @Override
                    public void subscribe(ObservableEmitter emitter) throws Exception {
                        if (targetPIDResource.isDirectory()) { // 仅判断文件夹
                            // 查找device.json文件
                            File deviceFile = new File(targetPIDResource, "device.json");
                            if (deviceFile.exists()) { // 存在device.json文件
                                // 获取version
                                String pidVersion = new JSONObject(FileIOUtils.readFile2String(deviceFile)).getString("version");
                                // The folder name itself serves as the PID. This matches
                                // applyPIDFile, which names the folder after the downloaded zip,
                                // which in turn is named after the PID.
                                String pid = targetPIDResource.getName();
                                // Download progress values are discarded. doFinally turns success,
                                // error and disposal alike into the single 0 that this folder owes
                                // to zip.
                                selfAddDisposable2List(LarkProductManager.getHTML5WithPID(context, pid, pidVersion)
                                        .doFinally(new Action() {
                                            @Override
                                            public void run() throws Exception {
                                                // 当前PID处理结束
                                                emitter.onNext(0);
                                                emitter.onComplete();
                                            }
                                        }).doOnSubscribe(new Consumer<Disposable>() {
                                            @Override
                                            public void accept(Disposable disposable) throws Exception {
                                                Log.d(TAG, "checkUpdateHTML5: PID " + pid + " 开始更新");
                                            }
                                        }).doOnComplete(new Action() {
                                            @Override
                                            public void run() throws Exception {
                                                Log.d(TAG, "checkUpdateHTML5: PID " + pid + " 更新成功");
                                            }
                                        }).doOnError(new Consumer<Throwable>() {
                                            @Override
                                            public void accept(Throwable throwable) throws Exception {
                                                Log.e(TAG, "checkUpdateHTML5: PID " + pid + " 更新失败 " + throwable.getMessage());
                                            }
                                        })
                                        .subscribe(s -> {
                                            // 忽略下载进度
                                        }, new DefaultErrorConsumer()));
                            } else { // 文件夹中没有device.json文件
                                // A folder without device.json still emits its 0, so zip is not
                                // left waiting for it.
                                emitter.onNext(0);
                                emitter.onComplete();
                            }
                        } else { // 是个文件不是文件夹
                            // Plain files in the PID root are skipped the same way.
                            emitter.onNext(0);
                            emitter.onComplete();
                        }
                    }
                });
            }

            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                // The root comes from LarkCoreController each time the check is subscribed, so it
                // is never cached here.
                final File PIDResourceDir = new File(LarkCoreController.getPidResourceRootDir());
                // 先查看PID根目录是否存在
                if (!FileUtils.isFileExists(PIDResourceDir)) { // 如果不存在, 则直接跳过整个步骤
                    // A missing root counts as nothing to update, not as an error.
                    Log.e(TAG, "checkUpdateHTML5: PID文件夹不存在 " + PIDResourceDir.getPath());
                    emitter.onNext(0);
                    emitter.onComplete();
                    return;
                }
                // 查看所有的PID文件
                List<Observable<?>> observables = new ArrayList<>();
                // Lists files and folders alike. Plain files are filtered out later in
                // comparePIDResource, not here.
                File[] pidFiles = PIDResourceDir.listFiles();
                // 对每一个PID进行版本对比并更新
                for (File pidFile : pidFiles) {
                    observables.add(comparePIDResource(pidFile));
                }

                // 如果PID文件夹为空, 则不需要更新
                if (observables.size() == 0) {
                    // An empty root completes immediately, because zip over an empty list would
                    // otherwise be subscribed with no sources.
                    Log.e(TAG, "checkUpdateHTML5: PID文件夹为空 " + PIDResourceDir.getPath());
                    emitter.onNext(0);
                    emitter.onComplete();
                } else { // 等待所有的PID处理完成
                    // zip waits for one item from every folder. Each per-PID update subscribes on
                    // the io scheduler, so several downloads may run at the same time. The
                    // combiner only passes the array through, and doFinally converts zip's
                    // termination into this method's single 0.
                    selfAddDisposable2List(Observable.zip(observables, new Function<Object[], Object>() {
                        @Override
                        public Object apply(Object[] objects) throws Exception {
                            return objects;
                        }
                    }).doFinally(() -> {
                        emitter.onNext(0);
                        emitter.onComplete();
                    }).subscribe(o -> {
                    }, new DefaultErrorConsumer()));
                }
            }
        }).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {
                Log.d(TAG, "checkUpdateHTML5 started: ");
            }
        }).doFinally(new Action() {
            @Override
            public void run() throws Exception {
                Log.d(TAG, "checkUpdateHTML5 finished: ");
            }
        });
    }

    public static Observable<UpdateBean> checkVersion(String productKey, String clientVersion, String clientAppName) {
        // The third server argument is always the fixed string "1". Only productKey, clientVersion
        // and clientAppName vary between calls.
        return LarkCoreController.sServerInstance.update(productKey, clientVersion, "1", clientAppName)
                .compose(new CusObservableTransformer<UpdateBean>() {
                });
    }

    /**
     * 下载pid html5文件
     *
     * @param pathNApk 文件保存路径
     * @return 允许接受回传 任务和进度
     */
    private static Observable<Object[]> downloadPIDFile(Context context,
                                                 String url,
                                                 String pathNApk) {
        // Each item is an array of {task, bytes so far, total bytes}. getHTML5WithPID casts
        // indexes 0, 1 and 2, so the order and types of this array must stay fixed.
        return SelfObservable.create(new SelfObservableOnSubscribe<Object[]>() {
            @Override
            public void subscribe(ObservableEmitter<Object[]> emitter) throws Exception {
                // The library is initialised with the given context on every call, before getImpl
                // is used.
                FileDownloader.setup(context);
                final BaseDownloadTask downloadTask = FileDownloader.getImpl()
                        .create(url)
                        .setPath(pathNApk)
                        .setForceReDownload(true)
                        .setListener(new FileDownloadSampleListener() {
                            @Override
                            protected void completed(BaseDownloadTask task) {
                                if (!emitter.isDisposed()) {
                                    // The completion item repeats the total as both the so-far and
                                    // the total count, so downstream computes a final progress of
                                    // 1.0 before completion.
                                    emitter.onNext(new Object[]{task, task.getSmallFileTotalBytes(), task.getSmallFileTotalBytes()});
                                    emitter.onComplete();
                                }
                            }

                            @Override
                            protected void error(BaseDownloadTask task, Throwable e) {
                                Log.e(TAG, "error: ", e);
                                if (!emitter.isDisposed()) {
                                    // The library's exception is wrapped in a new Throwable.
                                    // Downstream therefore sees it as the cause rather than as the
                                    // error itself.
                                    emitter.onError(new Throwable(e));
                                }
                            }

                            @Override
                            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                                if (!emitter.isDisposed()) {
                                    emitter.onNext(new Object[]{task, soFarBytes, totalBytes});
                                }
                            }
                        });
                downloadTask.start();
                // Registering this Disposable makes disposal of the surrounding stream pause the
                // running download task.
                selfAddDisposable2List(new Disposable() {
                    @Override
                    public void dispose() {
                        downloadTask.pause();
                    }

                    @Override
                    public boolean isDisposed() {
                        return downloadTask.isRunning();
                    }
                });
            }
        });

    }

    /**
     * 根据pid和version 对html5资源进行更新
     */
    public static Observable<Double> getHTML5WithPID(Context context,
                                              final String pid,
                                              String version) {
        // Chains four stages: an address lookup, rejection of an empty address, a download that
        // reports progress as Doubles, and installation of the files. Completion is signalled only
        // after applyPIDFile has copied the files, and the whole chain is subscribed on the io
        // scheduler.
        return getPIDResourceInfo(pid, version)
                .doOnSubscribe(disposable -> Log.i(TAG, "try update pid resource:" + pid + " version:" + version))
                .flatMap(new Function<String, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(String s) throws Exception {
                        // An empty or null address becomes an error, so no download is started and
                        // no files are touched.
                        if (StringUtils.isEmpty(s)) {
                            return Observable.error(new Throwable("地址返回为空"));
                        }
                        return Observable.just(s);
                    }
                })
                .flatMap(new Function<String, ObservableSource<Double>>() {
                    @Override
                    public ObservableSource<Double> apply(String s) throws Exception {
                        Log.d(TAG, "pid resource start download:" + pid + " " + s);
                        return SelfObservable.create(new SelfObservableOnSubscribe<Double>() {
                            @Override
                            public void subscribe(ObservableEmitter<Double> emitter) throws Exception {
                                // A one-element array lets the anonymous callbacks share the task
                                // they observe, since captured locals must be effectively final.
                                // task[0] is set by the first progress item and read again when
                                // the download completes.
                                final BaseDownloadTask task[] = new BaseDownloadTask[1];
                                // The zip lands at "<internal cache>/cachePIDFiles/<pid>.zip". Its
                                // name decides the folder applyPIDFile writes to, so the pid
                                // argument must match the folder name used in checkUpdateHTML5.
                                String rootDir = PathUtils.getInternalAppCachePath() + File.separator + "cachePIDFiles";
                                rootDir = new File(rootDir).getAbsolutePath();
                                selfAddDisposable2List(downloadPIDFile(context, s, rootDir + "/" + pid + ".zip")
                                        .doOnNext(new Consumer<Object[]>() {
                                            @Override
                                            public void accept(Object[] objects) throws Exception {
                                                task[0] = (BaseDownloadTask) objects[0];
                                                // Multiplying by 1.0 forces floating-point division.
                                                // For example, 512 of 2048 bytes gives 0.25, whereas
                                                // integer division would give 0. A total of 0 gives
                                                // NaN or Infinity instead of throwing.
                                                double process = ((int) objects[1]) * 1.0 / ((int) objects[2]);
                                                Log.d(TAG, "pid file:" + task[0].getPath() + " download progress:" + process);
                                                emitter.onNext(process);
                                            }
                                        })
                                        .doOnComplete(new Action() {
                                            @Override
                                            public void run() throws Exception {
                                                // Download completion alone does not complete this
                                                // emitter. Completion waits until applyPIDFile
                                                // succeeds, and its error is forwarded if it fails.
                                                Log.d(TAG, "pid file:" + task[0].getPath() + " download finish:");
                                                selfAddDisposable2List(applyPIDFile(task[0].getPath())
                                                        .subscribe(result -> emitter.onComplete(), new DefaultErrorConsumer() {
                                                            @Override
                                                            public void accept(Throwable throwable) throws Exception {
                                                                // The default consumer still runs first for its own
                                                                // handling. The error is then forwarded only if the
                                                                // subscriber has not already disposed.
                                                                super.accept(throwable);
                                                                if (!emitter.isDisposed()) {
                                                                    emitter.onError(throwable);
                                                                }
                                                            }
                                                        }));
                                            }
                                        })
                                        .subscribe(o -> {
                                        }, new DefaultErrorConsumer() {
                                            @Override
                                            public void accept(Throwable throwable) throws Exception {
                                                // Download failures reach the subscriber the same
                                                // way, after the default handling.
                                                super.accept(throwable);
                                                if (!emitter.isDisposed()) {
                                                    emitter.onError(throwable);
                                                }
                                            }
                                        })
                                );
                            }
                        });
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * 获取家庭名称
     */
    public static Observable<String> getHomeName(String homeId) {
        // Like the other plain server calls below, this only unwraps the response and moves
        // delivery to the main thread.
        return LarkCoreController.sServerInstance.getHomeName(homeId)
                .compose(new CusObservableTransformer<String>() {
                });
    }

    /**
     * 获取联动可支持的动作
     */
    public static Observable<LinkageActionTypeBean> getLinkageActionTypes(String token,
                                                                   String productId) {
        // The action types are looked up for one product using the caller's token.
        return LarkCoreController.sServerInstance.getLinkageActionTypes(token, productId)
                .compose(new CusObservableTransformer<LinkageActionTypeBean>() {
                });
    }

    /**
     * 获取联动可支持的条件
     */
    public static Observable<LinkageConditionTypeBean> getLinkageConditionTypes(String token,
                                                                         String productId) {
        return LarkCoreController.sServerInstance.getLinkageConditionTypes(token, productId)
                .compose(new CusObservableTransformer<LinkageConditionTypeBean>() {
                });
    }

    /**
     * 获取联动的某个可支持的动作的设备支持列表
     */
    public static Observable<LinkageDeviceSupportBean> getLinkageDeviceSupportAction(List<String> productIds) {
        // Wraps the product ids in a bean, serialises it with Gson and sends it as a UTF-8 JSON
        // request body.
        LinkageDeviceSupportBean deviceSupportBean = new LinkageDeviceSupportBean();
        deviceSupportBean.setProducts(productIds);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(deviceSupportBean));
        return LarkCoreController.sServerInstance.getLinkageDeviceSupportAction(requestBody)
                .compose(new CusObservableTransformer<LinkageDeviceSupportBean>() {
                });
    }

    /**
     * 获取联动的某个可支持的条件的设备支持列表
     */
    public static Observable<LinkageDeviceSupportBean> getLinkageDeviceSupportCondition(List<String> productIds) {
        // Builds the same body as the action variant but posts it to the condition endpoint.
        LinkageDeviceSupportBean deviceSupportBean = new LinkageDeviceSupportBean();
        deviceSupportBean.setProducts(productIds);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(deviceSupportBean));
        return LarkCoreController.sServerInstance.getLinkageDeviceSupportCondition(requestBody)
                .compose(new CusObservableTransformer<LinkageDeviceSupportBean>() {
                });
    }

    /**
     * 获取联动可支持的动作的产品功能对象
     */
    public static Observable<LinkagePropertyFunctionBean> getLinkagePropertyFunctionAction(String token,
                                                                                    String productId) {
        return LarkCoreController.sServerInstance.getLinkagePropertyFunctionAction(token, productId)
                .compose(new CusObservableTransformer<LinkagePropertyFunctionBean>() {
                });
    }

    /**
     * 获取联动可支持的条件的产品功能对象
     */
    public static Observable<LinkagePropertyFunctionBean> getLinkagePropertyFunctionCondition(String token,
                                                                                       String productId) {
        return LarkCoreController.sServerInstance.getLinkagePropertyFunctionCondition(token, productId)
                .compose(new CusObservableTransformer<LinkagePropertyFunctionBean>() {
                });
    }

    public static Observable<LinkagePropertyStatusBean> getLinkagePropertyStatus(long propertyId,
                                                                          String token) {
        // Re-parses the unwrapped bean into a subclass chosen by its type, so callers can test for
        // single-select or array-simple status beans. Every other type keeps the base bean. The
        // Gson round trip through a JSON string only carries over fields that the base bean
        // serialises. This map comes after the transformer's observeOn, so it runs on the main
        // thread.
        return LarkCoreController.sServerInstance.getLinkagePropertyStatus(propertyId, token)
                .compose(new CusObservableTransformer<LinkagePropertyStatusBean>() {
                }).map(new Function<LinkagePropertyStatusBean, LinkagePropertyStatusBean>() {
                    @Override
                    public LinkagePropertyStatusBean apply(LinkagePropertyStatusBean linkagePropertyStatusBean) throws Exception {
                        LinkagePropertyStatusBean.TYPE type = LinkagePropertyStatusBean.TYPE.getType(linkagePropertyStatusBean.getType());
                        Gson gson = new Gson();
                        final String value = gson.toJson(linkagePropertyStatusBean);
                        switch (type) {
                            case SINGLE_SELECT:
                                linkagePropertyStatusBean = gson.fromJson(value, LinkagePropertyStatusSingleBean.class);
                                break;
                            case ARRAY_SIMPLE:
                                linkagePropertyStatusBean = gson.fromJson(value, LinkagePropertyStatusRollerSimpleBean.class);
                                break;
                        }
                        return linkagePropertyStatusBean;
                    }
                });
    }

    /**
     * 获取联动动作或者条件的值
     * @param requestList 需要获取的值的编码
     */
    public static Observable<LinkageFunctionInfoResponseBean> getLinkagePropertyValue(List<LinkageFunctionInfoRequestBean.ListBean> requestList,
                                                                               String token) {
        // The requested codes are wrapped in a request bean and sent as a JSON body together with
        // the token.
        LinkageFunctionInfoRequestBean requestBean = new LinkageFunctionInfoRequestBean();
        requestBean.setList(requestList);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(requestBean));
        return LarkCoreController.sServerInstance.getLinkagePropertyValue(requestBody, token)
                .compose(new CusObservableTransformer<LinkageFunctionInfoResponseBean>() {
                });
    }

    /**
     * 获取消息中心的消息, 按事件时间倒序
     */
    public static Observable<MessageListBean> getMessages(String messageId,
                                                   int page,
                                                   int pageSize,
                                                   String deviceName,
                                                   String msgType,
                                                   String token) {
        // messageId, page, pageSize, deviceName and msgType are forwarded unchanged, alongside a
        // fixed sort string placed before msgType.
        return LarkCoreController.sServerInstance.getPushMsg(messageId, page, pageSize, deviceName, "f_event_time:desc", msgType, token)
                .compose(new CusObservableTransformer<MessageListBean>() {
                });
    }

    /**
     * 获取pid的网络资源下载地址
     */
    private static Observable<String> getPIDResourceInfo(String pid,
                                                  String version) {
        // The payload is the download address string, which getHTML5WithPID checks for emptiness.
        return LarkCoreController.sServerInstance.getPIDResourceInfo(pid, version)
                .compose(new CusObservableTransformer<String>() {
                });
    }

    /**
     * 获取当前最新的产品目录列表
     */
    public static Observable<List<ProductTypesBean>> getProductCategoryList(String token,
                                                                     String appId,
                                                                     String lang) {
        // When the response has no data, the transformer supplies an empty ArrayList for this List
        // type instead of null.
        return LarkCoreController.sServerInstance.getProductCategoryList(token, appId, lang)
                .compose(new CusObservableTransformer<List<ProductTypesBean>>() {
                });
    }

    /**
     * 获取产品的图标信息
     */
    public static Observable<IconInfoBean> getProductIcon(String pid) {
        // Looks up icon information by PID alone, with no token argument.
        return LarkCoreController.sServerInstance.getProductIcon(pid)
                .compose(new CusObservableTransformer<IconInfoBean>() {
                });
    }

    /**
     * 获取场景支持的动作列表
     */
    public static Observable<RuleEngineActionTypeBean> getRuleEngineActionTypes(String token) {
        // Only the token is needed here, since the types are not tied to a product.
        return LarkCoreController.sServerInstance.getRuleEngineActionTypes(token)
                .compose(new CusObservableTransformer<RuleEngineActionTypeBean>() {
                });
    }

    /**
     * 获取场景支持的条件的列表
     */
    public static Observable<RuleEngineConditionTypeBean> getRuleEngineConditionTypes(String token) {
        return LarkCoreController.sServerInstance.getRuleEngineConditionTypes(token)
                .compose(new CusObservableTransformer<RuleEngineConditionTypeBean>() {
                });
    }

    /**
     * 获取场景某个类型支持的设备列表
     */
    public static Observable<LinkageDeviceSupportBean> getRuleEngineDeviceSupport(List<String> productIds,
                                                                           int type) {
        LinkageDeviceSupportBean deviceSupportBean = new LinkageDeviceSupportBean();
        deviceSupportBean.setProducts(productIds);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(deviceSupportBean));
        // The int type is sent as its decimal string, so 2 becomes "2". The product ids travel in
        // a JSON body built the same way as in the linkage variants.
        return LarkCoreController.sServerInstance.getRuleEngineDeviceSupport(String.valueOf(type), requestBody)
                .compose(new CusObservableTransformer<LinkageDeviceSupportBean>() {
                });
    }

    /**
     * 获取场景某个类型支持的属性对象
     * @param productId 产品的id
     */
    public static Observable<RuleEnginePropertyFunctionBean> getRuleEnginePropertyFunction(String token,
                                                                                    String productId,
                                                                                    int type) {
        // The server method takes type first, then token, then productId.
        return LarkCoreController.sServerInstance.getRuleEnginePropertyFunction(type, token, productId)
                .compose(new CusObservableTransformer<RuleEnginePropertyFunctionBean>() {
                });
    }

    /**
     * 获取场景某个属性对象的状态
     * @param functionId 属性对象的id
     */
    public static Observable<LinkagePropertyStatusBean> getRuleEnginePropertyStatus(long functionId,
                                                                             String token) {
        // Mirrors getLinkagePropertyStatus but maps COMPLEX_SINGLE and ARRAY_SIMPLE to the
        // rule-engine subclasses. Note that SINGLE_SELECT is not among the types it converts.
        return LarkCoreController.sServerInstance.getRuleEnginePropertyStatus(functionId, token)
                .compose(new CusObservableTransformer<LinkagePropertyStatusBean>() {
                }).map(new Function<LinkagePropertyStatusBean, LinkagePropertyStatusBean>() {
                    @Override
                    public LinkagePropertyStatusBean apply(LinkagePropertyStatusBean linkagePropertyStatusBean) throws Exception {
                        LinkagePropertyStatusBean.TYPE type = LinkagePropertyStatusBean.TYPE.getType(linkagePropertyStatusBean.getType());
                        Gson gson = new Gson();
                        final String value = gson.toJson(linkagePropertyStatusBean);
                        switch (type) {
                            case COMPLEX_SINGLE:
                                linkagePropertyStatusBean = gson.fromJson(value, RuleEnginePropertyStatusSingleBean.class);
                                break;
                            case ARRAY_SIMPLE:
                                linkagePropertyStatusBean = gson.fromJson(value, RuleEnginePropertyStatusRollerSimpleBean.class);
                                break;
                        }
                        return linkagePropertyStatusBean;
                    }
                });
    }

    /**
     * 获取场景某些属性对象的值
     */
    public static Observable<RuleEngineFunctionInfoResponseBeanNew> getRuleEnginePropertyValue(Integer[] functionIds,
                                                                                        String token) {
        // Joins the ids with commas and no trailing separator. For example, {3, 7, 12} becomes
        // "3,7,12", an empty array gives "", and a null element appears as "null".
        StringBuilder number = new StringBuilder();
        for (int i = 0; i < functionIds.length; i++) {
            number.append(functionIds[i]);
            if (i < functionIds.length - 1) {
                number.append(",");
            }
        }
        return LarkCoreController.sServerInstance.getRuleEnginePropertyValue(number.toString(), token)
                .compose(new CusObservableTransformer<RuleEngineFunctionInfoResponseBeanNew>() {
                });
    }

    /**
     * 获取某个设备共享用户头像url
     * @param deviceName  设备名称
     */
    public static Observable<String[]> getSharesHeads(String deviceName,
                                               String productKey,
                                               String pageSize) {
        // The access token is read from LarkAuthManager at call time instead of being passed in,
        // and the same holds in the avatar and share methods below.
        return LarkCoreController.sServerInstance.getSharesHeads(deviceName, productKey, pageSize, LarkAuthManager.getsAccessToken())
                .compose(new CusObservableTransformer<String[]>() {
                });
    }

    /**
     * 获取未读的反馈数
     */
    public static Observable<Integer> getUnReadFeedbackCount() {
        // Takes no token argument, unlike the avatar methods below.
        return LarkCoreController.sServerInstance.getUnReadFeedbackCount()
                .compose(new CusObservableTransformer<Integer>() {
                });
    }

    /**
     * 获取用户的头像
     */
    public static Observable<String> getUserHeadUrl() {
        return LarkCoreController.sServerInstance.getUserHeadUrl(LarkAuthManager.getsAccessToken())
                .compose(new CusObservableTransformer<String>() {
                });
    }

    /**
     * oem分享设备
     */
    public static Observable<ProductPreviewBean> oemDeviceShare(String appName,
                                                         String deviceName) {
        // Passing 201 makes that response code count as success in addition to whatever
        // BaseBean.isOk accepts.
        return LarkCoreController.sServerInstance.oemDeviceShare(appName, deviceName, LarkAuthManager.getsAccessToken())
                .compose(new CusObservableTransformer<ProductPreviewBean>(201) {
                });
    }

    /**
     * 更新家庭的名称
     */
    public static Observable<String> updateHomeName(String homeId,
                                             String name) {
        return LarkCoreController.sServerInstance.updateHomeName(homeId, name)
                .compose(new CusObservableTransformer<String>() {
                });
    }

    /**
     * 更新用户的头像
     */
    public static Observable<String> uploadUserHead(File file) {
        // The file is sent as the multipart form field "head" under its own file name. OkHttp
        // reads the file contents when the request is written, not here.
        RequestBody requestBody = RequestBody.create(MultipartBody.FORM, file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("head", file.getName(), requestBody);
        return LarkCoreController.sServerInstance.uploadUserHead(part)
                .compose(new CusObservableTransformer<String>() {
                });
    }


    /**
     * Must be created as an anonymous subclass, written with "{}", because the payload type is
     * read from getGenericSuperclass. Without the braces the superclass is plain Object, and clazz
     * becomes Object.class.
     */
    public static class CusObservableTransformer<T> implements ObservableTransformer<BaseBean, T> {
        /**
         * Extra response codes accepted as success when isOk is false. This is an empty array when
         * no codes are passed.
         */
        private int correctCodes[];

        /**
         * Used both to create a default value when the data is null and to decide which numeric
         * conversion to apply.
         */
        private Class<T> clazz;

        public CusObservableTransformer(int... otherCorrectCodes) {
            // 检查具体的data数据类型
            Type dataType = getClass().getGenericSuperclass();
            if (dataType instanceof ParameterizedType) {
                // For new CusObservableTransformer<IconInfoBean>() {}, the type argument is
                // IconInfoBean.class. For List<ProductTypesBean> it is a ParameterizedType whose
                // raw type is List, and that case is mapped to ArrayList so that a default
                // instance can be constructed.
                dataType = ((ParameterizedType) dataType).getActualTypeArguments()[0];
            }
            if (dataType instanceof Class) {
                clazz = (Class<T>) dataType;
            } else if (dataType instanceof ParameterizedType && ((ParameterizedType) dataType).getRawType() == List.class) {
                clazz = (Class<T>) (Class<?>) ArrayList.class;
            } else {
                // Any other kind of Type falls back to the runtime class of the Type object
                // itself.
                clazz = (Class<T>) dataType.getClass();
            }

            correctCodes = otherCorrectCodes;
        }

        @Override
        public ObservableSource<T> apply(Observable<BaseBean> upstream) {
            return upstream.flatMap(new Function<BaseBean, ObservableSource<T>>() {
                @Override
                public ObservableSource<T> apply(BaseBean baseBean) throws Exception {
                    // The extra codes are consulted only when isOk is false, so they can widen
                    // success but never narrow it.
                    boolean isOk = baseBean.isOk();
                    if (!isOk) {
                        for (int code : correctCodes) {
                            if (baseBean.getCode() == code) {
                                isOk = true;
                                break;
                            }
                        }
                    }
                    if (isOk) {
                        Object data = baseBean.getData();
                        // A null payload is replaced by a new instance, because Observable.just
                        // rejects null. Types without a public no-argument constructor make
                        // newInstance throw, and flatMap turns that into an error.
                        if (data == null) {
                            data = clazz.newInstance();
                        }
                        // A numeric payload may arrive as a different Number type from the
                        // requested one. For example, 3.0 becomes the Integer 3 when T is Integer,
                        // so the unchecked cast below yields the expected type.
                        if (data instanceof Number) {
                            // 针对一些特殊类型进行转换
                            if (clazz == Integer.class) {
                                data = ((Number) data).intValue();
                            } else if (clazz == Double.class) {
                                data = ((Number) data).doubleValue();
                            } else if (clazz == Float.class) {
                                data = ((Number) data).floatValue();
                            } else if (clazz == Long.class) {
                                data = ((Number) data).longValue();
                            }
                        }
                        return Observable.just((T) data);
                    } else {
                        // A failed response becomes a NetException carrying the server's message
                        // and code. Nothing is emitted before the error.
                        return Observable.error(new NetException(baseBean.getMessage(), baseBean.getCode()));
                    }
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        }
    }

}

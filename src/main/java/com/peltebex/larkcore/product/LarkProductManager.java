package com.peltebex.larkcore.product;

import android.content.Context;
import android.util.Log;

import com.blankj.utilcode.util.a0;
import com.blankj.utilcode.util.g_2;
import com.blankj.utilcode.util.h_2;
import com.blankj.utilcode.util.p;
import com.blankj.utilcode.util.y;
import com.google.gson.Gson;
import com.peltebex.larkcore.DefaultErrorConsumer;
import com.peltebex.larkcore.LarkCoreController;
import com.peltebex.larkcore.SelfObservable;
import com.peltebex.larkcore.SelfObservableOnSubscribe;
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

import f.k.a.m_2;
import f.k.a.r;

import i.a.a0.a;
import i.a.a0.f_2;
import i.a.l_2;
import i.a.n_2;
import i.a.o;
import i.a.q;
import i.a.y.b;

import java.io.File;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import k.e0;
import k.z;

import org.json.JSONObject;

public class LarkProductManager {

    private static final String TAG = "LarkProductManager";

    /**
     * @param filePath 下载好的zip数据包路径，解压后将其中以Lark_或SN开头的文件夹复制到PID资源目录
     */
    private static l_2<Object> applyPIDFile(String filePath) {
        return l_2.create(
                new o<Object>() {
                    @Override
                    public void subscribe(n_2<Object> emitter) throws Exception {
                        int idx = filePath.lastIndexOf("/");
                        String fileName = filePath.substring(idx + 1, filePath.lastIndexOf("."));
                        File pidFile = new File(LarkCoreController.getPidResourceRootDir(), fileName);
                        File zipFile = new File(filePath);
                        String outPutDirPath = zipFile.getParent() + "/" + fileName;
                        boolean hasDir = h_2.h(outPutDirPath);
                        if (hasDir) {
                            List<File> files = a0.f(filePath, outPutDirPath);
                            for (File oZipFile : files) {
                                if (oZipFile.isDirectory() && (oZipFile.getName().startsWith("Lark_") || oZipFile.getName().startsWith("SN"))) {
                                    boolean result = h_2.g(pidFile) && h_2.b(oZipFile, pidFile);
                                    if (result) {
                                        emitter.f(0);
                                        Log.i(TAG, "pid resource update success:" + pidFile);
                                        emitter.a();
                                    } else {
                                        emitter.b(new Exception("file copy failed"));
                                    }
                                    return;
                                }
                            }
                            emitter.b(new Exception("after unzip pid file:" + filePath + "File not found start with Lark_ or SN"));
                        } else {
                            emitter.b(new Exception("Deleting the original unzip directory failed"));
                        }
                    }
                }
        );
    }


    public static l_2<MessageCheckNewBean> checkNewMsg(String messageType,
                                                       String deviceName) {
        return LarkCoreController.sServerInstance.checkNewMsg(deviceName, messageType)
                .compose(new CusObservableTransformer<MessageCheckNewBean>() {
                });
    }

    /**
     * 检查本地html5中的PID是否需要更新
     */
    public static l_2<Object> checkUpdateHTML5(Context context) {
        return SelfObservable.create(new SelfObservableOnSubscribe<Object>() {

            /**
             * 获取查找到的PID文件夹比较版本
             * @param targetPIDResource PID文件夹
             */
            private l_2 comparePIDResource(File targetPIDResource) {
                return SelfObservable.create(new SelfObservableOnSubscribe() {
                    @Override
                    public void subscribe(n_2 emitter) throws Exception {
                        if (targetPIDResource.isDirectory()) { // 仅判断文件夹
                            // 查找device.json文件
                            File deviceFile = new File(targetPIDResource, "device.json");
                            if (deviceFile.exists()) { // 存在device.json文件
                                // 获取version
                                String pidVersion = new JSONObject(g_2.f(deviceFile)).getString("version");
                                String pid = targetPIDResource.getName();
                                selfAddDisposable2List(LarkProductManager.getHTML5WithPID(context, pid, pidVersion)
                                        .doFinally(new a() {
                                            @Override
                                            public void run() throws Exception {
                                                // 当前PID处理结束
                                                emitter.f(0);
                                                emitter.a();
                                            }
                                        }).doOnSubscribe(new f_2<b>() {
                                            @Override
                                            public void accept(b disposable) throws Exception {
                                                Log.d(TAG, "checkUpdateHTML5: PID " + pid + " 开始更新");
                                            }
                                        }).doOnComplete(new a() {
                                            @Override
                                            public void run() throws Exception {
                                                Log.d(TAG, "checkUpdateHTML5: PID " + pid + " 更新成功");
                                            }
                                        }).doOnError(new f_2<Throwable>() {
                                            @Override
                                            public void accept(Throwable throwable) throws Exception {
                                                Log.e(TAG, "checkUpdateHTML5: PID " + pid + " 更新失败 " + throwable.getMessage());
                                            }
                                        })
                                        .subscribe(s -> {
                                            // 忽略下载进度
                                        }, new DefaultErrorConsumer()));
                            } else { // 文件夹中没有device.json文件
                                emitter.f(0);
                                emitter.a();
                            }
                        } else { // 是个文件不是文件夹
                            emitter.f(0);
                            emitter.a();
                        }
                    }
                });
            }

            @Override
            public void subscribe(n_2<Object> emitter) throws Exception {
                final File PIDResourceDir = new File(LarkCoreController.getPidResourceRootDir());
                // 先查看PID根目录是否存在
                if (!h_2.q(PIDResourceDir)) { // 如果不存在, 则直接跳过整个步骤
                    Log.e(TAG, "checkUpdateHTML5: PID文件夹不存在 " + PIDResourceDir.getPath());
                    emitter.f(0);
                    emitter.a();
                    return;
                }
                // 查看所有的PID文件
                List<l_2> observables = new ArrayList<>();
                File[] pidFiles = PIDResourceDir.listFiles();
                // 对每一个PID进行版本对比并更新
                for (File pidFile : pidFiles) {
                    observables.add(comparePIDResource(pidFile));
                }

                // 如果PID文件夹为空, 则不需要更新
                if (observables.size() == 0) {
                    Log.e(TAG, "checkUpdateHTML5: PID文件夹为空 " + PIDResourceDir.getPath());
                    emitter.f(0);
                    emitter.a();
                } else { // 等待所有的PID处理完成
                    selfAddDisposable2List(l_2.zip(observables, new i.a.a0.n_2<Object[], Object>() {
                        @Override
                        public Object apply(Object[] objects) throws Exception {
                            return objects;
                        }
                    }).doFinally(() -> {
                        emitter.f(0);
                        emitter.a();
                    }).subscribe(o -> {
                    }, new DefaultErrorConsumer()));
                }
            }
        }).doOnSubscribe(new f_2<b>() {
            @Override
            public void accept(b disposable) throws Exception {
                Log.d(TAG, "checkUpdateHTML5 started: ");
            }
        }).doFinally(new a() {
            @Override
            public void run() throws Exception {
                Log.d(TAG, "checkUpdateHTML5 finished: ");
            }
        });
    }

    public static l_2<UpdateBean> checkVersion(String productKey, String clientVersion, String clientAppName) {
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
    private static l_2<Object[]> downloadPIDFile(Context context,
                                                 String url,
                                                 String pathNApk) {
        return SelfObservable.create(new SelfObservableOnSubscribe<Object[]>() {
            @Override
            public void subscribe(n_2<Object[]> emitter) throws Exception {
                r.h(context);
                final f.k.a.a downloadTask = r.d()
                        .c(url)
                        .o(pathNApk)
                        .l(true)
                        .S(new m_2() {
                            @Override
                            protected void completed(f.k.a.a task) {
                                if (!emitter.isDisposed()) {
                                    emitter.f(new Object[]{task, task.j(), task.j()});
                                    emitter.a();
                                }
                            }

                            @Override
                            protected void error(f.k.a.a task, Throwable e) {
                                Log.e(TAG, "error: ", e);
                                if (!emitter.isDisposed()) {
                                    emitter.b(new Throwable(e));
                                }
                            }

                            @Override
                            protected void progress(f.k.a.a task, int soFarBytes, int totalBytes) {
                                if (!emitter.isDisposed()) {
                                    emitter.f(new Object[]{task, soFarBytes, totalBytes});
                                }
                            }
                        });
                downloadTask.start();
                selfAddDisposable2List(new b() {
                    @Override
                    public void dispose() {
                        downloadTask.g();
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
    public static l_2<Double> getHTML5WithPID(Context context,
                                              final String pid,
                                              String version) {
        return getPIDResourceInfo(pid, version)
                .doOnSubscribe(disposable -> Log.i(TAG, "try update pid resource:" + pid + " version:" + version))
                .flatMap(new i.a.a0.n_2<String, q<String>>() {
                    @Override
                    public q<String> apply(String s) throws Exception {
                        if (y.b(s)) {
                            return l_2.error(new Throwable("地址返回为空"));
                        }
                        return l_2.just(s);
                    }
                })
                .flatMap(new i.a.a0.n_2<String, q<Double>>() {
                    @Override
                    public q<Double> apply(String s) throws Exception {
                        Log.d(TAG, "pid resource start download:" + pid + " " + s);
                        return SelfObservable.create(new SelfObservableOnSubscribe<Double>() {
                            @Override
                            public void subscribe(n_2<Double> emitter) throws Exception {
                                final f.k.a.a task[] = new f.k.a.a[1];
                                String rootDir = p.b() + File.separator + "cachePIDFiles";
                                rootDir = new File(rootDir).getAbsolutePath();
                                selfAddDisposable2List(downloadPIDFile(context, s, rootDir + "/" + pid + ".zip")
                                        .doOnNext(new f_2<Object[]>() {
                                            @Override
                                            public void accept(Object[] objects) throws Exception {
                                                task[0] = (f.k.a.a) objects[0];
                                                double process = ((int) objects[1]) * 1.0 / ((int) objects[2]);
                                                Log.d(TAG, "pid file:" + task[0].w() + " download progress:" + process);
                                                emitter.f(process);
                                            }
                                        })
                                        .doOnComplete(new a() {
                                            @Override
                                            public void run() throws Exception {
                                                Log.d(TAG, "pid file:" + task[0].w() + " download finish:");
                                                selfAddDisposable2List(applyPIDFile(task[0].w())
                                                        .subscribe(result -> emitter.a(), new DefaultErrorConsumer() {
                                                            @Override
                                                            public void accept(Throwable throwable) throws Exception {
                                                                super.accept(throwable);
                                                                if (!emitter.isDisposed()) {
                                                                    emitter.b(throwable);
                                                                }
                                                            }
                                                        }));
                                            }
                                        })
                                        .subscribe(o -> {
                                        }, new DefaultErrorConsumer() {
                                            @Override
                                            public void accept(Throwable throwable) throws Exception {
                                                super.accept(throwable);
                                                if (!emitter.isDisposed()) {
                                                    emitter.b(throwable);
                                                }
                                            }
                                        })
                                );
                            }
                        });
                    }
                })
                .subscribeOn(i.a.f0.a.b());
    }

    /**
     * 获取家庭名称
     */
    public static l_2<String> getHomeName(String homeId) {
        return LarkCoreController.sServerInstance.getHomeName(homeId)
                .compose(new CusObservableTransformer<String>() {
                });
    }

    /**
     * 获取联动可支持的动作
     */
    public static l_2<LinkageActionTypeBean> getLinkageActionTypes(String token,
                                                                   String productId) {
        return LarkCoreController.sServerInstance.getLinkageActionTypes(token, productId)
                .compose(new CusObservableTransformer<LinkageActionTypeBean>() {
                });
    }

    /**
     * 获取联动可支持的条件
     */
    public static l_2<LinkageConditionTypeBean> getLinkageConditionTypes(String token,
                                                                         String productId) {
        return LarkCoreController.sServerInstance.getLinkageConditionTypes(token, productId)
                .compose(new CusObservableTransformer<LinkageConditionTypeBean>() {
                });
    }

    /**
     * 获取联动的某个可支持的动作的设备支持列表
     */
    public static l_2<LinkageDeviceSupportBean> getLinkageDeviceSupportAction(List<String> productIds) {
        LinkageDeviceSupportBean deviceSupportBean = new LinkageDeviceSupportBean();
        deviceSupportBean.setProducts(productIds);
        e0 requestBody = e0.d(k.y.e("application/json; charset=utf-8"), new Gson().toJson(deviceSupportBean));
        return LarkCoreController.sServerInstance.getLinkageDeviceSupportAction(requestBody)
                .compose(new CusObservableTransformer<LinkageDeviceSupportBean>() {
                });
    }

    /**
     * 获取联动的某个可支持的条件的设备支持列表
     */
    public static l_2<LinkageDeviceSupportBean> getLinkageDeviceSupportCondition(List<String> productIds) {
        LinkageDeviceSupportBean deviceSupportBean = new LinkageDeviceSupportBean();
        deviceSupportBean.setProducts(productIds);
        e0 requestBody = e0.d(k.y.e("application/json; charset=utf-8"), new Gson().toJson(deviceSupportBean));
        return LarkCoreController.sServerInstance.getLinkageDeviceSupportCondition(requestBody)
                .compose(new CusObservableTransformer<LinkageDeviceSupportBean>() {
                });
    }

    /**
     * 获取联动可支持的动作的产品功能对象
     */
    public static l_2<LinkagePropertyFunctionBean> getLinkagePropertyFunctionAction(String token,
                                                                                    String productId) {
        return LarkCoreController.sServerInstance.getLinkagePropertyFunctionAction(token, productId)
                .compose(new CusObservableTransformer<LinkagePropertyFunctionBean>() {
                });
    }

    /**
     * 获取联动可支持的条件的产品功能对象
     */
    public static l_2<LinkagePropertyFunctionBean> getLinkagePropertyFunctionCondition(String token,
                                                                                       String productId) {
        return LarkCoreController.sServerInstance.getLinkagePropertyFunctionCondition(token, productId)
                .compose(new CusObservableTransformer<LinkagePropertyFunctionBean>() {
                });
    }

    public static l_2<LinkagePropertyStatusBean> getLinkagePropertyStatus(long propertyId,
                                                                          String token) {
        return LarkCoreController.sServerInstance.getLinkagePropertyStatus(propertyId, token)
                .compose(new CusObservableTransformer<LinkagePropertyStatusBean>() {
                }).map(new i.a.a0.n_2<LinkagePropertyStatusBean, LinkagePropertyStatusBean>() {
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
    public static l_2<LinkageFunctionInfoResponseBean> getLinkagePropertyValue(List<LinkageFunctionInfoRequestBean.ListBean> requestList,
                                                                               String token) {
        LinkageFunctionInfoRequestBean requestBean = new LinkageFunctionInfoRequestBean();
        requestBean.setList(requestList);
        e0 requestBody = e0.d(k.y.e("application/json; charset=utf-8"), new Gson().toJson(requestBean));
        return LarkCoreController.sServerInstance.getLinkagePropertyValue(requestBody, token)
                .compose(new CusObservableTransformer<LinkageFunctionInfoResponseBean>() {
                });
    }

    /**
     * 获取消息中心的消息, 按事件时间倒序
     */
    public static l_2<MessageListBean> getMessages(String messageId,
                                                   int page,
                                                   int pageSize,
                                                   String deviceName,
                                                   String msgType,
                                                   String token) {
        return LarkCoreController.sServerInstance.getPushMsg(messageId, page, pageSize, deviceName, "f_event_time:desc", msgType, token)
                .compose(new CusObservableTransformer<MessageListBean>() {
                });
    }

    /**
     * 获取pid的网络资源下载地址
     */
    private static l_2<String> getPIDResourceInfo(String pid,
                                                  String version) {
        return LarkCoreController.sServerInstance.getPIDResourceInfo(pid, version)
                .compose(new CusObservableTransformer<String>() {
                });
    }

    /**
     * 获取当前最新的产品目录列表
     */
    public static l_2<List<ProductTypesBean>> getProductCategoryList(String token,
                                                                     String appId,
                                                                     String lang) {
        return LarkCoreController.sServerInstance.getProductCategoryList(token, appId, lang)
                .compose(new CusObservableTransformer<List<ProductTypesBean>>() {
                });
    }

    /**
     * 获取产品的图标信息
     */
    public static l_2<IconInfoBean> getProductIcon(String pid) {
        return LarkCoreController.sServerInstance.getProductIcon(pid)
                .compose(new CusObservableTransformer<IconInfoBean>() {
                });
    }

    /**
     * 获取场景支持的动作列表
     */
    public static l_2<RuleEngineActionTypeBean> getRuleEngineActionTypes(String token) {
        return LarkCoreController.sServerInstance.getRuleEngineActionTypes(token)
                .compose(new CusObservableTransformer<RuleEngineActionTypeBean>() {
                });
    }

    /**
     * 获取场景支持的条件的列表
     */
    public static l_2<RuleEngineConditionTypeBean> getRuleEngineConditionTypes(String token) {
        return LarkCoreController.sServerInstance.getRuleEngineConditionTypes(token)
                .compose(new CusObservableTransformer<RuleEngineConditionTypeBean>() {
                });
    }

    /**
     * 获取场景某个类型支持的设备列表
     */
    public static l_2<LinkageDeviceSupportBean> getRuleEngineDeviceSupport(List<String> productIds,
                                                                           int type) {
        LinkageDeviceSupportBean deviceSupportBean = new LinkageDeviceSupportBean();
        deviceSupportBean.setProducts(productIds);
        e0 requestBody = e0.d(k.y.e("application/json; charset=utf-8"), new Gson().toJson(deviceSupportBean));
        return LarkCoreController.sServerInstance.getRuleEngineDeviceSupport(String.valueOf(type), requestBody)
                .compose(new CusObservableTransformer<LinkageDeviceSupportBean>() {
                });
    }

    /**
     * 获取场景某个类型支持的属性对象
     * @param productId 产品的id
     */
    public static l_2<RuleEnginePropertyFunctionBean> getRuleEnginePropertyFunction(String token,
                                                                                    String productId,
                                                                                    int type) {
        return LarkCoreController.sServerInstance.getRuleEnginePropertyFunction(type, token, productId)
                .compose(new CusObservableTransformer<RuleEnginePropertyFunctionBean>() {
                });
    }

    /**
     * 获取场景某个属性对象的状态
     * @param functionId 属性对象的id
     */
    public static l_2<LinkagePropertyStatusBean> getRuleEnginePropertyStatus(long functionId,
                                                                             String token) {
        return LarkCoreController.sServerInstance.getRuleEnginePropertyStatus(functionId, token)
                .compose(new CusObservableTransformer<LinkagePropertyStatusBean>() {
                }).map(new i.a.a0.n_2<LinkagePropertyStatusBean, LinkagePropertyStatusBean>() {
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
    public static l_2<RuleEngineFunctionInfoResponseBeanNew> getRuleEnginePropertyValue(Integer[] functionIds,
                                                                                        String token) {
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
    public static l_2<String[]> getSharesHeads(String deviceName,
                                               String productKey,
                                               String pageSize) {
        return LarkCoreController.sServerInstance.getSharesHeads(deviceName, productKey, pageSize, LarkAuthManager.getsAccessToken())
                .compose(new CusObservableTransformer<String[]>() {
                });
    }

    /**
     * 获取未读的反馈数
     */
    public static l_2<Integer> getUnReadFeedbackCount() {
        return LarkCoreController.sServerInstance.getUnReadFeedbackCount()
                .compose(new CusObservableTransformer<Integer>() {
                });
    }

    /**
     * 获取用户的头像
     */
    public static l_2<String> getUserHeadUrl() {
        return LarkCoreController.sServerInstance.getUserHeadUrl(LarkAuthManager.getsAccessToken())
                .compose(new CusObservableTransformer<String>() {
                });
    }

    /**
     * oem分享设备
     */
    public static l_2<ProductPreviewBean> oemDeviceShare(String appName,
                                                         String deviceName) {
        return LarkCoreController.sServerInstance.oemDeviceShare(appName, deviceName, LarkAuthManager.getsAccessToken())
                .compose(new CusObservableTransformer<ProductPreviewBean>(201) {
                });
    }

    /**
     * 更新家庭的名称
     */
    public static l_2<String> updateHomeName(String homeId,
                                             String name) {
        return LarkCoreController.sServerInstance.updateHomeName(homeId, name)
                .compose(new CusObservableTransformer<String>() {
                });
    }

    /**
     * 更新用户的头像
     */
    public static l_2<String> uploadUserHead(File file) {
        e0 requestBody = e0.c(z.h, file);
        z.c_2 part = z.c_2.b("head", file.getName(), requestBody);
        return LarkCoreController.sServerInstance.uploadUserHead(part)
                .compose(new CusObservableTransformer<String>() {
                });
    }


    public static class CusObservableTransformer<T> implements i.a.r<BaseBean, T> {
        private int correctCodes[];

        private Class<T> clazz;

        public CusObservableTransformer(int... otherCorrectCodes) {
            // 检查具体的data数据类型
            Type dataType = getClass().getGenericSuperclass();
            if (dataType instanceof ParameterizedType) {
                dataType = ((ParameterizedType) dataType).getActualTypeArguments()[0];
            }
            if (dataType instanceof Class) {
                clazz = (Class<T>) dataType;
            } else {
                clazz = (Class<T>) dataType.getClass();
            }

            correctCodes = otherCorrectCodes;
        }

        @Override
        public q<T> apply(l_2<BaseBean> upstream) {
            return upstream.flatMap(new i.a.a0.n_2<BaseBean, q<T>>() {
                @Override
                public q<T> apply(BaseBean baseBean) throws Exception {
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
                        if (data == null) {
                            data = clazz.newInstance();
                        }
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
                        return l_2.just((T) data);
                    } else {
                        return l_2.error(new NetException(baseBean.getMessage(), baseBean.getCode()));
                    }
                }
            }).subscribeOn(i.a.f0.a.b()).observeOn(i.a.x.b.a.a());
        }
    }

}

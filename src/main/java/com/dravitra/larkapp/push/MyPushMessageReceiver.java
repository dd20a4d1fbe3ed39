/*
 * Handles push SDK callbacks that keep the device's push alias and platform details registered for
 * the logged-in user. On connection it sets the alias from Controller under a fresh sequence
 * number. A result carrying the latest sequence either schedules a retry after 5 seconds on error
 * or, for a successful set, uploads the push info to the server, retrying every 5 seconds while a
 * user is logged in. The first connection with a registration id also asks the server to clear
 * that id from old users. Notifications flag new messages, and opened ones are forwarded as a
 * broadcast. All state is static and shared by every instance.
 */
package com.dravitra.larkapp.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.mitenia.android.lib.push.api.LarkPushInterface;
import com.mitenia.android.lib.push.api.LarkPushMessage;
import com.mitenia.android.lib.push.api.LarkPushMessageReceiver;
import com.mitenia.android.lib.push.api.NotificationMessage;
import com.mitenia.android.lib.push.helper.Logger;
import com.mitenia.aylasdk.AylaUser;
import com.peltebex.larkcore.api.PushInfoBean;
import com.peltebex.larkcore.user.LarkAuthManager;
import com.peltebex.larksdkcommon.user.LarkUserManager;
import com.dravitra.larkapp.common.Events;
import com.dravitra.larkapp.refactor.Controller;
import com.dravitra.larkapp.refactor.LarkLoader;

import com.tencent.bugly.crashreport.CrashReport;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class MyPushMessageReceiver extends LarkPushMessageReceiver {
    public static final String TAG = "MyPushMessageReceiver";

    /**
     * Last state from onConnected; onOEMChannelRegister replays the connection only when this is
     * true.
     */
    private static boolean connected;

    /**
     * Number of the latest alias request; results with any other number are stale.
     */
    private static int aliasOptSequence;

    /**
     * Platform name (lowercased) and id from onOEMChannelRegister, sent with the alias upload;
     * null before that callback.
     */
    public static String mflatId, mflatName;

    /**
     * The pending alias retry timer and the pending server upload, kept so a newer event can
     * cancel them.
     */
    private static Disposable mSetAliasDisposable, mUploadAlias2IDPDisposable;
    /**
     * Limits the old-registration cleanup to the first connection with a non-empty id while the
     * class stays loaded.
     */
    private static boolean is_first_request = true;

    /**
     * Cancels a scheduled retry; nulling the field makes a second call a no-op.
     */
    private void destroySetAliasTask() {
        Log.d(TAG, "destroySetAliasTask: " + mSetAliasDisposable);
        if (mSetAliasDisposable != null) {
            mSetAliasDisposable.dispose();
            mSetAliasDisposable = null;
        }
    }

    /**
     * Pre-increments, so the first call returns 1 and leaves the field at 1. The request sent with
     * that number is then the one onAliasOperatorResult accepts, and every later call makes
     * earlier results stale.
     */
    public static int getAliasOptSequence() {
        return ++aliasOptSequence;
    }

    private void destroyUploadAliasTask() {
        Log.d(TAG, "destroyUploadAliasTask: " + mUploadAlias2IDPDisposable);
        if (mUploadAlias2IDPDisposable != null) {
            mUploadAlias2IDPDisposable.dispose();
            mUploadAlias2IDPDisposable = null;
        }
    }

    @Override
    public void onAliasOperatorResult(final Context context, LarkPushMessage pushMessage) {
        Logger.d(TAG, "onAliasOperatorResult: " + pushMessage + ", aliasOptSequence:" + aliasOptSequence);
        // Any pending upload is cancelled for every result, even a stale one.
        destroyUploadAliasTask();
        final String push_alias = pushMessage.getAlias();
        final boolean deleteAlias = TextUtils.isEmpty(push_alias); // 如果op是delete，则alias为空
        // Results for older requests stop here, with no retry and no upload.
        if (pushMessage.getSequence() == aliasOptSequence) {
            destroySetAliasTask();
            // 失败重试
            if (pushMessage.getErrorCode() != 0) {
                // After 5 seconds the same operation is sent again, deleting or setting the same
                // alias. It goes under a new sequence number so its result is the one accepted.
                mSetAliasDisposable = Observable.timer(5, TimeUnit.SECONDS).subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        if (deleteAlias) {
                            LarkPushInterface.deleteAlias(context, getAliasOptSequence());
                        } else {
                            LarkPushInterface.setAlias(context, getAliasOptSequence(), push_alias);
                        }
                    }
                });
                return;
            }
            if (!deleteAlias) {
                handleUploadAlias();
            }
        }

    }

    /**
     * Does nothing without a logged-in user. Sends the OEM and app ids, language, user uuid and
     * email, the alias, true and the platform values to updatePushInfo.
     */
    private void handleUploadAlias() {
        Log.d(TAG, "handleUploadAliasID: " + mflatName + "------platform :" + mflatId);
        AylaUser user = LarkUserManager.getAylaUser();
        Logger.d(TAG, "pushAlias: " + Controller.getPushAlias());
        if (user != null) {
            mUploadAlias2IDPDisposable = LarkAuthManager
                    .updatePushInfo(LarkLoader.currentOemConfigBean.getOemId(), LarkLoader.currentOemConfigBean.getAppId(), LarkLoader.currentOemConfigBean.getAppSecret(),
                            LarkLoader.larkAppConfig.getApplicationId(), Controller.transferTagLanguage(),
                            user.getUuid(), user.getEmail(), Controller.getPushAlias(), true, mflatName, mflatId)
                    .doOnSubscribe(new Consumer<Disposable>() {
                        @Override
                        public void accept(Disposable s1) throws Exception {
                            Log.d(TAG, "handleUploadAlias: ");
                        }
                    }).retryWhen(new Function<Observable<Throwable>, ObservableSource<?>>() {
                        @Override
                        public ObservableSource<?> apply(Observable<Throwable> throwableObservable) throws Exception {
                            return throwableObservable.flatMap(new Function<Throwable, ObservableSource<?>>() {
                                @Override
                                public ObservableSource<?> apply(Throwable throwable) throws Exception {
                                    // Each failure waits 5 seconds and resubscribes while a user
                                    // is logged in, with no retry limit. After logout the error
                                    // passes on to the error consumer, which logs it and files a
                                    // crash report.
                                    if (LarkUserManager.getAylaUser() != null) {
                                        return Observable.timer(5, TimeUnit.SECONDS);
                                    }
                                    return Observable.error(throwable);
                                }
                            });
                        }
                    }).subscribe(new Consumer<PushInfoBean>() {
                        @Override
                        public void accept(PushInfoBean pushInfoBean) throws Exception {
                            Log.d(TAG, "updatePushInfo: " + pushInfoBean);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            Log.e(TAG, "updatePushInfo: ", throwable);
                            CrashReport.postCatchedException(new Throwable("用户上报alias异常", throwable));
                        }
                    });
        }
    }

    @Override
    public void onConnected(Context context, boolean isConnected) {
        this.connected = isConnected;
        String registrationID = LarkPushInterface.getRegistrationID(context);
        Log.d(TAG, "onConnected: " + isConnected + ", registrationID:" + registrationID);

        // Both pending tasks are cancelled on every connection change, so a reconnect starts the
        // alias flow over.
        destroySetAliasTask();
        destroyUploadAliasTask();
        if (isConnected) {
            if (!TextUtils.isEmpty(registrationID) && is_first_request) {
                is_first_request = false;
                Logger.d(TAG, "jiguangRegeistId: " + registrationID);
                cleanUserRegestId(registrationID);
            }

            // 设置alias
            LarkPushInterface.setAlias(context, getAliasOptSequence(), Controller.getPushAlias());
        }
    }

    /**
     * Same request and retry shape as the alias upload, but with the registration id in place of
     * the alias, false, and empty platform values. Its Disposable is not stored, so neither
     * destroy method cancels it.
     */
    public void cleanUserRegestId(final String jiguangRegeistId) {
        //for clean User's old User registId

        Logger.d(TAG, "pushAliasExist: " + TextUtils.isEmpty(jiguangRegeistId));
        AylaUser user = LarkUserManager.getAylaUser();
        if (user != null) {
            LarkAuthManager
                    .cleanOldUserRegestId(LarkLoader.currentOemConfigBean.getOemId(), LarkLoader.currentOemConfigBean.getAppId(), LarkLoader.currentOemConfigBean.getAppSecret(),
                            LarkLoader.larkAppConfig.getApplicationId(), Controller.transferTagLanguage(),
                            user.getUuid(), user.getEmail(), jiguangRegeistId, false, "", "")
                    .doOnSubscribe(new Consumer<Disposable>() {
                        @Override
                        public void accept(Disposable s) throws Exception {
                            Log.d(TAG, "disposable : " + s.toString());
                        }
                    }).retryWhen(new Function<Observable<Throwable>, ObservableSource<?>>() {
                        @Override
                        public ObservableSource<?> apply(Observable<Throwable> throwableObservable) throws Exception {
                            return throwableObservable.flatMap(new Function<Throwable, ObservableSource<?>>() {
                                @Override
                                public ObservableSource<?> apply(Throwable throwable) throws Exception {
                                    if (LarkUserManager.getAylaUser() != null) {
                                        return Observable.timer(5, TimeUnit.SECONDS);
                                    }
                                    return Observable.error(throwable);
                                }
                            });
                        }
                    }).subscribe(new Consumer<PushInfoBean>() {
                        @Override
                        public void accept(PushInfoBean pushInfoBean) throws Exception {
                            Log.d(TAG, "pushInfoBean : " + pushInfoBean);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            Log.e(TAG, "pushAliasExistOnline_or_offline: ", throwable);
                            CrashReport.postCatchedException(new Throwable("用户上报alias异常", throwable));
                        }
                    });
        }
    }


    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage larkPushMessage) {
        Log.d(TAG, "onNotifyMessageArrived: " + larkPushMessage);
        // Marks messages as new and posts an EventBus event for listeners to refresh.
        Controller.setMsgHasNew(true);
        EventBus.getDefault().post(new Events.MsgCenterNewArrived());
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage larkPushMessage) {
        Log.d(TAG, "onNotifyMessageOpened: " + larkPushMessage);
        // Hands the notification extras to NotificationHandleReceiver as "push_extras" on a
        // broadcast with action "Push_Action".
        Intent intent = new Intent(context, NotificationHandleReceiver.class);
        intent.setAction("Push_Action");
        intent.putExtra("push_extras", larkPushMessage.notificationExtras);
        context.sendBroadcast(intent);

    }

    @Override
    public void onOEMChannelRegister(Context context, String[] platformContent) {
        // Expects at least two entries, name then id; a shorter array throws here.
        Log.d(TAG, "platformContent: " + platformContent[0] + ", " + platformContent[1]);
        mflatName = platformContent[0].toLowerCase();
        mflatId = platformContent[1];
        // Replaying the connection restarts the alias flow, so the next upload carries the new
        // platform values.
        if (connected) {
            onConnected(context, true);
        }

    }

    @Override
    public void onRegister(Context context, String s) {
        Log.d(TAG, "onRegister: " + s);
    }

}

/*
 * Listens for a UDP reply on port 10000 that carries a device's dsn and token after smart
 * configuration, and reports the outcome once on the main thread. startReceive opens the socket
 * and queues two pool tasks. The blocking task sets isWork and waits on condition for up to
 * timeout. The receive task loops on the socket until a packet passes the random-tag filter, then
 * signals condition. However the wait ends, the blocking task reports through notifyResult and
 * calls stop, which frees the lock, socket and pool, so an instance serves one run only.
 */
package com.dravitra.larkairkiss;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class LarkReceiveData {

    private static final String TAG = "LarkReceiveData";

    /**
     * 接收端口号
     * **/
    private static final int PORT = 10000;

    /**
     * Default of 60 seconds in milliseconds; the constructor always overwrites it with the
     * caller's value.
     */
    private long timeout = 60*1000;

    /**
     * MulticastLock
     */
    private WifiManager.MulticastLock multicastLock;
    /**
     * 工作标识
     */
    private volatile boolean isWork;
    /**
     * 回调
     */
    private LarkConfigCallback callback;
    /**
     * token
     */
    private volatile String token;
    /**
     * dsn
     */
    private volatile String dsn;
    /**
     * 异常栈
     */
    private Throwable mThrowable;
    /**
     * 接收socket
     */
    private DatagramSocket receiveSocket;
    /**
     * 线程池
     */
    private ExecutorService executorService;
    /**
     * 主线程hander
     */
    private Handler mHandler;

    /**
     * 用来锁住用来接收数据的线程和阻塞线程，直到信息获取
     */
    private ReentrantLock lock;

    /**
     * 用来阻塞block线程，直到收到数据或超时
     */
    private Condition condition;

    /**
     * 用来让接收线程等待isWork设置好
     */
    private Condition condition2;

    /**
     * Set by the receive task and read by notifyResult: 1 for a plain packet or an encrypted one
     * whose first byte is airRandom, 2 for an encrypted one whose first byte is easyRandom.
     */
    private int configtype;

    /**
     * timeout is in milliseconds and goes straight to condition.await. The multicast lock is only
     * created here; receive acquires it and stop releases it.
     */
    public LarkReceiveData(Context mContext,long timeout, LarkConfigCallback callback) {
        this.timeout = timeout;
        //调用multicastLock.acquire()允许应⽤用程序接收多播。为了节约电⼒力力， Android 默认不接收多播数据。 如果你需要接收多播，请调用此⽅方法。
        multicastLock = ((WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).createMulticastLock("test wifi");
        this.callback = callback;
        executorService = Executors.newCachedThreadPool();
        mHandler = new Handler(Looper.getMainLooper());
        lock = new ReentrantLock();
        condition = lock.newCondition();
        condition2 = lock.newCondition();
    }

    /**
     * 通知获取result
     * @param resutCode
     * @param message
     */
    private void notifyResult(final LarkConfigDefines.LarkResutCode resutCode, final String message) {
        // The callback is chosen by the data, not by resutCode: a non-empty dsn always yields
        // configSuccess, so the timeout code sent after a successful receive still reports
        // success.
        if (null == callback) return;
        // Fields are copied before posting because startBlock calls stop right after this, and
        // stop nulls callback, dsn and token before the posted runnable can run.
        final String resultDsn = this.dsn;
        final String resultToken = this.token;
        final LarkConfigCallback resultCallback = callback;
        runOnUiThread(new Runnable() {
            public void run() {
                if(resultDsn == null || "".equals(resultDsn)){
                    resultCallback.configFailed(resutCode, message);
                }else{
                    resultCallback.configSuccess(configtype, resultDsn, resultToken);
                }
            }
        });
    }

    /**
     * 目的回调到主线程
     * @param action
     */
    private void runOnUiThread(Runnable action) {
        // After stop mHandler is null, so late results are dropped.
        if (null == mHandler) {
            return;
        }
        // On the main thread the action runs inline; from pool threads it is posted to the main
        // looper.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mHandler.post(action);
        } else {
            action.run();
        }
    }

    /**
     * 接收监听数据
     */
    public void receive(final char airRandom,final char easyRandom) {
        // Acquired before the task starts so multicast packets can reach the socket; stop releases
        // it.
        multicastLock.acquire();
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Waits at most 200 ms for startBlock to set isWork and signal condition2; the
                    // time limit covers a signal sent before this await, so the loop still starts
                    // once isWork is true.
                    lock.lock();
                    try {
                        //等待阻塞线程设置isWork为true
                        condition2.await(200, TimeUnit.MILLISECONDS);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    lock.unlock();


                    //建立bytes缓冲区，填充到数据包中
                    byte[] recBuf = new byte[512];
                    //接收的数据包，序列化bytes传入
                    DatagramPacket receivePacket = new DatagramPacket(recBuf, recBuf.length);

                    // Runs until startBlock clears isWork on timeout or stop closes the socket,
                    // which makes receive throw.
                    while (isWork) {
                        try {
                            //等待接收数据
                            receiveSocket.receive(receivePacket);
                            //获取接收到的信息
                            byte[] receivePackageData = receivePacket.getData();
                            // Checked again after the blocking receive so a packet arriving after
                            // the timeout is not taken as a result.
                            if (isWork) {
                                //过滤 数据包
                                if (LarkConfigUtils.isDsnReceived(receivePackageData, airRandom)) {
                                    // dsn and token are written before the signal so startBlock
                                    // sees them when it wakes.
                                    configtype = 1;
                                    dsn = LarkConfigUtils.getDsn(receivePackageData);
                                    token = LarkConfigUtils.getToken(receivePackageData);
                                    //通知block线程
                                    lock.lock();
                                    condition.signal();
                                    lock.unlock();
                                    break;
                                }else if(LarkConfigUtils.isEncryptionDsnReceived(receivePackageData,airRandom,easyRandom)){
                                    // Encrypted packets are typed by their first byte: airRandom
                                    // gives 1, easyRandom gives 2.
                                    if(receivePackageData[0] == airRandom){
                                        configtype = 1;
                                    }else if(receivePackageData[0] == easyRandom){
                                        configtype = 2;
                                    }
                                    dsn = LarkConfigUtils.getEncryptionDsn(receivePackageData);
                                    token = LarkConfigUtils.getEncryptionToken(receivePackageData);
                                    lock.lock();
                                    condition.signal();
                                    lock.unlock();
                                    break;
                                }
                            }
                        }catch (Exception e){
                            // Closing the socket makes every later receive throw, so one failure
                            // ends listening. The error is rethrown so the loop leaves at once
                            // and the outer catch can keep it.
                            receiveSocket.close();
                            throw e;
                        }
                    }
                } catch (Exception e) {
                    // A socket closed by stop or after the timeout throws while isWork is false,
                    // so that error is not recorded; only failures during listening become
                    // mThrowable.
                    if (isWork) {
                        mThrowable = e;
                    }
                } finally {
                    // Wakes startBlock when the loop ends without a match, so an error is reported
                    // at once instead of after the full timeout. If stop has already nulled lock,
                    // the resulting exception is swallowed here.
                    try {
                        lock.lock();
                        condition.signal();
                        lock.unlock();
                    } catch (Exception ignored) {

                    }
                }
            }
        });
    }

    /**
     * 用来执行block,直到超时或者收到包
     */
    public void startBlock() {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Set before signalling condition2 so the receive task sees it true when its
                    // wait ends.
                    isWork = true;
                    Log.d(TAG, "startBlock ,before wait");
                    lock.lock();
                    condition2.signal();
                    // await releases the lock while waiting and returns on signal or after timeout
                    // ms; isWork is cleared right after so the receive loop stops taking packets.
                    condition.await(timeout, TimeUnit.MILLISECONDS);
                    lock.unlock();
                    isWork = false;
                    Log.d(TAG, "startBlock ,after wait");
                    // Example: a dsn arrives, condition is signalled, mThrowable is null, so the
                    // timeout code is passed but notifyResult calls configSuccess.
                    if (mThrowable != null) {
                        Log.e(TAG,"配网失败: ",mThrowable);
                        notifyResult(LarkConfigDefines.LarkResutCode.LarkResultCodeSmartConfigUnKnowError, mThrowable.getMessage());
                    } else {
                        notifyResult(LarkConfigDefines.LarkResutCode.LarkResutCodeSmartConfigTimeOut, "time out");
                    }
                } catch (Exception e) {
                    isWork = false;
                    Log.e(TAG,"配网失败: ",e);
                    notifyResult(LarkConfigDefines.LarkResutCode.LarkResultCodeSmartConfigUnKnowError, e.getMessage());
                }finally {
                    Log.d(TAG, "block线程退出");
                }
                // Runs on every path, after the result has been posted.
                stop();
            }
        });
    }

    /**
     * The socket is opened before the tasks so both share it; on bind failure dsn is null, so
     * configFailed is reported and resources are freed without starting any task.
     */
    public void startReceive(char airRandom,char easyRandom) {
        try {
            receiveSocket = new DatagramSocket(PORT);
        } catch (SocketException e) {
            e.printStackTrace();
            mThrowable = e;
            notifyResult(LarkConfigDefines.LarkResutCode.LarkResutCodeCreatScocketFail, e.getMessage());
            stop();
            return;
        }
        // startBlock is queued first so it usually sets isWork before receive begins waiting.
        startBlock();
        receive(airRandom,easyRandom);
    }

    /**
     * 销毁资源
     */
    public void stop() {
        // callback is cleared first so any later notifyResult does nothing.
        callback = null;
        mThrowable = null;
        isWork = false;
        token = null;
        dsn = null;
        if (null != multicastLock) {
            try {
                multicastLock.release();
            } catch (Exception e) {
                Log.e(TAG, "stop: multicastLock.release error", e);
            } finally {
                multicastLock = null;
            }
        }
        // Closing unblocks a pending receive, which then throws with isWork false.
        if (null != receiveSocket) {
            receiveSocket.close();
        }
        if (null != executorService) {
            // shutdownNow interrupts both tasks; with the pool, lock and conditions nulled, this
            // instance cannot be started again.
            executorService.shutdownNow();
            executorService = null;
        }
        lock = null;
        condition2 = null;
        condition = null;
        mHandler = null;
    }
}

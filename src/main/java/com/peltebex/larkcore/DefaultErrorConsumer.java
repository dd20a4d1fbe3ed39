/*
 * Logs each throwable it receives at error level, stack trace included, so RxJava errors end as
 * log lines.
 */
package com.peltebex.larkcore;

import android.util.Log;

import io.reactivex.functions.Consumer;

/**
 * 默认的Rxjava错误处理类，打印错误日志，防止程序崩溃
 */
public class DefaultErrorConsumer implements Consumer<Throwable> {

    private static final String TAG = "DefaultErrorConsumer";

    @Override
    public void accept(Throwable throwable) throws Exception {
        Log.e(TAG, "error happened: ", throwable);
    }

}

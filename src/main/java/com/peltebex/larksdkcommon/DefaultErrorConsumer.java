/*
 * RxJava error consumer that only logs each throwable with its stack trace at error level under a
 * fixed tag, then swallows it.
 */
package com.peltebex.larksdkcommon;

import android.util.Log;

import io.reactivex.functions.Consumer;

/**
 * des:默认的错误捕获消费者
 */

public class DefaultErrorConsumer implements Consumer<Throwable> {
    private static final String TAG = "DefaultErrorConsumer";

    @Override
    public void accept(Throwable t) throws Exception {
        Log.e(TAG, "error happened: ", t);
    }
}

/*
 * Wraps ObservableCreate so that resources registered during subscription are released when the
 * stream ends. create hands the SelfObservableOnSubscribe to ObservableCreate as usual, then adds
 * doFinally, which clears the source's CompositeDisposable and cancels each non-null Volley
 * request it collected.
 */
package com.peltebex.larkcore;

import com.android.volley.Request;

import io.reactivex.functions.Action;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.operators.observable.ObservableCreate;
import io.reactivex.Observable;
import io.reactivex.plugins.RxJavaPlugins;

public abstract class SelfObservable<T> extends Observable<T> {

    public static <T> Observable<T> create(final SelfObservableOnSubscribe<T> source) {
        ObjectHelper.requireNonNull(source, "source is null");
        return RxJavaPlugins.onAssembly(new ObservableCreate<T>(source))
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        // The source object is shared by every subscription of the returned
                        // Observable, so one subscription ending releases resources added by all
                        // of them.
                        source.compositeDisposable.clear();
                        for (Request request : source.aylaAPIRequests) {
                            if (request != null) {
                                request.cancel();
                            }
                        }
                    }
                });
    }
}

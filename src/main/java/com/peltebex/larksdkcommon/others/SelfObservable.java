/*
 * Builds an Observable from a SelfObservableOnSubscribe with cleanup that runs on completion,
 * error or disposal. The cleanup clears the source's tracked disposables and cancels the Volley
 * requests it recorded. The class serves only as a holder for the static create factory.
 */
package com.peltebex.larksdkcommon.others;

import com.android.volley.Request;

import io.reactivex.Observable;
import io.reactivex.functions.Action;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.operators.observable.ObservableCreate;
import io.reactivex.plugins.RxJavaPlugins;

public abstract class SelfObservable<T> extends Observable<T> {

    public static <T> Observable<T> create(final com.peltebex.larksdkcommon.others.SelfObservableOnSubscribe<T> source) {
        ObjectHelper.requireNonNull(source, "source is null");
        return RxJavaPlugins.onAssembly(new ObservableCreate<T>(source)).doFinally(new Action() {
            @Override
            public void run() throws Exception {
                source.compositeDisposable.clear();

                // Null entries are skipped, since the request set accepts null.
                for (Request aylaRequest : source.aylaAPIRequests) {
                    if (aylaRequest != null) {
                        aylaRequest.cancel();
                    }
                }
            }
        });

    }
}

/*
 * Base for emission sources that record the Rx disposables and Volley requests they start, so
 * SelfObservable.create can clear and cancel them when the stream ends. Subclasses implement
 * subscribe and register their work through the two add methods.
 */
package com.peltebex.larksdkcommon.others;

import com.android.volley.Request;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.CompositeDisposable;

import java.util.HashSet;
import java.util.Set;

public abstract class SelfObservableOnSubscribe<T> implements ObservableOnSubscribe<T> {
    CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Being a HashSet, adding the same request twice keeps one entry; package-private so
     * SelfObservable can read it.
     */
    Set<Request> aylaAPIRequests = new HashSet<>();

    public void selfAddDisposable2List(Disposable disposable) {
        compositeDisposable.add(disposable);
    }

    public void selfAddRequest2List(Request aylaRequest) {
        aylaAPIRequests.add(aylaRequest);
    }

    public abstract void subscribe(ObservableEmitter<T> emitter) throws Exception;
}

/*
 * Base for subscribe callbacks that collect Disposables and Volley requests while emitting, so
 * SelfObservable.create can dispose and cancel them all when the stream terminates; subclasses
 * register resources through the two add methods.
 */
package com.peltebex.larkcore;

import com.android.volley.Request;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.HashSet;
import java.util.Set;

/**
 * subscribe内部可以增加Disposable和请求，以便在结束时统一释放
 */
public abstract class SelfObservableOnSubscribe<T> implements ObservableOnSubscribe<T> {


    /**
     * A set, so adding the same request twice keeps one entry.
     */
    Set<Request> aylaAPIRequests = new HashSet<>();
    CompositeDisposable compositeDisposable = new CompositeDisposable();

    public void selfAddDisposable2List(Disposable disposable) {
        compositeDisposable.add(disposable);
    }

    public void selfAddRequest2List(Request request) {
        aylaAPIRequests.add(request);
    }

    @Override
    public abstract void subscribe(ObservableEmitter<T> emitter) throws Exception;

}

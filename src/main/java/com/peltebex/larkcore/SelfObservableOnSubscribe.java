package com.peltebex.larkcore;

import f.b.b.n_2;

import i.a.o;
import i.a.y.a;
import i.a.y.b;

import java.util.HashSet;
import java.util.Set;

/**
 * subscribe内部可以增加Disposable和请求，以便在结束时统一释放
 */
public abstract class SelfObservableOnSubscribe<T> implements o<T> {


    /**
     * Both collections belong to this source instance and are cleared or cancelled by
     * SelfObservable.create on termination.
     */
    Set<n_2> aylaAPIRequests = new HashSet<>();
    a compositeDisposable = new a();

    public void selfAddDisposable2List(b disposable) {
        compositeDisposable.c(disposable);
    }

    public void selfAddRequest2List(n_2 request) {
        // A HashSet keeps the same request object only once.
        aylaAPIRequests.add(request);
    }

    @Override
    public abstract void subscribe(i.a.n_2<T> emitter) throws Exception;

}

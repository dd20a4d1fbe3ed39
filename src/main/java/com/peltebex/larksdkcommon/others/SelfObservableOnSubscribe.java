package com.peltebex.larksdkcommon.others;

import f.b.b.AylaRequest;

import i.a.Emitter;
import i.a.OnSubscribe;
import i.a.y.Cancelable;
import i.a.y.DisposableGroup;

import java.util.HashSet;
import java.util.Set;

/**
 * Subscribe body that records disposables and SDK requests for SelfObservable to clean up.
 */
public abstract class SelfObservableOnSubscribe<T> implements OnSubscribe<T> {
    DisposableGroup compositeDisposable = new DisposableGroup();
    /**
     * A set, so adding the same request twice still cancels it only once.
     */
    Set<AylaRequest> aylaAPIRequests = new HashSet<>();

    public void selfAddDisposable2List(Cancelable disposable) {
        compositeDisposable.add(disposable);
    }

    public void selfAddRequest2List(AylaRequest aylaRequest) {
        aylaAPIRequests.add(aylaRequest);
    }

    public abstract void subscribe(Emitter<T> emitter) throws Exception;
}

package com.peltebex.larkcore;

import f.b.b.n_2;

import i.a.a0.a;
import i.a.b0.b.b;
import i.a.b0.e.d.b0;
import i.a.l_2;

/**
 * Builds an Observable that releases everything registered on its source when it terminates or is
 * disposed.
 */
public abstract class SelfObservable<T> extends l_2<T> {

    public static <T> l_2<T> create(final SelfObservableOnSubscribe<T> source) {
        b.e(source, "source is null");
        return i.a.e0.a.n(new b0<T>(source))
                .doFinally(new a() {
                    @Override
                    public void run() throws Exception {
                        // Disposables are released first, then every tracked request is cancelled.
                        // Null entries are skipped.
                        source.compositeDisposable.d();
                        for (n_2 request : source.aylaAPIRequests) {
                            if (request != null) {
                                request.cancel();
                            }
                        }
                    }
                });
    }
}

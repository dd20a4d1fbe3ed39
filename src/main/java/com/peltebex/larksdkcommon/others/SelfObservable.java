package com.peltebex.larksdkcommon.others;

import f.b.b.AylaRequest;

import i.a.Observable;
import i.a.a0.FinallyAction;
import i.a.b0.b.Checks;
import i.a.b0.e.d.SourceWrapper;
import i.a.e0.Hooks;

/**
 * Observable factory whose terminate or dispose step releases every resource the source
 * registered.
 */
public abstract class SelfObservable<T> extends Observable<T> {

    public static <T> Observable<T> create(final com.peltebex.larksdkcommon.others.SelfObservableOnSubscribe<T> source) {
        Checks.requireNonNull(source, "source is null");
        return Hooks.onAssembly(new SourceWrapper<T>(source)).doFinally(new FinallyAction() {
            @Override
            public void run() throws Exception {
                // Runs on completion, error or dispose, so registered disposables and pending SDK
                // requests never outlive the subscription.
                source.compositeDisposable.clear();

                for (AylaRequest aylaRequest : source.aylaAPIRequests) {
                    if (aylaRequest != null) {
                        aylaRequest.cancel();
                    }
                }
            }
        });

    }
}

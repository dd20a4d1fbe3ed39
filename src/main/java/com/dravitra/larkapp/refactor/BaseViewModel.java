package com.dravitra.larkapp.refactor;

import androidx.lifecycle.t;

import com.mitenia.aylasdk.AylaAPIRequest;

import i.a.y.a;
import i.a.y.b;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewModel that owns the repository, the Rx subscriptions and the Ayla requests, and releases all
 * of them in onCleared.
 */
public class BaseViewModel<T> extends t {
    protected T mRepository;
    protected a mCompositeDisposable;
    protected List<AylaAPIRequest> mRequests;

    /**
     * The composite is created lazily, on first use.
     */
    protected void addDisposable(b disposable) {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new a();
        }
        mCompositeDisposable.c(disposable);
    }

    public BaseViewModel() {
        bindRepository();
    }


    @SuppressWarnings("unchecked")
    private void bindRepository() {
        // The repository instance comes from type argument index 0, which is T. A subclass must
        // therefore fix T concretely.
        mRepository = TUtil.getNewInstance(this, 0);
    }

    public void addRuest(AylaAPIRequest request) {
        if (mRequests == null) {
            mRequests = new ArrayList<>();
        }
        mRequests.add(request);
    }

    /**
     * Disposes the subscriptions and cancels pending requests. The request list is emptied so the
     * method can be called more than once.
     */
    public void clearObservelAndRequest() {
        if (mCompositeDisposable != null) {
            mCompositeDisposable.d();
        }

        if (mRequests != null) {
            for (AylaAPIRequest request : mRequests) {
                if (request != null) {
                    request.cancel();
                }
            }
            mRequests.clear();
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        mRepository = null;
        clearObservelAndRequest();
    }
}

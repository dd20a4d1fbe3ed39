/*
 * ViewModel base that gets its repository from TUtil.getNewInstance(this, 0) during construction.
 * It collects Rx subscriptions and API requests in lazily created containers, and onCleared drops
 * the repository, disposes every subscription and cancels every request.
 */
package com.dravitra.larkapp.refactor;

import androidx.lifecycle.ViewModel;

import com.mitenia.aylasdk.AylaAPIRequest;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class BaseViewModel<T> extends ViewModel {
    protected T mRepository;
    protected CompositeDisposable mCompositeDisposable;
    protected List<AylaAPIRequest> mRequests;

    protected void addDisposable(Disposable disposable) {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        mCompositeDisposable.add(disposable);
    }

    public BaseViewModel() {
        bindRepository();
    }


    @SuppressWarnings("unchecked")
    private void bindRepository() {
        mRepository = TUtil.getNewInstance(this, 0);
    }

    public void addRuest(AylaAPIRequest request) {
        if (mRequests == null) {
            mRequests = new ArrayList<>();
        }
        mRequests.add(request);
    }

    /**
     * CompositeDisposable.clear disposes everything but leaves the container usable. Null request
     * entries are skipped, and a request added twice is cancelled twice.
     */
    public void clearObservelAndRequest() {
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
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

/*
 * Uploads a new avatar. The picture at the given path is shrunk and compressed into a temporary
 * JPEG in the app cache, that file is sent through LarkProductManager, and on success the view
 * gets the local file path. A loading indicator wraps the whole operation, and the temporary file
 * is deleted when the upload fails or is disposed.
 */
package com.dravitra.larkapp.me.refactor.presenter;

import android.graphics.Bitmap;
import android.util.Log;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.Utils;
import com.peltebex.base.ui.base.MvpPresenter;
import com.peltebex.larkcore.product.LarkProductManager;
import com.dravitra.larkapp.me.refactor.view.PersonalInformationSectionView;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.concurrent.Callable;

public class PersonalInformationSectionPresenter extends MvpPresenter<PersonalInformationSectionView> {

    public void uploadUserHead(final String imgPath) {
        // One-element array so the anonymous callbacks can share the file made in the callable. It
        // stays null if creating the file throws, and the cleanup checks for that.
        final File[] tempFile = new File[1];
        addDisposable(
                Observable.fromCallable(new Callable<File>() {
                    @Override
                    public File call() throws Exception {
                        File file = File.createTempFile("avatar_temp_", ".jpg", Utils.getApp().getCacheDir());

                        // Decodes the image bounded to 1024 by 1024 pixels, then compresses it to
                        // at most 300 * 1024 = 307200 bytes, recycling the bitmap.
                        FileIOUtils.writeFileFromBytesByStream(
                                file, ImageUtils.compressByQuality(
                                        ImageUtils.getBitmap(imgPath, 1024, 1024), 300 * 1024L, true
                                )
                        );

                        tempFile[0] = file;
                        // The file is kept on success so its path can be shown; it is also marked
                        // for deletion when the VM exits.
                        file.deleteOnExit();
                        return tempFile[0];

                    }
                }).flatMap(new Function<File, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(File file) throws Exception {
                        return LarkProductManager.uploadUserHead(file);
                    }
                }).doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Placed before the thread switch, this deletes the file as soon as the
                        // error appears; the same deletion runs if the subscription is disposed.
                        if (tempFile[0] != null) FileUtils.delete(tempFile[0]);
                    }
                }).doOnDispose(new Action() {
                    @Override
                    public void run() throws Exception {
                        if (tempFile[0] != null) FileUtils.delete(tempFile[0]);
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(new Consumer<Disposable>() {
                            @Override
                            public void accept(Disposable s) throws Exception {
                                // Runs on the thread that called uploadUserHead, because this
                                // operator sits below subscribeOn.
                                getMvpView().showLoading(null);
                            }
                        }).doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        // The loading indicator is dismissed on either ending, on the main thread
                        // because observeOn comes before these operators.
                        getMvpView().dismissLoading();
                    }
                }).doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        getMvpView().dismissLoading();
                    }
                }).subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        Log.e(TAG, "head url====: " + o);
                        // tempFile[0] is set whenever the callable succeeded, so the success path
                        // always has a file; the upload response itself is only logged.
                        getMvpView().changeAvatarResp(true, tempFile[0].getAbsolutePath());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.e(TAG, "error: ", throwable);
                        getMvpView().changeAvatarResp(false, null);
                    }
                })
        );
    }
}

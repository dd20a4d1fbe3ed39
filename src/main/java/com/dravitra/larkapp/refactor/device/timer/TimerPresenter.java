/*
 * Runs the schedule operations for ITimerView. Each one subscribes a LarkDeviceManager stream and
 * moves results onto the main thread. A loading indicator is shown on subscribe and dismissed in
 * doFinally, so it closes on success, error or disposal. Results go to the view's callbacks.
 * Errors go through ErrorConsumer; update and delete errors also call a failure callback so the
 * view can redraw its old state.
 */
package com.dravitra.larkapp.refactor.device.timer;

import com.mitenia.aylasdk.AylaSchedule;
import com.mitenia.aylasdk.AylaScheduleAction;
import com.peltebex.base.ui.base.MvpPresenter;
import com.peltebex.larksdkcommon.device.LarkDeviceManager;
import com.dravitra.larkapp.device.beans.TimingData;
import com.dravitra.larkapp.refactor.commons.ErrorConsumer;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class TimerPresenter extends MvpPresenter<ITimerView> {

    public void getSchedule(final String dsn, String schPrefix, final int type) {
        addDisposable(LarkDeviceManager.getSchedules(dsn, schPrefix)
                .map(new Function<List<Object[]>, List<TimingData>>() {
                    @Override
                    public List<TimingData> apply(List<Object[]> objects) throws Exception {
                        List<TimingData> dataList = new ArrayList<>();
                        // Each row carries the schedule at index 0 and its AylaScheduleAction
                        // array at index 1.
                        for (Object[] objs : objects) {
                            // Schedules with a null or empty action array are dropped; for
                            // example, three rows where one has zero actions yield a two-item
                            // list.
                            if (objs[1] != null && ((AylaScheduleAction[]) objs[1]).length > 0) {
                                TimingData data = new TimingData();
                                data.setSchedule((AylaSchedule) objs[0]);
                                data.setActions((AylaScheduleAction[]) objs[1]);
                                dataList.add(data);
                            }

                        }
                        return dataList;
                    }
                }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        getMvpView().showLoading(null);
                    }
                }).doFinally(new Action() {
            @Override
            public void run() throws Exception {
                getMvpView().dismissLoading();
            }
        })
                .subscribe(new Consumer<List<TimingData>>() {
                    @Override
                    public void accept(List<TimingData> schedules) throws Exception {
                            getMvpView().showTimerList(schedules);
                    }
                }, new ErrorConsumer(getMvpView())));
    }

    public void updateScheduleActive(String dsn, final String scheduleName, boolean isActive) {
        addDisposable(LarkDeviceManager.updateScheduleActive(dsn, scheduleName, isActive)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        getMvpView().showLoading("");
                    }
                }).doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        getMvpView().dismissLoading();
                    }
                })
                .subscribe(new Consumer<AylaSchedule>() {
                    @Override
                    public void accept(AylaSchedule schedule) throws Exception {
                        // The view receives the schedule's state as the server returned it, not
                        // the value that was requested.
                        getMvpView().updateScheduleActiveSuccess(schedule.getName(), schedule.getStartDate(), schedule.isActive());
                    }
                }, new ErrorConsumer(getMvpView()) {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        getMvpView().updateScheduleActiveFailed(scheduleName);
                    }
                }));
    }

    public void deleteSchedule(String dsn, final String scheduleName) {
        addDisposable(LarkDeviceManager.deleteSchedule(dsn, scheduleName)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        getMvpView().dismissLoading();
                    }
                }).doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        getMvpView().showLoading("");
                    }
                }).subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object schedule) throws Exception {
                        // The emitted value is ignored; the name captured at call time identifies
                        // the row to remove.
                        getMvpView().deleteScheduleSuccess(scheduleName);
                    }
                }, new ErrorConsumer(getMvpView()) {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        getMvpView().deleteScheduleActiveFailed(scheduleName);
                    }
                }));
    }
}

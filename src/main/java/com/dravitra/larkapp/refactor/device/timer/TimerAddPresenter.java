/*
 * Runs each schedule request from LarkDeviceManager as an Rx chain, registers it with
 * addDisposable, and delivers results on the Android main thread to the attached TimerAddView.
 * Every chain shows a loading indicator when subscribed. getSchedule hides it in doFinally and
 * passes the loaded data to showTimerList, while the create and update methods hide it in their
 * success handlers and answer with optionSuccess. On error, the create and update chains pass the
 * throwable to an error consumer before calling optionFailed.
 */
package com.dravitra.larkapp.refactor.device.timer;

import com.mitenia.aylasdk.AylaSchedule;
import com.mitenia.aylasdk.AylaScheduleAction;
import com.peltebex.base.ui.base.MvpPresenter;
import com.peltebex.larksdkcommon.DefaultErrorConsumer;
import com.peltebex.larksdkcommon.device.LarkDeviceManager;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.device.beans.TimingData;
import com.dravitra.larkapp.refactor.commons.ErrorConsumer;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class TimerAddPresenter extends MvpPresenter<TimerAddView> {

    public void getSchedule(String dsn, String name) {
        // The manager emits an Object[] with the schedule at index 0 and its actions at index 1,
        // which is packed into a TimingData; the casts depend on that order.
        addDisposable(LarkDeviceManager.getScheduleFull(dsn, name).map(new Function<Object[], TimingData>() {
            @Override
            public TimingData apply(Object[] schedules) throws Exception {
                TimingData timingData = new TimingData();
                timingData.setSchedule((AylaSchedule) schedules[0]);
                timingData.setActions((AylaScheduleAction[]) schedules[1]);
                return timingData;
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        getMvpView().showLoading(null);
                    }
                })
                .doFinally(new io.reactivex.functions.Action() {
                    @Override
                    public void run() throws Exception {
                        getMvpView().dismissLoading();
                    }
                })
                .subscribe(new Consumer<TimingData>() {
                    @Override
                    public void accept(TimingData o) throws Exception {
                        getMvpView().showTimerList(o);
                    }
                }, new ErrorConsumer(getMvpView())));
    }

    public void createLooperSchedule(String dsn, String action, String onMins, int onSecond, int offMins, int[] dayOfWeeks) {
        // Passes the on/off timing and days straight through with a trailing true; loading is
        // hidden before optionSuccess.
        addDisposable(LarkDeviceManager.createLooperSchedule(dsn, action, onMins, onSecond, offMins, dayOfWeeks, true)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        getMvpView().showLoading(null);
                    }
                })
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        getMvpView().dismissLoading();
                        getMvpView().optionSuccess();
                    }
                }, new ErrorConsumer(getMvpView()) {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        getMvpView().optionFailed();
                    }
                }));
    }

    public void createNormalSchedule(String dsn, String action, AylaScheduleAction[] scheduleActions, String cron, String startTime, int[] dayOfWeeks, boolean enabled) {
        // Creates a normal schedule from the given actions, start time and days, passing cron and
        // enabled through along with a trailing true.
        addDisposable(LarkDeviceManager.createNormalSchedule(dsn, action, scheduleActions, cron, startTime, dayOfWeeks, enabled, true)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        getMvpView().showLoading("");
                    }
                })
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        getMvpView().dismissLoading();
                        getMvpView().optionSuccess();
                    }
                }, new ErrorConsumer(getMvpView()) {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // isAssignableFrom(Throwable.class) is true only when the error's class is
                        // exactly Throwable, so only such plain errors get the add_timing_tips
                        // message; an IOException or any other subclass keeps its own.
                        if (throwable.getClass().isAssignableFrom(Throwable.class)) {
                            throwable = new Throwable(TimerAddPresenter.this.getString(R.string.add_timing_tips));
                        }
                        // super.accept receives the possibly replaced throwable, so ErrorConsumer
                        // handles the substituted message.
                        super.accept(throwable);
                        getMvpView().dismissLoading();
                        getMvpView().optionFailed();
                    }
                }));
    }

    public void updateLooperSchedule(String dsn, String action, String onMins, int onSecond, int offMins, int[] dayOfWeeks, String scheduleName) {
        addDisposable(LarkDeviceManager.updateLooperSchedule(dsn, action, onMins, onSecond, offMins, dayOfWeeks, scheduleName)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        getMvpView().showLoading(null);
                    }
                })
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        getMvpView().dismissLoading();
                        getMvpView().optionSuccess();
                    }
                }, new DefaultErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        getMvpView().dismissLoading();
                        getMvpView().optionFailed();
                    }
                }));
    }

    public void updateNormalSchedule(String dsn, String onMins, int[] dayOfWeeks, String scheduleName, AylaScheduleAction[] actions) {
        // onMins carries the start time string, as the activity passes its formatted time here
        // together with the days, the schedule name and the new actions.
        addDisposable(LarkDeviceManager.updateNormalSchedule(dsn, onMins, dayOfWeeks, scheduleName, actions)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        getMvpView().showLoading(null);
                    }
                })
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        getMvpView().dismissLoading();
                        getMvpView().optionSuccess();
                    }
                }, new ErrorConsumer(getMvpView()) {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        getMvpView().dismissLoading();
                        getMvpView().optionFailed();
                    }
                }));
    }

}

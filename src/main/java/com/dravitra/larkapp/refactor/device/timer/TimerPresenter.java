package com.dravitra.larkapp.refactor.device.timer;

import com.mitenia.aylasdk.AylaSchedule;
import com.mitenia.aylasdk.AylaScheduleAction;
import com.peltebex.base.ui.base.MvpPresenter;
import com.peltebex.larksdkcommon.device.LarkDeviceManager;
import com.dravitra.larkapp.device.beans.TimingData;
import com.dravitra.larkapp.refactor.commons.ErrorConsumer;

import i.a.a0.a;
import i.a.a0.f_2;
import i.a.a0.n_2;
import i.a.y.b;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches, toggles and deletes device schedules and reports results to ITimerView on the main
 * thread.
 */
public class TimerPresenter extends MvpPresenter<ITimerView> {

    /**
     * The type parameter is accepted but is not read in this method.
     */
    public void getSchedule(final String dsn, String schPrefix, final int type) {
        addDisposable(LarkDeviceManager.getSchedules(dsn, schPrefix)
                .map(new n_2<List<Object[]>, List<TimingData>>() {
                    @Override
                    public List<TimingData> apply(List<Object[]> objects) throws Exception {
                        List<TimingData> dataList = new ArrayList<>();
                        for (Object[] objs : objects) {
                            // Each entry is expected to hold the schedule at index 0 and its
                            // actions at index 1. Schedules that have no actions are dropped, so
                            // they never reach the list.
                            if (objs[1] != null && ((AylaScheduleAction[]) objs[1]).length > 0) {
                                TimingData data = new TimingData();
                                data.setSchedule((AylaSchedule) objs[0]);
                                data.setActions((AylaScheduleAction[]) objs[1]);
                                dataList.add(data);
                            }

                        }
                        return dataList;
                    }
                }).observeOn(i.a.x.b.a.a())
                .doOnSubscribe(new f_2<b>() {
                    @Override
                    public void accept(b disposable) throws Exception {
                        getMvpView().showLoading(null);
                    }
                }).doFinally(new a() {
            @Override
            public void run() throws Exception {
                getMvpView().dismissLoading();
            }
        })
                .subscribe(new f_2<List<TimingData>>() {
                    @Override
                    public void accept(List<TimingData> schedules) throws Exception {
                            getMvpView().showTimerList(schedules);
                    }
                }, new ErrorConsumer(getMvpView())));
    }

    public void updateScheduleActive(String dsn, final String scheduleName, boolean isActive) {
        addDisposable(LarkDeviceManager.updateScheduleActive(dsn, scheduleName, isActive)
                .observeOn(i.a.x.b.a.a())
                .doOnSubscribe(new f_2<b>() {
                    @Override
                    public void accept(b disposable) throws Exception {
                        getMvpView().showLoading("");
                    }
                }).doFinally(new a() {
                    @Override
                    public void run() throws Exception {
                        getMvpView().dismissLoading();
                    }
                })
                .subscribe(new f_2<AylaSchedule>() {
                    @Override
                    public void accept(AylaSchedule schedule) throws Exception {
                        // The view is updated from the server's returned schedule, not from the
                        // requested state, so the start date stays in sync.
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
                .observeOn(i.a.x.b.a.a())
                .doFinally(new a() {
                    @Override
                    public void run() throws Exception {
                        getMvpView().dismissLoading();
                    }
                }).doOnSubscribe(new f_2<b>() {
                    @Override
                    public void accept(b disposable) throws Exception {
                        getMvpView().showLoading("");
                    }
                }).subscribe(new f_2<Object>() {
                    @Override
                    public void accept(Object schedule) throws Exception {
                        // The name captured at call time identifies the row to remove, because the
                        // success value is ignored.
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

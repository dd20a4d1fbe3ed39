/*
 * Screen side of the SMS alarm flow: one call delivers the trigger with its phone numbers, and two
 * report how a delete ended.
 */
package com.dravitra.larkapp.refactor.device.triggerAlarm;

import com.mitenia.aylasdk.AylaPropertyTrigger;
import com.mitenia.aylasdk.AylaPropertyTriggerApp;
import com.peltebex.base.ui.base.MvpView;

import java.util.List;

/**
 * Callbacks from SmsAlarmPresenter to the SMS alarm list screen; the trigger may be null when the
 * device has none yet, and the list is then empty.
 */
public interface ISmsAlarmView extends MvpView {

    void showSMSTriggerAppList(AylaPropertyTrigger propertyTrigger, List<AylaPropertyTriggerApp> propertyTriggerApps);

    void deleteTriggerAppSuccess(Number number);

    void deleteTriggerAppFailed();
}

/*
 * Reuses TimerAddPresenter unchanged as the presenter for the reserve-clean detail screen.
 */
package com.dravitra.larkapp.refactor.device.timer;

public class ReserveCleanDetailPresenter extends TimerAddPresenter {
}

/*
 * Declares the add action that each smart page exposes to its host screen.
 */
package com.dravitra.larkapp.refactor.smart;

/**
 * @description : 智能控制接口
 */

@SuppressWarnings("ALL")
public interface SmartFunction {
    void handleAddInstance();

}

/*
 * Common type for linkage trigger conditions. getItemType returns TIMER or DEVICE so a multi-type
 * list can choose the matching row layout.
 */
package com.dravitra.larkapp.refactor.device.add.gateway.beans;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

/**
 * 联动 — 联动条件，类型接口
 *
 */

public interface ZigBeeLinkageConditionBean extends Serializable, MultiItemEntity {

    /**
     * 定时触发
     */
    int TIMER = 1;
    /**
     * 设备属性状态触发
     */
    int DEVICE = 2;


    int getItemType();
}

/*
 * Common type for linkage actions. getItemType returns NOTIFY or DEVICE so a multi-type list can
 * pick a row layout for each action.
 */
package com.dravitra.larkapp.refactor.device.add.gateway.beans;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

/**
 * 联动 — 执行动作，类型接口
 *
 */

public interface ZigBeeLinkageActionBean extends Serializable, MultiItemEntity {
    /**
     * 场景通知
     */
    int NOTIFY = 1;
    /**
     * 设备控制
     */
    int DEVICE = 2;

    int getItemType();
}

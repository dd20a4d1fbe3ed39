/*
 * Serializable rule action that a multi-type list tells apart by getItemType; DEVICE, value 2,
 * marks device actions.
 */
package com.dravitra.larkapp.refactor.smart.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public interface RuleEngineActionBean extends MultiItemEntity, Serializable {
    int DEVICE = 2;

    @Override
    int getItemType();
}

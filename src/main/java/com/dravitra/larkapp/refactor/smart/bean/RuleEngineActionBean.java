package com.dravitra.larkapp.refactor.smart.bean;

import f.f.a.c.a.f.b;

import java.io.Serializable;

/**
 * Common type for rule actions, Serializable so they can travel with the rule bean.
 */
public interface RuleEngineActionBean extends b, Serializable {
    /**
     * Item type for device actions; it must match what getItemType returns.
     */
    int DEVICE = 2;

    @Override
    int getItemType();
}

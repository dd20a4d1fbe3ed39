/*
 * Base for adapter card entries; each subclass reports its view type, NORMAL for a single device
 * or GROUP for a device group.
 */
package com.dravitra.larkapp.device.beans;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public abstract class AbstractCardItemBean implements MultiItemEntity {
    public static final int NORMAL = 1;
    public static final int GROUP = 2;
    private String leftIconUrl;
    private String displayName;

    @Override
    public abstract int getItemType();
}

/*
 * A notify action that carries only the id given at construction and has no setter. Its name is
 * read from the notify string resource on every call, so it is never stored with the bean.
 */
package com.dravitra.larkapp.refactor.device.add.gateway.beans;

import com.blankj.utilcode.util.StringUtils;
import com.dravitra.larkapp.R;

/**
 * A linkage action that sends a notification; the id is the push type stored with the linkage.
 */
public class ZigBeeLinkageActionTriggerBean extends ZigBeeLinkageSelectableTagBean implements ZigBeeLinkageActionBean {
    private int id;

    public ZigBeeLinkageActionTriggerBean(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return StringUtils.getString(R.string.notify);
    }

    @Override
    public int getItemType() {
        return NOTIFY;
    }
}

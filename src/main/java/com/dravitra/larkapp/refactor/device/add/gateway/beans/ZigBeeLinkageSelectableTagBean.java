/*
 * Holds the selectable and selected flags that all selection entries share. It is Serializable, so
 * subclasses can be put into bundles and intents with their flags.
 */
package com.dravitra.larkapp.refactor.device.add.gateway.beans;

import java.io.Serializable;

/**
 * Base of the entries in the selection lists: an entry is selectable until a screen marks it as
 * already used, and not selected until the user picks it.
 */
public class ZigBeeLinkageSelectableTagBean implements Serializable {
    private boolean selectable = true;
    private boolean selected;

    public boolean isSelectable() {
        return selectable;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

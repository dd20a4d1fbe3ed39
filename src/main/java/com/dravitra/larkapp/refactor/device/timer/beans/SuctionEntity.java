/*
 * Plain holder for one named level and its checked flag: the name is fixed at construction, while
 * setSelect moves the flag as the choice changes.
 */
package com.dravitra.larkapp.refactor.device.timer.beans;

/**
 * One level in the suction or water flow choice list, with whether it is the checked one.
 */
public class SuctionEntity {
    private String name;
    private boolean select;

    public SuctionEntity(String name, boolean select) {
        this.name = name;
        this.select = select;
    }

    public String getName() {
        return name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}

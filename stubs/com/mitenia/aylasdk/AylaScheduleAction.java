// Stand-in for the device-cloud SDK's schedule action: a property value set when a schedule fires.
package com.mitenia.aylasdk;

/**
 * Holds one schedule action as plain fields. copy duplicates every field into a new action. The
 * three is-methods compare the single fire point, so at most one of them is true, and all three
 * are false while it is unset.
 */
public class AylaScheduleAction {

    public enum AylaScheduleActionFirePoint {
        AtStart,
        AtEnd,
        InRange
    }

    private Number key;
    private String name;
    private String type;
    private String baseType;
    private String value;
    private boolean active;
    private AylaScheduleActionFirePoint firePoint;

    AylaScheduleAction copy() {
        AylaScheduleAction copy = new AylaScheduleAction();
        copy.key = key;
        copy.name = name;
        copy.type = type;
        copy.baseType = baseType;
        copy.value = value;
        copy.active = active;
        copy.firePoint = firePoint;
        return copy;
    }

    void setKey(Number key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBaseType() {
        return baseType;
    }

    public void setBaseType(String baseType) {
        this.baseType = baseType;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setScheduleActionFirePoint(AylaScheduleActionFirePoint firePoint) {
        this.firePoint = firePoint;
    }

    public boolean isAtStart() {
        return firePoint == AylaScheduleActionFirePoint.AtStart;
    }

    public boolean isAtEnd() {
        return firePoint == AylaScheduleActionFirePoint.AtEnd;
    }

    public boolean isInRange() {
        return firePoint == AylaScheduleActionFirePoint.InRange;
    }

    @Override
    public String toString() {
        return "AylaScheduleAction{" + name + "=" + value + " " + firePoint + "}";
    }
}

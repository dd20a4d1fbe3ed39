// Stand-in for the device-cloud SDK's notification app of a trigger (SMS, e-mail or push).
package com.mitenia.aylasdk;

public class AylaPropertyTriggerApp {
    private Number key;
    private AylaServiceApp.NotificationType notificationType;
    private String countryCode;
    private String phoneNumber;

    AylaPropertyTriggerApp copy() {
        AylaPropertyTriggerApp copy = new AylaPropertyTriggerApp();
        copy.key = key;
        copy.notificationType = notificationType;
        copy.countryCode = countryCode;
        copy.phoneNumber = phoneNumber;
        return copy;
    }

    Number getKey() {
        return key;
    }

    void setKey(Number key) {
        this.key = key;
    }

    public AylaServiceApp.NotificationType getNotificationType() {
        return notificationType;
    }

    public void setNotificationType(AylaServiceApp.NotificationType notificationType) {
        this.notificationType = notificationType;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Override
    public String toString() {
        return "AylaPropertyTriggerApp{" + key + " " + notificationType + "}";
    }
}

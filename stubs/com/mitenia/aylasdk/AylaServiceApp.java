// Stand-in for the device-cloud SDK's notification apps (the kinds a trigger can notify through).
package com.mitenia.aylasdk;

public class AylaServiceApp {

    public enum NotificationType {
        SMS,
        EMail,
        Push
    }
}

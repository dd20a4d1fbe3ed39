// Stand-in for the device-cloud SDK's profile of the other party of a share.
package com.mitenia.aylasdk;

public class AylaShareUserProfile {
    public String lastname;

    AylaShareUserProfile(String lastname) {
        this.lastname = lastname;
    }
}

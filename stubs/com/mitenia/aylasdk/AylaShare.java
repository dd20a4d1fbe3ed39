// Stand-in for the device-cloud SDK's share: a device its owner lets another account use.
package com.mitenia.aylasdk;

/**
 * Every field is final. operation is package-visible so StandInShares can copy it into the share
 * it stores.
 */
public class AylaShare {

    public enum ShareAccessLevel {
        WRITE("write"),
        READ("read");

        private final String stringValue;

        ShareAccessLevel(String stringValue) {
            this.stringValue = stringValue;
        }

        public String stringValue() {
            return stringValue;
        }
    }

    private final String id;
    private final String resourceId;
    private final String userEmail;
    final String operation;
    private final AylaShareUserProfile userProfile;

    AylaShare(String id, String resourceId, String userEmail, String operation, AylaShareUserProfile userProfile) {
        this.id = id;
        this.resourceId = resourceId;
        this.userEmail = userEmail;
        this.operation = operation;
        this.userProfile = userProfile;
    }

    public String getId() {
        return id;
    }

    public String getResourceId() {
        return resourceId;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public AylaShareUserProfile getUserProfile() {
        return userProfile;
    }

    @Override
    public String toString() {
        return "AylaShare{" + id + " " + resourceId + " -> " + userEmail + "}";
    }
}

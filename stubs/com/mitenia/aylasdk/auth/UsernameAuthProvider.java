// Stand-in for the device-cloud SDK's e-mail and password sign-in.
package com.mitenia.aylasdk.auth;

import com.mitenia.aylasdk.StandInCloud;

public class UsernameAuthProvider extends CloudAuthProvider {
    private final String email;
    private final String password;

    public UsernameAuthProvider(String email, String password) {
        this.email = email;
        this.password = password;
    }

    @Override
    public void authenticate(AuthProviderListener listener, String sessionName) {
        authenticateWith(listener, () -> StandInCloud.signInWithPassword(email, password));
    }
}

// Stand-in for the device-cloud SDK's login manager: sign-up, confirmation, password reset and
// sign-in through an auth provider, answered by the in-memory cloud (StandInCloud). The stand-in
// mails nothing; StandInCloud.lastMailedCode gives the code a mail would carry.
package com.mitenia.aylasdk;

import com.android.volley.Response;
import com.mitenia.aylasdk.auth.AylaAuthProvider;
import com.mitenia.aylasdk.auth.AylaAuthorization;
import com.mitenia.aylasdk.error.AylaError;
import com.mitenia.aylasdk.error.ErrorListener;
import com.mitenia.aylasdk.util.ServiceUrls;

public class AylaLoginManager {

    AylaLoginManager() {
    }

    /** Authenticates through the provider, then opens the named session for the authorization it gives. */
    public AylaAPIRequest signIn(AylaAuthProvider authProvider, final String sessionName,
                                 Response.Listener<AylaAuthorization> successListener, ErrorListener errorListener) {
        final AylaAPIRequest<AylaAuthorization> request = StandInCloud.request(successListener, errorListener);
        authProvider.authenticate(new AylaAuthProvider.AuthProviderListener() {
            @Override
            public void didAuthenticate(final AylaAuthorization authorization, boolean offlineAllowed) {
                StandInCloud.answerLater(request, () -> {
                    StandInCloud.openSession(sessionName, authorization, authProvider);
                    return authorization;
                });
            }

            @Override
            public void didFailAuthentication(final AylaError error) {
                StandInCloud.answerLater(request, () -> {
                    throw error;
                });
            }
        }, sessionName);
        return request;
    }

    /**
     * emailTemplate is ignored in this stub, whereas the SDK sends the template's id, subject and
     * body with the sign-up so that the confirmation mail uses them.
     */
    public AylaAPIRequest signUp(final AylaUser user, AylaEmailTemplate emailTemplate,
                                 Response.Listener<AylaUser> successListener, ErrorListener errorListener) {
        return StandInCloud.answer(successListener, errorListener, () -> StandInCloud.signUp(user));
    }

    public AylaAPIRequest confirmSignUp(final String token, Response.Listener<AylaAPIRequest.EmptyResponse> successListener,
                                        ErrorListener errorListener) {
        return StandInCloud.answer(successListener, errorListener, () -> {
            StandInCloud.confirmSignUp(token);
            return new AylaAPIRequest.EmptyResponse();
        });
    }

    /**
     * emailTemplate is ignored here too, unlike the SDK, which passes the template on with the
     * resend.
     */
    public AylaAPIRequest resendConfirmationEmail(final String email, AylaEmailTemplate emailTemplate,
                                                  Response.Listener<AylaAPIRequest.EmptyResponse> successListener,
                                                  ErrorListener errorListener) {
        return StandInCloud.answer(successListener, errorListener, () -> {
            StandInCloud.resendConfirmation(email);
            return new AylaAPIRequest.EmptyResponse();
        });
    }

    /**
     * emailTemplate is ignored here as well, while the SDK sends it with the reset request.
     */
    public AylaAPIRequest requestPasswordReset(final String email, AylaEmailTemplate emailTemplate,
                                               Response.Listener<AylaAPIRequest.EmptyResponse> successListener,
                                               ErrorListener errorListener) {
        return StandInCloud.answer(successListener, errorListener, () -> {
            StandInCloud.requestPasswordReset(email);
            return new AylaAPIRequest.EmptyResponse();
        });
    }

    public AylaAPIRequest resetPassword(final String newPassword, final String token,
                                        Response.Listener<AylaAPIRequest.EmptyResponse> successListener,
                                        ErrorListener errorListener) {
        return StandInCloud.answer(successListener, errorListener, () -> {
            StandInCloud.resetPassword(newPassword, token);
            return new AylaAPIRequest.EmptyResponse();
        });
    }

    public String userServiceUrl(String path) {
        return ServiceUrls.getBaseServiceURL(MiteNia.sharedInstance().getSystemSettings(), ServiceUrls.CloudService.User) + path;
    }

    public AylaAPIRequest sendUserServiceRequest(AylaAPIRequest request) {
        return StandInCloud.send(request);
    }
}

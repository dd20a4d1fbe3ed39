/*
 * Turns a failure from the backend or the Ayla-based SDK into a localized message for display.
 * translate first cuts a JSON object out of the throwable's message and maps its "code" to a
 * string resource; if that yields nothing it hands off to translateForAyla, which branches on the
 * SDK error type; if that also yields nothing, the generic unknown-error string is used. The two
 * private lookups map exact auth error phrases or fragments of a server response body to resource
 * ids and return 0 on no match. A 0 id makes getString throw, and the callers catch that and leave
 * the message empty.
 */
package com.dravitra.larkapp.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.mitenia.aylasdk.MiteNia;
import com.mitenia.aylasdk.error.AuthError;
import com.mitenia.aylasdk.error.NetworkError;
import com.mitenia.aylasdk.error.ServerError;
import com.mitenia.aylasdk.error.TimeoutError;
import com.dravitra.larkapp.R;

import org.json.JSONObject;

public class ErrorTranslation {

    /**
     * HTTP status codes compared with ServerError.getServerResponseCode(); each gets a fixed
     * message before any response text is inspected.
     */
    private static final int SERVER_ERROR_TIMEOUT = 408;
    private static final int SERVER_ERROR_TOKEN_EXPIRE = 403;
    private static final int SERVER_ERROR_NOT_FOUND = 404;

    public static String translate(Context context, Throwable throwable) {
        String message = null;

        // A null throwable or an empty message skips JSON parsing; translateForAyla then gets a
        // null or unmatched error and the generic message is used.
        if (throwable != null && !TextUtils.isEmpty(throwable.getMessage())) {
            String errorStr = throwable.getMessage();
            try {
                // Takes the span from the first '{' to the last '}' inclusive, e.g. "HTTP 400
                // {"code":"1002"}" yields {"code":"1002"}; with no '{' the index is -1, substring
                // throws, and the catch below absorbs it.
                String errorJson = errorStr.substring(errorStr.indexOf("{"), errorStr.lastIndexOf("}") + 1);
                JSONObject errorObject = new JSONObject(errorJson);
                // optString gives "" for a missing code, which matches no case and leaves message
                // null; a numeric code such as 1002 is converted to the text "1002", so it still
                // matches.
                String code = errorObject.optString("code");
                // Codes not listed here leave message null, so the Ayla translation gets a turn.
                switch (code) {
                    case "1002":
                        message = context.getString(R.string.phone_registered);
                        break;
                    case "1003":
                        message = context.getString(R.string.phone_not_valid);
                        break;
                    case "1011":
                        message = context.getString(R.string.sms_is_wrong);
                        break;
                    case "1021":
                        message = context.getString(R.string.password_is_not_valid);
                        break;
                    case "1022":
                        message = context.getString(R.string.invalid_email_password);
                        break;
                    case "1031":
                        message = context.getString(R.string.register_limit);
                        break;
                    case "5001":
                        message = context.getString(R.string.user_is_not_exists);
                        break;
                    case "5011":
                        message = context.getString(R.string.app_is_not_exists);
                        break;
                    case "5012":
                        message = context.getString(R.string.appid_is_not_exists);
                        break;
                    case "5021":
                        message = context.getString(R.string.sms_send_fail);
                        break;
                    case "5031":
                        message = context.getString(R.string.oemid_wrong);
                        break;
                    case "5041":
                        message = context.getString(R.string.notice_ayla_fail);
                        break;
                    case "5051":
                        message = context.getString(R.string.accesstoken_not_exists);
                        break;
                    case "5052":
                        message = context.getString(R.string.accesstoken_expired);
                        break;
                    case "5053":
                        message = context.getString(R.string.refreshtoken_not_exists);
                        break;
                    case "5101":
                        message = context.getString(R.string.unknown_error);
                        break;
                    case "5102":
                        message = context.getString(R.string.network_exception);
                        break;
                    case "5103":
                        message = context.getString(R.string.io_exception);
                        break;
                }
            } catch (Exception e) {
                // not a JSON error body, fall back to the Ayla translation below
            }
        }
        // Runs whenever the code table produced nothing, including messages that held no JSON at
        // all.
        if (TextUtils.isEmpty(message)) {
            message = translateForAyla(throwable);
        }
        if (TextUtils.isEmpty(message)) {
            // Uses the SDK's stored context instead of the passed one, so it needs MiteNia to
            // be initialised.
            Context appcontext = MiteNia.sharedInstance().getContext();
            message = appcontext.getResources().getString(R.string.unknown_error);
        }

        return message;
    }

    /**
     * Compares the whole auth error phrase case-insensitively with known server phrases and
     * returns a string resource id, or 0 when nothing matches; "Invalid app_id" and "Invalid email
     * or password." both map to the same invalid-email-password string.
     */
    private static int getLocalizedAuthErrorString(String stringId) {
        if ("Invalid app_id".equalsIgnoreCase(stringId)) {
            // Invalid App ID
            return R.string.invalid_email_password;
        } else if ("Your account is locked.".equalsIgnoreCase(stringId)) {
            // Your account is locked
            return R.string.your_account_is_locked;
        } else if ("Your access token is invalid".equalsIgnoreCase(stringId)) {
            // Your access token is invalid
            return R.string.your_access_token_is_invalid;
        } else if ("Your access token has expired".equalsIgnoreCase(stringId)) {
            // Your access token has expired
            return R.string.your_access_token_has_expired;
        } else if ("Your access token is not linked with this application".equalsIgnoreCase(stringId)) {
            // Your access token isn't linked with this application
            return R.string.your_access_token_is_not_linked_with_this_application;
        } else if ("Could not find application".equalsIgnoreCase(stringId)) {
            // Could not find application
            return R.string.could_not_find_application;
        } else if ("Could not authenticate access code".equalsIgnoreCase(stringId)) {
            return R.string.could_not_authenticate_access_code;
        } else if ("You must provide a client object".equalsIgnoreCase(stringId)) {
            return R.string.you_must_provide_a_client_object;
        } else if ("Login fails.".equalsIgnoreCase(stringId)) {
            return R.string.login_failed;
        } else if ("This application is not approved by Ayla Networks.".equalsIgnoreCase(stringId)) {
            return R.string.this_application_is_not_approved_by_ayla;
        } else if ("The authentication token is invalid.".equalsIgnoreCase(stringId)) {
            return R.string.the_authentication_token_is_invalid;
        } else if ("The refresh token is invalid.".equalsIgnoreCase(stringId)) {
            return R.string.the_refresh_token_is_invalid;
        } else if ("Could not find this application for sign-up!".equalsIgnoreCase(stringId)) {
            return R.string.could_not_find_this_application_for_sign_up;
        } else if ("You are forbidden to perform this operation".equalsIgnoreCase(stringId)) {
            return R.string.you_are_forbidden_to_perform_this_operation;
        } else if ("Missing OEM parameter.".equalsIgnoreCase(stringId)) {
            return R.string.missing_oem_parameter;
        } else if ("Unauthorized".equalsIgnoreCase(stringId)) {
            return R.string.unauthorized;
        } else if ("Invalid Json format".equalsIgnoreCase(stringId)) {
            return R.string.invalid_json_format;
        } else if ("An unexpected error. Please try again later".equalsIgnoreCase(stringId)) {
            return R.string.an_unexpected_error_please_try_again_later;
        } else if ("You are already signed in.".equalsIgnoreCase(stringId)) {
            return R.string.you_are_already_sign_in;
        } else if ("You need to sign in or sign up before continuing.".equalsIgnoreCase(stringId)) {
            return R.string.you_need_to_sign_in_or_sign_up_before_continuing;
        } else if ("You have to confirm your account before continuing.".equalsIgnoreCase(stringId)) {
            return R.string.you_have_to_confirm_your_account_before_continuing;
        } else if ("Invalid email or password.".equalsIgnoreCase(stringId)) {
            return R.string.invalid_email_password;
        } else if ("Invalid authentication token.".equalsIgnoreCase(stringId)) {
            return R.string.invalid_authentication_token;
        } else if ("Your account was not activated yet.".equalsIgnoreCase(stringId)) {
            return R.string.your_account_was_not_activated_yet;
        } else if ("Your session expired, please sign in again to continue.".equalsIgnoreCase(stringId)) {
            return R.string.your_session_expired_please_sign_in_again_to_continue;
        } else if ("Your account has note been approved by an administrator yet.".equalsIgnoreCase(stringId)) {
            return R.string.your_account_has_not_been_approved_by_an_administrator_yet;
        } else if ("The email address has not signed up for an account.".equalsIgnoreCase(stringId)) {
            return R.string.the_email_address_has_not_signed_up_for_an_account;
        }

        // Callers pass this 0 to getString, which throws for an invalid id; their catch blocks
        // turn that into an empty message.
        return 0;
    }

    /**
     * Searches the raw server message for fixed JSON fragments, quotes and brackets included, so
     * they must appear exactly as written; the first matching branch wins, and an empty message
     * maps straight to the unknown-error string.
     */
    private static int getLocalizedServerErrorString(String stringId) {
        if (TextUtils.isEmpty(stringId)) {
            return R.string.unknown_error;
        } else if (stringId.contains("\"msg\":\"password is wrong!\"")) {
            return R.string.password_is_wrong;
        } else if (stringId.contains("\"email\":[\"has already been taken\"]")) {
            return R.string.email_has_been_taken;
        } else if (stringId.contains("\"password\":[\"must be between 8 and 128 characters long, have at least one number or special character, one upper case letter, and one lower case letter\"]")) {
            return R.string.password_format;
        } else if (stringId.contains("\"current_password\":[\"is invalid\"]")) {
            return R.string.password_is_wrong;
        } else if (stringId.contains("\"confirmation_token\":[\"is invalid\"]")) {
            return R.string.Verification_code_is_invalid;
        } else if (stringId.contains("\"base\":[\"You have to confirm your account before continuing.\"")) {
            return R.string.you_have_to_confirm_your_account_before_continuing;
        } else if (stringId.contains("\"email\":[\"was already confirmed, please try signing in\"]")) {
            return R.string.email_has_been_taken;
        } else if (stringId.contains("\"reset_password_token\":[\"is invalid\"]")) {
            return R.string.Verification_code_is_invalid;
        } else if (stringId.contains("\"user_id\":[\"can't be the same as owner\"]")) {
            return R.string.can_not_same_owner;
        } else if (stringId.contains("\"user_id\":[\"User ID is already granted for that resource\"")) {
            return R.string.user_id_is_already_granted_for_that_resource;
        } else if (stringId.contains("\"user_email\":[\"doesn't exist for the current OEM\"]")) {
            return R.string.user_is_not_exists;
        } else if (stringId.contains("\"msg\":\"phone not exist!\"")) {
            return R.string.user_is_not_exists;
        }else if (stringId.contains("\"msg\":\"the daily frequency limitation of telephone number!\"")) {
            return R.string.sms_request_limited;
        }
        // Unmatched text returns 0, which the caller's catch turns into a null message.
        return 0;
    }

    /**
     * Branches on the SDK error subclass and returns null for any other throwable type or when no
     * mapping fits; all strings come from the SDK's stored context, so MiteNia must already be
     * initialised.
     */
    private static String translateForAyla(Throwable error) {
        String message = null;
        if (error instanceof ServerError) {
            ServerError serverError = (ServerError) error;
            String stringId = serverError.getMessage();
            Log.e("ServerError", "translateForAyla: " + stringId );
            // The status is checked before the body: 404, 408 and 403 return fixed messages
            // without reading the message text.
            int code = serverError.getServerResponseCode();
            switch (code) {
                case SERVER_ERROR_NOT_FOUND:
                    return MiteNia.sharedInstance().getContext().getResources().getString(R.string.resource_not_found);
                case SERVER_ERROR_TIMEOUT:
                    return MiteNia.sharedInstance().getContext().getResources().getString(R.string.server_time_out);
                case SERVER_ERROR_TOKEN_EXPIRE:
                    return MiteNia.sharedInstance().getContext().getResources().getString(R.string.token_expired);
                default:
                    // Any other status, such as 422, falls back to matching the message body; an
                    // unmatched body gives id 0, and the resulting exception leaves message null.
                    try {
                        int id = getLocalizedServerErrorString(stringId);
                        message = MiteNia.sharedInstance().getContext().getResources().getString(id);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }
        } else if (error instanceof AuthError) {
            // The detail message must be a JSON object whose "error" field holds one of the known
            // phrases; bad JSON, a missing field or an unknown phrase all end in the catch.
            String response = ((AuthError) error).getDetailMessage();
            Log.e("AuthError", "translateForAyla: " + response );
            try {
                JSONObject errorJson = new JSONObject(response);
                int id = getLocalizedAuthErrorString(errorJson.getString("error"));
                message = MiteNia.sharedInstance().getContext().getResources().getString(id);
            } catch (Exception e) {
                // unparsable or unknown auth error, leave message empty
            }
        } else if (error instanceof NetworkError) {
            // Connectivity and timeout failures get fixed messages whatever their content.
            return MiteNia.sharedInstance().getContext().getResources().getString(R.string.no_connectivity);
        } else if (error instanceof TimeoutError) {
            return MiteNia.sharedInstance().getContext().getResources().getString(R.string.request_time_out);
        }
        return message;
    }

}

/*
 * Handles errors from Rx streams for an MVP screen. accept turns the throwable into a user-facing
 * message and passes a wrapper carrying that message to the base consumer. It then dismisses the
 * loading indicator and picks one reaction by the throwable's type. Authentication failures send
 * the view to sign-in, and known network failures show fixed strings. Anything unmatched is
 * reported to the crash reporter before a generic toast. Every UI call goes to the view given to
 * the constructor.
 */
package com.dravitra.larkapp.refactor.commons;

import com.mitenia.aylasdk.error.AuthError;
import com.mitenia.aylasdk.error.AylaError;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.Utils;
import com.peltebex.base.ui.base.MvpView;
import com.peltebex.larkcore.api.NetException;
import com.peltebex.larksdkcommon.DefaultErrorConsumer;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.common.ErrorTranslation;

import com.tencent.bugly.crashreport.CrashReport;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class ErrorConsumer extends DefaultErrorConsumer {
    /**
     * Receives every UI reaction and is never null-checked, so callers must pass a live view.
     */
    private MvpView mvpView;

    public ErrorConsumer(MvpView mvpView) {
        this.mvpView = mvpView;
    }
    
    public void showUnCaughtErrorToast(Throwable throwable) {
        // Reports the error as caught, wrapped in a new Throwable with a fixed marker message and
        // the original as its cause, then shows the generic unknown-error toast.
        CrashReport.postCatchedException(new Throwable("bug埋点2触发", throwable));
        mvpView.showToast(StringUtils.getString(R.string.unknown_error));
    }

    @Override
    public void accept(Throwable throwable) throws Exception {
        String errorMsg = ErrorTranslation.translate(Utils.getApp(), throwable);
        // The wrapper's message is the translated text and its cause is the original, so the base
        // consumer sees the UI message without losing the real error.
        Throwable throwableWithUIMessage = new Throwable(errorMsg, throwable);
        super.accept(throwableWithUIMessage);
        // Runs before any toast or navigation, so the loading indicator is hidden on every branch
        // below.
        mvpView.dismissLoading();

        // The branches are exclusive and tested in order, so the first matching type decides the
        // single reaction.
        if (throwable instanceof AylaError) {
            // Only an AuthError whose detail message contains "Authorization Required" redirects
            // to sign-in; any other AylaError shows the translated message.
            if ((throwable instanceof AuthError) && (((AuthError)throwable).getDetailMessage().contains("Authorization Required"))) {
                mvpView.gotoSignIn();
            } else {
                mvpView.showToast(errorMsg);
            }
        } else if (throwable instanceof NetException) {
            // code -1 means the session is no longer authenticated
            if (((NetException) throwable).getCode() == -1) {
                mvpView.gotoSignIn();
            } else {
                // Any other NetException code is treated as unexpected and reported like an
                // unknown error.
                showUnCaughtErrorToast(throwable);
            }
        } else if (throwable instanceof SocketTimeoutException) {
            mvpView.showToast(R.string.request_time_out);
        } else if (throwable instanceof SocketException) {
            mvpView.showToast(R.string.no_connectivity);
        } else if (throwable instanceof CustomMessageError) {
            // Shows the text given to the CustomMessageError constructor as is, not the translated
            // message.
            mvpView.showToast(throwable.getMessage());
        } else if (throwable instanceof UnknownHostException) {
            mvpView.showToast(R.string.no_connectivity);
        } else {
            showUnCaughtErrorToast(throwable);
        }
    }

    /**
     * Lets callers raise an error whose own message is shown to the user directly.
     */
    public static class CustomMessageError extends Throwable {
        public CustomMessageError(String message) {
            super(message);
        }
    }
}

/*
 * Lets the user enter a verification code sent to an account, and runs a countdown before the code
 * can be sent again. Subclasses supply getCode, which sends the code, and handleConfirm, which
 * receives the account and the typed code when the confirm button is pressed. startInterval runs a
 * 60-second countdown and feeds each remaining second to refreshMessage, which writes it into
 * signup_confirm_tv. At zero, refreshMessage turns part of that text into a link that calls doGet
 * to resend. lastSendTime lets onStart resume the countdown from the time left, and onStop cancels
 * it.
 */
package com.dravitra.larkapp.refactor.login;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.RegexUtils;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.refactor.BaseActivity;
import com.dravitra.larkapp.refactor.commons.ErrorConsumer;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

/**
 * Subclasses must implement getCode and handleConfirm; this class supplies the layout, the bound
 * views and the confirm click handling.
 */
public abstract class CheckCodeBaseActivity extends BaseActivity {

    @BindView(R.id.smsCode)
    public EditText etSmsCode;
    @BindView(R.id.signup_confirm_tv)
    TextView signup_confirm_tv;
    /**
     * 一共等待时间
     */
    private final int totalWait = 60;
    /**
     * Read from the "account" intent extra in onCreate. It is passed to getCode and handleConfirm,
     * and it picks the email or phone wording in refreshMessage.
     */
    private String account;
    /**
     * 最后一个短信/邮件发送时间
     */
    private long lastSendTime;
    /**
     * The running countdown, or null when none runs. stopInterval and the doFinally in
     * startInterval both reset it, so a new countdown never overlaps an old one.
     */
    io.reactivex.disposables.Disposable intervalDisposable;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sign_up_innner;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        account = getIntent().getStringExtra("account");
    }

    @OnClick(R.id.buttonSignIn)
    void onNext() {
        String smsCode = etSmsCode.getText().toString();
        // An empty code only shows a toast; otherwise the bound account and the code go to the
        // subclass.
        if (TextUtils.isEmpty(smsCode)) {
            showToast(R.string.please_enter_verification_code);
            return;
        }
        handleConfirm(account, smsCode);
    }

    /**
     * Requests a new code on an IO thread and handles the result on the main thread. Subscribing
     * shows the getting state and a loading dialog. On success the send time is recorded and a
     * full countdown starts. On error the failed state with a retry link is shown before
     * ErrorConsumer receives the throwable. doFinally dismisses the loading dialog whatever the
     * outcome.
     */
    private void doGet() {
        addDisposable(getCode(account).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<io.reactivex.disposables.Disposable>() {
                    @Override
                    public void accept(io.reactivex.disposables.Disposable disposable) throws Exception {
                        showStateGeting();
                        showLoading("");
                    }
                })
                .doFinally(new io.reactivex.functions.Action() {
                    @Override
                    public void run() throws Exception {
                        dismissLoading();
                    }
                }).doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        showStateFailed();
                    }
                }).subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        lastSendTime = System.currentTimeMillis();
                        startInterval(totalWait);
                    }
                }, new ErrorConsumer(this)));
    }

    /**
     * 获取验证码
     *
     * @param account 用户名
     */
    protected abstract Observable getCode(String account);

    /**
     * 确认接口
     *
     * @param account 用户名
     * @param code    验证码
     */
    protected abstract void handleConfirm(String account, String code);

    /**
     * Rebuilds the status text for the given seconds left. Email-shaped accounts use the email
     * template and all others the phone template. Above zero the text gets a suffix such as
     * "(15s)". At zero or below, the part after the first newline becomes a link in the default
     * color that resends through doGet. If the template has no newline, indexOf gives -1, so the
     * link covers the whole text.
     */
    private void refreshMessage(int time) {
        String msg;
        if (RegexUtils.isEmail(account)) {
            msg = String.format(getString(R.string.send_code_email), account);
        } else {
            msg = String.format(getString(R.string.send_code_phone), account);
        }
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(msg);
        if (time > 0) {
            spannableStringBuilder.append("(" + time + "s)");
        } else {
            int index = msg.indexOf("\n") + 1;
            spannableStringBuilder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    doGet();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(androidx.core.content.ContextCompat.getColor(getApplicationContext(), R.color.color_default));
                }
            }, index, spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // LinkMovementMethod is needed for the ClickableSpan to receive taps.
            signup_confirm_tv.setMovementMethod(LinkMovementMethod.getInstance());
        }
        signup_confirm_tv.setText(spannableStringBuilder);
    }

    private void showStateFailed() {
        String text = getString(R.string.check_code_get_failed);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
        // The retry link starts after the first comma; with no comma the index becomes 0 and the
        // whole message is the link.
        int index = text.indexOf(",") + 1;
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                doGet();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(androidx.core.content.ContextCompat.getColor(getApplicationContext(), R.color.color_default));
            }
        }, index, spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        signup_confirm_tv.setMovementMethod(LinkMovementMethod.getInstance());
        signup_confirm_tv.setText(spannableStringBuilder);
    }

    private void showStateGeting() {
        signup_confirm_tv.setText(R.string.check_code_geting);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // lastSendTime is 0 only before any send in this instance, so the first start begins a
        // full countdown and records the current time as the send time.
        if (lastSendTime == 0) {
            lastSendTime = System.currentTimeMillis();
            startInterval(totalWait);
        } else {
            // Seconds left, using truncating division: a send 45,900 ms ago gives 60 - 45 = 15.
            // Past 60 seconds the value is zero or negative, and startInterval shows the resend
            // link at once.
            int t = (int) (totalWait - (System.currentTimeMillis() - lastSendTime) / 1000);
            startInterval(t);
        }
    }

    private void startInterval(final int time) {
        Log.d(TAG, "startInterval: " + time);
        // Any earlier countdown is disposed first.
        stopInterval();
        if (time <= 0) {
            refreshMessage(0);
            return;
        }
        // intervalRange emits 0..time at one-second steps, starting immediately, and the map turns
        // that into time down to 0. For time 3 the text shows 3s, 2s and 1s, then the link at 0.
        intervalDisposable = Observable.intervalRange(0, time + 1, 0, 1,
                TimeUnit.SECONDS)
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(Long aLong) throws Exception {
                        return (long) time - aLong;
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doFinally(new io.reactivex.functions.Action() {
                    @Override
                    public void run() throws Exception {
                        Log.d(TAG, "hhhhhh run: ");
                        intervalDisposable = null;
                        refreshMessage(0);
                    }
                })
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        Log.d(TAG, "hhhhhh accept: " + aLong);
                        refreshMessage(aLong.intValue());
                    }
                });
        addDisposable(intervalDisposable);
    }

    private void stopInterval() {
        Log.d(TAG, "stopInterval: ");
        if (intervalDisposable != null) {
            intervalDisposable.dispose();
            intervalDisposable = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The countdown stops while the screen is stopped; onStart restarts it from lastSendTime.
        stopInterval();
    }
}

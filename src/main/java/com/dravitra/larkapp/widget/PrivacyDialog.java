/*
 * Shows the privacy dialog, whose text contains two phrases, the license and the privacy string,
 * that work as tappable links. newInstance keeps the listener only in a field, not in the argument
 * Bundle, so after the system recreates the fragment the field is null and every listener call is
 * skipped. onCreateView styles the text, marks the two phrases with a color and click spans, and
 * wires the confirm and cancel buttons. onCreateDialog drops the window title.
 */
package com.dravitra.larkapp.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.dravitra.larkapp.R;

public class PrivacyDialog extends DialogFragment {

    private Listener mListener;

    public static PrivacyDialog newInstance(Listener listener) {

        Bundle args = new Bundle();
        PrivacyDialog fragment = new PrivacyDialog();
        fragment.mListener = listener;
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The content view is built here.
     */
    @Override
    public View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout's own root layout params are not applied from
        // a container.
        View view = getLayoutInflater().inflate(R.layout.dialog_privacy, null);
        TextView contentTv = view.findViewById(R.id.content_tv);
        String sourceString = getString(R.string.privacy_detail_content);
        SpannableStringBuilder spannableBuilder = SpannableStringBuilder.valueOf(sourceString);
        // Sets a 13sp size and a dark base color over the whole text, and later spans over the two
        // phrases override the color.
        spannableBuilder.setSpan(new AbsoluteSizeSpan(SizeUtils.sp2px(13), false), 0, sourceString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableBuilder.setSpan(new ForegroundColorSpan(ColorUtils.getColor(R.color.color_333333)), 0, sourceString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // If a phrase is missing from the text, indexOf gives -1, so the end becomes length minus
        // one. For example, a 4-character phrase gives start -1 and end 3.
        int licenseStartIndex = sourceString.indexOf(getString(R.string.license));
        int licenseEndIndex = licenseStartIndex + getString(R.string.license).length();

        int privacyStartIndex = sourceString.indexOf(getString(R.string.privacy));
        int privacyEndIndex = privacyStartIndex + getString(R.string.privacy).length();

        // A negative start makes setSpan throw, and the catch skips the rest of this block. If
        // only the license phrase is missing, the privacy color is applied but neither link
        // becomes clickable.
        try {
            spannableBuilder.setSpan(new ForegroundColorSpan(ColorUtils.string2Int("#ffff4c03")), privacyStartIndex, privacyEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableBuilder.setSpan(new ForegroundColorSpan(ColorUtils.string2Int("#ffff4c03")), licenseStartIndex, licenseEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            ClickableSpan privacyClickSpan = new ClickableSpan() {

                @Override
                public void onClick(View widget) {
                    if (mListener != null) {
                        mListener.onPrivacyClicked();
                    }
                }
            };
            ClickableSpan licenseClickSpan = new ClickableSpan() {

                @Override
                public void onClick(View widget) {
                    if (mListener != null) {
                        mListener.onLicenseClicked();
                    }
                }
            };

            spannableBuilder.setSpan(privacyClickSpan, privacyStartIndex, privacyEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableBuilder.setSpan(licenseClickSpan, licenseStartIndex, licenseEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Needed for the TextView to pass taps to ClickableSpans; without it the links do
            // nothing.
            contentTv.setMovementMethod(LinkMovementMethod.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Set after the try block, so the styled text appears even when link setup failed.
        contentTv.setText(spannableBuilder);

        view.findViewById(R.id.ensure).setOnClickListener(v -> {
            // Closes the dialog before notifying, and allowing state loss avoids an exception if
            // the activity's state is already saved.
            dismissAllowingStateLoss();
            if (mListener != null) {
                mListener.onEnsureClicked();
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(v -> {
            dismissAllowingStateLoss();
            if (mListener != null) {
                mListener.onCancelClicked();
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Must be requested before the dialog's content is set, which the DialogFragment does
        // after this returns.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    public interface Listener {
        void onPrivacyClicked();

        void onLicenseClicked();

        void onEnsureClicked();

        void onCancelClicked();
    }
}

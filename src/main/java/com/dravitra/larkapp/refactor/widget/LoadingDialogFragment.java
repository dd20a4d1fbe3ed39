/*
 * Wraps a LoadingDailog in a DialogFragment so the fragment manager shows and removes it.
 * newInstance stores the message in the arguments and the IDisposable in a field, onCreateDialog
 * builds the dialog from both, and onCancel is the only place the disposable is used.
 */
package com.dravitra.larkapp.refactor.widget;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.android.tu.loadingdialog.LoadingDailog;
import com.dravitra.larkapp.R;
import com.peltebex.base.ui.base.MvpView;

/**
 * Loading dialog (spinner and the text in R.id.tipTextView). With an IDisposable the user can cancel
 * it with back, which disposes the running work; without one it stays until dismissed.
 */
public class LoadingDialogFragment extends DialogFragment {

    private static final String INFO_KEY = "info";

    /**
     * Kept in a field rather than in the arguments bundle, so only the instance made by
     * newInstance carries it.
     */
    private MvpView.IDisposable disposable;

    public static LoadingDialogFragment newInstance(String info, MvpView.IDisposable disposable) {
        LoadingDialogFragment fragment = new LoadingDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(INFO_KEY, info);
        fragment.setArguments(bundle);
        fragment.disposable = disposable;
        fragment.setCancelable(disposable != null);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A missing arguments bundle is treated the same as having no message.
        String info = getArguments() == null ? null : getArguments().getString(INFO_KEY);
        LoadingDailog dialog = new LoadingDailog.Builder(getActivity())
                .setMessage(info)
                .setCancelable(disposable != null)
                .setCancelOutside(false)
                .create();
        // Null or empty text removes the label entirely, so no blank space is left beside the
        // spinner.
        if (TextUtils.isEmpty(info)) {
            dialog.findViewById(R.id.tipTextView).setVisibility(View.GONE);
        }
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Touches outside are turned off, so this runs when back cancels the dialog. A plain
        // dismiss does not reach here, and the work keeps running.
        if (disposable != null) {
            disposable.dispose();
        }
    }
}

/*
 * Shows a dialog at the bottom of the screen, as wide as the screen, holding the countdown layout
 * with its close view hidden, plus a time picker. newInstance stores the start time in the
 * arguments and the callback in a field. onViewCreated splits the seconds into hour and minute for
 * the picker, and save joins them again, reports the result and dismisses.
 */
package com.dravitra.larkapp.refactor.widget;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import com.dravitra.larkapp.R;
import com.dravitra.larkapp.widget.TimePickerView;

/**
 * Bottom dialog that picks a time of day, given and returned as seconds since midnight (minutes
 * precision). Like BottomDialogFragment, but without a title and starting at a given time.
 */
public class BottomDialogFragmentNew extends DialogFragment {

    private static final String SECOND_KEY = "second";

    public interface Callback {
        void callback(int second);
    }

    /**
     * Kept in a field, not in the arguments: the callers' callbacks hold their activity, which
     * cannot be serialized. A dialog recreated by the system saves nothing.
     */
    private Callback callback;

    private TimePickerView timePickerView;

    public static BottomDialogFragmentNew newInstance(int currentSecond, Callback callback) {
        BottomDialogFragmentNew fragment = new BottomDialogFragmentNew();
        Bundle bundle = new Bundle();
        bundle.putInt(SECOND_KEY, currentSecond);
        fragment.setArguments(bundle);
        fragment.callback = callback;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Removes the dialog's title bar; requestWindowFeature only works before the dialog's
        // content is set.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_countdown_setting, null);
        view.findViewById(R.id.tv_countdown_close).setVisibility(View.GONE);
        timePickerView = view.findViewById(R.id.timer_picker);
        view.findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSave();
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        int second = getArguments().getInt(SECOND_KEY);
        // For example, 27000 gives hour 7 (27000 / 3600) and minute 30 (1800 / 60); leftover
        // seconds under a minute are dropped.
        timePickerView.setHour(second / 3600);
        timePickerView.setMinute(second % 3600 / 60);
    }

    private void doSave() {
        if (callback != null) {
            // Always a whole number of minutes, so 7:30 gives 27000; without a callback the choice
            // is discarded.
            callback.callback(timePickerView.getHour() * 3600 + timePickerView.getMinute() * 60);
        }
        dismiss();
    }

    @Override
    public void onStart() {
        super.onStart();
        WindowManager.LayoutParams p = getDialog().getWindow().getAttributes();
        // The window exists by onStart, so its attributes can be set here: transparent background,
        // the menu animation, full screen width and bottom gravity.
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        p.windowAnimations = R.style.main_menu_animstyle;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        p.width = dm.widthPixels;
        p.gravity = Gravity.BOTTOM;
        getDialog().getWindow().setAttributes(p);
    }
}

/*
 * Each call to show builds the sheet in code: a vertical LinearLayout of 50dp text rows on a grey
 * background, then a separate cancel row, inside a dialog with no title. Row taps dismiss and then
 * report their index. Cancelling goes through Dialog.cancel, so a single cancel listener covers
 * the cancel row, back and outside taps. The Builder holds the activity and texts, and the
 * callback is given only at show time.
 */
package com.dravitra.larkapp.refactor.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.SizeUtils;
import com.dravitra.larkapp.R;

/**
 * Bottom sheet with one row per text and a cancel row below them. A tap on a row reports its index
 * in setText order; the cancel row, back and a tap outside report onCancel.
 */
public class CustomSheet {

    public interface CallBack {
        void callback(int index);

        void onCancel();
    }

    public static class Builder {
        private final Activity activity;
        /**
         * Empty by default, so show without setText gives only the cancel row.
         */
        private String[] texts = new String[0];

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /**
         * Keeps the given array itself; the rows are built from it only when show runs.
         */
        public Builder setText(String... texts) {
            this.texts = texts;
            return this;
        }

        public void show(final CallBack callBack) {
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            LinearLayout content = new LinearLayout(activity);
            content.setOrientation(LinearLayout.VERTICAL);
            content.setBackgroundColor(ContextCompat.getColor(activity, R.color.color_efefef));

            for (int i = 0; i < texts.length; i++) {
                // Copied into a final local so each listener reports its own row.
                final int index = i;
                TextView item = createRow(texts[i]);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unlike cancel, dismiss does not fire the cancel listener, so a picked
                        // row never also reports onCancel.
                        dialog.dismiss();
                        callBack.callback(index);
                    }
                });
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(50));
                // 1px gaps in the background colour separate the rows.
                params.topMargin = i == 0 ? 0 : 1;
                content.addView(item, params);
            }

            TextView cancel = createRow(activity.getString(R.string.cancel));
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // cancel fires the cancel listener set below, which reaches callBack.onCancel.
                    dialog.cancel();
                }
            });
            LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(50));
            // A wider 8dp gap sets the cancel row apart from the choices.
            cancelParams.topMargin = SizeUtils.dp2px(8);
            content.addView(cancel, cancelParams);

            dialog.setContentView(content);
            // Outside taps cancel rather than dismiss, so they also report onCancel.
            dialog.setCanceledOnTouchOutside(true);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    callBack.onCancel();
                }
            });

            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setWindowAnimations(R.style.main_menu_animstyle);
            WindowManager.LayoutParams p = window.getAttributes();
            // Set on the window attributes before show, so the sheet first appears full width at
            // the bottom.
            p.width = ViewGroup.LayoutParams.MATCH_PARENT;
            p.gravity = Gravity.BOTTOM;
            window.setAttributes(p);

            dialog.show();
        }

        private TextView createRow(String text) {
            TextView textView = new TextView(activity);
            textView.setText(text);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(16);
            textView.setTextColor(ContextCompat.getColor(activity, R.color.color_333333));
            textView.setBackgroundColor(ContextCompat.getColor(activity, R.color.color_ffffff));
            return textView;
        }
    }
}

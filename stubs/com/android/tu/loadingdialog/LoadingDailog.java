// Stands in for LoadingDailog (com.android.tu.loadingdialog, gittjy/LoadingDialog), which no registry
// here serves: a spinner above a message in a dark rounded box; the message TextView has the id tipTextView.
package com.android.tu.loadingdialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadingDailog extends Dialog {

    public LoadingDailog(Context context) {
        super(context);
    }

    /**
     * This Builder lacks the library's setShowMessage, so the message view is always added, even
     * when the message is null.
     */
    public static class Builder {
        private final Context context;
        private String message;
        private boolean isCancelable = false;
        private boolean isCancelOutside = false;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCancelable(boolean isCancelable) {
            this.isCancelable = isCancelable;
            return this;
        }

        public Builder setCancelOutside(boolean isCancelOutside) {
            this.isCancelOutside = isCancelOutside;
            return this;
        }

        public LoadingDailog create() {
            float density = context.getResources().getDisplayMetrics().density;
            int padding = (int) (20 * density);
            LinearLayout view = new LinearLayout(context);
            view.setOrientation(LinearLayout.VERTICAL);
            view.setGravity(Gravity.CENTER);
            view.setPadding(padding, padding, padding, padding);
            view.setMinimumWidth((int) (120 * density));
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.parseColor("#99000000"));
            background.setCornerRadius(8 * density);
            view.setBackground(background);

            view.addView(new ProgressBar(context));
            TextView msgText = new TextView(context);
            // The library's layout gives this view the id tipTextView, merged into the app's resources.
            msgText.setId(context.getResources().getIdentifier("tipTextView", "id", context.getPackageName()));
            msgText.setTextColor(Color.WHITE);
            msgText.setPadding(0, padding / 2, 0, 0);
            msgText.setText(message);
            view.addView(msgText);

            LoadingDailog loadingDailog = new LoadingDailog(context);
            loadingDailog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loadingDailog.setContentView(view);
            Window window = loadingDailog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            loadingDailog.setCancelable(isCancelable);
            loadingDailog.setCanceledOnTouchOutside(isCancelOutside);
            return loadingDailog;
        }
    }
}

/*
 * Builds a custom-layout Dialog through a fluent Builder that stores title, body, button texts,
 * button colours and a single-button flag. create() inflates the layout, looks up its views,
 * applies the stored values, wires clicks and returns a dialog that ignores outside touches.
 * Setter values are read only inside create(), so they must be set before it is called. Button
 * taps go to a DialogOnItemClickListener and dismissal can be reported through a
 * DialogDismissListener.
 */
package com.dravitra.larkapp.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravitra.larkapp.R;

public class CustomDialog extends Dialog {
    public CustomDialog(Context context) {
        super(context);
    }

    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    protected CustomDialog(Context context, boolean cancelable,
                           OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * The dialog dismisses itself only after one of these methods returns.
     */
    public interface DialogOnItemClickListener {
        void leftClick();

        void rightClick();
    }

    public interface DialogDismissListener {
        void dismiss();
    }

    public static class Builder implements View.OnClickListener {
        private Context context;
        private TextView title, bodys;
        private TextView leftbtn, rightbtn;
        private View lineView;
        /**
         * Assigned only in create(), so isShowCloseBtn fails if called before it.
         */
        private ImageView ivCloseDialog;
        private DialogOnItemClickListener mItemClickListener;

        private String titleStr;
        private String bodysStr;
        private String leftbtnStr;
        private String rightbtnStr;
        /**
         * Stored as text colours and not resource ids, since they go straight to setTextColor; 0
         * means keep the layout's colour.
         */
        private int leftbtnColorId = 0;
        private int rightbtnColorId = 0;
        private CustomDialog dialog;
        private boolean isSingle = false;

        private DialogDismissListener dismissListener;

        public Builder(Activity context) {
            this.context = context;
        }

        private void findViewById(View convertView) {
            title = (TextView) convertView.findViewById(R.id.title);
            leftbtn = (TextView) convertView.findViewById(R.id.leftbtn);
            rightbtn = (TextView) convertView.findViewById(R.id.rightbtn);
            bodys = (TextView) convertView.findViewById(R.id.bodys);
            lineView = convertView.findViewById(R.id.view_lien);
            ivCloseDialog = (ImageView) convertView.findViewById(R.id.iv_close_dialog);
        }

        private void initListener() {
            leftbtn.setOnClickListener(this);
            rightbtn.setOnClickListener(this);
            ivCloseDialog.setOnClickListener(this);
        }

        /**
         * Empty or null title and body strings hide their views. In two-button mode each button
         * shows only if its text is set, and the divider line is always visible.
         */
        private void initView() {
            if (!TextUtils.isEmpty(titleStr)) {
                title.setVisibility(View.VISIBLE);
                title.setText(titleStr);
            } else {
                title.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(bodysStr)) {
                bodys.setVisibility(View.VISIBLE);
                bodys.setText(bodysStr);
            } else {
                bodys.setVisibility(View.GONE);
            }
            if (leftbtnColorId != 0) {
                leftbtn.setTextColor(leftbtnColorId);
            }
            if (rightbtnColorId != 0) {
                rightbtn.setTextColor(rightbtnColorId);
            }

            // Single mode shows only the left button, hides the divider, and takes the left text
            // or, if that is empty, the right text. A tap still goes to leftClick either way.
            if (isSingle) {
                lineView.setVisibility(View.GONE);
                leftbtn.setVisibility(View.VISIBLE);
                rightbtn.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(leftbtnStr)) {
                    leftbtn.setText(leftbtnStr);
                } else if (!TextUtils.isEmpty(rightbtnStr)) {
                    leftbtn.setText(rightbtnStr);
                }
            } else {
                lineView.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(leftbtnStr)) {
                    leftbtn.setVisibility(View.VISIBLE);
                    leftbtn.setText(leftbtnStr);
                } else {
                    leftbtn.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(rightbtnStr)) {
                    rightbtn.setVisibility(View.VISIBLE);
                    rightbtn.setText(rightbtnStr);
                } else {
                    rightbtn.setVisibility(View.GONE);
                }
            }
        }

        /**
         * The builder keeps the new dialog so onClick can dismiss it; calling create() again
         * builds a second dialog and the builder then controls only the newest.
         */
        public CustomDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            dialog = new CustomDialog(context, R.style.AlertDialogStyle);
            View layout = inflater.inflate(R.layout.customer_dialog,
                    null);
            findViewById(layout);
            initView();
            initListener();
            dialog.setContentView(layout);
            // Only the close icon or a handled button tap dismisses, since outside touches are
            // ignored; the back key still cancels because no setCancelable(false) is made.
            dialog.setCanceledOnTouchOutside(false);
            if (null != dismissListener) {
                // The listener is wrapped here, so setOnDismissListener has effect only if called
                // before create().
                dialog.setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        dismissListener.dismiss();
                    }
                });
            }
            return dialog;
        }

        public Builder setTitleStr(String title) {
            this.titleStr = title;
            return this;
        }

        public Builder setBodysStr(String bodys) {
            this.bodysStr = bodys;
            return this;
        }

        public Builder setLeftbtnStr(String leftbtnStr) {
            this.leftbtnStr = leftbtnStr;
            return this;
        }

        public Builder setRightbtnStr(String rightbtnStr) {
            this.rightbtnStr = rightbtnStr;
            return this;
        }

        public Builder setLeftBtnColor(Integer colorId) {
            this.leftbtnColorId = colorId;
            return this;
        }

        public Builder setRightBtnColor(Integer colorId) {
            this.rightbtnColorId = colorId;
            return this;
        }

        public Builder isSingle(boolean is) {
            isSingle = is;
            return this;
        }

        /**
         * Touches the view directly instead of storing a flag, so it works only after create() has
         * inflated the layout.
         */
        public void isShowCloseBtn(boolean isShowCloseBtn) {
            if (isShowCloseBtn) {
                ivCloseDialog.setVisibility(View.VISIBLE);
            } else {
                ivCloseDialog.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            // With no item listener set, the left and right buttons do nothing and leave the
            // dialog open; only the close icon dismisses unconditionally.
            if (v.getId() == R.id.leftbtn) {
                if (null != mItemClickListener) {
                    mItemClickListener.leftClick();
                    dialog.dismiss();
                }
            } else if (v.getId() == R.id.rightbtn) {
                if (null != mItemClickListener) {
                    mItemClickListener.rightClick();
                    dialog.dismiss();
                }
            } else if (v.getId() == R.id.iv_close_dialog) {
                dialog.dismiss();
            }

        }

        public Builder setOnDismissListener(DialogDismissListener listener) {
            dismissListener = listener;
            return this;
        }

        public Builder setOnClickListener(DialogOnItemClickListener itemClickListener) {
            this.mItemClickListener = itemClickListener;
            return this;
        }

    }
}

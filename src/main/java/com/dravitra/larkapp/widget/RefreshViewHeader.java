/*
 * A header for the refresh layout, built entirely in code. It is a horizontal row with a hidden
 * 20dp spinner and a grey 14sp label, centred inside the component. The layout drives it through
 * onStateChanged, which swaps the label and shows the spinner during a refresh. It also calls
 * onFinish, which shows the outcome and tells the layout how long to wait.
 */
package com.dravitra.larkapp.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.SizeUtils;
import com.dravitra.larkapp.R;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;

/**
 * Pull-down header: a spinner while refreshing and a line of text for the current state.
 */
public class RefreshViewHeader extends SimpleComponent implements RefreshHeader {

    private final ProgressBar mProgressBar;
    private final TextView mTitleText;

    public RefreshViewHeader(Context context) {
        // No attributes and no style are passed, so everything below is set in code.
        super(context, null, 0);
        // The 60dp minimum keeps the header taller than its row, which is centred within it.
        setMinimumHeight(SizeUtils.dp2px(60));

        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setGravity(Gravity.CENTER_VERTICAL);

        mProgressBar = new ProgressBar(context);
        int size = SizeUtils.dp2px(20);
        LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(size, size);
        progressParams.rightMargin = SizeUtils.dp2px(8);
        // Hidden until the layout reports a refresh in progress.
        mProgressBar.setVisibility(View.GONE);
        container.addView(mProgressBar, progressParams);

        mTitleText = new TextView(context);
        mTitleText.setTextSize(14);
        mTitleText.setTextColor(ContextCompat.getColor(context, R.color.color_999999));
        // Starts on the pulling text, which matches the None state.
        mTitleText.setText(R.string.srl_header_pulling);
        container.addView(mTitleText);

        // SimpleComponent is laid out as a RelativeLayout, so RelativeLayout params with
        // CENTER_IN_PARENT centre the row.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(container, params);
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        switch (newState) {
            case None:
            case PullDownToRefresh:
                mProgressBar.setVisibility(View.GONE);
                mTitleText.setText(R.string.srl_header_pulling);
                break;
            // The spinner keeps its current visibility here; coming from PullDownToRefresh, that
            // means hidden.
            case ReleaseToRefresh:
                mTitleText.setText(R.string.srl_header_release);
                break;
            case RefreshReleased:
            case Refreshing:
                mProgressBar.setVisibility(View.VISIBLE);
                mTitleText.setText(R.string.srl_header_refreshing);
                break;
            // Other states, such as the finishing ones, leave the view as onFinish set it.
            default:
                break;
        }
    }

    /**
     * Shows the result for half a second before the header closes.
     */
    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        mProgressBar.setVisibility(View.GONE);
        mTitleText.setText(success ? R.string.srl_header_finish : R.string.srl_header_failed);
        // The return value is the delay in milliseconds before the layout closes the header.
        return 500;
    }
}

/*
 * Shows one web page in a LarkWebView, using the address from the launching intent's "pagePath"
 * extra. initDefault reads the extra, then refreshUI registers this activity for load callbacks
 * and loads the page. Those callbacks show and hide the loading indicator, and a failed load
 * replaces the screen with an empty view whose button finishes the activity. Back presses go to
 * the page's script first.
 */
package com.dravitra.larkapp.refactor;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.BindView;

import com.peltebex.larkjs.LarkWebView;
import com.dravitra.larkapp.R;

public class H5PageActivity extends BaseActivity implements LarkWebView.LoadCallBack {


    /**
     * Holds null after initDefault if the intent has no "pagePath" extra.
     */
    private String pagePath = "";

    @BindView(R.id.lark_webView)
    LarkWebView larkWebView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_h5page;
    }

    @Override
    protected void initDefault() {
        pagePath = getIntent().getStringExtra("pagePath");
    }

    @Override
    protected void refreshUI() {
        super.refreshUI();
        Log.d(TAG, "refreshUI: " + pagePath);
        larkWebView.registerLoadCallBack(this);
        larkWebView.loadUrl(pagePath);
    }

    @Override
    public void onBackPressed() {
        // The script result arrives later as a string, and "true" means the page handled the
        // press, so nothing else happens. Otherwise the web history goes back one page, and the
        // activity's own back handling runs only when no history is left.
        larkWebView.evaluateJavascript("javascript:phoneBackButtonListener()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                Log.d(TAG, "phoneBackButtonListener: " + value);
                if (!"true".equals(value)) {
                    if (larkWebView.canGoBack()) {
                        larkWebView.goBack();
                    } else {
                        H5PageActivity.super.onBackPressed();
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unregistering first ends the callback link set up in refreshUI before the view is
        // destroyed.
        larkWebView.unregisterLoadCallBack();
        larkWebView.destroy();
        super.onDestroy();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        showLoading("");
    }

    @Override
    public void onPageError(WebView view, int errorCode, String description, String failingUrl) {
        //显示空页面
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        // Inflated with no parent and then set as the whole content view, replacing the web view
        // layout.
        View inflate = layoutInflater.inflate(R.layout.widget_empty_view, null);
        TextView empty_back_btn = inflate.findViewById(R.id.empty_back_btn);
        setContentView(inflate);
        empty_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        dismissLoading();
    }
}

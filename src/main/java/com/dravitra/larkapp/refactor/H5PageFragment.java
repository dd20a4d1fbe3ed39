/*
 * Loads a page path into a LarkWebView inside a fragment. newInstance stores the path in the
 * argument bundle, and refreshUI reads it back and loads it. The fragment must therefore be built
 * through newInstance, or the argument read fails. The web view is destroyed together with the
 * fragment's view.
 */
package com.dravitra.larkapp.refactor;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.peltebex.larkjs.LarkWebView;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.refactor.widget.BaseFragment;

public class H5PageFragment extends BaseFragment {

    public static H5PageFragment newInstance(String pagePath) {

        Bundle bundle = new Bundle();
        bundle.putString("pagePath", pagePath);
        H5PageFragment mainPageFragment = new H5PageFragment();
        mainPageFragment.setArguments(bundle);
        return mainPageFragment;
    }

    @Override
    protected void initDefault() {

    }

    @Override
    protected View generateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This layout must contain a view with id lark_webView, or binding that field fails.
        return inflater.inflate(R.layout.fragment_device, container, false);
    }

    @BindView(R.id.lark_webView)
    LarkWebView larkWebView;

    @Override
    public void onDestroyView() {
        larkWebView.destroy();
        super.onDestroyView();
    }

    @Override
    protected void refreshUI() {
        super.refreshUI();
        String pagePath = getArguments().getString("pagePath");
        Log.d(TAG, "refreshUI: " + pagePath);
        larkWebView.loadUrl(pagePath);
    }
}

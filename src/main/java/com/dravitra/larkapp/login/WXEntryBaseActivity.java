/*
 * Receives WeChat's callback intents. onCreate and onNewIntent both pass the current intent to the
 * SDK handler, which calls onReq or onResp back on this object. A response is posted as a sticky
 * event and the page closes. A request, or an intent the SDK does not recognise, just closes the
 * page.
 */
package com.dravitra.larkapp.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.dravitra.larkapp.common.Constants;
import com.dravitra.larkapp.common.Events;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of the WeChat callback page: hands WeChat's answer to the sign-in page as a sticky
 * Events.WeChartResult and closes.
 */
public class WXEntryBaseActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = WXEntryBaseActivity.class.getSimpleName();

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, Constants.WECHAT_APP_ID, false);
        // An intent that WeChat did not send has nothing to hand over, so the page just closes.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the latest delivery when the existing page is reused rather
        // than created again.
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    /**
     * Requests that come from WeChat are not acted on; the page only closes.
     */
    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d(TAG, "onResp: " + resp.errCode);
        // Sticky, because the sign-in page only subscribes while it is resumed.
        EventBus.getDefault().postSticky(new Events.WeChartResult(resp));
        finish();
    }
}

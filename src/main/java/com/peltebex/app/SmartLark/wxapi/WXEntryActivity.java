package com.peltebex.app.SmartLark.wxapi;

import com.dravitra.larkapp.login.WXEntryBaseActivity;

/**
 * The page WeChat calls back, found by its name "<package>.wxapi.WXEntryActivity"; normally
 * generated from the @WechatEntryAnnotation on SignInActivity.
 */
public class WXEntryActivity extends WXEntryBaseActivity {
}

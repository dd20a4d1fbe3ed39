/*
 * Opens the user agreement or the privacy page in the parent web page screen, choosing the Chinese
 * page or the other-language page by the current language. The chosen address goes through
 * ServiceUrls.redirect and is written, with a matching title, to this activity's own intent as
 * "pagePath" and "title".
 */
package com.dravitra.larkapp.region;

import com.dravitra.larkapp.R;
import com.dravitra.larkapp.me.AppBarH5PageActivity;
import com.dravitra.larkapp.refactor.Controller;
import com.dravitra.larkapp.refactor.ServiceUrls;

public class LicenseActivity extends AppBarH5PageActivity {
    @Override
    protected void initDefault() {
        String pagePathUrl;
        // A missing extra defaults to 0, the user agreement; any non-zero value selects privacy.
        int type = getIntent().getIntExtra("type", 0);
        if (Controller.currentIsChinese()){
            if (type == 0) {  // 用户协议
                pagePathUrl = "https://h5.example/userAgreement.html";
            } else {  // 隐私协议
                pagePathUrl = "https://h5.example/privacy.html";
            }
        }else {
            if (type == 0) {  // 用户协议
                pagePathUrl = "https://h5.example/userAgreementEn.html";
            } else {  // 隐私协议
                pagePathUrl = "https://h5.example/privacyEn.html";
            }
        }
        getIntent().putExtra("pagePath", ServiceUrls.redirect(pagePathUrl));
        if (type == 0){
            getIntent().putExtra("title", getString(R.string.license));
        }else {
            getIntent().putExtra("title", getString(R.string.privacy));
        }

        // Called last so the extras written above already exist when the parent's initDefault
        // runs.
        super.initDefault();
    }
}

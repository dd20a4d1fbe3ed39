/*
 * Shows two rows that each open LicenseActivity, passing type 0 for the license row and 1 for the
 * privacy row, with this activity as the shared click listener.
 */
package com.dravitra.larkapp.region;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dravitra.larkapp.R;
import com.dravitra.larkapp.refactor.BaseActivity;

public class LicenseAndPrivacyActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this, LicenseActivity.class);
        // Any other id still starts LicenseActivity without a type extra, which it reads as 0, the
        // user agreement.
        switch (view.getId()) {
            case R.id.ll_license:
                intent.putExtra("type", 0);
                break;
            case R.id.ll_privacy:
                intent.putExtra("type", 1);
                break;
        }
        startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_license_privacy;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.ll_license).setOnClickListener(this);
        findViewById(R.id.ll_privacy).setOnClickListener(this);
    }
}

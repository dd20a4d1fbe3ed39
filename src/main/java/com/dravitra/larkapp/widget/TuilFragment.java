package com.dravitra.larkapp.widget;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Headless fragment that PicturePickUtil starts the camera, gallery and crop activities from; their
 * results are handed to the callback.
 */
public class TuilFragment extends Fragment {

    private PicturePickUtil.FragmentCallBack fragmentCallBack;

    /**
     * PicturePickUtil starts the picker right after committing this fragment, before the commit has
     * run: that start waits here until the fragment is created.
     */
    private Intent pendingIntent;
    private int pendingRequestCode;

    @SuppressLint("ValidFragment")
    public TuilFragment(PicturePickUtil.FragmentCallBack fragmentCallBack) {
        this.fragmentCallBack = fragmentCallBack;
    }

    /**
     * Used when the system recreates the fragment; the callback is then gone and results are
     * dropped.
     */
    public TuilFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (pendingIntent != null) {
            Intent intent = pendingIntent;
            pendingIntent = null;
            super.startActivityForResult(intent, pendingRequestCode);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        if (isAdded()) {
            super.startActivityForResult(intent, requestCode);
        } else {
            pendingIntent = intent;
            pendingRequestCode = requestCode;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (fragmentCallBack != null) {
            fragmentCallBack.onActivityResult(requestCode, resultCode, data);
        }
    }
}

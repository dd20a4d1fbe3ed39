/*
 * Forwards activity results to a PicturePickUtil.FragmentCallBack given at construction. That
 * forwarding in onActivityResult is its only behaviour beyond a plain Fragment.
 */
package com.dravitra.larkapp.widget;

import android.annotation.SuppressLint;
import android.content.Intent;

import androidx.fragment.app.Fragment;

/**
 * Headless fragment that PicturePickUtil starts the camera, gallery and crop activities from; their
 * results are handed to the callback.
 */
public class TuilFragment extends Fragment {

    private PicturePickUtil.FragmentCallBack fragmentCallBack;

    /**
     * The lint suppression permits a fragment constructor that takes arguments, which the system
     * itself never calls.
     */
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result reaches the callback only after the base Fragment has seen it.
        if (fragmentCallBack != null) {
            fragmentCallBack.onActivityResult(requestCode, resultCode, data);
        }
    }
}

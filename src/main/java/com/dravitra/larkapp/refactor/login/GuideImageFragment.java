/*
 * Shows one full image in a fragment, such as a single page of a guide. The static factory puts
 * the image resource id into the fragment's arguments. onCreate reads it back into imageId, and
 * onViewCreated sets it on the iv_guide view of the inflated fragment_guide_image layout.
 */
package com.dravitra.larkapp.refactor.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dravitra.larkapp.R;

import androidx.fragment.app.Fragment;

public class GuideImageFragment extends Fragment {

    /**
     * The id goes into the arguments Bundle under "image_id" rather than a field, so it is still
     * there when the system recreates the fragment.
     */
    public static GuideImageFragment newIntance(int resId){
        GuideImageFragment guideImageFragment = new GuideImageFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("image_id", resId);
        guideImageFragment.setArguments(bundle);
        return guideImageFragment;
    }

    private int imageId;
    private ImageView ivGuide;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null){
            // If no arguments were set, imageId keeps its default of 0.
            imageId = getArguments().getInt("image_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_guide_image, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ivGuide = (ImageView) view.findViewById(R.id.iv_guide);
        ivGuide.setImageResource(imageId);
    }

}

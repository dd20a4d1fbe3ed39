/*
 * The four backgrounds are shown in a two-column grid, with a check mark on the current one.
 * Tapping any image returns its name with RESULT_OK and closes the screen. name2Resource and
 * resource2Name translate between stored names and drawable ids by index in two parallel arrays,
 * and other screens use them to draw a stored background.
 */
package com.dravitra.larkapp.refactor.smart.edit;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.refactor.BaseActivity;

import java.util.Arrays;

/**
 * Picks the card background of a scene, rule or linkage. Backgrounds are stored by name
 * ("scene1" to "scene4", as the home scenes use); the "imageName" extra comes in with the current
 * one and goes back with the picked one.
 */
public class BgSelectActivity extends BaseActivity {

    /**
     * Parallel arrays: the name at index i belongs to the drawable at the same index, so both
     * arrays must change together.
     */
    private static final String[] sNames = {"scene1", "scene2", "scene3", "scene4"};
    private static final Integer[] sResources = {R.drawable.scene_01, R.drawable.scene_02, R.drawable.scene_03, R.drawable.scene_04};

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    private BgAdapter mAdapter;

    /**
     * Unknown names, null included, map to the first background.
     */
    public static int name2Resource(String imageName) {
        for (int i = 0; i < sNames.length; i++) {
            if (sNames[i].equals(imageName)) {
                return sResources[i];
            }
        }
        return sResources[0];
    }

    public static String resource2Name(int resId) {
        for (int i = 0; i < sResources.length; i++) {
            if (sResources[i] == resId) {
                return sNames[i];
            }
        }
        // An id not in the table falls back to the first name; for example, 0 gives "scene1".
        return sNames[0];
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bg_select;
    }

    @Override
    protected void initDefault() {
        super.initDefault();
        // A missing or unknown incoming name marks the first background as current.
        mAdapter = new BgAdapter(name2Resource(getIntent().getStringExtra("imageName")));
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        mAdapter.bindToRecyclerView(mRecyclerView);
        // Integer[] lets Arrays.asList yield a List<Integer> of drawable ids for the adapter
        // directly.
        mAdapter.setNewData(Arrays.asList(sResources));
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent();
                // Even the already current image returns RESULT_OK; SmartEditActivity compares
                // names before saving.
                intent.putExtra("imageName", resource2Name(mAdapter.getItem(position)));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private static class BgAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {
        private final int selectedResource;

        BgAdapter(int selectedResource) {
            super(R.layout.item_bg_select);
            this.selectedResource = selectedResource;
        }

        @Override
        protected void convert(BaseViewHolder helper, Integer item) {
            helper.setImageResource(R.id.bg_select_iv, item);
            // setGone with true shows the check view, so only the item equal to the current
            // background gets the mark; the Integer is unboxed against the int.
            helper.setGone(R.id.bg_select_check_iv, item == selectedResource);
        }
    }
}

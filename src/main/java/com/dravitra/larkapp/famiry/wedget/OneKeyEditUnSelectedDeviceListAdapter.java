/*
 * Backs a list of candidate devices, each row showing a product name and an add icon. Tapping a
 * row's icon reports that row's bound position to the SelectCallback given at construction. The
 * adapter does not drop the item itself, so the owner decides what to do, for example calling
 * remove(position). All rows come from one internal list that addData, remove and setNewData
 * change, and each of them then calls notifyDataSetChanged.
 */
package com.dravitra.larkapp.famiry.wedget;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitenia.aylasdk.AylaDevice;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.widget.CustomListView;

import java.util.ArrayList;
import java.util.List;

public class OneKeyEditUnSelectedDeviceListAdapter extends CustomListView.Adapter<OneKeyEditUnSelectedDeviceListAdapter.ViewHolder> {
    private final String TAG = OneKeyEditUnSelectedDeviceListAdapter.class.getSimpleName();

    private List<AylaDevice> mData = new ArrayList<>();
    private SelectCallback mSelectCallback;

    public OneKeyEditUnSelectedDeviceListAdapter(SelectCallback callback) {
        this.mSelectCallback = callback;
    }

    public void addData(AylaDevice aylaDevice){
        mData.add(aylaDevice);
        notifyDataSetChanged();
    }

    /**
     * Returns the internal list itself, not a copy, so any change made through it skips
     * notifyDataSetChanged.
     */
    public List<AylaDevice> getData(){
        return mData;
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    /**
     * List.remove(int) throws IndexOutOfBoundsException when position is outside 0..size-1.
     */
    public void remove(int position) {
        mData.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Copies the given devices into the existing list, so later edits to the caller's list do not
     * reach the adapter; null empties the adapter and logs 0.
     */
    public void setNewData(List<AylaDevice> devices) {
        Log.d(TAG, "setNewData: " + (devices == null ? 0 : devices.size()));
        mData.clear();
        if (devices != null) {
            mData.addAll(devices);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        Log.d(TAG, "onBindViewHolder: " + mData.get(i).getProductName() + " " + viewHolder.tv.hashCode());
        viewHolder.tv.setText(mData.get(i).getProductName());
        // The position is stored on the icon so the single shared click listener can tell which
        // row was tapped, e.g. a tap on the third row reports 2.
        viewHolder.iv.setTag(i);
        viewHolder.iv.setOnClickListener(onClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mSelectCallback != null) {
                mSelectCallback.onSelected((int)v.getTag());
            }
        }
    };

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.group_edit_device_candidate_item, null, false);
        return new ViewHolder(itemView);
    }

    static class ViewHolder extends CustomListView.ViewHolder {
        TextView tv;
        ImageView iv;

        public ViewHolder(View itemView) {
            super(itemView);
            tv = (TextView) itemView.findViewById(R.id.name);
            iv = (ImageView) itemView.findViewById(R.id.add_iv);
        }
    }

    public interface SelectCallback {
        void onSelected(int position);
    }
}

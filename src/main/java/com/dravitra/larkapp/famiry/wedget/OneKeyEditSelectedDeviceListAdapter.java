/*
 * Holds the devices currently selected for a one-key edit and shows them in a CustomListView, one
 * swipe row per device with a delete button. Devices are appended singly with addData, replaced
 * wholesale with setNewData or removed by index, each followed by a full refresh. A delete tap
 * passes the row position, stored as the button's tag, to UnSelectCallback.onUnSelected, and the
 * owner decides whether to remove the device.
 */
package com.dravitra.larkapp.famiry.wedget;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mitenia.aylasdk.AylaDevice;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.widget.CustomListView;

import java.util.ArrayList;
import java.util.List;

public class OneKeyEditSelectedDeviceListAdapter extends CustomListView.Adapter<OneKeyEditSelectedDeviceListAdapter.ViewHolder> {
    private final String TAG = OneKeyEditSelectedDeviceListAdapter.class.getSimpleName();
    private List<AylaDevice> mData = new ArrayList<>();
    private UnSelectCallback mUnSelectCallback;

    public OneKeyEditSelectedDeviceListAdapter(UnSelectCallback unSelectCallback){
        mUnSelectCallback = unSelectCallback;
    }

    /**
     * No duplicate check is made, so adding the same device twice shows two rows.
     */
    public void addData(AylaDevice data){
        mData.add(data);
        notifyDataSetChanged();
    }

    /**
     * Returns the backing list itself, so callers see later additions and removals.
     */
    public List<AylaDevice> getData() {
        return mData;
    }

    @Override
    public int getItemCount() {
        return mData==null?0:mData.size();
    }

    public void remove(int i){
        mData.remove(i);
        notifyDataSetChanged();
    }

    /**
     * Null clears the list; the log records the incoming size, or 0 for null.
     */
    public void setNewData(List<AylaDevice> data){
        Log.d(TAG, "setNewData: "+(data==null?0:data.size()));
        mData.clear();
        if(data!=null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }



    /**
     * Shared by all rows; the tagged position reaches the callback, and the call is skipped when
     * no callback was given.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(mUnSelectCallback!=null)
            mUnSelectCallback.onUnSelected((Integer)v.getTag());
        }
    };


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Logging the TextView's hash alongside the name shows when a recycled holder is being
        // reused.
        Log.d(TAG, "onBindViewHolder: "+mData.get(position).getProductName()+" "+holder.tv.hashCode());
        holder.tv.setText(mData.get(position).getProductName());
        // The tag is refreshed on each bind, so it matches the position this holder was last bound
        // to.
        holder.delete.setTag(position);
        holder.delete.setOnClickListener(onClickListener);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.group_edit_device_item, null, false);
        return new ViewHolder(view);
    }

    public interface UnSelectCallback{
        void onUnSelected(int i);
    }

    static class ViewHolder extends CustomListView.ViewHolder {
        TextView tv;
        View delete;
        SwipeMenuLayout menuLayout;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.tv);
            delete = itemView.findViewById(R.id.delete);
            menuLayout = itemView.findViewById(R.id.esml);
        }
    }
}

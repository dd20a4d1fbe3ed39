/*
 * Backs a CustomListView of groups, each swipe row showing the group's name and device count with
 * a delete action. All rows share one listener that reads the row position from the view tag and
 * passes it to Callback.onClicked or onDeleted. The owner then applies that index to getData() or
 * remove(). setNewData replaces the whole list, and every mutation calls notifyDataSetChanged.
 */
package com.dravitra.larkapp.famiry.wedget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.refactor.beans.BaseGroupBean;
import com.dravitra.larkapp.widget.CustomListView;

import java.util.ArrayList;
import java.util.List;

public class NormalGroupListAdapter extends CustomListView.Adapter<NormalGroupListAdapter.ViewHolder> {
    private List<BaseGroupBean> mData = new ArrayList<>();
    private Callback mCallback;

    public NormalGroupListAdapter(Callback callback){
        mCallback = callback;
    }

    /**
     * Returns the backing list itself, so changes made through it appear after the next notify
     * call.
     */
    public List<BaseGroupBean> getData() {
        return mData;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void remove(int i){
        mData.remove(i);
        notifyDataSetChanged();
    }

    /**
     * Passing null simply empties the list.
     */
    public void setNewData(List<BaseGroupBean> data){
        mData.clear();
        if(data!=null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }



    /**
     * One listener serves every row: the view id decides which callback fires, and the position
     * comes from the tag set in onBindViewHolder. Taps are ignored when no callback was given.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(mCallback==null){return;}
            if(v.getId() == R.id.content){
                mCallback.onClicked((Integer)v.getTag());
            }

            if(v.getId() == R.id.delete){
                mCallback.onDeleted((Integer) v.getTag());
            }

        }
    };


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        BaseGroupBean groupBean = mData.get(position);
        // The count comes from the group's result bean, so each BaseGroupBean shown here needs
        // one.
        int count = groupBean.getGroupResultBean().getDeviceCount();
        holder.tv_name.setText(groupBean.getShowName());

        // For count 2 the text reads "2 " followed by the N_Device string; the view is hidden when
        // count is 0.
        holder.tv_count.setText(String.format("%s %s",count,holder.itemView.getContext().getString(R.string.N_Device)));

        // Tags are rewritten on every bind, so a recycled row reports the position it was last
        // bound to.
        holder.content.setTag(position);
        holder.delete.setTag(position);

        holder.content.setOnClickListener(onClickListener);
        holder.delete.setOnClickListener(onClickListener);
        holder.tv_count.setVisibility(count>0?View.VISIBLE:View.GONE);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_group, null, false);
        return new ViewHolder(view);
    }

    public interface Callback{
        void onDeleted(int i);
        void onClicked(int i);
    }

    static class ViewHolder extends CustomListView.ViewHolder {
        TextView tv_name;
        TextView tv_count;
        View delete;
        View content;
        SwipeMenuLayout menuLayout;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            menuLayout = itemView.findViewById(R.id.esml);
            tv_name = itemView.findViewById(R.id.tv);
            tv_count = itemView.findViewById(R.id.tv_count);
            delete = itemView.findViewById(R.id.delete);
            content = itemView.findViewById(R.id.content);
        }
    }
}

/*
 * Shows a vertical list of step texts, each with a status icon, and marks progress through them.
 * setData must be called before setPrepareItem or setSelectItem, because those notify the adapter
 * that setData creates. Both take a one-based step, store it as a zero-based index along with the
 * prepare and success flags, and make the adapter rebind every row. On bind, rows after the
 * current index are drawn as pending and rows before it as done. The current row shows either a
 * spinner while preparing or a success or error icon.
 */
package com.dravitra.larkapp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravitra.larkapp.R;

import java.util.List;

public class LoadingTextView extends FrameLayout {
    private RecyclerView rv_loading_text;
    LoadingTextAdapter loadingTextAdapter;

    /**
     * Zero-based position of the current step, shared with the adapter's bind logic; starting at 0
     * treats the first row as current before any step is set.
     */
    private int mIndex = 0;
    private boolean indexSuccess=false;
    private boolean isPrepareStep=false;
    public LoadingTextView(@NonNull Context context) {
        this(context,null);
    }

    public void setData(List<String> data){
        loadingTextAdapter=new LoadingTextAdapter(data);
        rv_loading_text.setAdapter(loadingTextAdapter);

    }
    public void setPrepareItem(int step){
        // Step 3 gives mIndex 2, so the third row shows the spinner and the first two show the
        // done icon.
        this.mIndex = step-1;
        this.isPrepareStep=true;
        loadingTextAdapter.notifyDataSetChanged();
    }

    public void setSelectItem(int step,boolean success){
        this.mIndex = step-1;
        this.indexSuccess =success;
        // Clearing the prepare flag makes the current row show the success or error icon instead
        // of the spinner.
        this.isPrepareStep=false;
        loadingTextAdapter.notifyDataSetChanged();
    }

    public LoadingTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * Every other constructor chains here, so the list and its vertical LinearLayoutManager are
     * always set up.
     */
    public LoadingTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context,R.layout.view_loading_text,this);
        rv_loading_text = (RecyclerView) findViewById(R.id.rv_loading_text);
        rv_loading_text.setLayoutManager(new LinearLayoutManager(context));
    }

    private class LoadingTextAdapter extends RecyclerView.Adapter<LoadingTextAdapter.ViewHolder>{

        private List<String> mData;
        public LoadingTextAdapter(List<String> data){
            mData = data;
        }

        class ViewHolder extends RecyclerView.ViewHolder{

            TextView tv_content;
            ImageView iv_step_status;
            FrameLayout flProgressLoading;
            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                tv_content = (TextView) itemView.findViewById(R.id.tv_content);
                iv_step_status=(ImageView)itemView.findViewById(R.id.iv_step_status);
                flProgressLoading=(FrameLayout)itemView.findViewById(R.id.fl_progressBar);
            }
        }

        @Override
        public int getItemCount() {
            return mData==null ? 0 : mData.size();
        }

        @NonNull
        @Override
        public LoadingTextAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading_text,parent,false);
            return new LoadingTextAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(LoadingTextAdapter.ViewHolder holder, int position) {

            holder.tv_content.setText(mData.get(position));
            // Visibility is reset on every bind because view holders are recycled, and a reused
            // row that showed the spinner would otherwise keep showing it.
            holder.flProgressLoading.setVisibility(INVISIBLE);
            holder.iv_step_status.setVisibility(View.VISIBLE);

            // mIndex is below zero when a step of 0 or less was passed, so every row is drawn as
            // pending.
            if (mIndex<0 || mIndex<position){ //下标以外的特殊处理
                holder.tv_content.setTextColor(getContext().getResources().getColor(R.color.color_666666));
                holder.iv_step_status.setImageResource(R.drawable.ic_config_oval_unselected);
                return;
            }
            //下标本身的颜色特殊处理
            holder.tv_content.setTextColor(getContext().getResources().getColor(R.color.color_333333));
            // With mIndex 2, row 2 takes this branch, rows 0 and 1 take the else branch below, and
            // rows 3 and later returned above.
            if (mIndex==position){
                if (isPrepareStep){//颜色为选中，图标为转圈动画效果
                    holder.flProgressLoading.setVisibility(VISIBLE);
                    holder.iv_step_status.setVisibility(View.INVISIBLE);
                    // Returning here leaves the status icon hidden behind the spinner.
                    return;
                }else{//颜色选中，图标为成功或者失败
                    holder.flProgressLoading.setVisibility(INVISIBLE);
                    holder.iv_step_status.setImageResource(indexSuccess?R.drawable.ic_config_oval_selected:R.drawable.ic_config_oval_error);

                }
            }else{ //下标之前的特殊处理
                holder.iv_step_status.setImageResource(R.drawable.ic_config_oval_selected);
            }
        }
    }
}

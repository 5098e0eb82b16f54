/*
 * Feeds a RecyclerView with one row per Ticket. A row whose hint equals "deleted" shows only the
 * removed layout, and any other row shows the ticket's code and its first option image. bindHolder
 * resets visibility before choosing a layout, so recycled rows carry nothing over. removeItem
 * deletes from the shared list and notifies the view so that the positions captured by
 * WorkClickListener stay current.
 */
package com.cymezo.DuoLaiMeiFa.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymezo.DuoLaiMeiFa.R;
import com.cymezo.DuoLaiMeiFa.model.Ticket;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class WorksRecyclerAdapter extends RecyclerView.Adapter<WorksRecyclerAdapter.WorkViewHolder>{

    private static final String DELETED_STATUS = "deleted";
    private static final int TYPE_REMOVED = 0;
    private static final int TYPE_NORMAL = 1;
    private final Context context;
    private final ArrayList<Ticket> works;
    private String imageUrl;
    /**
     * Package-visible so WorkClickListener can read it when a click happens.
     */
    OnWorkClickListener listener;

    public WorksRecyclerAdapter(Context context, ArrayList<Ticket> works){
        this.context = context;
        this.works = works;
    }

    public void setOnWorkClickListener(OnWorkClickListener listener){
        this.listener = listener;
    }

    public interface OnWorkClickListener{
        public void onItemClick(View view, int position);
    }

    public WorkViewHolder createHolder(ViewGroup parent, int viewType){
        View itemView = LayoutInflater.from(context).inflate(R.layout.recycler_item_works, parent, false);
        return new WorkViewHolder(itemView);
    }

    public boolean isDeleted(int position){
        // Calls equals on the hint, so every ticket needs a non-null hint.
        if(works.get(position).getHint().equals(DELETED_STATUS))
            return true;
        return false;
    }

    public void bindHolder(WorkViewHolder holder, int position){
        // All three views are reset first, so a row recycled from a removed item shows normally
        // again unless this item is removed too.
        holder.removedLayout.setVisibility(View.GONE);
        holder.title.setVisibility(View.VISIBLE);
        holder.image.setVisibility(View.VISIBLE);
        switch (getItemType(position)){
            case TYPE_REMOVED:
                holder.title.setVisibility(View.GONE);
                holder.image.setVisibility(View.GONE);
                holder.removedLayout.setVisibility(View.VISIBLE);
                break;
            case TYPE_NORMAL:
                holder.title.setText(works.get(position).getCode());
                if(works.get(position).getOptions() != null && !works.get(position).getOptions().isEmpty()){
                    // Only the first image is shown; an empty list shows the placeholder.
                    imageUrl =  works.get(position).getOptions().get(0);
                    // The error image matches the placeholder, so a failed load looks the same as
                    // a pending one.
                    Picasso.with(context).load(imageUrl).placeholder(R.drawable.qrcode_bg).error(R.drawable.qrcode_bg).into(holder.image);
                }else{
                    // The placeholder is loaded through Picasso, so this request replaces any URL
                    // request still pending on the recycled image view.
                    Picasso.with(context).load(R.drawable.qrcode_bg).into(holder.image);
                }
            default:
                break;
        }
        // A listener is attached only if one was set before this bind; rows bound earlier get one
        // when they are next rebound.
        if(listener != null)
            holder.workLayout.setOnClickListener(new WorkClickListener(this,position));
    }

    /**
     * Removes the item and lets RecyclerView animate the removal, then marks the rows from that
     * position on as changed so they rebind. Without the second call, the click listeners of later
     * rows would keep positions one too high; after removing index 2 of 5, the old row 3 rebinds
     * as 2.
     */
    public void removeItem(int position){
        Log.d("works","" + position);
        works.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, works.size());
    }

    private int getItemType(int position){
        // The row type comes only from the hint check, so a ticket with a "deleted" hint shows the
        // removed layout.
        return isDeleted(position) ? TYPE_REMOVED : TYPE_NORMAL;
    }

    static class WorkViewHolder extends RecyclerView.ViewHolder{
        public TextView title;
        public ImageView image;
        public RelativeLayout workLayout;
        public RelativeLayout removedLayout;
        public WorkViewHolder(View itemView) {
            super(itemView);
            title = (TextView)itemView.findViewById(R.id.tv_work);
            image = (ImageView)itemView.findViewById(R.id.iv_work);
            workLayout = (RelativeLayout)itemView.findViewById(R.id.rl_work);
            removedLayout = (RelativeLayout)itemView.findViewById(R.id.rl_removed);
        }
    }

    @Override
    public WorkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(WorkViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return works.size();
    }
}

/*
 * Feeds a RecyclerView of staff avatars and names. onCreateViewHolder and onBindViewHolder hand
 * off to createStaffHolder and bindStaffHolder. Each bind attaches a StaffClickListener that holds
 * that row's position and reports taps to the OnStaffClickListener given to
 * setOnStaffClickListener.
 */
package com.cymezo.DuoLaiMeiFa.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymezo.DuoLaiMeiFa.R;
import com.cymezo.DuoLaiMeiFa.model.Staff;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class StaffRecyclerAdapter extends RecyclerView.Adapter<StaffRecyclerAdapter.StaffRecyclerViewHolder>{

    private Context context;
    private ArrayList<Staff> staffList;
    private LayoutInflater inflater;
    private OnStaffClickListener holderListener;

    public StaffRecyclerAdapter(Context context, ArrayList<Staff> staffList){

        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.staffList = staffList;

    }

    public void setOnStaffClickListener(OnStaffClickListener listener){
        this.holderListener = listener;
    }

    public interface OnStaffClickListener{
        public void onStaffItemClick(int position);
    }

    /**
     * Inflates against the parent with attachToRoot false, so the layout params fit the parent
     * while RecyclerView adds the view itself; the child views are looked up once and kept on the
     * holder.
     */
    public StaffRecyclerViewHolder createStaffHolder(ViewGroup parent, int viewType){

        View itemView = inflater.inflate(R.layout.worksearch_staff_item, parent, false);

        StaffRecyclerViewHolder viewHolder = new StaffRecyclerViewHolder(itemView);

        viewHolder.mainLayout = (RelativeLayout) itemView.findViewById(R.id.main_layout);
        viewHolder.avatar = (ImageView) itemView.findViewById(R.id.imgStaff_staffItem);
        viewHolder.nameView = (TextView) itemView.findViewById(R.id.tvStaffName_staffItem);

        return viewHolder;
    }

    public void bindStaffHolder(StaffRecyclerAdapter.StaffRecyclerViewHolder holder, int position){

        String imgUrl = staffList.get(position).getAvatar();
        // A blank URL becomes null because Picasso rejects an empty path but shows the placeholder
        // for null.
        if (imgUrl != null && imgUrl.trim().length() == 0) {
            imgUrl = null;
        }
        Picasso.with(context).load(imgUrl).placeholder(R.drawable.logo_human).into(holder.avatar);

        String name = staffList.get(position).getName();
        holder.nameView.setText(name);

        // A new listener is made on each bind and captures the position being bound.
        holder.mainLayout.setOnClickListener(new StaffClickListener(position));
    }

    @Override
    public StaffRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createStaffHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(StaffRecyclerViewHolder holder, int position) {

        bindStaffHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        // staffList must not be null; an empty list shows no rows.
        return staffList.size();
    }

    public static class StaffRecyclerViewHolder extends RecyclerView.ViewHolder{

        public RelativeLayout mainLayout;
        public ImageView avatar;
        public TextView nameView;

        public StaffRecyclerViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Calls holderListener directly, so it must be set before any row is tapped.
     */
    public class StaffClickListener implements View.OnClickListener{

        private int position;
        public StaffClickListener(int position){
            this.position = position;
        }
        @Override
        public void onClick(View v) {
            holderListener.onStaffItemClick(position);
        }
    }
}

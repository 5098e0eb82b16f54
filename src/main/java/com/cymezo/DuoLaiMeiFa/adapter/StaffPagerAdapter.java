/*
 * Builds one pager page per staff member. getView receives a convertView from the
 * RecyclingPagerAdapter base, inflates a page or reuses one with its cached StaffPagerViewHolder,
 * and fills in the avatar, name, position label with follower count, description and skills.
 * getItemPosition returns POSITION_NONE, so every page is rebuilt when the data set changes.
 */
package com.cymezo.DuoLaiMeiFa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymezo.DuoLaiMeiFa.R;
import com.cymezo.DuoLaiMeiFa.model.Staff;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class StaffPagerAdapter extends RecyclingPagerAdapter{

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<Staff> staffList;
    /**
     * Shared holder, set by each getView before anything reads it.
     */
    private StaffPagerViewHolder holder;

    public StaffPagerAdapter(Context context, ArrayList<Staff> staffList){

        this.staffList = staffList;
        this.context = context;

        inflater = LayoutInflater.from(this.context);

    }

    class StaffPagerViewHolder{

        public ImageView avatar;
        public TextView nameView;
        public TextView categoryView;
        public TextView descriptionView;
        public TextView skillsView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if(convertView == null){
            holder = new StaffPagerViewHolder();

            convertView = inflater.inflate(R.layout.staffdetail_activity_viewpage_adapter,null);

            holder.avatar = (ImageView) convertView.findViewById(R.id.staff_detail_center_viewpage_iv_img);
            holder.nameView = (TextView) convertView.findViewById(R.id.staff_detail_center_viewpage_tv_name);
            holder.categoryView = (TextView) convertView.findViewById(R.id.staff_detail_center_viewpage_tv_category);
            holder.descriptionView = (TextView) convertView.findViewById(R.id.staff_detail_center_viewpage_tv_description);
            holder.skillsView = (TextView) convertView.findViewById(R.id.staff_detail_center_viewpage_tv_skills);

            convertView.setTag(holder);

        }else{
            holder = (StaffPagerViewHolder) convertView.getTag();
        }

        Staff staff = staffList.get(position);

        String imgUrl = staff.getAvatar();
        // Only a non-empty URL is loaded, decoded at 300 by 300 and cropped from the centre; for
        // null or "" the placeholder is set directly without calling Picasso.
        if(imgUrl != null && !imgUrl.isEmpty()){
            Picasso.with(context).load(imgUrl).placeholder(R.drawable.logo_human).resize(300,300).centerCrop().into(holder.avatar);
        }else{
            holder.avatar.setImageResource(R.drawable.logo_human);
        }

        String fullName = staff.getName();
        holder.nameView.setText(fullName);

        String staffPosition = staff.getPosition();
        String positionCN = ""; //将上面原来的职位英文名称转换成我们的中文名称
        // A null or unknown position leaves the label empty.
        switch (staffPosition == null ? "" : staffPosition){
            case "chief":
                positionCN = "首席";
                break;
            case "senior":
                positionCN = "高级发型师";
                break;
            case "director":
                positionCN = "总监";
                break;
            case "hairstylist":
                positionCN = "发型师";
                break;
            case "manager":
                positionCN = "店长";
                break;
            case "supervisor":
                positionCN = "督导";
                break;
            default:
                break;
        }

        // A positive count appends the follower phrase, zero appends the no-followers phrase, and
        // a negative count shows the position label alone; "senior" with 12 followers gives "高级发型师
        // / 被12个用户追随".
        int followerCount = staff.getFollowerCount();
        if(followerCount > 0){
            holder.categoryView.setText(positionCN + " / 被"+followerCount+"个用户追随");
        }else if(followerCount == 0){
            holder.categoryView.setText(positionCN + " / 还没有追随者");
        }else{
            holder.categoryView.setText(positionCN);
        }


        String description = staff.getDescription();
        // A null description or null skills becomes "", so setText clears whatever a recycled page
        // showed before.
        if(description == null){
            description = "";
        }
        holder.descriptionView.setText(description);

        String skills = staff.getSkills();
        if(skills == null){
            skills = "";
        }
        // Empty skills clear the view, so a recycled page never shows another staff
        // member's skills.
        if(!skills.equals("")){
            // Non-empty skills get the "擅长：" prefix; "烫发" becomes "擅长：烫发".
            skills = "擅长："+skills;
        }
        holder.skillsView.setText(skills);

        return convertView;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages rather than a failure.
        return staffList == null ? 0 : staffList.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks every existing page as stale, so notifyDataSetChanged rebuilds all
        // pages instead of keeping the ones already built.
        return POSITION_NONE;
    }

}

/*
 * Feeds an AdapterView with one row per ServiceItem offer, showing its title, category icon,
 * price, time and quantity, plus the barber's name, experience, specialty and avatar. getView
 * inflates a row or reuses a recycled one, keeping the row's child views in a holder stored as the
 * view's tag. bindView then fills whichever holder getView left in the shared holder field.
 * Holders met during binding are collected, so cancelPendingLoads can stop their Picasso avatar
 * loads and then forget them.
 */
package com.cymezo.DuoLaiMeiFa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cymezo.DuoLaiMeiFa.R;
import com.cymezo.DuoLaiMeiFa.model.ServiceItem;
import com.cymezo.DuoLaiMeiFa.model.Staff;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class OfferListAdapter extends BaseAdapter {

    // 优惠信息项视图持有者类，包含优惠信息的各个UI组件
    public class OfferViewHolder {
        public int id; // 优惠项ID
        public TextView title; // 优惠项标题
        public ImageView typeImage; // 优惠项类型图片
        public TextView nowPrice; // 当前价格
        public TextView barberExperience; // 理发师经验
        public TextView barberSpecialty; // 理发师专业
        public TextView barberName; // 理发师姓名
        public TextView time; // 优惠时间
        public TextView num; // 优惠数量
        public ImageView barberImage; // 理发师图片
        public LinearLayout bottomLine; // 底部分割线
        public String category; // 优惠项类别
        public String unusedText; // 未使用的文本字段
    }

    private LayoutInflater inflater; // 布局加载器
    /**
     * Filled by bindView and read by cancelPendingLoads; a holder is appended only while the list
     * is shorter than position + 1, so it never grows past the highest bound position plus one.
     */
    private ArrayList<OfferViewHolder> holders = new ArrayList<OfferViewHolder>(); // 优惠项视图持有者列表
    /**
     * Shared between getView and bindView: getView points it at the row's holder right before
     * bindView writes through it, so bindView must not be called on its own.
     */
    private OfferViewHolder holder = new OfferViewHolder(); // 当前的ViewHolder实例
    private ArrayList<ServiceItem> offers; // 优惠项列表
    private Context context; // 上下文

    // 构造函数，初始化adapter
    public OfferListAdapter(Context context, ArrayList<ServiceItem> offers) {
        inflater = LayoutInflater.from(context);
        this.offers = new ArrayList<ServiceItem>();
        // The adapter keeps the caller's list itself, so getCount and bindView see any later
        // changes the caller makes to it.
        this.offers = offers;
        this.context = context;
    }

    // 获取优惠项列表中的项目数量
    @Override
    public int getCount() {
        return offers.size();
    }

    // 不提供优惠项对象，始终返回null
    @Override
    public Object getItem(int position) {
        // No item object is returned, so code that needs the offer must look it up by position in
        // its own list.
        return null;
    }

    // 获取指定位置的优惠项ID
    @Override
    public long getItemId(int position) {
        // The row id is the position itself, so ids change whenever rows are inserted or removed
        // before it.
        return position;
    }

    // 获取指定位置的视图，如果视图为空则创建新的视图
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView means there is no row to recycle: a new row is inflated, and its
        // child views are looked up once and kept in a fresh holder.
        if (convertView == null) {
            holder = new OfferViewHolder();
            convertView = inflater.inflate(R.layout.item_time_limit_salon_detail, null);

            holder.title = (TextView) convertView.findViewById(R.id.tvTitle_item_offers_salonOffer);
            holder.typeImage = (ImageView) convertView.findViewById(R.id.imgType_item_offers_salonDetail);
            holder.nowPrice = (TextView) convertView.findViewById(R.id.tvNowPrice_item_offers_salonDetail);
            holder.barberExperience = (TextView) convertView.findViewById(R.id.tvBarberExp_item_offers_salonDetail);
            holder.barberSpecialty = (TextView) convertView.findViewById(R.id.tvBarberGoodAt_item_offers_salonDetail);
            holder.barberName = (TextView) convertView.findViewById(R.id.tvBarberName_item_offers_salonDetail);
            holder.barberImage = (ImageView) convertView.findViewById(R.id.imgBarber_item_offers_salonDetail);
            holder.typeImage = (ImageView) convertView.findViewById(R.id.imgType_item_offers_salonDetail);
            holder.time = (TextView) convertView.findViewById(R.id.tvTime_item_offers_salonDetail);
            holder.num = (TextView) convertView.findViewById(R.id.tvNum_item_offers_salonDetail);
            holder.bottomLine = (LinearLayout) convertView.findViewById(R.id.lineBottom_item_offers_salonDetail);

            // The tag lets a recycled row hand back its holder without new findViewById calls.
            convertView.setTag(holder);
        } else {
            holder = (OfferViewHolder) convertView.getTag();
        }

        bindView(position); // 绑定数据到视图

        return convertView;
    }

    // 绑定数据到视图
    private void bindView(int position) {
        holder.id = offers.get(position).getId(); // 获取优惠项ID
        holder.title.setText(offers.get(position).getTitle()); // 设置优惠项标题
        // A null category makes the string switch throw NullPointerException; an unknown category
        // clears the icon, so a recycled row does not keep an old one.
        holder.category = offers.get(position).getCategory(); // 获取优惠项类别

        // 根据优惠项类别设置图片
        switch (holder.category) {
            case "cut":
                holder.typeImage.setImageResource(R.drawable.project_cut);
                break;
            case "dye":
                holder.typeImage.setImageResource(R.drawable.project_dye);
                break;
            case "perm":
                holder.typeImage.setImageResource(R.drawable.project_perm);
                break;
            case "care":
                holder.typeImage.setImageResource(R.drawable.project_care);
                break;
            default:
                holder.typeImage.setImageDrawable(null);
                break;
        }

        // Concatenating with "" hands setText a string, whatever type the getter returns; the
        // quantity line below does the same.
        holder.nowPrice.setText("" + offers.get(position).getNowPrice()); // 设置当前价格
        holder.time.setText(offers.get(position).getTime()); // 设置优惠时间
        holder.num.setText("" + offers.get(position).getQuantity()); // 设置优惠数量

        // The barber must be non-null, and so must its name, because the equals check below is
        // called on the name.
        Staff barber = offers.get(position).getBarber(); // 获取理发师信息

        holder.barberName.setText(barber.getName()); // 设置理发师姓名
        holder.barberExperience.setText(barber.getExperience()); // 设置理发师经验
        // When the name is the general value, the specialty text is cleared, so a recycled row
        // does not keep the previous barber's text.
        if (!barber.getName().equals("通用")) { // 如果理发师不是通用的
            holder.barberSpecialty.setText("擅长：" + barber.getSpecialty()); // 设置理发师专业
        } else {
            holder.barberSpecialty.setText("");
        }

        // 使用Picasso加载理发师图片
        Picasso.with(context).load(barber.getAvatarUrl()).placeholder(R.drawable.logo_human).into(holder.barberImage);

        // Records a holder only when the list is shorter than position + 1. The holder is appended,
        // so positions reached out of order, such as 0 followed by 3, are accepted.
        if (holders.size() < position + 1) { // 如果holders列表的大小小于当前位置加一
            holders.add(holder); // 添加当前holder到列表
        }

        // With 4 offers, position 3 is the last row and hides its line, while positions 0 to 2
        // show it; the explicit VISIBLE also restores the line on a recycled row that was last.
        if (position == offers.size() - 1) { // 如果是列表中的最后一个优惠项，则隐藏底部分割线
            holder.bottomLine.setVisibility(View.GONE);
        } else {
            holder.bottomLine.setVisibility(View.VISIBLE);
        }
    }

    // 取消所有待处理的图片加载请求
    public void cancelPendingLoads() {
        // Cancels the image loads of the recorded holders. holders is then emptied, so a later
        // bindView or second call still works.
        for (OfferViewHolder holder : holders) {
            Picasso.with(context).cancelRequest(holder.barberImage); // 取消指定图片加载请求
        }
        holders.clear(); // 释放holders列表
    }
}

/*
 * Feeds an AdapterView with one row per OtherItem, showing its name, category icon, struck-through
 * original price and first price. getView inflates a row when none is recycled and caches its
 * child views in a holder kept as the view's tag. bindView then fills the shared holder field that
 * getView has just set.
 */
package com.cymezo.DuoLaiMeiFa.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cymezo.DuoLaiMeiFa.R;
import com.cymezo.DuoLaiMeiFa.model.OtherItem;

import java.util.ArrayList;

public class ProjectListAdapter extends BaseAdapter {
    // 项目视图持有者类，包含项目信息的各个UI组件
    public class ProjectViewHolder {
        public int id; // 项目ID
        public TextView name; // 项目名称
        public TextView costPrice; // 项目原价
        public ImageView image; // 项目图片
        public TextView price; // 项目价格
        public LinearLayout divider; // 分割线
        public String category; // 项目类别（如剪发、染发等）
        public String unusedText; // 未使用的文本字段
    }

    private LayoutInflater inflater; // 布局加载器
    /**
     * Shared between getView and bindView; it always points at the holder of the row being bound,
     * so bindView is only valid right after getView sets it.
     */
    private ProjectViewHolder holder = new ProjectViewHolder(); // 当前的ViewHolder实例
    private ArrayList<OtherItem> items; // 项目列表

    // 构造函数，初始化adapter
    public ProjectListAdapter(Context context, ArrayList<OtherItem> items) {
        inflater = LayoutInflater.from(context);
        this.items = new ArrayList<OtherItem>();
        // The caller's list itself is kept, so the row count follows any changes the caller makes
        // to it.
        this.items = items;
    }

    // 获取项目列表中的项目数量
    @Override
    public int getCount() {
        return items.size();
    }

    // 不提供项目对象，始终返回null
    @Override
    public Object getItem(int position) {
        // No item object is returned; callers must read their own list by position.
        return null;
    }

    // 获取指定位置的项目ID
    @Override
    public long getItemId(int position) {
        // The id is just the position, so it shifts when items are inserted or removed.
        return position;
    }

    // 获取指定位置的视图，如果视图为空则创建新的视图
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // No recycled row: inflate a new one and look up its children once, storing them in a new
        // holder.
        if (convertView == null) {
            holder = new ProjectViewHolder();
            convertView = inflater.inflate(R.layout.item_project_layout_salon_detail, null);

            holder.name = (TextView) convertView.findViewById(R.id.tvName_salon_detail_project_item);
            holder.image = (ImageView) convertView.findViewById(R.id.Image_salon_detail_project_item);
            holder.price = (TextView) convertView.findViewById(R.id.tvPrice_salon_detail_project_item);
            holder.costPrice = (TextView) convertView.findViewById(R.id.tvCostPrice_salon_detail_project_item);
            // Adds the strike-through flag to the existing paint flags, antialiasing included;
            // it runs once per inflated view.
            holder.costPrice.setPaintFlags(holder.costPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 设置删除线
            holder.divider = (LinearLayout) convertView.findViewById(R.id.ll_line_bottom_salon_detail_project_item);

            // The holder travels with the view, so the recycle branch only reads the tag back.
            convertView.setTag(holder);
        } else {
            holder = (ProjectViewHolder) convertView.getTag();
        }

        bindView(position); // 绑定数据到视图

        return convertView;
    }

    // 绑定数据到视图
    private void bindView(int position) {
        holder.id = items.get(position).getId(); // 获取项目ID
        holder.name.setText(items.get(position).getName()); // 设置项目名称
        // Shown with a label prefix and, because of the flag set at inflation, struck through.
        holder.costPrice.setText("原价：" + items.get(position).getCostPrice()); // 设置项目原价
        // A null category throws NullPointerException in the string switch; an unknown one clears
        // the image so recycled rows lose their old icon.
        holder.category = items.get(position).getCategory(); // 获取项目类别

        // 根据项目类别设置图片
        switch (holder.category) {
            case "cut":
                holder.image.setImageResource(R.drawable.project_cut);
                break;
            case "dye":
                holder.image.setImageResource(R.drawable.project_dye);
                break;
            case "perm":
                holder.image.setImageResource(R.drawable.project_perm);
                break;
            case "care":
                holder.image.setImageResource(R.drawable.project_care);
                break;
            default:
                holder.image.setImageDrawable(null);
                break;
        }

        holder.price.setText(items.get(position).getPrice1()); // 设置项目价格

        // With 3 items, only position 2 hides its divider; setting VISIBLE otherwise undoes the
        // hiding on a recycled row.
        if (position == items.size() - 1) { // 如果是列表中的最后一个项目，则隐藏分割线
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
    }
}

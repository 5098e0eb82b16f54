/*
 * Lists the services a staff member offers, one row per ServiceItem; setItems swaps in a new list
 * and refreshes the view. getView inflates a row or reuses one along with its cached
 * ServiceViewHolder. A null entry shows a cover layout, and any other entry fills the name,
 * category icon, time, price and available count. The divider under the last row is hidden, so the
 * list ends without a trailing line.
 */
package com.cymezo.DuoLaiMeiFa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymezo.DuoLaiMeiFa.R;
import com.cymezo.DuoLaiMeiFa.model.ServiceItem;

import java.util.ArrayList;

public class StaffDetailAdapter extends BaseAdapter{

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<ServiceItem> items;
    /**
     * Shared holder, set by each getView before anything reads it.
     */
    private ServiceViewHolder holder;

    public StaffDetailAdapter(Context context, ArrayList<ServiceItem> items){

        // The list may be null; getCount then reports 0, so getView is never asked for a row.
        this.items = items;
        this.context = context;
        this.inflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Replaces the list reference and makes the attached view ask for its count and rows again;
     * passing null empties the list.
     */
    public void setItems(ArrayList<ServiceItem> items){
        this.items = items;
        notifyDataSetChanged();
    }

    class ServiceViewHolder {

        public RelativeLayout mainLayout; //该 ListView 的 item 的整体布局
        public RelativeLayout baseLine; //基线
        public RelativeLayout bottomLine; //底部分割线
        public RelativeLayout noCoverLayout; //item 为空时显示的覆盖布局
        public TextView nameView; //“服务”的名称
        public ImageView categoryIcon; //“服务”的所属类别
        public TextView spTimeView; //“服务”的时间
        public TextView availableView; //“服务”的可用次数
        public TextView priceView; //“服务”的价格

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if(convertView == null){

            holder = new ServiceViewHolder();

            convertView = inflater.inflate(R.layout.staffdetail_listview_adapter,null);

            holder.mainLayout = (RelativeLayout) convertView.findViewById(R.id.staff_detail_bottom_listview_adapter_main);
            holder.baseLine = (RelativeLayout) convertView.findViewById(R.id.staff_detail_bottom_listview_adapter_baseLine);
            holder.bottomLine = (RelativeLayout) convertView.findViewById(R.id.staff_detail_bottom_listview_adapter_bottom_line);
            holder.noCoverLayout = (RelativeLayout) convertView.findViewById(R.id.staff_detail_bottom_listview_adapter_no_cover);
            holder.nameView = (TextView) convertView.findViewById(R.id.staff_detail_bottom_listview_adapter_tv_name);
            holder.spTimeView = (TextView) convertView.findViewById(R.id.staff_detail_bottom_listview_tv_sptime);
            holder.availableView = (TextView) convertView.findViewById(R.id.staff_detail_bottom_listview_tv_available);
            holder.priceView = (TextView) convertView.findViewById(R.id.staff_detail_bottom_listview_adapter_tv_Price);
            holder.categoryIcon = (ImageView) convertView.findViewById(R.id.staff_detail_bottom_listview_adapter_iv_category);

            convertView.setTag(holder);

        }else{
            holder = (ServiceViewHolder) convertView.getTag();
        }

        ServiceItem item = items.get(position);
        // A null entry only shows the cover layout and skips every other update, so beneath the
        // cover the views keep whatever the recycled row showed before.
        if(item == null){
            holder.noCoverLayout.setVisibility(View.VISIBLE);
        }else{

            holder.noCoverLayout.setVisibility(View.GONE);

            // Only the last row hides the divider; the else branch shows it again because a row
            // recycled from the last position may be reused elsewhere. With three items, row 2
            // hides it and rows 0 and 1 show it.
            if(position == items.size() - 1){
                holder.bottomLine.setVisibility(View.GONE);
            }else{
                holder.bottomLine.setVisibility(View.VISIBLE);
            }

            String itemName = item.getName();
            holder.nameView.setText(itemName);

            String itemCategory = item.getType();
            // A null type throws in the string switch; an unknown type clears the icon.
            switch (itemCategory){

                case "dye":
                    holder.categoryIcon.setImageResource(R.drawable.project_dye);
                    break;
                case "care":
                    holder.categoryIcon.setImageResource(R.drawable.project_care);
                    break;
                case "cut":
                    holder.categoryIcon.setImageResource(R.drawable.project_cut);
                    break;
                case "perm":
                    holder.categoryIcon.setImageResource(R.drawable.project_perm);
                    break;
                default:
                    holder.categoryIcon.setImageDrawable(null);
                    break;
            }

            String itemSpTime = item.getSpTime();
            holder.spTimeView.setText(itemSpTime);

            double itemPrice = item.getPrice();
            // The double is concatenated as it is, so a price of 88 shows as "￥88.0".
            holder.priceView.setText("￥"+itemPrice);

            int itemAvailable = item.getAvailable();
            // The available count is shown as a plain decimal number.
            holder.availableView.setText(itemAvailable+"");

        }

        return convertView;
    }
}

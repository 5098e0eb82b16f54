/*
 * Shows a grid of photos from a list of URLs, each in a square cell sized so that four cells fit
 * across the screen. The constructor works out the cell side once. getView applies that size and
 * the margins only when it inflates a cell, and it loads the cell's URL through Picasso on every
 * call.
 */
package com.cymezo.DuoLaiMeiFa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cymezo.DuoLaiMeiFa.R;
import com.cymezo.DuoLaiMeiFa.util.ImageUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class PhotoGridAdapter extends BaseAdapter{

    private Context context;
    private ArrayList<String> urls; //存储评价中的每一张图片的 url 路径
    private LayoutInflater inflater;
    /**
     * Cell side in pixels, (screen width − 70dp) / 4 with integer division; if dpToPx gives 210
     * for 70dp, a 1080-pixel-wide screen gives (1080 − 210) / 4 = 217.
     */
    private int itemWidth; //使其与其父 container 的在横向上的分配相同的比例

    private int screenHeight;
    /**
     * Shared holder, only valid during the getView call that set it.
     */
    private PhotoViewHolder holder;

    class PhotoViewHolder{

        public RelativeLayout container;
        public ImageView image;

    }

    public PhotoGridAdapter(Context context, ArrayList<String> urls){

        this.context = context;
        this.urls = urls;
        this.inflater = LayoutInflater.from(context);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        itemWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();

        itemWidth -= ImageUtils.dpToPx(context,70.0F);

        //每行四张图片
        itemWidth /= 4;

    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public Object getItem(int position) {
        return urls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if(convertView == null){

            holder = new PhotoViewHolder();

            convertView = inflater.inflate(R.layout.haircounpondetail_rate_gridview_adapter, null);

            holder.container = (RelativeLayout) convertView.findViewById(R.id.HairCoupons_LL_rates_gridview_adpter);
            holder.image = (ImageView) convertView.findViewById(R.id.HairCoupons_LL_rates_gridview_adpter_img);

            // Size and margins are set only on first inflation; reused cells keep them, which
            // works because itemWidth does not change after construction.
            int margin = ImageUtils.dpToPx(context,5.0F);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemWidth, itemWidth);
            params.setMargins(margin, margin, margin, margin);
            holder.image.setLayoutParams(params);

            convertView.setTag(holder);

        }else{

            holder = (PhotoViewHolder) convertView.getTag();

        }

        String url = urls.get(position);
        // Picasso decodes every photo to 150 by 150, cropped from the centre, whatever the cell
        // size, and shows the placeholder until the image is ready.
        Picasso.with(context).load(url).centerCrop().resize(150, 150).placeholder(R.drawable.evaluaion_all_zwf).into(holder.image);


        return convertView;
    }
}

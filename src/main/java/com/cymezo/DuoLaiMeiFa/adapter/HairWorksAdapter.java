/*
 * Fills one list row per Ticket. getView inflates a row or reuses one and caches its child views
 * in a HairWorkViewHolder, then bindView copies the ticket's code, count, flags, owner and image
 * URLs into those views. Each row holds an image pager built from the ticket's option URLs, with
 * one dot per image, and a PageChangeListener tied to that row's holder moves the highlighted dot
 * through selectDot. Taps on the consent, collect and share icons and on the staff row go through
 * ItemClickListener to the HairWorksListener given to setListener, tagged with the row position.
 * getView stores the current row's holder in the shared holder field before bindView reads it, so
 * the two must run in that order.
 */
package com.cymezo.DuoLaiMeiFa.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cymezo.DuoLaiMeiFa.R;
import com.cymezo.DuoLaiMeiFa.model.Ticket;
import com.cymezo.DuoLaiMeiFa.view.WorksViewPager;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class HairWorksAdapter extends BaseAdapter{

    private Context context;
    private ArrayList<Ticket> works;
    private LayoutInflater inflater;
    /**
     * Holder of the row most recently handled by getView; bindView reads this field instead of
     * taking a parameter, so the field only refers to the right row during the getView call that
     * set it.
     */
    private HairWorkViewHolder holder;
    /**
     * ItemClickListener calls this directly on every tap, so it must be set before any row icon
     * can be tapped.
     */
    private HairWorksListener listener;

    public HairWorksAdapter(Context context, ArrayList<Ticket> works){
        this.context = context;
        // The list is kept by reference; getCount and getView read it live, so a caller that
        // changes it must call notifyDataSetChanged afterwards.
        this.works = works;
        inflater = LayoutInflater.from(context);
    }

    public void setListener(HairWorksListener listener){
        this.listener = listener;
    }

    /**
     * Callbacks for the four tappable parts of a row; each receives the row's index in works.
     */
    public interface HairWorksListener{

        //item 上的点击事件
        public void onConsentClick(int position);
        public void onCollectClick(int position);
        public void onShareClick(int position);
        public void onStaffClick(int position);

    }

    @Override
    public int getCount() {
        return works.size();
    }

    @Override
    public Object getItem(int position) {
        return works.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids shift whenever items are inserted or removed
        // before a row.
        return position;
    }

    /**
     * Caches a row's child views plus its paging state; currentPage indexes dotViews and names the
     * one dot whose enabled flag is false.
     */
    public class HairWorkViewHolder{

        public TextView workName; //发型作品的名称

        public ImageView consentIcon; //点赞按钮
        public TextView consentNum; //点赞数

        public WorksViewPager imagesPager; //发型作品展示页
        public LinearLayout dotsLayout; //留在“发型作品展示页”上的小圆点
        public ImageView[] dotViews; //“发型作品展示页”上对应的小圆点 view 集合
        public int currentPage = 0; //“发型作品展示页”的当前位置状态

        public LinearLayout staffLayout; //与员工信息相关的整行区域的 layout
        public ImageView staffAvatar; //发型作品对应的店员头像
        public TextView staffName; //发型作品对应的店员姓名

        public ImageView collectIcon; //收藏按钮

        public ImageView shareIcon; //分享按钮


    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Ticket currentWork = works.get(position);

        // First use of a row: inflate it, look up its children once, and store the holder as the
        // view's tag so later reuses skip the findViewById calls.
        if(convertView == null){
            holder = new HairWorkViewHolder();

            //找到 item 布局文件对应的 view
            convertView = inflater.inflate(R.layout.hairworks_listview_item, null);

            //初始化一些需要经常改变的 view 对象的引用
            holder.workName = (TextView) convertView.findViewById(R.id.hairWorks_list_item_tv_workName);

            holder.consentIcon = (ImageView) convertView.findViewById(R.id.hairWorks_list_item_iv_consent);
            holder.consentNum = (TextView) convertView.findViewById(R.id.hairWorks_list_item_tv_consentNum);
            holder.dotsLayout = (LinearLayout) convertView.findViewById(R.id.hairWorks_list_item_ll_dot);
            holder.imagesPager = (WorksViewPager) convertView.findViewById(R.id.hairWorks_list_item_vp_img);

            holder.staffLayout = (LinearLayout) convertView.findViewById(R.id.hairWorks_list_ll_staff);
            holder.staffAvatar = (ImageView) convertView.findViewById(R.id.hairWorks_list_item_staff_iv_barImg);
            holder.staffName = (TextView) convertView.findViewById(R.id.hairWorks_list_item_staff_tv_name);

            holder.collectIcon = (ImageView) convertView.findViewById(R.id.hairWorks_list_item_iv_collect);

            holder.shareIcon = (ImageView) convertView.findViewById(R.id.hairWorks_list_item_iv_share);

            convertView.setTag(holder);
        }else{
            //复用 convertView 中保存的 holder
            holder = (HairWorkViewHolder) convertView.getTag();
        }

        /**
         * 将当前作品的数据更新到 ui 上
         */
        bindView(currentWork,position);

        return convertView;
    }

    /**
     * Every view is rewritten on each bind because rows are recycled and would otherwise keep the
     * previous ticket's text, icons and pages. getCode is the title, getStatus is the consent
     * count, isEnabled picks the consent icon and isVisible picks the collect icon.
     */
    private void bindView(Ticket work, int position){

        holder.workName.setText(work.getCode());

        int consentNum = work.getStatus();
        holder.consentNum.setText(consentNum+"");

        boolean isConsented = work.isEnabled();

        if(isConsented){
            holder.consentIcon.setImageResource(R.drawable.consent_select);
        }else{
            holder.consentIcon.setImageResource(R.drawable.consent_no_select);
        }

        String staffAvatarUrl = work.getOwner().getAvatar();
        // A blank or whitespace-only URL becomes null because Picasso's load rejects an empty path
        // but treats null as no image and shows the placeholder.
        if (staffAvatarUrl != null && staffAvatarUrl.trim().length() == 0) {
            staffAvatarUrl = null;
        }
        Picasso.with(context).load(staffAvatarUrl).placeholder(R.drawable.logo_human).into(holder.staffAvatar);

        String staffName = work.getOwner().getName();
        holder.staffName.setText(staffName);

        boolean isCollected = work.isVisible();
        if(isCollected){
            holder.collectIcon.setImageResource(R.drawable.hair_works_collect);
        }else{
            holder.collectIcon.setImageResource(R.drawable.hair_works_no_collect);
        }

        // One ImageView per URL feeds the pager and one dot per URL goes into dotsLayout, so pages
        // and dots share indexes; three URLs give pages 0 to 2 and dots 0 to 2.
        ArrayList<View> listViews = new ArrayList<View>();
        ArrayList<String> imgList = work.getOptions();

        // Without this clear, a recycled row would keep adding dots, ending up with one set of
        // dots for every ticket it has shown.
        holder.dotsLayout.removeAllViews(); //每次都先移除上次的 image views
        for(int i=0; i<imgList.size(); i++){


            listViews.add(createPageImage(imgList.get(i)));
            holder.dotsLayout.addView(createDotView());
        }

        //小圆点集合的初始化
        holder.dotViews = new ImageView[imgList.size()];
        // Reads the dots back out of the layout into the array and enables all of them; the
        // selected dot is later marked by setting enabled to false.
        for(int i=0; i<imgList.size(); i++){

            holder.dotViews[i] = (ImageView) holder.dotsLayout.getChildAt(i);
            holder.dotViews[i].setEnabled(true);

        }

        // Paging restarts at page 0 on every bind, to match the new pager adapter set below.
        holder.currentPage = 0;
        // An empty image list has no dot to highlight.
        if(holder.dotViews.length > 0){
            holder.dotViews[holder.currentPage].setEnabled(false);
        }

        // A new adapter and a new listener are made on every bind; the listener captures this
        // holder, so later page swipes update this row's dots even after the shared holder field
        // points at another row.
        holder.imagesPager.setAdapter(new ImagePagerAdapter(listViews));
        holder.imagesPager.setOnPageChangeListener(new PageChangeListener(holder));

        // Each listener captures the position at bind time; when a recycled row is rebound, new
        // listeners with the new position replace the old ones.
        holder.consentIcon.setOnClickListener(new ItemClickListener(position));
        holder.collectIcon.setOnClickListener(new ItemClickListener(position));
        holder.shareIcon.setOnClickListener(new ItemClickListener(position));
        holder.staffLayout.setOnClickListener(new ItemClickListener(position));

    }

    /**
     * 动态创建小圆点 image view
     */
    public ImageView createDotView(){

        // The padding that spaces the dots is in raw pixels: 10 on the left and right, 5 on the
        // top and bottom.
        ImageView img = new ImageView(context);
        img.setImageDrawable(context.getResources().getDrawable(R.drawable.dot));
        //设置小圆点之间的间隙
        img.setPadding(10, 5, 10, 5);

        return img;
    }

    /**
     * 动态创建 view pager image view
     */
    private ImageView createPageImage(String url){

        // Page images are cropped to fill the pager, and empty_img shows until Picasso finishes
        // loading the URL.
        ImageView img = new ImageView(context);
        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Picasso.with(context).load(url).placeholder(R.drawable.empty_img).into(img);
        return img;
    }


    /**
     * 选择哪一个小圆点高亮
     * @param position 要高亮的小圆点位置
     */

    private void selectDot(int position, HairWorkViewHolder holder) {

        // Ignores positions outside the dots and a repeat of the current page, so with three dots
        // only 0 to 2 act, and with no dots every position is ignored.
        if (position < 0 || position > (holder.dotViews.length - 1) || holder.currentPage == position) {

            return;
        }

        // The new dot is marked and the old one cleared before currentPage is overwritten; setting
        // currentPage first would lose the old index and leave two dots marked.
        holder.dotViews[position].setEnabled(false);
        holder.dotViews[holder.currentPage].setEnabled(true);

        holder.currentPage = position;
    }

    /**
     * Pages a fixed list of prebuilt views; each position always maps to the same view object,
     * which is also its key.
     */
    class ImagePagerAdapter extends PagerAdapter {

        private List<View> views;

        public ImagePagerAdapter(ArrayList<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return  views.size();
        }

        @Override
        public Object instantiateItem(View view, int position) {

            //先把 view 从原来的父容器中移除
            ViewGroup vp = (ViewGroup) views.get(position).getParent();
            // A view may still be attached to an earlier parent, and addView on a view that
            // already has a parent throws, so it is detached first.
            if (vp != null) {
                vp.removeView(views.get(position));
            }

            ((ViewPager) view).addView(views.get(position));

            return views.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the key, so a pager page matches its key
            // only by identity.
            return view == object;
        }

        @Override
        public void destroyItem(View view, int pos, Object obj) {

            ViewPager viewPager = (ViewPager) view;
            // Only detaches the view; it stays in the list and is added again when the pager needs
            // that page.
            viewPager.removeView(views.get(pos));
        }
    }


    /**
     * Forwards page selection to selectDot for the holder captured when the row was bound; scroll
     * events are ignored.
     */
    public class PageChangeListener implements ViewPager.OnPageChangeListener{

        HairWorkViewHolder holder;

        public PageChangeListener(HairWorkViewHolder holder){
            this.holder = holder;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

            selectDot(position, holder);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * Routes a click by the clicked view's id to the matching listener method with the position
     * captured at bind time; any other id does nothing.
     */
    public class ItemClickListener implements View.OnClickListener{

        private int position;

        public ItemClickListener(int position){
            this.position = position;
        }

        @Override
        public void onClick(View v) {

            switch(v.getId()){
                case R.id.hairWorks_list_item_iv_consent:
                    listener.onConsentClick(position);
                    break;
                case R.id.hairWorks_list_item_iv_collect:
                    listener.onCollectClick(position);
                    break;
                case R.id.hairWorks_list_item_iv_share:
                    listener.onShareClick(position);
                    break;
                case R.id.hairWorks_list_ll_staff:
                    listener.onStaffClick(position);
                    break;
                default:
                    break;
            }

        }
    }
}

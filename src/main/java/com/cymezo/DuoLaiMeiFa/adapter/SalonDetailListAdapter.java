/*
 * Drives a RecyclerView of salons. Each salon appears as a header row followed by its project rows
 * and, when it has more than three projects, a button row that expands or collapses the rest; one
 * extra footer row at the end shows the load-more state. setData and appendData flatten the
 * ItemGroup list into rows, and onCreateViewHolder and onBindViewHolder pick the layout and binder
 * by row type. Button clicks post to an AdapterMessageHandler, which calls toggleGroup on its
 * looper; toggleGroup edits rows in place and reports the removed height to the handler given to
 * setHandler. Header binding may start one background region fetch, whose reply also goes through
 * that message handler.
 */
package com.cymezo.DuoLaiMeiFa.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymezo.DuoLaiMeiFa.R;
import com.cymezo.DuoLaiMeiFa.activity.DetailActivity;
import com.cymezo.DuoLaiMeiFa.activity.SalonDetailActivity;
import com.cymezo.DuoLaiMeiFa.model.ItemGroup;
import com.cymezo.DuoLaiMeiFa.model.OtherItem;
import com.cymezo.DuoLaiMeiFa.network.FetchRegionsTask;
import com.cymezo.DuoLaiMeiFa.util.ImageUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SalonDetailListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // 常量定义
    public static final int MSG_HEIGHT_CHANGED = 666;
    private static final int VALUE_ONE = 1;
    private static final int VALUE_TWO = 2;
    private static final int VALUE_THREE = 3;
    /**
     * Must equal the toggle code in AdapterMessageHandler, since GroupToggleListener posts with it
     * and that handler switches on the value.
     */
    private static final int MSG_TOGGLE_GROUP = 1000;
    /**
     * A button row is added only for groups with more items than this, and toggleGroup assumes a
     * collapsed group shows exactly this many item rows above its button.
     */
    private static final int MAX_PREVIEW_ITEMS = 3;
    /**
     * Used as the number 1 in three roles: the first offset in the collapse loop, the footer's
     * offset from the row count, and the footer's finished state.
     */
    private static final int ONE_LEVEL = 1;
    /**
     * Footer state that shows and animates the loading icon; setFooterState treats 1 as finished.
     */
    private static final int STATE_LOADING = 0;

    // 列表项类
    public static class ListRow {
        /** List row of item */
        public static final int TYPE_PROJECT = 0;

        /** List row is a section header */
        public static final int TYPE_HEADER = 1;

        /** List row is a "more" button */
        public static final int TYPE_MORE = 2;

        /**
         * Only the fields for viewType are set: group for headers, project for items, position and
         * groupIndex for button rows.
         */
        public ItemGroup group;
        public OtherItem project;
        public int position;
        public final int viewType;
        /**
         * Index into the adapter's groups list, read by bindButtonHolder and toggleGroup to find
         * the group a button controls.
         */
        public int groupIndex;

        public ListRow(ItemGroup group) {
            this.group = group;
            this.viewType = TYPE_HEADER;
        }

        public ListRow(OtherItem project) {
            this.project = project;
            this.viewType = TYPE_PROJECT;
        }

        public ListRow(int position, int groupIndex) {
            this.position = position;
            this.groupIndex = groupIndex;
            this.viewType = TYPE_MORE;
        }
    }

    // 成员变量
    private final ArrayList<ItemGroup> groups;
    /**
     * Flattened rows in display order: adapter position p maps to rows.get(p) for every p below
     * rows.size(), and position rows.size() is the footer.
     */
    private ArrayList<ListRow> rows;
    /**
     * Null until the footer view is first created, so setFooterState can only work after that.
     */
    private FooterHolder footerHolder;
    /**
     * Receives MSG_HEIGHT_CHANGED after each toggle; setHandler must be called before any button
     * can be clicked.
     */
    private Handler handler;
    private final Context context;
    /**
     * Sum of itemHeight over the rows removed by the last collapse; it stays 0 after an expand.
     */
    private float heightDelta;
    /**
     * Measured height of one project row, retaken each time a project view is created and zero
     * before the first.
     */
    private float itemHeight;
    private float footerHeight;
    /**
     * Set when a region fetch starts and cleared by AdapterMessageHandler when its result arrives,
     * so at most one fetch runs at a time.
     */
    boolean locationRequested = false;
    /**
     * The no-argument Handler constructor binds this handler to the looper of the thread that
     * builds the adapter, so toggles and region results run there.
     */
    Handler messageHandler = new AdapterMessageHandler(this);
    private LayoutInflater inflater;

    /**
     * setData copies the caller's groups into this adapter's own list, so later changes to the
     * caller's list are not seen.
     */
    public SalonDetailListAdapter(Context ctx, ArrayList<ItemGroup> groups) {
        inflater = LayoutInflater.from(ctx);
        this.context = ctx;
        this.groups = new ArrayList<ItemGroup>();
        this.rows = new ArrayList<ListRow>();
        setData(groups);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Rebuilds rows from scratch. A group whose isLoading is true lists all its items; otherwise
     * it lists getPreviewItems. If getPreviewItems returns three items, a collapsed group of five
     * yields a header, three item rows and a button: five rows.
     */
    public void setData(ArrayList<ItemGroup> list) {
        groups.clear();
        rows.clear();
        groups.addAll(list);

        int gindex = 0;
        for (ItemGroup group : groups) {
            rows.add(new ListRow(group));

            if (group.isLoading()) {
                for (OtherItem project : group.getItems())
                    rows.add(new ListRow(project));
            } else {
                for (OtherItem project : group.getPreviewItems())
                    rows.add(new ListRow(project));
            }
            // The button row's position field gets rows.size() + 1, taken before the add; later
            // code reads only its groupIndex.
            if (group.getItems().size() > MAX_PREVIEW_ITEMS)
                rows.add(new ListRow(rows.size() + 1, gindex));
            gindex++;
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // One more than rows for the footer, so an empty adapter still has the footer at position
        // 0.
        return rows.size() + 1;
    }

    /**
     * Group indexes continue from the current count, so the new button rows point at the groups
     * that addAll appends after the loop. No change notification is sent here.
     */
    public void appendData(ArrayList<ItemGroup> newdata) {
        int gindex = groups.size();

        for (ItemGroup group : newdata) {
            rows.add(new ListRow(group));
            if (group.isLoading()) {
                for (OtherItem project : group.getItems())
                    rows.add(new ListRow(project));
            } else {
                for (OtherItem project : group.getPreviewItems())
                    rows.add(new ListRow(project));
            }
            if (group.getItems().size() > MAX_PREVIEW_ITEMS)
                rows.add(new ListRow(rows.size() + 1, gindex));
            gindex++;
        }
        groups.addAll(newdata);

    }

    /**
     * The label follows the group's isLoading flag, and the listener captures the adapter position
     * of this bind, which toggleGroup later uses as the button's row index.
     */
    private void bindButtonHolder(int position, ButtonHolder holder) {

        if (groups.get(rows.get(position).groupIndex).isLoading()) {
            holder.moreButton.setText("收起");
        } else {
            holder.moreButton.setText("查看更多优惠");
        }

        holder.moreButton.setOnClickListener(new GroupToggleListener(position));
    }

    /**
     * Fills a project row from rows.get(position).project; a null category throws in the string
     * switch, and an unknown one clears the icon.
     */
    private void bindProjectHolder(int position, ProjectHolder holder) {

        holder.projectId = rows.get(position).project.getId();
        holder.nameText.setText(rows.get(position).project.getName());
        holder.costPriceText.setText("原价：" + rows.get(position).project.getCostPrice());
        // The strike-through is added to the existing paint flags on every bind.
        holder.costPriceText.getPaint().setFlags(holder.costPriceText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        holder.category = rows.get(position).project.getCategory();

        switch (holder.category) {
            case "cut":
                holder.projectImage.setImageResource(R.drawable.project_cut);
                break;
            case "dye":
                holder.projectImage.setImageResource(R.drawable.project_dye);
                break;
            case "perm":
                holder.projectImage.setImageResource(R.drawable.project_perm);
                break;
            case "care":
                holder.projectImage.setImageResource(R.drawable.project_care);
                break;
            default:
                holder.projectImage.setImageDrawable(null);
                break;
        }

        holder.priceText1.setText(rows.get(position).project.getPrice1());
        holder.priceText2.setText(rows.get(position).project.getPrice2());
        holder.priceText3.setText(rows.get(position).project.getPrice3());


        // The name area and the first price both open the detail with validity 1, and the second
        // and third prices pass 2 and 3, all with the same project id.
        holder.nameLayout.setOnClickListener(new ProjectClickListener(VALUE_ONE, holder.projectId));
        holder.priceLayout1.setOnClickListener(new ProjectClickListener(VALUE_ONE, holder.projectId));
        holder.priceLayout2.setOnClickListener(new ProjectClickListener(VALUE_TWO, holder.projectId));
        holder.priceLayout3.setOnClickListener(new ProjectClickListener(VALUE_THREE, holder.projectId));

    }

    /**
     * The holder keeps this adapter position; the texts come from the group, and the region name
     * is looked up from the group's logo value.
     */
    private void bindSalonHolder(int position, SalonHolder holder) {
        holder.position = position;
        ItemGroup group = rows.get(position).group;
        holder.salonName.setText(group.getName());

        // A price of -1.0 shows a fixed unknown-distance label instead of the number with a km
        // suffix.
        if (group.getPrice() == -1.0) {
            holder.salonDistance.setText("未知距离");
        } else {
            holder.salonDistance.setText(String.valueOf(group.getPrice()) + "km");
        }

        holder.barberCount.setText(group.getDescription());
        holder.ratingBar.setRating(group.getRating());
        holder.timeSlot1.setText(group.getAddress());
        holder.timeSlot2.setText(group.getPhone());
        holder.timeSlot3.setText(group.getHours());
        String region = ImageUtils.lookupRegionName(context, group.getLogo());
        // When the lookup returns the unknown-region text, one FetchRegionsTask runs on a new
        // thread and replies to messageHandler; the flag keeps other headers from starting more
        // fetches until the handler clears it.
        if (region.equals("未知区域") && !locationRequested) {
            locationRequested = true;
            new Thread(new FetchRegionsTask(messageHandler, context)).start();
        }
        holder.salonRegion.setText(region);

        // A null cover throws here. An empty cover skips loading and shows the placeholder image.
        if (!group.getCover().equals("")) {
            Picasso.with(context).load(group.getCover()).placeholder(R.drawable.shop).into(holder.salonImage);
        } else {
            Picasso.with(context).cancelRequest(holder.salonImage);
            holder.salonImage.setImageResource(R.drawable.shop);
        }

        // Clicking the header opens the salon detail for this group's id.
        holder.salonLayout.setOnClickListener(new SalonClickListener(group.getId()));
    }

    /**
     * groupPosition is the button row's position. To collapse a group of 5 items whose header is
     * at h, the button sits at h+6: c=1 removes h+5 and c=2 removes h+4, each removal moving the
     * button down one, which leaves items 0 to 2 and adds 2 × itemHeight. To expand it with the
     * button at h+4, item 3 is inserted at h+4 and item 4 at h+5, pushing the button to h+6.
     */
    final void toggleGroup(int groupPosition) {
        heightDelta = 0;
        final int gindex = rows.get(groupPosition).groupIndex;
        ItemGroup group = groups.get(gindex);

        if (group.isLoading()) {
            group.setLoading(false);
            for (int c = ONE_LEVEL; c <= group.getItems().size() - MAX_PREVIEW_ITEMS; ++c) {
                rows.remove(groupPosition - c);
                heightDelta += itemHeight;
            }
        } else {
            group.setLoading(true);
            for (int c = MAX_PREVIEW_ITEMS; c < group.getItems().size(); ++c) {
                rows.add(groupPosition - MAX_PREVIEW_ITEMS + c, new ListRow(group.getItems().get(c)));
            }
        }

        notifyDataSetChanged();
        // Sends the removed height truncated to int, which is 0 after an expand; a null handler
        // makes this call throw.
        handler.obtainMessage(MSG_HEIGHT_CHANGED, (int) heightDelta)
                .sendToTarget();
    }

    @Override
    public int getItemViewType(int pos) {
        // 最后一行为页脚，类型为 3
        return (pos + ONE_LEVEL == getItemCount()) ? 3
                : rows.get(pos).viewType;
    }

    /**
     * With only the footer present, the footer is hidden. Otherwise state 0 shows the icon and
     * starts its animation, state 1 hides the icon and stops it, and other values only make the
     * footer visible.
     */
    public void setFooterState(int state) {
        if(getItemCount()==ONE_LEVEL){
            footerHolder.footerLayout.setVisibility(View.GONE);
        }else{
            footerHolder.footerLayout.setVisibility(View.VISIBLE);
            switch (state) {
                case STATE_LOADING:
                    footerHolder.loadingIcon.setVisibility(View.VISIBLE);
                    footerHolder.loadingAnimation.start();
                    footerHolder.stateText.setText("不要急，正在加载更多");
                    break;

                case ONE_LEVEL:
                    footerHolder.loadingIcon.setVisibility(View.GONE);
                    footerHolder.loadingAnimation.stop();
                    footerHolder.stateText.setText("已经没有更多了");
                    break;

            }
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they shift whenever toggleGroup inserts or removes rows.
        return position;
    }

    /**
     * An unknown view type returns null. Type 3 builds the footer and keeps its holder for
     * setFooterState.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder = null;

        switch (viewType) {
            case ListRow.TYPE_PROJECT:
                View view0 = inflater.inflate(R.layout.project_item_layout, viewGroup, false);
                holder = new ProjectHolder(view0);

                // measure(0, 0) passes unspecified specs and yields the row's natural height,
                // which toggleGroup adds up for collapsed rows.
                view0.measure(0, 0);
                itemHeight = view0.getMeasuredHeight(); // 记录单个项目的高度
                break;
            case ListRow.TYPE_HEADER:
                View view1 = inflater.inflate(R.layout.new_of_salon_item_layout, viewGroup, false);
                holder = new SalonHolder(view1);
                break;
            case ListRow.TYPE_MORE:
                View view2 = inflater.inflate(R.layout.salon_button_layout, viewGroup, false);
                holder = new ButtonHolder(view2);
                break;
            case 3: // 页脚
                View view3 = inflater.inflate(R.layout.salon_foot, viewGroup, false);

                view3.measure(0, 0);
                // Exposed through getFooterHeight; it stays 0 until a footer view is created.
                footerHeight = view3.getMeasuredHeight();

                footerHolder = new FooterHolder(view3);
                holder = footerHolder;
                break;

        }

        return holder;
    }

    public float getFooterHeight() {
        return footerHeight;
    }

    /**
     * The footer, type 3, has no binder here; its look changes only through setFooterState.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        switch (this.getItemViewType(position)) {
            case ListRow.TYPE_PROJECT:
                bindProjectHolder(position, (ProjectHolder) holder);
                break;
            case ListRow.TYPE_HEADER:
                bindSalonHolder(position, (SalonHolder) holder);
                break;
            case ListRow.TYPE_MORE:
                bindButtonHolder(position, (ButtonHolder) holder);
                break;
        }

    }

    // 按钮ViewHolder类
    public class ButtonHolder extends RecyclerView.ViewHolder {
        public Button moreButton;

        public ButtonHolder(View view) {
            super(view);
            moreButton = (Button) view.findViewById(R.id.salon_btnMore);
        }
    }

    // 项目ViewHolder类
    public class ProjectHolder extends RecyclerView.ViewHolder {
        public int projectId;
        public TextView nameText;
        public TextView costPriceText;
        public ImageView projectImage;
        public TextView priceText1;
        public TextView priceText2;
        public TextView priceText3;
        public RelativeLayout nameLayout;
        public RelativeLayout priceLayout1;
        public RelativeLayout priceLayout2;
        public RelativeLayout priceLayout3;
        public String category;

        public ProjectHolder(View view) {
            super(view);
            nameText = (TextView) view.findViewById(R.id.tvNameProject);
            costPriceText = (TextView) view.findViewById(R.id.tvCostPriceProject);
            projectImage = (ImageView) view.findViewById(R.id.ProjectImage);
            priceText1 = (TextView) view.findViewById(R.id.tvProjectPrice1);
            priceText2 = (TextView) view.findViewById(R.id.tvProjectPrice2);
            priceText3 = (TextView) view.findViewById(R.id.tvProjectPrice3);
            priceLayout1 = (RelativeLayout) view.findViewById(R.id.rlProjectPrice1);
            priceLayout2 = (RelativeLayout) view.findViewById(R.id.rlProjectPrice2);
            priceLayout3 = (RelativeLayout) view.findViewById(R.id.rlProjectPrice3);
            nameLayout = (RelativeLayout) view.findViewById(R.id.rlNameProject);
        }
    }

    // Salon ViewHolder类
    public class SalonHolder extends RecyclerView.ViewHolder {
        public int position;
        public RelativeLayout salonLayout;
        public ImageView salonImage;
        public TextView salonName;
        public TextView salonDistance;
        public TextView barberCount;
        public RatingBar ratingBar;
        public TextView timeSlot1;
        public TextView timeSlot2;
        public TextView timeSlot3;
        public TextView salonRegion;

        public SalonHolder(View view) {
            super(view);
            salonLayout = (RelativeLayout) view.findViewById(R.id.RL_SalonItem);
            salonImage = (ImageView) view.findViewById(R.id.SalonSmallImage);
            salonName = (TextView) view.findViewById(R.id.tvSalonName);
            salonDistance = (TextView) view.findViewById(R.id.tvSalonDistance);
            barberCount = (TextView) view.findViewById(R.id.tvSalonBarberNum);
            ratingBar = (RatingBar) view.findViewById(R.id.SalonRatingBar);
            timeSlot1 = (TextView) view.findViewById(R.id.tvTimeSalon1);
            timeSlot2 = (TextView) view.findViewById(R.id.tvTimeSalon2);
            timeSlot3 = (TextView) view.findViewById(R.id.tvTimeSalon3);
            salonRegion = (TextView) view.findViewById(R.id.tvSalonRegion);
        }
    }

    // Footer ViewHolder类
    public class FooterHolder extends RecyclerView.ViewHolder {
        RelativeLayout footerLayout;
        TextView stateText;
        ImageView loadingIcon;
        AnimationDrawable loadingAnimation;

        /**
         * The animation starts as soon as the footer is created, before any setFooterState call.
         */
        public FooterHolder(View footView) {
            super(footView);
            footerLayout = (RelativeLayout) footView.findViewById(R.id.loadmore_view);
            stateText = (TextView) footView.findViewById(R.id.loadstate_tv);
            loadingIcon = (ImageView) footView.findViewById(R.id.loading_icon);
            loadingIcon.setBackgroundResource(R.drawable.refresh_animation_list);
            loadingAnimation = (AnimationDrawable) loadingIcon.getBackground();
            loadingAnimation.start();
        }
    }

    /**
     * Posts instead of toggling at once, so toggleGroup runs later on the message handler's
     * looper, with the position captured at bind time.
     */
    class GroupToggleListener implements View.OnClickListener {
        private int position;

        public GroupToggleListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            messageHandler.obtainMessage(MSG_TOGGLE_GROUP,
                    this.position).sendToTarget();
        }
    }

    class SalonClickListener implements View.OnClickListener {
        private int salonId;

        public SalonClickListener(int salonId) {
            this.salonId = salonId;
        }

        @Override
        public void onClick(View view) {
            Intent i = new Intent(context, SalonDetailActivity.class);
            // The id travels as a string extra; context must be an Activity for the cast below.
            i.putExtra("salonID", salonId + "");
            ((Activity) context).startActivity(i);
        }
    }

    /**
     * validity is 1, 2 or 3, as set by bindProjectHolder; the detail is started for a result with
     * request code 2, so context must be an Activity.
     */
    class ProjectClickListener implements View.OnClickListener {
        private int itemId;
        private int validity;

        public ProjectClickListener(int validity, int itemId) {
            this.validity = validity;
            this.itemId = itemId;
        }

        @Override
        public void onClick(View view) {
            Intent i = new Intent(context, DetailActivity.class);
            i.putExtra("itemID", String.valueOf(itemId));
            i.putExtra("validity", validity);

            ((Activity) context).startActivityForResult(i, 2);
        }
    }
}

/*
 * Binds a list of coupon Record objects to list rows, inflating one cash_coupon_list_new layout
 * per row. getView reuses recycled rows through a ViewHolder stored in the view's tag and first
 * resets every text and colour to the default look. It then derives each field from the Record:
 * the multiplier from title and level, the state label and faded styling from the subtitle and an
 * expiry timestamp, and the validity line from start and end dates plus a label. It also builds
 * the price or spend-threshold text and an optional usage restriction. The list passed to the
 * constructor is held, not copied, so getCount and getItem read whatever it holds at call time.
 */
package com.cymezo.DuoLaiMeiFa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymezo.DuoLaiMeiFa.R;
import com.cymezo.DuoLaiMeiFa.model.Record;
import com.cymezo.DuoLaiMeiFa.util.ImageUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class CashCouponAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Backing list read by every adapter method; it must be non-null, since getCount calls size on
     * it directly.
     */
    private ArrayList<Record> coupons;
    /**
     * Scratch holder that is reassigned at the start of each getView call; no per-row state is
     * carried over from one call to the next.
     */
    private CashCouponAdapter.ViewHolder holder = null;

    /**
     * The context is kept because getView later resolves every colour through its resources, not
     * just for creating the inflater.
     */
    public CashCouponAdapter(Context c, ArrayList<Record> list) {
        this.context = c;
        this.coupons = list;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return this.coupons.size();
    }

    @Override
    public Object getItem(int position) {
        return this.coupons.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so the third row has id 2.
        return (long)position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A null convertView means no recycled row is available, so a new row is inflated and each
        // child is looked up once and cached in a ViewHolder set as the tag.
        if(convertView == null) {
            this.holder = new CashCouponAdapter.ViewHolder();
            convertView = this.inflater.inflate(R.layout.cash_coupon_list_new, null);
            this.holder.mainLayout = (RelativeLayout)convertView.findViewById(R.id.new_cash_coupon_main);
            this.holder.categoryText = (TextView)convertView.findViewById(R.id.new_cash_coupon_tv_category);
            this.holder.stateText = (TextView)convertView.findViewById(R.id.new_cash_coupon_tv_state);
            this.holder.multipleText = (TextView)convertView.findViewById(R.id.new_cash_coupon_tv_multiple);
            this.holder.nameText = (TextView)convertView.findViewById(R.id.new_cash_coupon_tv_name);
            this.holder.timeText = (TextView)convertView.findViewById(R.id.new_cash_coupon_tv_time);
            this.holder.priceText = (TextView)convertView.findViewById(R.id.new_cash_coupon_rl_teshu_tv_price);
            this.holder.itemText = (TextView)convertView.findViewById(R.id.new_cash_coupon_rl_teshu_tv_item);
            this.holder.line1LeftLayout = (RelativeLayout)convertView.findViewById(R.id.new_cash_coupon_main_line1_1);
            this.holder.line1RightLayout = (RelativeLayout)convertView.findViewById(R.id.new_cash_coupon_main_line1_2);
            this.holder.line2LeftLayout = (RelativeLayout)convertView.findViewById(R.id.new_cash_coupon_main_line2_1);
            this.holder.line2RightLayout = (RelativeLayout)convertView.findViewById(R.id.new_cash_coupon_main_line2_2);
            this.holder.line3LeftLayout = (RelativeLayout)convertView.findViewById(R.id.new_cash_coupon_main_line3_1);
            this.holder.line3RightLayout = (RelativeLayout)convertView.findViewById(R.id.new_cash_coupon_main_line3_2);
            this.holder.line4LeftLayout = (RelativeLayout)convertView.findViewById(R.id.new_cash_coupon_main_line4_1);
            this.holder.line4RightLayout = (RelativeLayout)convertView.findViewById(R.id.new_cash_coupon_main_line4_2);
            convertView.setTag(this.holder);
        } else {
            // For a recycled row, the child views cached at inflation are reused instead of being
            // searched for again.
            this.holder = (CashCouponAdapter.ViewHolder)convertView.getTag();
        }

        // Every field is reset before binding because a recycled row still shows the previous
        // record's text, background and colours. The branches below only change what differs from
        // this default look.
        this.holder.categoryText.setText("");
        this.holder.stateText.setText("");
        this.holder.multipleText.setText("");
        this.holder.nameText.setText("");
        this.holder.timeText.setText("");
        this.holder.priceText.setText("");
        this.holder.itemText.setText("");
        this.holder.mainLayout.setBackgroundResource(R.drawable.newcoupon_01);
        this.holder.multipleText.setTextColor(this.context.getResources().getColor(R.color.White));
        this.holder.stateText.setTextColor(this.context.getResources().getColor(R.color.counpons_yellow));
        this.holder.line1LeftLayout.setBackgroundColor(this.context.getResources().getColor(R.color.coupons_line_1_1));
        this.holder.line1RightLayout.setBackgroundColor(this.context.getResources().getColor(R.color.coupons_line_1_2));
        this.holder.line2LeftLayout.setBackgroundColor(this.context.getResources().getColor(R.color.coupons_line_1_1));
        this.holder.line2RightLayout.setBackgroundColor(this.context.getResources().getColor(R.color.coupons_line_1_2));
        this.holder.line3LeftLayout.setBackgroundColor(this.context.getResources().getColor(R.color.coupons_line_1_1));
        this.holder.line3RightLayout.setBackgroundColor(this.context.getResources().getColor(R.color.coupons_line_1_2));
        this.holder.line4LeftLayout.setBackgroundColor(this.context.getResources().getColor(R.color.coupons_line_1_1));
        this.holder.line4RightLayout.setBackgroundColor(this.context.getResources().getColor(R.color.coupons_line_1_2));
        // The title is compared with equals and later switched on, so it must be non-null.
        // First-order coupons show one of two vertical labels for level 2 or 1; any other level
        // leaves the multiplier text empty from the reset above.
        if(this.coupons.get(position).getTitle().equals("first_order")) {
            if(this.coupons.get(position).getLevel() == 2) {
                this.holder.multipleText.setText("已\n翻\n倍");
                this.holder.multipleText.setTextColor(this.context.getResources().getColor(R.color.counpons_yellow));
            } else if(this.coupons.get(position).getLevel() == 1) {
                this.holder.multipleText.setText("未\n翻\n倍");
                this.holder.multipleText.setTextColor(this.context.getResources().getColor(R.color.White));
            }
        } else {
            // Every other title shows the level as a multiplier, so level 3 gives "×3".
            this.holder.multipleText.setText("×" + this.coupons.get(position).getLevel());
            this.holder.multipleText.setTextColor(this.context.getResources().getColor(R.color.White));
        }

        Date startDateNew;
        Date endDate;
        SimpleDateFormat sdfl;
        String stateStr;
        // Switching on a String requires the subtitle to be non-null. An unknown subtitle falls to
        // default and leaves the state text blank.
        switch(((Record)this.coupons.get(position)).getSubtitle()) {
            case "frozen":
                stateStr = "已\n冻\n结";
                this.holder.stateText.setTextColor(this.context.getResources().getColor(R.color.White));
                break;
            case "activated":
                // Activated coupons are compared with the current time. The end timestamp comes
                // from getThumbUrl and is parsed with a pattern whose Z expects a numeric offset
                // such as +0800.
                startDateNew = new Date(System.currentTimeMillis());
                sdfl = new SimpleDateFormat("yyyy-MM-dd\'T\'HH:mm:ssZ", Locale.getDefault());
                endDate = null;

                try {
                    if(((Record)this.coupons.get(position)).getThumbUrl() != null) {
                        endDate = sdfl.parse(((Record)this.coupons.get(position)).getThumbUrl());
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // an expiry time that is not after now means the coupon has expired
                if(endDate != null && !endDate.after(startDateNew)) {
                    stateStr = "已\n过\n期";
                    // Expired coupons switch to the second background and the second set of strip
                    // colours, the same faded look used for used coupons.
                    this.holder.mainLayout.setBackgroundResource(R.drawable.newcoupon_02);
                    this.holder.line1LeftLayout.setBackgroundColor(this.context.getResources().getColor(R.color.coupons_line_2_1));
                    this.holder.line1RightLayout.setBackgroundColor(this.context.getResources().getColor(R.color.coupons_line_2_2));
                    this.holder.line2LeftLayout.setBackgroundColor(this.context.getResources().getColor(R.color.coupons_line_2_1));
                    this.holder.line2RightLayout.setBackgroundColor(this.context.getResources().getColor(R.color.coupons_line_2_2));
                    this.holder.line3LeftLayout.setBackgroundColor(this.context.getResources().getColor(R.color.coupons_line_2_1));
                    this.holder.line3RightLayout.setBackgroundColor(this.context.getResources().getColor(R.color.coupons_line_2_2));
                    this.holder.line4LeftLayout.setBackgroundColor(this.context.getResources().getColor(R.color.coupons_line_2_1));
                    this.holder.line4RightLayout.setBackgroundColor(this.context.getResources().getColor(R.color.coupons_line_2_2));
                    this.holder.stateText.setTextColor(this.context.getResources().getColor(R.color.White));
                } else {
                    this.holder.stateText.setTextColor(this.context.getResources().getColor(R.color.counpons_yellow));
                    stateStr = "未\n使\n用";
                }
                break;
            // Used coupons get the faded styling, and both the state and the multiplier text turn
            // white whatever the level.
            case "used":
                stateStr = "已\n使\n用";
                this.holder.mainLayout.setBackgroundResource(R.drawable.newcoupon_02);
                this.holder.line1LeftLayout.setBackgroundColor(this.context.getResources().getColor(R.color.coupons_line_2_1));
                this.holder.line1RightLayout.setBackgroundColor(this.context.getResources().getColor(R.color.coupons_line_2_2));
                this.holder.line2LeftLayout.setBackgroundColor(this.context.getResources().getColor(R.color.coupons_line_2_1));
                this.holder.line2RightLayout.setBackgroundColor(this.context.getResources().getColor(R.color.coupons_line_2_2));
                this.holder.line3LeftLayout.setBackgroundColor(this.context.getResources().getColor(R.color.coupons_line_2_1));
                this.holder.line3RightLayout.setBackgroundColor(this.context.getResources().getColor(R.color.coupons_line_2_2));
                this.holder.line4LeftLayout.setBackgroundColor(this.context.getResources().getColor(R.color.coupons_line_2_1));
                this.holder.line4RightLayout.setBackgroundColor(this.context.getResources().getColor(R.color.coupons_line_2_2));
                this.holder.stateText.setTextColor(this.context.getResources().getColor(R.color.White));
                this.holder.multipleText.setTextColor(this.context.getResources().getColor(R.color.White));
                break;
            default:
                stateStr = "";
        }

        this.holder.stateText.setText(stateStr);
        // The category label depends only on the title; a title not listed here leaves the
        // category text empty.
        switch(this.coupons.get(position).getTitle()) {
            case "first_order":
                this.holder.categoryText.setText("首\n单\n现\n金\n券");
                break;
            case "newbie":
                this.holder.categoryText.setText("新\n用\n户\n现\n金\n券");
                break;
            case "service":
                this.holder.categoryText.setText("超\n值\n现\n金\n券");
                break;
            case "referral":
                this.holder.categoryText.setText("友\n情\n现\n金\n券");
                break;
            case "review":
                this.holder.categoryText.setText("晒\n单\n现\n金\n券");
        }

        // A non-empty note becomes the coupon name; a null or empty note falls back to a fixed
        // default name.
        if(this.coupons.get(position).getNote() != null && !this.coupons.get(position).getNote().isEmpty()) {
            this.holder.nameText.setText(this.coupons.get(position).getNote());
        } else {
            this.holder.nameText.setText("全场通用");
        }

        // The time line is built in steps: a start date from getImageUrl, then an end date from
        // getThumbUrl, then an optional label, with a fixed fallback if none of them is present.
        String timeStr = "";
        if(this.coupons.get(position).getImageUrl() != null) {
            timeStr = timeStr + ImageUtils.formatDateSlash(this.coupons.get(position).getImageUrl());
        }

        // With only a start date, the start label is put in front of it; with only an end date,
        // the valid-until label goes in front. With both, they are joined as start-end, so
        // formatted values "A" and "B" give "A-B".
        if(this.coupons.get(position).getThumbUrl() == null) {
            if(!timeStr.isEmpty()) {
                timeStr = "生效日期：" + timeStr;
            }
        } else if(timeStr.isEmpty()) {
            timeStr = timeStr + "有效期至：" + ImageUtils.formatYesterdaySlash(this.coupons.get(position).getThumbUrl());
        } else {
            timeStr = timeStr + "-" + ImageUtils.formatYesterdaySlash(this.coupons.get(position).getThumbUrl());
        }

        // The presence check uses getTag, but the text shown comes from getLabel. If there are
        // dates, the label becomes a bracketed suffix; if there are none, it becomes a full
        // sentence naming the label.
        if(this.coupons.get(position).getTag() != null) {
            if(timeStr.isEmpty()) {
                timeStr = timeStr + "仅可购买" + this.coupons.get(position).getLabel() + "的美发项目";
            } else {
                timeStr = timeStr + "(" + this.coupons.get(position).getLabel() + ")";
            }
        }

        // When neither dates nor a label produced any text, the fixed no-time-limit text is shown.
        if(timeStr.isEmpty()) {
            timeStr = "使用时间不限";
        }

        this.holder.timeText.setText(timeStr);
        // The price becomes text through string concatenation, so whatever getPrice returns is
        // printed as it is.
        String priceStr = "" + this.coupons.get(position).getPrice();
        String conditionStr;
        // With no score, the text is a plain amount: price 20 gives "￥20". With score 100 it
        // becomes "满100减20", a spend-threshold discount.
        if(this.coupons.get(position).getScore() == null) {
            conditionStr = "￥" + priceStr;
        } else {
            conditionStr = "满" + this.coupons.get(position).getScore().toString() + "减" + priceStr;
        }

        this.holder.priceText.setText(conditionStr);
        String itemStr = "";
        // A link URL takes priority and is shown after the fixed prefix. Otherwise a known code
        // (dye, cut, perm or care) picks a fixed restriction, and a null or unknown code leaves
        // the text empty, which hides the line.
        if(this.coupons.get(position).getLinkUrl() == null) {
            if(this.coupons.get(position).getCode() != null) {
                switch(this.coupons.get(position).getCode()) {
                    case "dye":
                        itemStr = itemStr + "仅用于染发系列";
                        break;
                    case "cut":
                        itemStr = itemStr + "仅用于剪发系列";
                        break;
                    case "perm":
                        itemStr = itemStr + "仅用于烫发系列";
                        break;
                    case "care":
                        itemStr = itemStr + "仅用于护发系列";
                }
            }
        } else {
            itemStr = itemStr + "仅用于" + this.coupons.get(position).getLinkUrl();
        }

        if(itemStr.isEmpty()) {
            // GONE, not INVISIBLE, so the hidden item line also frees its space; VISIBLE
            // brings it back on recycled rows.
            this.holder.itemText.setVisibility(View.GONE);
        } else {
            this.holder.itemText.setText(itemStr);
            this.holder.itemText.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Caches the child views of one inflated row so that recycled rows skip findViewById.
     */
    class ViewHolder {
        public RelativeLayout mainLayout;
        public TextView categoryText;
        public TextView stateText;
        public TextView multipleText;
        public TextView nameText;
        public TextView timeText;
        public TextView priceText;
        public TextView itemText;
        /**
         * Four left/right strip pairs; each pair is always coloured together, with either the
         * default colours or the faded set.
         */
        public RelativeLayout line1LeftLayout;
        public RelativeLayout line1RightLayout;
        public RelativeLayout line2LeftLayout;
        public RelativeLayout line2RightLayout;
        public RelativeLayout line3LeftLayout;
        public RelativeLayout line3RightLayout;
        public RelativeLayout line4LeftLayout;
        public RelativeLayout line4RightLayout;

        ViewHolder() {
        }
    }
}

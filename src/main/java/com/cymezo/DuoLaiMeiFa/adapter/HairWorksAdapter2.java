/*
 * Feeds a RecyclerView with Ticket works, each shown as a card with a swipeable image pager, page
 * dots, like, collect and share icons and owner info, and ends the list with a single load-more
 * footer. getItemCount adds one slot after the works; getItemViewType gives that last slot
 * TYPE_FOOTER and takes every other slot's type from the ticket's mode. onCreateViewHolder keeps
 * the footer holder and its measured height, so setFooterState and getFooterHeight only take
 * effect after the footer has been created. bindItem builds a new DotPagerAdapter and dot row on
 * every bind, and clicks are passed with the bound position to the WorksActionListener set through
 * setOnItemActionListener.
 */
package com.cymezo.DuoLaiMeiFa.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymezo.DuoLaiMeiFa.R;
import com.cymezo.DuoLaiMeiFa.model.Ticket;
import com.cymezo.DuoLaiMeiFa.view.WorksViewPager;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class HairWorksAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	public final static int TYPE_EMPTY = 0;
	/**
	 * TYPE_ITEM is compared with Ticket.getMode() to choose the card layout, and TYPE_FOOTER is
	 * given to the extra last slot.
	 */
	public final static int TYPE_ITEM = 1;
	public final static int TYPE_FOOTER = 2;
	/**
	 * Footer states accepted by setFooterState; any other value still shows the footer but leaves
	 * its icon and text as they were.
	 */
	private final static int STATE_LOADING = 0;
	private final static int STATE_NO_MORE = 1;

	private ArrayList<Ticket> works;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * The footer holder from the latest TYPE_FOOTER creation, null until the footer is first
	 * created.
	 */
	private LoadMoreViewHolder footerHolder;
	private WorksActionListener listener;
	/**
	 * Footer height in pixels, measured when the footer is created and 0 before that.
	 */
	private float footerHeight;

	public HairWorksAdapter2(Context context, ArrayList<Ticket> works) {
		this.context = context;
		this.works = works;
		inflater = LayoutInflater.from(context);
	}

	public void setOnItemActionListener(WorksActionListener listener) {
		this.listener = listener;
	}

	@Override
	public int getItemCount() {

		// The extra slot is the footer, so an empty works list still gives a count of 1.
		return works.size() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		// Only the last position is the footer: with 3 works the count is 4 and position 3 is the
		// footer.
		if (position + 1 == getItemCount()) {
			return TYPE_FOOTER;
		}

		// Card positions take the ticket's mode as their view type, and onCreateViewHolder
		// inflates a card only when that mode equals TYPE_ITEM.
		return works.get(position).getMode();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Has no effect until a footer holder exists.
	 */
	public void setFooterState(int state) {
		if (footerHolder != null) {
			// A count of 1 means there are no works, so the footer is hidden whatever state is
			// asked for.
			if (getItemCount() == 1) {
				footerHolder.loadMoreLayout.setVisibility(View.GONE);
				return;
			}

			footerHolder.loadMoreLayout.setVisibility(View.VISIBLE);
			switch (state) {
			case STATE_LOADING:
				footerHolder.loadingIcon.setVisibility(View.VISIBLE);
				footerHolder.loadingAnimation.start();
				footerHolder.stateText.setText("不要急，正在加载更多");
				break;

			case STATE_NO_MORE:
				footerHolder.loadingIcon.setVisibility(View.GONE);
				footerHolder.loadingAnimation.stop();
				footerHolder.stateText.setText("已经没有更多了");
				break;

			default:
				break;
			}

		}
	}

	/**
	 * 小圆点标记选中效果
	 */
	private void selectDot(int index, WorksViewHolder holder) {
		// An index outside the dots array is ignored, e.g. index 3 with 3 dots. The selected dot
		// is the one that is disabled, so the new dot is disabled and the old one re-enabled,
		// which keeps a single dot marked.
		if (index < 0 || index > holder.dots.length - 1) {
			return;
		}

		// Selecting the dot that is already current changes nothing.
		if (holder.selectedDot == index) {
			return;
		}

		holder.dots[index].setEnabled(false);
		holder.dots[holder.selectedDot].setEnabled(true);
		holder.selectedDot = index;
	}

	public ImageView createDotView() {
		ImageView imageView = new ImageView(context);
		imageView.setImageDrawable(context.getResources().getDrawable(
				R.drawable.dot));
		// The padding is in raw pixels, 10 on the left and right and 5 on the top and bottom, so
		// it isn't scaled by density.
		imageView.setPadding(10, 5, 10, 5);
		return imageView;
	}

	private ImageView createImageView(String path) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The image loads asynchronously into a center-cropped view, with empty_img shown until it
		// arrives.
		Picasso.with(context).load(path).placeholder(R.drawable.empty_img)
				.into(imageView);
		return imageView;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder = null;
		View view = null;

		switch (viewType) {
		case TYPE_FOOTER:
			view = inflater.inflate(R.layout.salon_foot, parent, false);
			// Measure specs of 0 mean UNSPECIFIED, so the measured height is the layout's own
			// preferred height, which is stored for getFooterHeight.
			view.measure(0,0);
			footerHeight = view.getMeasuredHeight();
			footerHolder = new LoadMoreViewHolder(view);
			holder = footerHolder;
			break;

		case TYPE_ITEM:
			view = inflater.inflate(R.layout.hairworks_listview_item, parent,
					false);
			holder = new WorksViewHolder(view);
			break;

		default:
			break;
		}

		return holder;
	}

	/**
	 * Sends each tap to the listener method that matches the id of the tapped view, with the
	 * position captured at bind time; a listener must have been set with setOnItemActionListener
	 * before any tap arrives.
	 */
	public class WorksClickListener implements View.OnClickListener {
		private int position;

		public WorksClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			int id = v.getId();

			switch (id) {
			case R.id.hairWorks_list_item_iv_consent:
				// 点赞
				listener.onConsentClick(position);
				break;

			case R.id.hairWorks_list_item_iv_share:
				// 分享
				listener.onShareClick(position);
				break;

			case R.id.hairWorks_list_item_iv_collect:
				// 收藏
				listener.onCollectClick(position);
				break;

			case R.id.hairWorks_list_ll_staff:
				// staff

				listener.onStaffClick(position);
				break;

			default:
				break;
			}

		}
	}

	public float getFooterHeight() {
		return footerHeight;
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Only card rows are bound here; the footer's content is driven by setFooterState.
		switch (getItemViewType(position)) {
		case TYPE_ITEM:
			bindItem(position, (WorksViewHolder) holder);
			break;

		default:
			break;
		}
	}

	private void bindItem(int position, WorksViewHolder holder) {
		holder.workName.setText(works.get(position).getCode());
		// The status number is shown as the like count, and isEnabled() chooses the liked or
		// not-liked icon.
		holder.consentNum.setText(works.get(position).getStatus() + "");
		if (works.get(position).isEnabled()) {
			holder.consentIcon.setImageResource(R.drawable.consent_select);
		} else {
			holder.consentIcon.setImageResource(R.drawable.consent_no_select);
		}

		String avatarUrl = works.get(position).getOwner().getThumbnail();
		// A blank or whitespace-only avatar URL becomes null, and Picasso then sets the
		// placeholder without starting a request.
		if (avatarUrl != null && avatarUrl.trim().length() == 0) {
			avatarUrl = null;
		}
		Picasso.with(context).load(avatarUrl).placeholder(R.drawable.logo_human).into(holder.staffImage);
		holder.staffName.setText(works.get(position).getOwner().getName());

		// isVisible() chooses the collected or not-collected icon.
		if (works.get(position).isVisible()) {
			holder.collectIcon.setImageResource(R.drawable.hair_works_collect);
		} else {
			holder.collectIcon
					.setImageResource(R.drawable.hair_works_no_collect);
		}

		ArrayList<View> viewPagerViews = new ArrayList<View>();
		ArrayList<String> bannerPaths = works.get(position).getOptions();

		// 清除所有小圆点
		holder.dotContainer.removeAllViews();

		// Each banner path adds one image page and one dot in the same order, so dot i matches
		// page i.
		for (int i = 0; i < bannerPaths.size(); i++) {

			// 把图片添加到viewpager
			viewPagerViews.add(createImageView(bannerPaths.get(i)));

			// 添加小圆点
			holder.dotContainer.addView(createDotView());
		}
		holder.dots = new ImageView[bannerPaths.size()];

		// The dots array is filled from the container's children and every dot starts enabled,
		// which is the unselected look.
		for (int i = 0; i < bannerPaths.size(); i++) {
			holder.dots[i] = (ImageView) holder.dotContainer.getChildAt(i);
			holder.dots[i].setEnabled(true);
		}

		// 选中第一个小圆点
		holder.selectedDot = 0;
		// An empty list leaves a zero-length array, so there is then no dot to select.
		if (holder.dots.length > 0) {
			holder.dots[holder.selectedDot].setEnabled(false);
		}

		// Each bind gets a new pager adapter, and the page listener is given this holder so it can
		// move the dot mark when the page changes.
		holder.viewPager.setAdapter(new DotPagerAdapter(viewPagerViews));
		holder.viewPager.setOnPageChangeListener(new PageChangeListener(holder));

		// Each listener holds the position passed to this bind.
		holder.consentIcon.setOnClickListener(new WorksClickListener(position));
		holder.collectIcon.setOnClickListener(new WorksClickListener(position));
		holder.shareIcon.setOnClickListener(new WorksClickListener(position));
		holder.staffLayout.setOnClickListener(new WorksClickListener(position));
	}

	public class WorksViewHolder extends RecyclerView.ViewHolder {
		public TextView workName;
		public ImageView consentIcon;
		public TextView consentNum;
		public LinearLayout dotContainer;
		public WorksViewPager viewPager;
		/**
		 * Dot views in page order; selectedDot is the index of the disabled one, which matches the
		 * current page.
		 */
		public ImageView[] dots;
		public int selectedDot = 0;

		public LinearLayout staffLayout;
		public ImageView staffImage;
		public TextView staffName;
		public ImageView collectIcon;
		public ImageView shareIcon;

		public WorksViewHolder(View itemView) {
			super(itemView);
			workName = (TextView) itemView
					.findViewById(R.id.hairWorks_list_item_tv_workName);
			consentIcon = (ImageView) itemView
					.findViewById(R.id.hairWorks_list_item_iv_consent);
			consentNum = (TextView) itemView
					.findViewById(R.id.hairWorks_list_item_tv_consentNum);

			dotContainer = (LinearLayout) itemView
					.findViewById(R.id.hairWorks_list_item_ll_dot);
			viewPager = (WorksViewPager) itemView
					.findViewById(R.id.hairWorks_list_item_vp_img);

			staffLayout = (LinearLayout) itemView
					.findViewById(R.id.hairWorks_list_ll_staff);
			staffImage = (ImageView) itemView
					.findViewById(R.id.hairWorks_list_item_staff_iv_barImg);
			staffName = (TextView) itemView
					.findViewById(R.id.hairWorks_list_item_staff_tv_name);
			collectIcon = (ImageView) itemView
					.findViewById(R.id.hairWorks_list_item_iv_collect);
			shareIcon = (ImageView) itemView
					.findViewById(R.id.hairWorks_list_item_iv_share);
		}

	}

	public class LoadMoreViewHolder extends RecyclerView.ViewHolder {
		public RelativeLayout loadMoreLayout;
		public TextView stateText;
		public ImageView loadingIcon;
		public AnimationDrawable loadingAnimation;

		public LoadMoreViewHolder(View itemView) {
			super(itemView);
			loadMoreLayout = (RelativeLayout) itemView
					.findViewById(R.id.loadmore_view);
			stateText = (TextView) itemView.findViewById(R.id.loadstate_tv);
			loadingIcon = (ImageView) itemView.findViewById(R.id.loading_icon);
			// The loading animation is the background drawable set here and starts at once; the
			// footer stays hidden until setFooterState shows it.
			loadingIcon.setBackgroundResource(R.drawable.refresh_animation_list);
			loadingAnimation = (AnimationDrawable) loadingIcon.getBackground();
			loadingAnimation.start();
			loadMoreLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Pages of one card's image pager, built up front as views, with each view serving as its own
	 * key object.
	 */
	class DotPagerAdapter extends PagerAdapter {
		private List<View> pages;

		public DotPagerAdapter(ArrayList<View> pages) {
			this.pages = pages;
		}

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// A page still attached to a parent is detached first, because a view can only have
			// one parent and addView would otherwise throw.
			ViewGroup vp = (ViewGroup) (pages.get(position).getParent());
			if (vp != null) {
				vp.removeView(pages.get(position));
			}
			((ViewPager) container).addView(pages.get(position));
			return pages.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(pages.get(position));
		}
	}

	/**
	 * Only page selection is handled; it moves the dot mark on the holder given at bind time.
	 */
	public class PageChangeListener implements ViewPager.OnPageChangeListener {
		WorksViewHolder holder;

		public PageChangeListener(WorksViewHolder holder) {
			this.holder = holder;
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			selectDot(position, holder);
		}

	}

	/**
	 * Each callback receives the adapter position of the card whose icon or owner area was tapped.
	 */
	public interface WorksActionListener {
		void onConsentClick(int position);

		void onShareClick(int position);

		void onCollectClick(int position);

		void onStaffClick(int position);
	}
}

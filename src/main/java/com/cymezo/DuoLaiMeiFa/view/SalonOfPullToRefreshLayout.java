/*
 * Moves three children, a header, a Pullable content view and a footer, together by the sum of a
 * pull-down offset and a pull-up offset, so the header appears when pulling down and the footer
 * when pulling up. dispatchTouchEvent turns finger moves into damped offset changes and steps a
 * state machine: none, release, refreshing when pulling down, and none, done, loading when pulling
 * up. A release beyond the header or footer height calls the listener's onRefresh or onLoadMore.
 * After every release a Timer posts a message to the handler every 5 ms until the next touch down.
 * The caller reports the outcome through refreshFinished or loadMoreFinished.
 */
package com.cymezo.DuoLaiMeiFa.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymezo.DuoLaiMeiFa.R;

import java.util.Timer;
import java.util.TimerTask;

public class SalonOfPullToRefreshLayout extends RelativeLayout {
	public static final String TAG = "PullToRefreshLayout";
	// 初始状态
	public static final int STATE_NONE = 0;
	// 释放刷新
	public static final int STATE_RELEASE = 1;
	// 刷新中
	public static final int STATE_REFRESHING = 2;
	// 释放加载
	public static final int STATE_DONE = 3;
	// 加载中
	public static final int STATE_LOADING = 4;
	
	public static final int STATE_MAX = 5;

	// 刷新回调接口
	private RefreshListener listener;
	// 刷新状态
	int state = STATE_NONE;

	// 上拉加载状态
	public static final int LOAD_STATE_NORMAL = 0;

	public static final int LOAD_STATE_DONE = 1;

	/**
	 * Pull-down distance, kept between 0 and the measured height during a drag. pullUpOffset is
	 * its counterpart, kept between minus that height and 0.
	 */
	public float pullDownOffset = 0;

	private boolean canPullDown = true;

	private boolean canPullUp = true;
	
	float pullUpOffset = 0;

	// 下拉时显示的布局高度，超过即可释放刷新
	float headerHeight = 200;
	// 上拉时显示的布局高度
	float footerHeight = 200;

	public float moveSpeed = 8;
	
	/**
	 * 执行自动回滚的handler
	 */
	Handler handler = new AutoScrollHandler(this);;

	// 初始化标志位
	private boolean initialized = false;

	boolean isPulling = false;
	private View headerView;
	private View footerView;
	private View contentView;
	private TextView stateText;
	private View refreshingIcon;
	private AnimationDrawable animation;
	private AnimationDrawable loadingAnimation;
	private View stateIcon;
	View pullUpIcon;
	private TextView loadStateText;
	private View loadingIcon;
	private View loadStateIcon;
	private int pointerState;
	private float downY;
	private float lastY;
	/**
	 * Each finger movement is divided by this before being added to an offset. It is recomputed on
	 * every move, so pulling gets stiffer as the offset grows.
	 */
	private float dampingFactor = 2;


	public SalonOfPullToRefreshLayout(Context context) {
		super(context);
		init(context);
	}

	public SalonOfPullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SalonOfPullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * 设置刷新监听器
	 * 
	 * @param listener
	 */
	public void setOnRefreshListener(RefreshListener listener) {
		this.listener = listener;
	}

	RefreshTimer refreshTimer;

	/*********
	 *  scheduleUpdate 开启自动滑动定时器
	 */
	final void scheduleUpdate() {
		// Cancels any earlier task and starts a new one that fires at once and then every 5 ms,
		// until stop is called on the next touch down.
		refreshTimer.schedule(5);
	}

	private void init(Context context) {
		// The handler field is already set here, because field initializers run before the
		// constructor body calls init.
		refreshTimer = new RefreshTimer(handler);
		if (isInEditMode()) {
		}
	}

	/****************************************************** RefreshTimer start ******************************************************************
	 * 
	 * 	RefreshTimer： 自动回弹的定时器
	 */
	class RefreshTimer {
		private RefreshTimerTask task;
		private Timer timer;
		private Handler handler;

		public RefreshTimer(Handler handler) {
			this.handler = handler;
			timer = new Timer();
		}

		
		/***********
		 * 
		 * @param delay task之间的间隔，首次执行不延迟
		 */
		public void schedule(long delay) {
			// Keeps at most one task running, so repeated releases do not stack overlapping ticks.
			if (task!=null) {
				task.cancel();
				task = null;
			}

			// 自动回滚
			task = new RefreshTimerTask(handler);
			timer.schedule(task, 0, delay);

		}

		
		public void stop() {

			if (task != null) {
				task.cancel(); 
				task = null;
			}

		}
		
		class RefreshTimerTask extends TimerTask {
			private Handler handler;

			public RefreshTimerTask(Handler handler) {
				this.handler = handler;
			}

			@Override
			public void run() {
				// Runs on the timer's background thread and only posts an empty message, so each
				// tick is processed by the handler instead.
				handler.obtainMessage().sendToTarget();
			}

		}

	}

	/**
	 * 完成刷新操作，显示刷新结果。
	 */
	public void refreshFinished(int refreshResult) {
		animation.stop();
		refreshingIcon.setVisibility(View.GONE);
		// Result 0 shows the success text and icon, and any other value shows the failure ones.
		// The done message is posted one second later, so the result stays visible for that long.
		switch (refreshResult) {
		case 0:
			stateIcon.setVisibility(View.VISIBLE);
			stateText.setText(R.string.refresh_succeed);
			stateIcon.setBackgroundResource(R.drawable.refresh_succeed);
			break;
		default:
			stateIcon.setVisibility(View.VISIBLE);
			stateText.setText(R.string.refresh_fail);
			stateIcon.setBackgroundResource(R.drawable.refresh_failed);
			break;
		}

		new RefreshDoneHandler(this).sendEmptyMessageDelayed(0, 1000);

	}


	public void loadMoreFinished(int moreResult) {
		// 0 keeps the spinner running with the loading text, and 1 stops it and says nothing more
		// remains. Any other value leaves the footer unchanged but still posts the done message.
		switch (moreResult) {
		case 0:
			loadingIcon.setVisibility(View.VISIBLE);
			loadingAnimation.start();
			loadStateText.setText("不要急，正在加载更多");
			break;
		case 1:
			loadingIcon.setVisibility(View.GONE);
			loadingAnimation.stop();
			loadStateText.setText("已经没有更多了");
			break;
		}
		new LoadMoreDoneHandler(this).sendEmptyMessageDelayed(0, 0);
	}
	
	
	
	/**
	 * 切换状态并更新头部显示
	 * 
	 * @param to
	 */
	final void changeState(int to) {
		state = to;
		// Only the none, release and refreshing states change the header. Done and loading are
		// just recorded.
		switch (state) {
		case STATE_NONE:
			stateIcon.setVisibility(View.GONE);
			stateText.setText(R.string.pull_to_refresh);
			pullIcon.setVisibility(View.VISIBLE);
			break;
		case STATE_RELEASE:
			stateText.setText(R.string.release_to_refresh);
			break;
		case STATE_REFRESHING:
			refreshingIcon.setVisibility(View.VISIBLE);
			pullIcon.setVisibility(View.INVISIBLE);
			animation.start();
			stateText.setText(R.string.refreshing);
			break;
		default:
		}
	}
	
	private void resetFlags() {
		canPullDown = true;
		canPullUp = true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			lastY = downY;
			// Stops any running auto-scroll so the offsets follow the finger from this point.
			refreshTimer.stop();
			pointerState = 0;
			resetFlags();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_UP:
			// 过滤多点触碰
			pointerState = -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (pointerState == 0) {
				// 下拉
				if (((Pullable) contentView).isAtTop()  && canPullDown && state != STATE_LOADING
						) {
					// Example: a 30 px finger move with dampingFactor 2 adds 15 px to the offset.
					pullDownOffset += (ev.getY() - lastY) / dampingFactor;

					// 这里是控制能不能往下拉
					if (pullDownOffset < 0) {
						pullDownOffset = 0;
						// Pushing back up past zero hands the rest of this gesture to the pull-up
						// branch until the flags are reset.
						canPullDown = false;
						canPullUp = true;
					}
					
					// 这里是控制最大下拉页面最大高度
					if (pullDownOffset > getMeasuredHeight())
						pullDownOffset = getMeasuredHeight();
					
					//  这里还是控制刷新状态
					if (state == STATE_REFRESHING) {
						isPulling = true;
					}
				} else 
				
			
					// 上拉
					if (((Pullable) contentView).isAtBottom()   && canPullUp
							&& state != STATE_REFRESHING) {
						pullUpOffset += (ev.getY() - lastY) / dampingFactor;
						if (pullUpOffset > 0) {
							pullUpOffset = 0;
							canPullDown = true;
							canPullUp = false;
						}
						if (pullUpOffset < -getMeasuredHeight())
							pullUpOffset = -getMeasuredHeight();
						if (state == STATE_LOADING) {
							isPulling = true;
						}
					} else {
						// Neither end is reached, so both directions are enabled again for when
						// the content next hits an end.
						resetFlags();
					}
			} else {
				pointerState = 0;
			}
			lastY = ev.getY();
			
			// 根据下拉距离改变比例
			dampingFactor = (float) (2 + 2 * Math.tan(Math.PI / 2 / getMeasuredHeight()
					* (pullDownOffset + Math.abs(pullUpOffset))));
			// Triggers onLayout, which places the three children from the new offsets.
			requestLayout();

			if (pullDownOffset <= headerHeight
					&& state == STATE_RELEASE) {
				// 下拉距离不足，回到初始状态
				changeState(STATE_NONE);
			}
			if (pullDownOffset >= headerHeight
					&& state == STATE_NONE) {
				// 下拉距离足够，松手即可刷新
				changeState(STATE_RELEASE);
			}
			if (-pullUpOffset <= footerHeight
					&& state == STATE_DONE) {
				// 上拉距离不足，回到初始状态
				changeState(STATE_NONE);
			}
			if (-pullUpOffset >= footerHeight
					&& state == STATE_NONE) {
				// 上拉距离足够，松手即可加载
				changeState(STATE_DONE);
			}

			// 防止下拉过程中误触发长按事件和点击事件
			if (pullDownOffset + Math.abs(pullUpOffset) > 8) {
				// The event still goes on to super below, so children receive a cancel instead of
				// the move.
				ev.setAction(MotionEvent.ACTION_CANCEL);
			}
			break;
		case MotionEvent.ACTION_UP:
			// isPulling is cleared only when the release happens beyond the header or footer
			// height.
			if (pullDownOffset > headerHeight
					|| -pullUpOffset > footerHeight)
				isPulling = false;
			if (state == STATE_RELEASE) {
				changeState(STATE_REFRESHING);
				//  这里通知发生了刷新事件
				if (listener != null)
					listener.onRefresh(this);

			} else if (state == STATE_DONE) {
				changeState(STATE_LOADING);
				if (listener != null)
					listener.onLoadMore(this);

			}
			// Auto-scroll starts after every release, whether or not a refresh or load began.
			scheduleUpdate();

			break;
		}
		super.dispatchTouchEvent(ev);
		// Returning true keeps this layout receiving the whole gesture even when no child consumes
		// it.
		return true;
	}

	View pullIcon;
	/**
	 * The header and footer spinners both take their animation from the same animation-list
	 * resource. Nothing is looked up in the layout editor.
	 */
	private void initViews() {
		if (!isInEditMode()) {
			pullIcon = headerView.findViewById(R.id.pull_icon);
			stateText = (TextView) headerView.findViewById(R.id.state_tv);
			refreshingIcon = headerView.findViewById(R.id.refreshing_icon);
			refreshingIcon.setBackgroundResource(R.anim.refresh_animation_list);
			animation = (AnimationDrawable) refreshingIcon.getBackground();
			stateIcon = headerView.findViewById(R.id.state_iv);

			pullUpIcon = footerView.findViewById(R.id.pullup_icon);
			loadStateText = (TextView) footerView.findViewById(R.id.loadstate_tv);
			loadingIcon = footerView.findViewById(R.id.loading_icon);
			loadingIcon.setBackgroundResource(R.anim.refresh_animation_list);
			loadingAnimation = (AnimationDrawable) loadingIcon.getBackground();
			loadStateIcon = footerView.findViewById(R.id.loadstate_iv);
		}
	}
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// super.onLayout is never called, so the children are placed only by the offsets below and
		// no RelativeLayout rules apply.
		if (!isInEditMode()) {
			// 第一次布局时取出子控件并记录头部和底部的高度
			if (!initialized) {
				// Children are taken by index, so the XML must list header, content and footer in
				// that order. The header and footer must be ViewGroups, and the content must
				// implement Pullable.
				headerView = getChildAt(0);
				contentView = getChildAt(1);
				footerView = getChildAt(2);
				initialized = true;
				initViews();
				headerHeight = ((ViewGroup) headerView).getChildAt(0).getMeasuredHeight();
				footerHeight = ((ViewGroup) footerView).getChildAt(0).getMeasuredHeight();
			}
			// 改变子控件的布局，这里直接用(pullDownOffset + pullUpOffset)作为偏移量，这样就可以不对当前状态作区分
			headerView.layout(0,
					(int) (pullDownOffset + pullUpOffset)
							- headerView.getMeasuredHeight(),
					headerView.getMeasuredWidth(),
					(int) (pullDownOffset + pullUpOffset));
			contentView.layout(0, (int) (pullDownOffset + pullUpOffset),
					contentView.getMeasuredWidth(),
					(int) (pullDownOffset + pullUpOffset)
							+ contentView.getMeasuredHeight());
			footerView.layout(0, (int) (pullDownOffset + pullUpOffset)
							+ contentView.getMeasuredHeight(),
					footerView.getMeasuredWidth(),
					(int) (pullDownOffset + pullUpOffset)
							+ contentView.getMeasuredHeight()
							+ footerView.getMeasuredHeight());
		}
	}

	

	/**
	 * onRefresh fires on a release in the release state, and onLoadMore on a release in the done
	 * state. Each receives this layout so the caller can report back through refreshFinished or
	 * loadMoreFinished.
	 */
	public interface RefreshListener {
		public void onRefresh(SalonOfPullToRefreshLayout pullToRefreshLayout);
		public void onLoadMore(SalonOfPullToRefreshLayout pullToRefreshLayout);
	}

}

/*
 * Builds the home/profile screen, routes taps on its rows to other activities and keeps the shown
 * user and first-order hint in step with the login token saved in the "UserToken" preferences.
 * Network work runs on the shared executor (UserInfoTask, CouponCheckTask, CouponSyncTask), and
 * results come back through handler to HomeMessageHandler, which writes the package-visible fields
 * declared here. needUserLoad and needCouponCheck are cleared whenever a load or check is issued.
 * HomeMessageHandler sets them back when the matching result arrives, which keeps repeated
 * lifecycle callbacks from stacking up duplicate requests. onCreateView, onResume and
 * onHiddenChanged repeat the same decision: render the cached user, load it, or show the
 * logged-out state.
 */
package com.cymezo.DuoLaiMeiFa.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cymezo.DuoLaiMeiFa.R;
import com.cymezo.DuoLaiMeiFa.activity.HairsCollectActivity;
import com.cymezo.DuoLaiMeiFa.activity.LoginActivity;
import com.cymezo.DuoLaiMeiFa.activity.MyCashCouponActivity;
import com.cymezo.DuoLaiMeiFa.activity.MyInvitationCodeActivity;
import com.cymezo.DuoLaiMeiFa.activity.MyOrderActivity;
import com.cymezo.DuoLaiMeiFa.activity.SettingActivity;
import com.cymezo.DuoLaiMeiFa.activity.StaffDetailActivity;
import com.cymezo.DuoLaiMeiFa.activity.UserActivity;
import com.cymezo.DuoLaiMeiFa.activity.WorksCollectActivity;
import com.cymezo.DuoLaiMeiFa.global.GlobalState;
import com.cymezo.DuoLaiMeiFa.global.MyApplication;
import com.cymezo.DuoLaiMeiFa.model.Notice;
import com.cymezo.DuoLaiMeiFa.model.Staff;
import com.cymezo.DuoLaiMeiFa.network.CouponCheckTask;
import com.cymezo.DuoLaiMeiFa.network.CouponSyncTask;
import com.cymezo.DuoLaiMeiFa.network.UserInfoTask;
import com.cymezo.DuoLaiMeiFa.util.ImageUtils;
import com.cymezo.DuoLaiMeiFa.util.SocialLoginManager;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

/**
 * View of home page.
 */
public class HomeFragment2 extends Fragment {
	Context context = null;
	/**
	 * True when a UserInfoTask may be started; cleared on launch and set again by
	 * HomeMessageHandler on codes 1014, 1045 and the default case.
	 */
	boolean needUserLoad = true;
	/**
	 * True when a CouponCheckTask may be started; set again only when a 1044 result is handled.
	 */
	boolean needCouponCheck = true;
	SharedPreferences prefs;
	String token;
	/**
	 * The user object last taken from GlobalState.getConfig() for display.
	 */
	Notice currentUser;
	TextView userName;
	SimpleDraweeView userAvatar;
	private SimpleDraweeView cutterImage;
	/**
	 * The application-wide executor that all background tasks of this screen share.
	 */
	ExecutorService executor = MyApplication.getExecutor();
	private RelativeLayout invitationLayout;
	private RelativeLayout cashCouponLayout;
	TextView activationState;
	TextView firstOrderText;
	public LinearLayout userLayout, couponsLayout, hairStyleLayout,
			settingLayout, phoneLayout;
	public LinearLayout cutterLayout;
	public LinearLayout workLayout;
	private SocialLoginManager socialLogin;
	private ArrayList<Staff> cutterList;
	/**
	 * Bound to the looper of the thread that constructs the fragment; background tasks post here
	 * so that view updates run on that thread.
	 */
	Handler handler = new Handler(new HomeMessageHandler(this));

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Fresco has to be initialized before the layout is inflated, because the layout contains
		// SimpleDraweeView widgets.
		Fresco.initialize(getActivity());
		View view = inflater.inflate(R.layout.home_layout, container, false);
		// Keeps this instance, and with it the request flags, across configuration changes.
		setRetainInstance(true);
		context = getActivity();

		socialLogin = new SocialLoginManager(getActivity());
		prefs = context.getSharedPreferences("UserToken",
				Context.MODE_PRIVATE);
		token = prefs.getString("token", null);
		bindViews(view);
		bindClickListeners();
		if (token != null) {
			// When a user is already cached, posting 1014 with true renders it at once instead of
			// fetching it again.
			if (GlobalState.getConfig() != null) {
				handler.obtainMessage(1014, true)
						.sendToTarget();
			} else if (needUserLoad) {
				executor.execute(new UserInfoTask(handler, token));
				needUserLoad = false;
			}
			if (needCouponCheck) {
				// The check only runs before the cutoff date, but the flag is cleared either way,
				// so after the cutoff no check is started and nothing re-arms the flag.
				if (ImageUtils.isBeforeCutoffDate()) {
					executor.execute(new CouponCheckTask(handler, token));
				}
				needCouponCheck = false;
			}
		} else {
			// With no saved token the name row becomes a prompt to log in.
			userName.setText("点我登录");
		}
		return view;
	}

	private void bindViews(View view) {
		userLayout = (LinearLayout) view.findViewById(R.id.llUserHome);
		couponsLayout = (LinearLayout) view.findViewById(R.id.llCouponsHome);
		hairStyleLayout = (LinearLayout) view
				.findViewById(R.id.llHairStyleHome);
		settingLayout = (LinearLayout) view.findViewById(R.id.llSettingHome);
		phoneLayout = (LinearLayout) view.findViewById(R.id.llPhoneHome);
		cutterLayout = (LinearLayout) view.findViewById(R.id.ll_cutter);
		// The staff card starts hidden and is shown only by refreshCutter when a 1072 result
		// reports a staff member.
		cutterLayout.setVisibility(View.GONE);
		workLayout = (LinearLayout) view.findViewById(R.id.ll_workHome);
		userAvatar = (SimpleDraweeView) view
				.findViewById(R.id.imgUser_Home);
		cutterImage = (SimpleDraweeView) view
				.findViewById(R.id.iv_cutter_image);
		userName = (TextView) view.findViewById(R.id.user_name);
		invitationLayout = (RelativeLayout) view
				.findViewById(R.id.rl_invitation_code);

		cashCouponLayout = (RelativeLayout) view
				.findViewById(R.id.rl_cash_coupon_code);
		activationState = (TextView) view
				.findViewById(R.id.activation_state);
		firstOrderText = (TextView) view.findViewById(R.id.Home_text_firstOrder);
	}

	private void bindClickListeners() {
		HomeClickListener listener = new HomeClickListener();
		userLayout.setOnClickListener(listener);
		couponsLayout.setOnClickListener(listener);
		hairStyleLayout.setOnClickListener(listener);
		settingLayout.setOnClickListener(listener);
		phoneLayout.setOnClickListener(listener);
		cutterLayout.setOnClickListener(listener);
		workLayout.setOnClickListener(listener);
		invitationLayout.setOnClickListener(listener);
		cashCouponLayout.setOnClickListener(listener);
	}

	/**
	 * One shared instance serves every row and dispatches on the clicked view's id.
	 */
	class HomeClickListener implements View.OnClickListener {
		Intent intent;

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.llUserHome:
				// A null config means no user is loaded, so the tap opens login instead of the
				// user page.
				if (GlobalState.getConfig() == null) {
					intent = new Intent(getActivity(), LoginActivity.class);
					getActivity().startActivity(intent);
				} else {
					intent = new Intent(getActivity(), UserActivity.class);
					getActivity().startActivity(intent);
				}
				break;

			case R.id.rl_invitation_code:
				intent = new Intent(getActivity(),
						MyInvitationCodeActivity.class);
				startActivity(intent);
				break;

			case R.id.rl_cash_coupon_code:
				intent = new Intent(getActivity(), MyCashCouponActivity.class);
				startActivity(intent);
				break;
			case R.id.llCouponsHome:
				intent = new Intent(getActivity(), MyOrderActivity.class);
				getActivity().startActivity(intent);
				break;
			case R.id.llHairStyleHome:
				intent = new Intent(getActivity(), HairsCollectActivity.class);
				getActivity().startActivity(intent);
				break;
			case R.id.ll_workHome:
				intent = new Intent(getActivity(), WorksCollectActivity.class);
				getActivity().startActivity(intent);
				break;
			case R.id.ll_cutter:
				intent = new Intent(getActivity(), StaffDetailActivity.class);
				getActivity().startActivity(intent);

				break;
			case R.id.llSettingHome:
				intent = new Intent(getActivity(), SettingActivity.class);
				getActivity().startActivity(intent);
				break;
			case R.id.llPhoneHome:

				intent = new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel:000-0000-0000"));
				// FLAG_ACTIVITY_NEW_TASK starts the dialer in its own task.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Copies the GlobalState staff list into a new list and stores that copy back, then shows the
	 * card with the first staff member's image only when hasCutter is true and the list is
	 * non-empty. For example, true with 3 staff members shows the image of index 0, and true with
	 * 0 members hides the card.
	 */
	void refreshCutter(boolean hasCutter){
		cutterList = new ArrayList<>();
		cutterList.addAll(GlobalState.getStaffs());
		GlobalState.setStaffs(cutterList);
		if(hasCutter&&cutterList.size()>0){

			cutterLayout.setVisibility(View.VISIBLE);
			cutterImage.setImageURI(Uri.parse(cutterList.get(0).getImageUrl()));
		}else{
			cutterLayout.setVisibility(View.GONE);
		}
	}
	/**
	 * The token is read again on every resume because it may have been saved or removed by another
	 * screen. A CouponSyncTask is launched each time, even with a null token. After that, either
	 * 1014 (with true) refreshes the displayed user or 2 resets the screen to logged out.
	 */
	@Override
	public void onResume() {
		super.onResume();
		prefs = context.getSharedPreferences("UserToken",
				Context.MODE_PRIVATE);
		token = prefs.getString("token", null);
		executor.execute(new CouponSyncTask(handler, token, null));
		if (GlobalState.getConfig() == null) {
			if (token != null && needUserLoad) {
				executor.execute(new UserInfoTask(handler, token));
				needUserLoad = false;
			}
		}
		if (token != null) {
			handler.obtainMessage(1014, true).sendToTarget();
			if (needCouponCheck) { // get check result
				if(ImageUtils.isBeforeCutoffDate()){
					executor.execute(new CouponCheckTask(handler, token));
				}
				needCouponCheck = false;
			}
		} else
			handler.obtainMessage(2, true).sendToTarget();
	}

	/**
	 * The first-order hint is hidden when leaving and is shown again only by a new 1044 result.
	 */
	@Override
	public void onPause() {
		super.onPause();
		firstOrderText.setVisibility(View.GONE);
	}

	/**
	 * When the fragment becomes visible this repeats the onCreateView decision using the stored
	 * token, which is not re-read here. When it is hidden, the first-order hint is hidden.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (hidden == false) {
			if (GlobalState.getConfig() != null) {
				handler.obtainMessage(1014, true)
						.sendToTarget();
			} else if (token != null && needUserLoad) {
				executor.execute(new UserInfoTask(handler, token));
				needUserLoad = false;
			}
			if (token != null) {
				if (needCouponCheck) {
					if (ImageUtils.isBeforeCutoffDate()) {
						executor.execute(new CouponCheckTask(handler, token));
					}
					needCouponCheck = false;
				}
			} else {
				handler.obtainMessage(2, true).sendToTarget();
			}
		} else {
			firstOrderText.setVisibility(View.GONE);
		}
	}
}

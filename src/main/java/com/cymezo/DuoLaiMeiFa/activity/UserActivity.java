/*
 * Shows and edits the logged-in user's profile, read from GlobalState.getConfig() and from the
 * "UserToken" preferences (token and login site). One UserClickListener handles every tap. It
 * opens ModifyInformationActivity for name or phone and starts RequestCodeActivity for activation.
 * It also toggles a gender popup whose choices run UpdateGenderTask on a single-thread executor,
 * with results posted to UserHandler, and it handles logout. Result code 4 from the activation
 * flow shows a coupon dialog.
 */
package com.cymezo.DuoLaiMeiFa.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymezo.DuoLaiMeiFa.R;
import com.cymezo.DuoLaiMeiFa.broadcast.NotificationReceiver;
import com.cymezo.DuoLaiMeiFa.global.GlobalState;
import com.cymezo.DuoLaiMeiFa.model.Notice;
import com.cymezo.DuoLaiMeiFa.task.UpdateGenderTask;
import com.cymezo.DuoLaiMeiFa.util.SocialLoginManager;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UserActivity extends Activity{

	private ImageView avatar;

	private TextView nameText;
	private TextView genderText;
	private TextView phoneText;
	private ImageView siteIcon;
	/**
	 * Profile data held in a Notice: body is the avatar URL, subject the name, sender the gender
	 * and receiver the phone. isRead together with a non-zero type puts the activation button in
	 * its activated state.
	 */
	Notice user;
	
	private Button logoutButton;
	private Button activationButton;
	private ImageButton backButton;

	/**
	 * Overlay shown while the gender popup is open; tapping it closes the popup.
	 */
	RelativeLayout genderCoverLayout;
	private RelativeLayout nameLayout;
	private RelativeLayout phoneLayout;
	private RelativeLayout genderLayout;
	private LinearLayout rootLayout;
	
	/**
	 * Null until the gender row is first tapped; a fresh popup is built on each open.
	 */
	PopupWindow genderPopup;
	
	private UserClickListener clickListener;
	
	Dialog couponDialog;
	
	/**
	 * One worker thread, so gender updates run one after another in click order; it is shut down
	 * in onDestroy.
	 */
	private ExecutorService executor= Executors.newSingleThreadExecutor();
	private SharedPreferences prefs;
	private String token;
	
	private String site;
	/**
	 * UserHandler receives UpdateGenderTask results and the message posted in onResume.
	 */
	Handler handler =new Handler(new UserHandler(this));
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user);
		
		// user and site must be loaded before bindData reads them, and initViews must find the
		// views before data or listeners are bound.
		user = GlobalState.getConfig();
		prefs = getSharedPreferences("UserToken", MODE_PRIVATE);
		token = prefs.getString("token", null);
		site = prefs.getString("site", null);
		
		initViews();
		bindData();
		bindListeners();	
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Posts what=1 with obj true to UserHandler on every resume, including the return from
		// ModifyInformationActivity.
		handler.obtainMessage(1, true).sendToTarget();
		MobclickAgent.onResume(this);
	}
	
	private void initViews() {
		avatar =(ImageView)findViewById (R.id.imgUser_Home);
		nameText =(TextView)findViewById(R.id.tvUserNameUser);
		genderText =(TextView)this.findViewById(R.id.tvUserGenderUser);
		phoneText =(TextView)this.findViewById(R.id.tvUserPhoneUser);
		logoutButton=(Button)findViewById(R.id.btnLogoutUser);
		activationButton=(Button) findViewById(R.id.btn_activtion);
		backButton=(ImageButton)findViewById(R.id.RlBackUser);
		nameLayout=(RelativeLayout)findViewById(R.id.PayActivity_rlUserNameUser);
		phoneLayout=(RelativeLayout)findViewById(R.id.rlUserPhoneUser);
		genderLayout=(RelativeLayout)findViewById(R.id.rlUserGenderUser);
		rootLayout=(LinearLayout) findViewById(R.id.PayActivity_llUserPa);
		genderCoverLayout=(RelativeLayout) this.findViewById(R.id.rlCoverGender);
		siteIcon=(ImageView) findViewById(R.id.User_Login_Site);
	}
	
	final void bindData() {
		// Picasso shows the human drawable until the avatar has loaded.
		Picasso.with(UserActivity.this).load(user.getBody()).placeholder(R.drawable.human).into(avatar);
		nameText.setText(user.getSubject());
		
		String gender=null;
		// A gender value other than male, female or unknown leaves gender null when it reaches
		// setText.
		switch(user.getSender()){
		case "male":gender="";break;
		case "female":gender="";break;
		case "unknown":gender="";break;
		}
		genderText.setText(gender);
		phoneText.setText(user.getReceiver());
		// A site other than Weibo, Wechat or QQ leaves the icon as the layout defines it.
		switch(site){
		case "Weibo":siteIcon.setImageResource(R.drawable.site_weibo);break;
		case "Wechat":siteIcon.setImageResource(R.drawable.site_wechat);break;
		case "QQ":siteIcon.setImageResource(R.drawable.site_qq);break;
		}
		
		// The same activated test appears in bindListeners and onClick. An activated account gets
		// no click listener on this button, so all three checks must agree.
		if(user.isRead()&&user.getType()!=0){
			activationButton.setText(R.string.activated);
			activationButton.setBackgroundResource(R.drawable.btn_gray_bg);
		}

	}

	private void bindListeners() {
		clickListener=new UserClickListener();
		logoutButton.setOnClickListener(clickListener);
		if(!(user.isRead()&&user.getType()!=0))activationButton.setOnClickListener(clickListener);	
		backButton.setOnClickListener(clickListener);
		nameLayout.setOnClickListener(clickListener);
		phoneLayout.setOnClickListener(clickListener);
		genderLayout.setOnClickListener(clickListener);
		genderCoverLayout.setOnClickListener(clickListener);
	}

	/**
	 * Builds a new popup on each call and wires its three buttons to the shared clickListener, so
	 * bindListeners must have run first; the caller shows the popup.
	 */
	public void showGenderPopup() {
		View popupView = getLayoutInflater().inflate(R.layout.popview_gender, null,false);
		genderPopup = new PopupWindow(popupView, LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		genderPopup.setAnimationStyle(R.style.AnimationFade);
		genderPopup.setOutsideTouchable(true);
		Button maleButton = (Button) popupView.findViewById(R.id.btnMale);
		Button femaleButton = (Button) popupView.findViewById(R.id.btnFemale);
		Button cancelButton = (Button) popupView.findViewById(R.id.btnCancelGender);

		maleButton.setOnClickListener(clickListener);
		femaleButton.setOnClickListener(clickListener);
		cancelButton.setOnClickListener(clickListener);

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	class UserClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.PayActivity_rlUserNameUser:
				Intent intent= new Intent(UserActivity.this, ModifyInformationActivity.class);
				intent.putExtra("item", "name");
				intent.putExtra("value", nameText.getText());
				startActivity(intent);
				break;
			case R.id.RlBackUser:
				onBackPressed();
				break;
			case R.id.rlUserGenderUser:
				// The gender row toggles the popup: if it is open, it is closed and the cover
				// hidden; otherwise a new popup is built and shown at the bottom, with the cover.
				if(null!= genderPopup&&genderPopup.isShowing()){
					genderPopup.dismiss();
					genderCoverLayout.setVisibility(View.GONE);
				}
				else{
					showGenderPopup();
					genderPopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
					genderCoverLayout.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.rlUserPhoneUser:
				Intent phoneIntent= new Intent(UserActivity.this, ModifyInformationActivity.class);
				phoneIntent.putExtra("item", "phone");
				phoneIntent.putExtra("value", phoneText.getText());
				startActivity(phoneIntent);
				break;
			case R.id.btn_activtion:
				if(!(user.isRead()&&user.getType()!=0)){
					Intent activationIntent = new Intent();
					activationIntent.setClass(UserActivity.this, RequestCodeActivity.class);
					// Uses request code 1; onActivityResult switches on the result code, not on
					// this request code.
					startActivityForResult(activationIntent, 1);	
				}
				break;
			case R.id.btnLogoutUser:
				// Logout clears the social OAuth session for QQ or Wechat only, removes the stored
				// token, clears the global profile, restores the notification setting and then
				// finishes.
				token = prefs.getString("token", null);	
				//logout from social login
				if (site.equals("QQ"))
					new SocialLoginManager(UserActivity.this).deleteQqOauth();
				else if(site.equals("Wechat"))
					new SocialLoginManager(UserActivity.this).deleteWeixinOauth();
				//delete token
				SharedPreferences.Editor editor = prefs.edit();
				editor.remove("token");
				editor.apply();
				GlobalState.setConfig((Notice) null);
				
				//close alarm
				SharedPreferences sprefs = getApplicationContext().getSharedPreferences("Notification", 0);
				// isOpened defaults to true. If it was false, it is set back to true and the
				// broadcast alarm is cancelled. AlarmManager.cancel matches by intent, so the
				// action, receiver class and request code 0 must equal those used when the alarm
				// was scheduled.
				boolean isOpened = sprefs.getBoolean("isOpened", true);
				if (!isOpened) {
					sprefs.edit().putBoolean("isOpened", true).apply();
								AlarmManager am;
				    		PendingIntent sender;
				    		am = (AlarmManager) getSystemService(ALARM_SERVICE);
				    		Intent intent1 = new Intent(getApplicationContext(),NotificationReceiver.class);
				    		intent1.setAction("android.intent.action.MY_BROADCAST");
				    		sender = PendingIntent.getBroadcast(getApplicationContext(), 0, intent1, 0);
							am.cancel(sender);
				}
				finish();
				break;
			
			case R.id.rlCoverGender:
				if(null!= genderPopup&&genderPopup.isShowing()){
					genderPopup.dismiss();
					genderCoverLayout.setVisibility(View.GONE);
				}
				break;
			case R.id.btnMale:
				// The token is reread from preferences on every tap; the result returns through
				// handler, and the popup stays open.
				token = prefs.getString("token", null);
				executor.execute(new UpdateGenderTask(handler,token,"gender","male"));
				break;
			case R.id.btnFemale:
				token = prefs.getString("token", null);
				executor.execute(new UpdateGenderTask(handler,token,"gender","female"));
				break;
			case R.id.btnCancelGender:
				if(null!= genderPopup&&genderPopup.isShowing()){
					genderPopup.dismiss();
					genderCoverLayout.setVisibility(View.GONE);
				}
				break;
			}
		}

	}

	// 确定领取兑换券后的弹出框
	private void showCouponDialog() {
		// A new dialog is built on each call; the caller must show it.
		couponDialog = new Dialog(this, R.style.GetActivationCodeDialog);
		couponDialog.setContentView(R.layout.dialog_get_cash_coupn);
		Button btn_getcode = (Button) couponDialog
				.findViewById(R.id.dialog_button_ok);
		// 点击按钮后消失
		btn_getcode.setOnClickListener(new UserDismissListener(this));
		((TextView) couponDialog.findViewById(R.id.tv_dialog))
				.setText("恭喜你获得了一张通用现金券，去“我的主页”查看吧~");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RequestCodeActivity is the only activity started for a result here, and result code 4
		// shows the coupon dialog.
		switch (resultCode) {
		case 4:
			showCouponDialog();
			couponDialog.show();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// shutdown lets a queued gender update finish but accepts no new tasks; the Picasso
		// request is cancelled while avatar is still set, because cancelRequest takes that view.
		executor.shutdown();
		setContentView(R.layout.null_view);
		user=null;
		Picasso.with(this).cancelRequest(avatar);
		avatar=null;
		super.onDestroy();
		System.gc();
	}
}

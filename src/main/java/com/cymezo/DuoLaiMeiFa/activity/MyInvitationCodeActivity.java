/*
 * Shows the signed-in user's invitation codes in a list and lets the user copy or share a code
 * that is not yet used. onCreate starts a loading animation. If a token is stored under
 * "UserToken", it runs FetchInvitationCodesTask on a single-thread executor, which reports back
 * through a Handler wrapping MyInvitationCodeHandler; if not, it opens LoginActivity and takes up
 * the fetch again in onActivityResult. Tapping a list row stores that row in selectedItem and
 * opens a popup whose copy and share buttons route back into onClick, which reads selectedItem.
 * While retryPending is true, the loading image also acts as a retry button.
 */
package com.cymezo.DuoLaiMeiFa.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymezo.DuoLaiMeiFa.R;
import com.cymezo.DuoLaiMeiFa.adapter.InvitationCodeAdapter;
import com.cymezo.DuoLaiMeiFa.model.Option;
import com.cymezo.DuoLaiMeiFa.network.FetchInvitationCodesTask;
import com.cymezo.DuoLaiMeiFa.util.ImageUtils;
import com.cymezo.DuoLaiMeiFa.util.ShareHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MyInvitationCodeActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private ImageButton backButton;
	private TextView ruleText;
	TextView tipsText;
	private ListView listView;
	InvitationCodeAdapter adapter;
	FrameLayout tipsFrame;
	private Context context;
	/**
	 * The adapter is built over this same list object in initViews, so whatever fills this list is
	 * what the ListView shows.
	 */
	ArrayList<Option> codes = new ArrayList<Option>();
	private Button copyButton, shareButton;
	private ShareHelper sharer;
	private Option selectedItem;
	private Dialog popupDialog;
	public String userToken;
	private SharedPreferences prefs;
	RelativeLayout loadingLayout;
	private ImageView loadingImage;
	AnimationDrawable loadingAnimation;
	/**
	 * Gates taps on the loading image: only while this is true does a tap start another fetch, and
	 * onClick clears it again straight away.
	 */
	boolean retryPending = false;
	TextView loadingText;
	/**
	 * A single worker thread, so fetches run one at a time in submission order; it is shut down in
	 * onDestroy.
	 */
	private ExecutorService executor = Executors.newSingleThreadExecutor();
	/**
	 * The callback handler is created while the activity is constructed, so its messages are
	 * handled on that thread's Looper rather than on the executor thread.
	 */
	private Handler handler = new Handler(new MyInvitationCodeHandler(this));

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_invitationcode);
		context = this;
		initViews();
		bindListeners();
		sharer = new ShareHelper(this);

		// The loading layout is shown before any fetch or login redirect, so it stays visible
		// until something else hides it.
		loadingLayout.setVisibility(View.VISIBLE);
		loadingImage.setBackgroundResource(R.drawable.loading_animation_list);
		loadingAnimation = (AnimationDrawable) loadingImage.getBackground();
		loadingAnimation.start();
		
		// hasLoginToken also fills userToken, which the task on the next line needs; without a
		// token, login is started with request code 3.
		if (hasLoginToken()) {
			executor.execute(new FetchInvitationCodesTask(handler, userToken));
		} else {
			ImageUtils.showToast(context, "您还没有登录");
			startActivityForResult(new Intent(context, LoginActivity.class), 3);
		}
	}

	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.MyInvitation_top_back);
		ruleText = (TextView) findViewById(R.id.MyInvitation_top_rule);
		tipsText = (TextView) findViewById(R.id.fl_tips_text);
		listView = (ListView) findViewById(R.id.MyInvitation_center_list);
		adapter = new InvitationCodeAdapter(context, codes);
		listView.setAdapter(adapter);
		tipsFrame = (FrameLayout) findViewById(R.id.MyInvitation_center_fm_tips);
		loadingLayout = (RelativeLayout) findViewById(R.id.invitation_loading_rl);
		loadingImage = (ImageView) findViewById(R.id.invitation_loading_img);
		loadingText = (TextView) findViewById(R.id.invitation_loading_txt);
	}

	private void bindListeners() {
		backButton.setOnClickListener(this);
		ruleText.setOnClickListener(this);
		loadingImage.setOnClickListener(this);
		listView.setOnItemClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.MyInvitation_top_back:
			finish();
			break;
		case R.id.MyInvitation_top_rule:
			Intent intent = new Intent(context, CodeUseRuleActivity.class);
			intent.putExtra("From", "Invitation");
			startActivity(intent);
			break;
		case R.id.invitation_loading_img:
			// Clearing the flag before the fetch finishes means repeated taps during one load
			// queue no more tasks.
			if(retryPending){
				executor.execute(new FetchInvitationCodesTask(handler, userToken));
				loadingText.setText(R.string.loading);
				retryPending = false;
				loadingAnimation.start();
			}
			break;
		case R.id.Invitation_popup_btn_copy:
			// 退出
			popupDialog.dismiss();
			// 获取剪贴板管理服务
			ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			// The copied text is the two string resources with the selected code's label placed
			// between them.
			ClipData cd = ClipData.newPlainText("invitation",
					context.getResources()
							.getString(R.string.invitation_code_shareText1)
							+ selectedItem.getLabel()
							+ context.getResources().getString(
									R.string.invitation_code_shareText2));
			cmb.setPrimaryClip(cd);
			ImageUtils.showReusableToastWithDuration(context, "邀请码已复制到剪贴板", 0);
			break;
		case R.id.Invitation_popup_btn_share:
			// 分享
			popupDialog.dismiss();
			// The share text is the code's label followed by two fixed lines.
			String content = selectedItem.getLabel() + "\n点我享优惠！\n验证得10元现金券！";
			
			sharer.shareInvitationCode(content);
			
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// click list item
		selectedItem = codes.get(position);
		// A row whose isSelected is true is treated as an already-used code: only a toast appears
		// and no popup opens.
		if (!selectedItem.isSelected()) {
			// A new dialog is built on each tap, so popupDialog always refers to the latest one,
			// which the copy and share branches dismiss.
			initPopup();
			popupDialog.show();
		} else {
			ImageUtils.showReusableToastWithDuration(context, "邀请码已经被使用了！", 0);
		}
	}

	/**
	 * Reads the token into userToken as a side effect; only a missing (null) value counts as not
	 * logged in.
	 */
	private boolean hasLoginToken() {
		prefs = this.getSharedPreferences("UserToken",
				Context.MODE_PRIVATE);
		userToken = prefs.getString("token", null);
		if (userToken == null)
			return false;
		else
			return true;
	}

	private void initPopup() {
		popupDialog = new Dialog(this, R.style.GetActivationCodeDialog);
		popupDialog.setContentView(R.layout.invitation_share_popup);
		copyButton = (Button) popupDialog
				.findViewById(R.id.Invitation_popup_btn_copy);
		shareButton = (Button) popupDialog
				.findViewById(R.id.Invitation_popup_btn_share);
		copyButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Branches on resultCode, not requestCode: a result of 3 checks the token again and either
		// fetches or closes the screen.
		switch (resultCode) {
		case 3:// from login
				if (hasLoginToken()) {
					executor.execute(new FetchInvitationCodesTask(handler, userToken));
				} else {
					finish();
				}
			break;
		default:
			break;
		}
	}
	
	@Override
    protected void onDestroy() {
    	// shutdown refuses new fetches but lets a task already submitted run to its end.
    	executor.shutdown();
    	setContentView(R.layout.null_view);
    	adapter = null;
    	listView = null;
    	codes = null;
        super.onDestroy();
        System.gc();
    }

}

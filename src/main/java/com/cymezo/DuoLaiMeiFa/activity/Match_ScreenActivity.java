/*
 * Shows hairstyle matches for one photographed face in a grid under a header that holds the face
 * image and a randomly built caption, and lets the user narrow the matches with a filter popup.
 * onCreate reads the picture path, face data and filter tags from the Intent, builds the views,
 * and starts a MatchLoadTask thread that reports back through the MatchHandler. The loading flag
 * is raised whenever a MatchLoadTask thread starts here, so the initial load, the filter confirm,
 * the retry tap and the scroll-to-end paging never start a second request while one is running.
 * The filter popup writes straight into the filterTags array that every later MatchLoadTask
 * receives, and confirming the filter restarts paging from page 0. A face-transplant button slides
 * out of view on upward swipes and back in on downward swipes.
 */
package com.cymezo.DuoLaiMeiFa.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymezo.DuoLaiMeiFa.R;
import com.cymezo.DuoLaiMeiFa.adapter.MatchListAdapter;
import com.cymezo.DuoLaiMeiFa.bean.FilterCache;
import com.cymezo.DuoLaiMeiFa.task.ActivationCodeTask;
import com.cymezo.DuoLaiMeiFa.task.MatchLoadTask;
import com.cymezo.DuoLaiMeiFa.task.UserTokenTask;
import com.cymezo.DuoLaiMeiFa.globle.AppGlobal;
import com.cymezo.DuoLaiMeiFa.util.CommonUtil;
import com.cymezo.DuoLaiMeiFa.util.NetworkUtil;
import com.cymezo.DuoLaiMeiFa.view.GridViewWithHeaderAndFooter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Random;

public class Match_ScreenActivity extends Activity implements View.OnClickListener,View.OnTouchListener,AbsListView.OnScrollListener,AdapterView.OnItemClickListener{
	/**顶部返回按钮和筛选按钮*/
	private ImageButton backButton;
	private TextView screenButton;
	/**换脸按钮*/
	Button faceTransplantButton;
	/**头部显示的人脸图片*/
	private ImageView headerImage;
	/**弹出框对象*/
	private PopupWindow popupWindow;
	/**顶部栏和弹出框遮罩*/
	private RelativeLayout headerTopLayout,coverLayout;
	/**筛选按钮开关*/
	private boolean filterOpen;
	/**弹出框布局加载器*/
	private LayoutInflater popupInflater;
	/**XML弹出框*/
	private View popupView;
	
	/**
	 * Process and colour options each span two RadioGroups, and Android only keeps one button
	 * checked inside a single group, so onClick clears the other group of the same row pair by
	 * hand.
	 */
	private RadioGroup gongyiGroup1,gongyiGroup2,colorGroup1,colorGroup2;
	/**包含到界面中的gridview*/
	GridViewWithHeaderAndFooter gridView;
	/**筛选弹出框中的单选按钮*/
	private RadioButton hairLongAllButton,hairLongLongButton,hairLongMiddleButton,hairLongShortButton;
	private RadioButton gongyiAllButton,gongyiDyeAllButton,gongyiGradientButton,gongyiPermButton,
			gongyiHighlightButton,gongyiExtensionButton;
	private RadioButton colorAllButton,colorRedButton,colorKhakiButton,colorBrownButton,
			colorPurpleButton,colorOrangeButton,colorPinkButton,colorGoldButton,colorBlueButton;
	// 界面中头部View
	private View headerView;
	// 头部加载动画图片
	private ImageView loadingIcon;
	// 加载提示文本
	TextView loadingText;

	// 适配器对象
	MatchListAdapter adapter;

	// 底部View
	View footerView;
	// 界面底部上拉加载图标
	private ImageView footerIcon;
	// 上拉加载更多界面文本
	TextView footerLoadText;
	private TextView headerText1;
	private TextView headerText2;
	// 界面全局Context对象
	Context context;

	private SharedPreferences userTokenPrefs;

	private String dialogMessage;
	// 获取激活码对话框
	Dialog	activationDialog;

	// 底部加载动画
	AnimationDrawable footerAnim;
	// 头部加载动画
	AnimationDrawable loadingAnim;

	/**
	 * fazuList, fazuIds and faxingIds are read together at the same index in onItemClick, so an
	 * entry at index i in each must describe the same grid item; only fazuList is handed to the
	 * adapter.
	 */
	ArrayList<String> hairNames;
	ArrayList<String>  fazuList;
	ArrayList<Integer>  fazuIds,faxingIds;

	private final int pageSize = 50; 

	/**是否正在加载更多 默认为false*/
	boolean loadingMore=false; 

	/**当前页索引*/
	int pageIndex = 0; 

	/**是否正在加载图片列表 默认为false*/
	boolean loading=false; 

	/**是否还有更多网络图片数据*/
	boolean hasMoreData = true; 
	/** 头部显示的文本 */
	private String headerTitle = "" , headerSubtitle = "" ;
	/**
	 * The array lengths here, 4, 6, 4, 6 and 8, match the bounds passed to Random.nextInt in
	 * generateHeaderText, so each random index stays in range.
	 */
	private final String[] moodsLow = { "冷艳", "无情", "淡定", "高冷" },
			moodsMid = { "柔情", "文艺", "甜蜜", "清纯", "阳光", "快乐" },
			moodsHigh = { "开心", "妩媚", "欣喜", "幸福" },
			maleTypes = { "正太", "小伙", "纯爷们", "美男子", "汉子", "大叔" },
			femaleTypes = { "萝莉", "萌妹子", "白富美", "女神", "御姐", "女青年", "软妹子", "淑女" };
	// 用于USER_TOKEN 标记存储
	private String userToken;
	private String userPrefsName=null;
	private String firstScreenFlag=null;//默认为空
	SharedPreferences prefs=null;
	String networkErrorMsg="网络不太好哦，再试试吧！";
	boolean	initialLoad=true;
		// 上传选中的图片Path
		String picturePath = "";
		Bitmap          faceBitmap;//人脸图片
		/**
		 * Passed unchanged to every MatchLoadTask; generateHeaderText reads entries 1 to 3 of
		 * faceDetections, so it must hold at least four values.
		 */
		private double[] faceValues;// 人脸数值数组
		private int[] faceDetections;//人脸检测结果数组
		/**
		 * Entries 0, 1 and 2 hold the hair length, process and colour chosen in the popup; onClick
		 * overwrites them in place, so the array must have at least three slots.
		 */
		private String[] filterTags;//标签数组

	/** 界面消息处理器 */
	Handler handler = new MatchHandler(this);
	/**上次触摸的Y坐标*/
	private double lastTouchY;
	/**换脸按钮是否已隐藏*/
	private boolean buttonHidden;
	/**换脸按钮的显示和隐藏动画*/
	private Animation showButtonAnim, hideButtonAnim;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
	/**
	 * Set at the end of onCreate and cleared in onDestroy, so it is non-null only while this
	 * screen is alive.
	 */
	public static Match_ScreenActivity currentInstance = null;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_match_screen);
		context = this;
		// setFillAfter keeps the button at the end position of each animation instead of snapping
		// back when it finishes.
		showButtonAnim = AnimationUtils.loadAnimation(this, R.anim.inuptodown);
		showButtonAnim.setFillAfter(true);
		showButtonAnim.setAnimationListener((new Animation.AnimationListener() {
			public void onAnimationStart(Animation a) {
				faceTransplantButton.setVisibility(View.VISIBLE);
			}

			public void onAnimationRepeat(Animation a) {
			}

			public void onAnimationEnd(Animation a) {
				faceTransplantButton.setVisibility(View.VISIBLE);
			}
		}));

		// The hide animation sets the button to GONE only when it ends, which is why onTouch sets
		// VISIBLE again before it plays the show animation.
		hideButtonAnim = AnimationUtils.loadAnimation(this, R.anim.outdowntoup);
		hideButtonAnim.setFillAfter(true);
		hideButtonAnim.setAnimationListener((new Animation.AnimationListener() {
			public void onAnimationStart(Animation a) {
			}

			public void onAnimationRepeat(Animation a) {
			}

			public void onAnimationEnd(Animation a) {
				faceTransplantButton.setVisibility(View.GONE);
			}
		}));

		layoutInflater = LayoutInflater.from(context);
		// 读取传入的图片路径和人脸数据
		Intent intent = getIntent();
		picturePath = intent.getStringExtra("picturePath");
		// No null checks follow, so the caller must supply the faceDetection, faceValue and mtag
		// arrays.
		faceDetections = intent.getIntArrayExtra("faceDetection");
		faceValues = intent.getDoubleArrayExtra("faceValue");
		filterTags = intent.getStringArrayExtra("mtag");
		userTokenPrefs = context.getSharedPreferences("UserToken", MODE_PRIVATE);
		userToken = userTokenPrefs.getString("token", null);

		// Only a warning: the load below still starts without a network.
		if (!NetworkUtil.isNetworkAvailable(this)) {
			CommonUtil.showToast(context,"友情提示：您没有连接网络,不能匹配出任何结果！", 0);
		}
		// 按480x640加载人脸图片
		faceBitmap = CommonUtil.decodeBitmap(picturePath,480,640);
		// Runs before loadFirstScreenFlag, which reads AppGlobal.getUser().
		AppGlobal.init();
		// 生成界面头部文本模板
		generateHeaderText(faceDetections[3], faceDetections[2], faceDetections[1]);
		// initViews
		initViews();
		// 开始加载匹配数据
		new Thread(new MatchLoadTask(handler,faceDetections,faceValues,filterTags,0)).start();
		// Raised right after the thread starts so the scroll, retry and filter paths do not start
		// a second request.
		loading = true;
		
		//申请ActivationCode
		if( loadFirstScreenFlag() ){
			// loadFirstScreenFlag returns true whenever a user object exists, so the UserTokenTask
			// branch below only runs when there is no user but a stored token.
			showFirstUseInvite();
		}else if( userToken!=null ){
			new Thread( new UserTokenTask(handler,userToken) ).start();
		}
		
		currentInstance = this;
	}
	//加载第一次使用智能匹配的标记变量firstScreenFlag
	final boolean loadFirstScreenFlag(){
		// The boolean only reports whether a user exists; the stored isFirstScreen value, which
		// may be null, is left in firstScreenFlag for showFirstUseInvite to test.
		if( AppGlobal.getUser()!=null ){
			userPrefsName = AppGlobal.getUser().getUserId();
			prefs = getSharedPreferences(userPrefsName, Context.MODE_PRIVATE);
			firstScreenFlag = prefs.getString("isFirstScreen", null);
			return true;
		}else{
			return false;
		}
	}
	//加载女神角色是否征集邀请码的标记变量：firstScreenFlag
	final boolean loadGoddessScreenFlag(){
		// Reuses firstScreenFlag for the isFirstGoddess key, so after this call it no longer holds
		// the first-screen value.
		if( AppGlobal.getUser()!=null ){
			userPrefsName = AppGlobal.getUser().getUserId();
			prefs = getSharedPreferences(userPrefsName, Context.MODE_PRIVATE);
			firstScreenFlag = null;
			firstScreenFlag = prefs.getString("isFirstGoddess", null);
			return true;
		}else{
			return false;
		}
	}
	//弹出获取邀请码
	final void showGoddessInvite(){
		// A null flag means nothing was stored under isFirstGoddess for this user, and only then
		// is a goddess code requested.
		if( firstScreenFlag==null ){
			dialogMessage = "        哇，是女神啊！恭喜您获得一枚邀请码，现在就邀请你的朋友吧，激活后你们都会获得通用现金券哦！";
			ActivationCodeTask codeTask = new ActivationCodeTask(this,handler,
					userToken,"goddess");
			codeTask.request();
		}
	}
	//弹出获取邀请码
	final void showFirstUseInvite(){
		// Needs initViews to have run already, because the else branch reads headerText1.
		if( firstScreenFlag==null ){
			dialogMessage = "        哇，您第一次使用了智能匹配，恭喜您获得一枚邀请码，现在就邀请你的朋友吧，激活后你们都会获得通用现金券哦！";
			ActivationCodeTask codeTask = new ActivationCodeTask(this,handler,
					userToken,"mirror_mirror_tell_me");
			codeTask.request();
		}else if(  headerText1.getText().toString().indexOf("女神")>0 ){
			if( loadGoddessScreenFlag() ){
				showGoddessInvite();
			}
		}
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
	protected void onDestroy() {
		super.onDestroy();
		// Releases the adapter, recycles the decoded face bitmap and drops the static instance
		// once the screen is gone.
		if (adapter != null) {
			adapter.release(); // 释放适配器资源
			adapter = null; // 清理adapter
		}
		gridView = null; // 清空gridView
		userPrefsName = null;
		context = null;// 释放Context对象
		popupView   = null;//释放弹出框View
		if(faceBitmap!=null){
			faceBitmap.recycle();
			faceBitmap = null;//释放Bitmap
		}
		currentInstance = null;
		System.gc();// 提示gc内存回收
	}
	
    /** 生成界面头部文本内容 */
	private void generateHeaderText(int xiangqian, int sex, int age) {
		// Each part stays empty when its input falls outside the handled cases: a sex other than 0
		// or 1 leaves the type blank, and a xiangqian outside 0 to 100 leaves the mood blank.
		String fazu = "", mood = "";
		Random rd = new Random();
		if (sex == 0) {
			int ranNum = rd.nextInt(6);
			fazu = maleTypes[ranNum];
		} else if (sex == 1) {
			int ranNum = rd.nextInt(8);
			fazu = femaleTypes[ranNum];
		}
		// Three bands pick the mood list: 0 to 15 use moodsLow, 16 to 70 use moodsMid and 71 to
		// 100 use moodsHigh; for example 80 picks one of the four moodsHigh words.
		if (xiangqian >= 0 && xiangqian <= 15) {
			int ranNum = rd.nextInt(4);
			mood = moodsLow[ranNum];
		} else if (xiangqian >= 16 && xiangqian <= 70) {
			int ranNum = rd.nextInt(6);
			mood = moodsMid[ranNum];
		} else if (xiangqian >= 71 && xiangqian <= 100) {
			int ranNum = rd.nextInt(4);
			mood = moodsHigh[ranNum];
		}
		headerTitle = mood + fazu;
		// The shown age is two less than the detected one, so an age of 25 produces "约23岁".
		headerSubtitle = "约" + String.valueOf(age - 2) + "岁";
	}

	// 界面组件初始化
	private void initViews() {
		// The four lists are created before the adapter is built so the adapter gets the same
		// fazuList instance that later loads fill and clear.
		hairNames = new ArrayList<String>();
		fazuList = new ArrayList<String>();
		fazuIds = new ArrayList<Integer>();
		faxingIds = new ArrayList<Integer>();
		headerTopLayout = (RelativeLayout) findViewById(R.id.Match_Screen_header_top);
		backButton = (ImageButton) findViewById(R.id.Match_Screen_header_top_back);
		screenButton = (TextView) findViewById(R.id.Match_Screen_header_top_screen);
		gridView = (GridViewWithHeaderAndFooter) findViewById(R.id.Match_Screen_header_gridview);

		headerView = layoutInflater.inflate(R.layout.activity_match_screen_header, null);
		headerImage = (ImageView) headerView.findViewById(R.id.Match_Screen_header_img);
		headerText1 = (TextView) headerView.findViewById(R.id.Match_Screen_header_center_text1);
		headerText2 = (TextView) headerView.findViewById(R.id.Match_Screen_header_center_text2);
		tipsLayout  = (RelativeLayout) headerView.findViewById(R.id.Match_Screen_header_tips);
		loadingIcon = (ImageView) headerView.findViewById(R.id.Match_Screen_header_anim_img);
		loadingText = (TextView) headerView.findViewById(R.id.Match_Screen_header_anim_text);
		faceTransplantButton = (Button) findViewById(R.id.btnFaceTransplant_matchScreen);
		
		
		
		// headerTitle and headerSubtitle are only set if generateHeaderText ran first, as it does
		// in onCreate.
		headerImage.setImageBitmap(faceBitmap);
		headerText1.setText(headerTitle);
		headerText2.setText(headerSubtitle);
		// 设置并启动加载动画
		loadingIcon.setBackgroundResource(R.anim.loding_animation_list);
		loadingAnim = (AnimationDrawable) loadingIcon.getBackground();
		loadingAnim.start();
		loadingText.setText("努力加载中...");
		tipsLayout.setVisibility(View.VISIBLE);
		// 给gridview设置headerview
		gridView.a(headerView);
		// 获得底部View
		footerView = layoutInflater.inflate(R.layout.activity_match_screen_footer, null, false);
		footerIcon = (ImageView) footerView.findViewById(R.id.Match_Screen_footer_pullup_icon);
		footerLoadText = (TextView) footerView.findViewById(R.id.Match_Screen_footer_loadstate_tv);
		// 设置底部动画
		footerIcon.setBackgroundResource(R.anim.refresh_animation_list);
		footerAnim = (AnimationDrawable) footerIcon.getBackground();
		// 添加底部View
		gridView.b(footerView);
		// 这里需要设置底部View不可见
		footerView.setVisibility(View.GONE);
		// The adapter shares fazuList by reference, so clearing that list and calling
		// notifyDataSetChanged empties the grid.
		adapter = new MatchListAdapter(context, fazuList);
		// 为界面gridview设置数据
		gridView.setAdapter(adapter);

		// 弹出框的封面初始化
		coverLayout = (RelativeLayout) findViewById(R.id.rl_Match_Screen_header_cover);
		// 初始化弹出框
		initPopupWindow();

		// Every view here routes to onClick, which tells them apart by view id; the grid also gets
		// this activity as scroll, item and touch listener.
		coverLayout.setOnClickListener(this);
		backButton.setOnClickListener(this);
		screenButton.setOnClickListener(this);
		gridView.setOnItemClickListener(this);
		gridView.setOnScrollListener(this);
		loadingIcon.setOnClickListener(this);
		faceTransplantButton.setOnClickListener(this);
		gridView.setOnTouchListener(this);

	}
	/** 创建获取激活码对话框 */
	final void showActivationCodeDialog(String userToken) {

		// Builds the dialog with dialogMessage, so a show…Invite method must set that text before
		// this is called.
		activationDialog = new Dialog(this,R.style.GetActivationCodeDialog);

		activationDialog.setContentView(R.layout.dialog_get_activation_code);

		Button okButton  = (Button) activationDialog.findViewById(R.id.dialog_button_ok);
		Button shareButton = (Button) activationDialog.findViewById(R.id.dialog_button_share);
		okButton.setOnClickListener(new DialogOkListener(this));
		TextView message = (TextView) activationDialog.findViewById(R.id.tv_dialog);
		message.setText(dialogMessage);
		shareButton.setOnClickListener(new DialogShareListener(this,userToken));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		//减去头部View占用的位置
		int p=position-2;
		// Grid positions 0 and 1 are skipped; position 2 maps to list index 0 and position 5 to
		// index 3.
		if (p >= 0) {
			Intent intent = new Intent();
			intent.setClass(context, Match_ShowhairsActivity.class);
			intent.putExtra("fazu", fazuList.get(p));
			intent.putExtra("fazu_id", fazuIds.get(p));
			intent.putExtra("faxing_id", faxingIds.get(p));
			intent.putExtra("class", 0);

			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Match_Screen_header_top_back:
			finish();
			break;
		case R.id.Match_Screen_header_top_screen:
			// The same button both opens the popup and, pressed again as "确定", confirms the
			// filter.
			filterOpen = !filterOpen;
			if (filterOpen) {
				screenButton.setText("确定");
				// The dim cover is shown together with the popup so a tap outside it can close it
				// through the cover case.
				if (!popupWindow.isShowing()) {
					popupWindow.showAsDropDown(headerTopLayout, 0, 0);
					coverLayout.setVisibility(View.VISIBLE);
				}
			} else {
				screenButton.setText("筛选");
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
					coverLayout.setVisibility(View.GONE);
				}

				/*
				 * 需要重新加载数据并且刷新界面
				 */
				// 重置在缓存中的数据请求新的数据
				pageIndex = 0;
				// Confirming always resets paging and the filter cache, but the reload below is
				// skipped if a request is already running.
				if( FilterCache.getCache().size()!= 0)
					FilterCache.getCache().clear();
				if (!loading) {
					hasMoreData = true;
					loadingMore = false;
					// 正在加载时点击不再重复请求
					new Thread(new MatchLoadTask(handler,faceDetections,faceValues,filterTags,pageIndex)).start();
					loading = true;
					// The grid is scrolled back and fazuList is emptied before results for page 0
					// arrive, so old and new matches never mix.
					gridView.setSelection(1);
					fazuList.clear(); // 清空gridView数据源
					adapter.notifyDataSetChanged();
					footerView.setVisibility(View.GONE);
					tipsLayout.setVisibility(View.VISIBLE);
					loadingText.setText("努力加载中...");
				}
			}
			break;
		// Closes the popup without reloading; tags picked meanwhile stay in filterTags and take
		// effect on the next load.
		case R.id.rl_Match_Screen_header_cover:
			filterOpen = false;
			screenButton.setText("筛选");
			popupWindow.dismiss();
			coverLayout.setVisibility(View.GONE);
			break;
		case R.id.btnFaceTransplant_matchScreen:
			// Passes the original picture path and a face count of 1 to the next screen.
			Intent intent = new Intent(this,FaceTransplantActivity.class);
			intent.putExtra("img_path", picturePath);
			intent.putExtra("face_num", 1);
			startActivity(intent);		
			break;
			// A retry asks for the current pageIndex, not page 0, so it repeats whichever page was
			// last requested.
			case R.id.Match_Screen_header_anim_img:
				// 点击加载动画重新加载
				if (!loading) {
					// 正在加载时点击不再重复请求
					new Thread(new MatchLoadTask(handler,faceDetections,faceValues,filterTags,pageIndex)).start();
					loading = true;
					tipsLayout.setVisibility(View.VISIBLE);
					loadingText.setText("努力加载中...");
				}
				break;


			// Hair length has a single group, so no clearCheck is needed for these cases.
			case R.id.popup_screen_hairlong_all:
				filterTags[0]="全部";
				break;
			case R.id.popup_screen_hairlong_longhair:
				filterTags[0]="长发";
				break;
			case R.id.popup_screen_hairlong_middlehair:
				filterTags[0]="中发";
				break;
			case R.id.popup_screen_hairlong_shorthair:
				filterTags[0]="短发";
				break;
			case R.id.popup_screen_gongyi_all:
				filterTags[1] = "全部";
				// This option lives in gongyiGroup1, so the second process row is unchecked to
				// keep one choice across both rows.
				gongyiGroup2.clearCheck();
				break;
			case R.id.popup_screen_gongyi_dyeall:
				filterTags[1] = "整染色";
				gongyiGroup2.clearCheck();
				break;
			case R.id.popup_screen_gongyi_dyejianbian:
				filterTags[1] = "渐变色";
				gongyiGroup2.clearCheck();
				break;
			case R.id.popup_screen_gongyi_tangfa:
				filterTags[1] = "烫发";
				gongyiGroup2.clearCheck();
				break;
			// These two options live in gongyiGroup2, so the first process row is cleared instead.
			case R.id.popup_screen_gongyi_tiaoran:
				filterTags[1] = "挑染";
				gongyiGroup1.clearCheck();
				break;
			case R.id.popup_screen_gongyi_jiefa:
				filterTags[1] = "接发";
				gongyiGroup1.clearCheck();
				break;
			// Colour options from "全部" to "紫色" sit in colorGroup1 and clear colorGroup2; the last
			// four clear colorGroup1.
			case R.id.popup_screen_color_all:
				filterTags[2] = "全部";
				colorGroup2.clearCheck();
				break;
			case R.id.popup_screen_color_hongse:
				filterTags[2] = "红色";
				colorGroup2.clearCheck();
				break;
			case R.id.popup_screen_color_yamase:
				filterTags[2] = "亚麻色";
				colorGroup2.clearCheck();
				break;
			case R.id.popup_screen_color_zongse:
				filterTags[2] = "棕色";
				colorGroup2.clearCheck();
				break;
			case R.id.popup_screen_color_zise:
				filterTags[2] = "紫色";
				colorGroup2.clearCheck();
				break;
			case R.id.popup_screen_color_chengse:
				filterTags[2] = "橙色";
				colorGroup1.clearCheck();
				break;
			case R.id.popup_screen_color_fense:
				filterTags[2] = "粉色";
				colorGroup1.clearCheck();
				break;
			case R.id.popup_screen_color_jinse:
				filterTags[2] = "金色";
				colorGroup1.clearCheck();
				break;
			case R.id.popup_screen_color_lanse:
				filterTags[2] = "蓝色";
				colorGroup1.clearCheck();
				break;
			default:break;
		}
	}

	// 初始化筛选弹出框
	private void initPopupWindow() {
		popupInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		popupView = popupInflater.inflate(R.layout.match_screen_popupwindow, null);
		// The popup fills the screen and is shown below the header bar in onClick.
		popupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setContentView(popupView);
		popupWindow.update();
		hairLongAllButton = (RadioButton) popupView.findViewById(R.id.popup_screen_hairlong_all);
		hairLongLongButton = (RadioButton) popupView.findViewById(R.id.popup_screen_hairlong_longhair);
		hairLongMiddleButton = (RadioButton) popupView.findViewById(R.id.popup_screen_hairlong_middlehair);
		hairLongShortButton = (RadioButton) popupView.findViewById(R.id.popup_screen_hairlong_shorthair);
		gongyiAllButton = (RadioButton) popupView.findViewById(R.id.popup_screen_gongyi_all);
		gongyiDyeAllButton = (RadioButton) popupView.findViewById(R.id.popup_screen_gongyi_dyeall);
		gongyiGradientButton = (RadioButton) popupView.findViewById(R.id.popup_screen_gongyi_dyejianbian);
		gongyiPermButton = (RadioButton) popupView.findViewById(R.id.popup_screen_gongyi_tangfa);
		gongyiHighlightButton = (RadioButton) popupView.findViewById(R.id.popup_screen_gongyi_tiaoran);
		gongyiExtensionButton = (RadioButton) popupView.findViewById(R.id.popup_screen_gongyi_jiefa);
		colorAllButton = (RadioButton) popupView.findViewById(R.id.popup_screen_color_all);
		colorRedButton = (RadioButton) popupView.findViewById(R.id.popup_screen_color_hongse);
		colorKhakiButton = (RadioButton) popupView.findViewById(R.id.popup_screen_color_yamase);
		colorBrownButton = (RadioButton) popupView.findViewById(R.id.popup_screen_color_zongse);
		colorPurpleButton = (RadioButton) popupView.findViewById(R.id.popup_screen_color_zise);
		colorOrangeButton = (RadioButton) popupView.findViewById(R.id.popup_screen_color_chengse);
		colorPinkButton = (RadioButton) popupView.findViewById(R.id.popup_screen_color_fense);
		colorGoldButton = (RadioButton) popupView.findViewById(R.id.popup_screen_color_jinse);
		colorBlueButton = (RadioButton) popupView.findViewById(R.id.popup_screen_color_lanse);
		gongyiGroup1 = (RadioGroup) popupView.findViewById(R.id.popup_screen_gongyi_1);
		gongyiGroup2 = (RadioGroup) popupView.findViewById(R.id.popup_screen_gongyi_2);
		colorGroup1 = (RadioGroup) popupView.findViewById(R.id.popup_screen_color_1);
		colorGroup2 = (RadioGroup) popupView.findViewById(R.id.popup_screen_color_2);
		// The filter buttons share the activity's onClick, which writes the chosen tag into
		// filterTags by view id.
		hairLongAllButton.setOnClickListener(this);
		hairLongLongButton.setOnClickListener(this);
		hairLongMiddleButton.setOnClickListener(this);
		hairLongShortButton.setOnClickListener(this);
		gongyiAllButton.setOnClickListener(this);
		gongyiDyeAllButton.setOnClickListener(this);
		gongyiGradientButton.setOnClickListener(this);
		gongyiPermButton.setOnClickListener(this);
		gongyiHighlightButton.setOnClickListener(this);
		gongyiExtensionButton.setOnClickListener(this);
		colorAllButton.setOnClickListener(this);
		colorRedButton.setOnClickListener(this);
		colorKhakiButton.setOnClickListener(this);
		colorBrownButton.setOnClickListener(this);
		colorPurpleButton.setOnClickListener(this);
		colorOrangeButton.setOnClickListener(this);
		colorPinkButton.setOnClickListener(this);
		colorGoldButton.setOnClickListener(this);
		colorBlueButton.setOnClickListener(this);
	}

	/**
	 * Paging starts when the first visible index plus the visible count equals fazuList.size() -
	 * 2; for example 10 + 8 = 18 triggers it for a list of 20 items, and only if no request is
	 * running.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		// 计算最后可见条目的索引
		int lastItem = firstVisibleItem + visibleItemCount;
		
		// 滑动到列表末尾附近时加载下一页
		if (!loading && lastItem == fazuList.size() - 2) {
			// 还有更多数据
			if (hasMoreData) {
				loadingMore = true;
				footerView.setVisibility(View.VISIBLE);
				footerAnim.start();
				footerLoadText.setText("正在加载更多...");
				new Thread(new MatchLoadTask(handler,faceDetections,faceValues,filterTags,pageIndex)).start();
				loading = true;
			} else {
				// With no more data, the page request is skipped and loading is set false.
				loading = false;
			}
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	private RelativeLayout tipsLayout;

	private LayoutInflater layoutInflater; 

	// 上下滑动时隐藏或显示换脸按钮
	@Override
	public boolean onTouch(View arg0, MotionEvent event) {
		// Works on the vertical distance since the last recorded Y, with a 50 pixel threshold; for
		// example a move from 400 to 340 is 60 pixels up and hides the button.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			lastTouchY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE: {
			// buttonHidden makes each direction start its animation only once per change, and
			// lastTouchY is reset so the next 50 pixels are measured from here.
			if (lastTouchY > event.getY() + 50F) {
				if (!buttonHidden) {
					faceTransplantButton.startAnimation(hideButtonAnim);
					buttonHidden = true;
				}
				lastTouchY = event.getY();
				break;
			}
			if (lastTouchY < event.getY() - 50F) {
				if (buttonHidden) {
					// Visibility is restored first because the hide animation left the button
					// GONE.
					faceTransplantButton.setVisibility(View.VISIBLE);
					faceTransplantButton.startAnimation(showButtonAnim);
					buttonHidden = false;
				}
				lastTouchY = event.getY();
			}
			break;
		}
		}
		// Returning false lets the grid still receive the touch and scroll normally.
		return false;
	}
}

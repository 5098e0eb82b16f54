/*
 * Shows hairstyle matches for a photographed face: it reads the photo path, face-detection
 * numbers, face values and match tags from the launching Intent, shows the photo with a randomly
 * picked label and age line in a grid header, and pages results into the grid through MatchTask
 * runs on the shared executor. The flags loading, loadingMore, hasMore and pageIndex gate when a
 * new MatchTask may start, and the titles, ids and faxingIds lists are read by matching position
 * when an item is tapped. A filter popup edits matchTags in place before a reload from page 0. A
 * swipe hides or shows the face-transplant button, and after the first match a one-time invite
 * code may be fetched using flags in SharedPreferences.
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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cymezo.DuoLaiMeiFa.R;
import com.cymezo.DuoLaiMeiFa.adapter.MatchImageAdapter;
import com.cymezo.DuoLaiMeiFa.global.GlobalState;
import com.cymezo.DuoLaiMeiFa.global.MyApplication;
import com.cymezo.DuoLaiMeiFa.model.Group;
import com.cymezo.DuoLaiMeiFa.g.ActivationCodeFetcher;
import com.cymezo.DuoLaiMeiFa.network.MatchTask;
import com.cymezo.DuoLaiMeiFa.network.UserInfoTask;
import com.cymezo.DuoLaiMeiFa.util.ImageUtils;
import com.cymezo.DuoLaiMeiFa.util.NetworkUtil;
import com.cymezo.DuoLaiMeiFa.view.GridViewWithHeaderAndFooter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.ExecutorService;

/**
 * 匹配发型界面
 */
public class MatchScreenActivity extends Activity implements OnClickListener,
		OnTouchListener, OnScrollListener, OnItemClickListener{
	/**
	 * Set to this activity in onCreate and cleared in onDestroy, so it must not be used after the
	 * activity is destroyed.
	 */
	Context context;
	private Bitmap faceBitmap;
	private View popupView;
	private LayoutInflater popupInflater;
	private PopupWindow filterPopup;
	private RelativeLayout headerTopLayout;
	private RelativeLayout popupCoverLayout;

	/**
	 * True while the filter popup is meant to be open; each press of the filter button flips it,
	 * and a tap on the cover layer sets it back to false.
	 */
	private boolean filterToggled = false;
	/** 整形按钮*/
	Button faceTransplantButton;
	private RadioGroup gongyiGroup1;
	private RadioGroup gongyiGroup2;
	private RadioGroup colorGroup1;
	private RadioGroup colorGroup2;
	
	private RadioButton hairLongAllButton;
	private RadioButton hairLongLongButton;
	private RadioButton hairLongMiddleButton;
	private RadioButton hairLongShortButton;
	private RadioButton gongyiAllButton;
	private RadioButton gongyiDyeAllButton;
	private RadioButton gongyiGradientButton;
	private RadioButton gongyiPermButton;
	private RadioButton gongyiHighlightButton;
	private RadioButton gongyiExtensionButton;
	private RadioButton colorAllButton;
	private RadioButton colorRedButton;
	private RadioButton colorAshButton;
	
	private LayoutInflater inflater;

	/**
	 * Y position of the last touch that moved the button, or of the last down or up event; moves
	 * are measured against it in onTouch.
	 */
	private double lastTouchY;

	/**
	 * Tracks whether the slide-out animation has run, so each animation starts only once per
	 * direction change.
	 */
	private boolean buttonHidden;

	private Animation slideInAnim;

	private Animation	slideOutAnim;

	private RadioButton	colorBrownButton;

	private RadioButton	colorPurpleButton;

	private RadioButton	colorOrangeButton;

	private RadioButton	colorPinkButton;

	private RadioButton	colorGoldButton;

	private RadioButton	colorBlueButton;

	/** 从intent传递过来的 人脸检测数据*/
	private	double[] 			faceValues;
	/** 从intent传递过来的 人脸识别数据*/
	private	int[] 				faceDetection;
	/** 从intent传递过来的 匹配标签*/
	private	String[] 			matchTags;
	TextView headerText1;
	private TextView headerText2;
	Dialog	activationDialog;
	private SharedPreferences userTokenPrefs;
	private String token;	
	private String dialogMessage;
	GridViewWithHeaderAndFooter matchGridView;
	MatchImageAdapter adapter;
	private View headerView;
	View footerView;
	private ImageView footerPullIcon;
	TextView footerLoadText;
	AnimationDrawable footerAnim;
	RelativeLayout tipsLayout;	
	private ImageView headerAnimImage;
	TextView headerAnimText;
	private AnimationDrawable headerAnim;
	
	ArrayList<String> names;
	ArrayList<String> titles;
    ArrayList<Integer> ids;
    ArrayList<Integer> faxingIds;
	private ImageButton	backButton;
	private TextView screenButton;
	private ImageView headerImage;
	private final int	pageSize	= 50;
	/**
	 * Set when a load is started by scrolling near the end of the grid rather than by the first
	 * load or a filter reload.
	 */
	boolean loadingMore;
	/**
	 * Page number passed to each MatchTask; a filter reload resets it to 0, and the scroll and
	 * retry paths send it as it stands.
	 */
	int pageIndex;
	/**
	 * True from the moment a MatchTask is queued; every code path that starts one checks it first,
	 * so no second request starts while it is true.
	 */
	boolean loading;
	boolean hasMore = true;

	private String hairStyleLabel = "";
	private String ageLabel = "";
	/**
	 * The label pools used by randomizeTitles; the random bounds there (4, 6, 4, 6, 8) must match
	 * the lengths of these arrays, or the indexing throws.
	 */
	private String[] temperamentLabels =
		{"冷艳", "无情", "淡定", "高冷"};
	private String[] personalityLabels =
		{"柔情", "文艺", "甜蜜", "清纯", "阳光", "快乐"};
	private String[] emotionLabels =
		{"开心", "妩媚", "欣喜", "幸福"};
	private String[] roleLabels =
		{"正太", "小伙", "纯爷们", "美男子", "汉子", "大叔"};
	private String[] femaleTypeLabels =
		{"萝莉", "萌妹子", "白富美", "女神", "御姐", "女青年", "软妹子", "淑女"};

	/**
	 * Name of the preferences file, taken from the global config's link; it stays null until
	 * loadUserPrefs or loadGoddessPrefs finds a config.
	 */
	private String userPrefsName = null;
	/**
	 * Holds the "isFirstScreen" or "isFirstGoddess" value, depending on which loader ran last;
	 * null means that invite has not been given yet.
	 */
	String firstFlag = null;
	SharedPreferences userPrefs =null;
	
	String networkErrorMessage = "网络不太好哦，再试试吧！";
	/**
	 * Static handle to the live instance, set at the end of onCreate and cleared in onDestroy; it
	 * is null before creation and after destruction.
	 */
	public static MatchScreenActivity current;
	boolean canRefresh = true;
	String picturePath = "";
	/**
	 * Shared thread pool from the application object; MatchTask and UserInfoTask run on it, not on
	 * the UI thread.
	 */
	private ExecutorService executor = MyApplication.getExecutor();

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_match_screen);
		context = this;
		
		// 整形按钮显示动画
		slideInAnim = AnimationUtils.loadAnimation(this, R.anim.inuptodown);
		// Fill-after keeps the button at the animation's end position, so after slide-out it stays
		// off place until slide-in runs.
		slideInAnim.setFillAfter(true);
		slideInAnim.setAnimationListener(new MatchScreenAnimationListener(this));
		
		// 整形按钮隐藏动画
		slideOutAnim = AnimationUtils.loadAnimation(this, R.anim.outdowntoup);
		slideOutAnim.setFillAfter(true);
		slideOutAnim.setAnimationListener(new MatchScreenAnimationListener(this));
		
		inflater = LayoutInflater.from(context);
		
		//获取Intent传递过来的数据，包括未处理的picturePath,faceDetection,faceValues,matchTags
		Intent intent = this.getIntent();
		// The array extras come back null if the caller left them out; later code indexes
		// faceDetection[1..3] and matchTags[0..2] without checks.
		picturePath = intent.getStringExtra("picturePath");
		faceDetection = intent.getIntArrayExtra("faceDetection");
		faceValues = intent.getDoubleArrayExtra("faceValue");
		matchTags = intent.getStringArrayExtra("mtag");
		
		//获取存储在本地的用户数据
		userTokenPrefs = context.getSharedPreferences("UserToken", Context.MODE_PRIVATE);
		//获取用户令牌
		token = userTokenPrefs.getString("token", null);
		
		//检查网络是否可用，不可用则提示
		if(!NetworkUtil.isNetworkAvailable(this)){
			ImageUtils.showReusableToastWithDuration(context, "友情提示：您没有连接网络,不能匹配出任何结果！", Toast.LENGTH_SHORT);
		}
		
		// Scales the photo for display within 480 by 640; onDestroy recycles it.
		faceBitmap = ImageUtils.loadScaledBitmap(picturePath, 480, 640);
		
		// 判断本地是否存在必要文件夹，若不存在则重建
		GlobalState.initDirs();
		
		//随机属性
		randomizeTitles(faceDetection[3],faceDetection[2],faceDetection[1]);
		
		//初始化界面，将接收到的数据显示
		initViews();
		
		//启动线程获取匹配结果
		executor.execute(new MatchTask(handler, faceDetection, faceValues, matchTags, 0));
		// Set right after the first request is queued, so a scroll or retry tap before the reply
		// starts no duplicate.
		loading = true;
		
		// Must run after initViews: showMirrorInvite reads headerText1, which initViews fills with
		// the random label.
		if (loadUserPrefs()) {
			showMirrorInvite();
		} else if (token != null) { // 载入用户信息，获取是否首次匹配发型的flag
			// Without a config, the user's info is fetched instead, but only when a saved token
			// exists.
			executor.execute(new UserInfoTask(handler, token));
		}
		
		current = this;
	}
	
	/**
	 * Returns true only when GlobalState has a config; it then opens the per-user preferences and
	 * loads the first-screen flag into firstFlag.
	 */
	final boolean loadUserPrefs() {
		boolean ready = false;
		if (GlobalState.getConfig() != null) {
			userPrefsName = GlobalState.getConfig().getLink();
			userPrefs = MatchScreenActivity.this.getSharedPreferences(userPrefsName, Context.MODE_PRIVATE);
			firstFlag = userPrefs.getString("isFirstScreen", null);
			ready = true;
		}
		return ready;
	}
	
	/**
	 * Same as loadUserPrefs, but it replaces firstFlag with the "isFirstGoddess" value, so later
	 * checks of firstFlag refer to the goddess invite.
	 */
	final boolean loadGoddessPrefs() {
		boolean ready = false;
		if (GlobalState.getConfig() != null) {
			userPrefsName = GlobalState.getConfig().getLink();
			userPrefs = MatchScreenActivity.this.getSharedPreferences(userPrefsName, Context.MODE_PRIVATE);
			firstFlag = null;
			firstFlag = userPrefs.getString("isFirstGoddess", null);
			ready = true;
		}
		return ready;
	}
	
	/**
	 * Fetches a "goddess" invite code only when the goddess flag is unset; dialogMessage is set
	 * first so the dialog built later shows this text.
	 */
	final void showGoddessInvite() {
		if (firstFlag == null) {
			dialogMessage = "        哇，是女神啊！恭喜您获得一枚邀请码，现在就邀请你的朋友吧，激活后你们都会获得通用现金券哦！";
			new ActivationCodeFetcher(MatchScreenActivity.this, handler, token, "goddess").startFetch();
		}
	}
	
	/**
	 * On a first match (flag null), fetches the mirror invite code. Otherwise, if the header label
	 * contains "女神" after its first character and a config exists, it falls through to the goddess
	 * check.
	 */
	final void showMirrorInvite() {
		if (firstFlag == null) {
			dialogMessage = "        哇，您第一次使用了智能匹配，恭喜您获得一枚邀请码，现在就邀请你的朋友吧，激活后你们都会获得通用现金券哦！";
			new ActivationCodeFetcher(MatchScreenActivity.this, handler, token, "mirror_mirror_tell_me").startFetch();
		} else { // 若是女神，再弹出一个女神邀请的dialog
			// The label comes from randomizeTitles, so a label such as "甜蜜女神" meets this test.
			if (headerText1.getText().toString().indexOf("女神") > 0 && loadGoddessPrefs()) {
				showGoddessInvite();
			}
			
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// 开启友盟页面统计(页面间的跳转K&P)
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// 关闭友盟页面统计(页面间的跳转K&P)
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		// Stops the adapter's image loads first, so no load finishes into a grid that is being
		// torn down.
		super.onDestroy();
		// 取消GridView中，正在加载图片的线程
		if(adapter!=null){
			adapter.cancelImages();
			adapter = null;
		}
		matchGridView = null;
		userPrefsName = null;
		context = null;
		// A PopupWindow still showing when its activity is destroyed leaks its window, so it is
		// dismissed here.
		if (filterPopup != null && filterPopup.isShowing()) {
			filterPopup.dismiss();
		}
		popupView = null;
		// The scaled photo is recycled by hand to free its pixel memory right away; the header
		// image must no longer draw it after this.
		if (faceBitmap != null) {
			faceBitmap.recycle();
			faceBitmap = null;
		}
		// Clears the static handle so it does not keep the destroyed activity reachable.
		current = null;
		System.gc();
	}
	
	/**
	 * 随机属性
	 * @param age 年龄
	 * @param gender 性别
	 * @param temperament 气质
	 * */
	private void randomizeTitles(int temperament, int gender, int age) {
		// Both parts start empty, so a gender other than 0 or 1 or a temperament outside 0..100
		// leaves that part out of the label.
		String hairStyle = "";
		String temperamentLabel = "";
		Random random = new Random();
		// Gender 0 draws from the six roleLabels, gender 1 from the eight femaleTypeLabels.
		if (gender == 0) {
			int index = random.nextInt(6);
			hairStyle = roleLabels[index];
		} else if (gender == 1) {
			int index = random.nextInt(8);
			hairStyle = femaleTypeLabels[index];
		}
		// Temperament picks the pool by range: 0–15 temperamentLabels, 16–70 personalityLabels,
		// 71–100 emotionLabels.
		if (temperament >= 0 && temperament <= 15) {
			int index = random.nextInt(4);
			temperamentLabel = temperamentLabels[index];
		} else if (temperament >= 16 && temperament <= 70) {
			int index = random.nextInt(6);
			temperamentLabel = personalityLabels[index];
		} else if (temperament >= 71 && temperament <= 100) {
			int index = random.nextInt(4);
			temperamentLabel = emotionLabels[index];
		}
		// For example, temperament 40, gender 1 and age 25 could give "文艺女神" and "约23岁".
		hairStyleLabel = temperamentLabel + hairStyle;
		// The shown age is the detected age minus 2.
		ageLabel = "约" + (String.valueOf(age - 2)) + "岁";
	}
	
	/** 处理发送过来的msg，进行界面更新 */
	Handler handler = new Handler(new MatchScreenHandler(this));
	
	/**初始化MatchScreenActivity各组件*/
	private void initViews() {
		
		// The adapter is built on this same titles list, so clearing titles and calling
		// notifyDataSetChanged empties the grid.
		titles = new ArrayList<String>();
		names = new ArrayList<String>();
		ids	= new ArrayList<Integer>();
		faxingIds = new ArrayList<Integer>();
		headerTopLayout = (RelativeLayout)findViewById(R.id.Match_Screen_header_top);
		backButton = (ImageButton)findViewById(R.id.Match_Screen_header_top_back);
		screenButton = (TextView)findViewById(R.id.Match_Screen_header_top_screen);
		matchGridView = (GridViewWithHeaderAndFooter)findViewById(R.id.Match_Screen_header_gridview);
		
		// Inflated with no parent, because the grid adds it as its header view below.
		headerView = inflater.inflate(R.layout.activity_match_screen_header, null);  
		headerImage = (ImageView)headerView.findViewById(R.id.Match_Screen_header_img);
		headerText1 = (TextView)headerView.findViewById(R.id.Match_Screen_header_center_text1);
		headerText2 = (TextView)headerView.findViewById(R.id.Match_Screen_header_center_text2);
		tipsLayout = (RelativeLayout)headerView.findViewById(R.id.Match_Screen_header_tips);
		headerAnimImage = (ImageView)headerView.findViewById(R.id.Match_Screen_header_anim_img);
		headerAnimText = (TextView)headerView.findViewById(R.id.Match_Screen_header_anim_text);
		//整形按钮
		faceTransplantButton = (Button) this.findViewById(R.id.btnFaceTransplant_matchScreen);
		
		headerImage.setImageBitmap(faceBitmap);
		headerText1.setText(hairStyleLabel);
		headerText2.setText(ageLabel);
		
		// The loading animation runs from the start, because the first MatchTask is queued right
		// after initViews returns.
		headerAnimImage.setBackgroundResource(R.drawable.loading_animation_list);
		headerAnim = (AnimationDrawable) headerAnimImage.getBackground();
        headerAnim.start();
		
        headerAnimText.setText("努力加载中...");
        
        tipsLayout.setVisibility(View.VISIBLE);
        
		// The header goes in before setAdapter, so it leads the grid's positions; onItemClick
		// subtracts an offset for this.
		matchGridView.addHeaderView(headerView);
		
		footerView = inflater.inflate(R.layout.activity_match_screen_footer, null, false);
		footerPullIcon = (ImageView)footerView.findViewById(R.id.Match_Screen_footer_pullup_icon);
		footerLoadText = (TextView)footerView.findViewById(R.id.Match_Screen_footer_loadstate_tv);
		footerPullIcon.setBackgroundResource(R.drawable.refresh_animation_list);
		footerAnim = (AnimationDrawable) footerPullIcon.getBackground();
		
		matchGridView.addFooterView(footerView);
		// Hidden until a scroll near the end starts loading more.
		footerView.setVisibility(View.GONE);
		
		// The adapter gets the same titles list the activity fills.
		adapter = new MatchImageAdapter(context, titles);
		
		matchGridView.setAdapter(adapter);
		
		// The cover layer is shown behind the filter popup; a tap on it closes the popup without
		// reloading.
		popupCoverLayout= (RelativeLayout)findViewById(R.id.rl_Match_Screen_header_cover);
		initFilterPopup();
				
		popupCoverLayout.setOnClickListener(this);
		backButton.setOnClickListener(this);
		screenButton.setOnClickListener(this);
		
		matchGridView.setOnItemClickListener(this);
		matchGridView.setOnScrollListener(this);
		headerAnimImage.setOnClickListener(this);
		
		faceTransplantButton.setOnClickListener(this);
		// Touches on the grid go to onTouch, which shows or hides the face-transplant button;
		// onTouch returns false, so the grid still scrolls.
		matchGridView.setOnTouchListener(this);
	}
	
	/**
	 * Builds the invite-code dialog with the text stored in dialogMessage; its OK button gets a
	 * dismiss listener and its share button gets the activation code.
	 */
	final void showActivationDialog(String activationCode) {
		activationDialog = new Dialog(this, R.style.GetActivationCodeDialog);
		activationDialog.setContentView(R.layout.dialog_get_activation_code);
		Button okButton = (Button)activationDialog.findViewById(R.id.dialog_button_ok);
		Button shareButton = (Button)activationDialog.findViewById(R.id.dialog_button_share);
		okButton.setOnClickListener(new MatchScreenDismissListener(this));
		TextView dialogMessageView = (TextView)activationDialog.findViewById(R.id.tv_dialog);
		dialogMessageView.setText(dialogMessage);
		shareButton.setOnClickListener(new MatchScreenShareListener(this, activationCode));
	}
	
	/**点击发型之后跳转到对应的发型展示界面*/
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Grid positions are shifted by 2 to index titles, ids and faxingIds; for example position
		// 5 opens list item 3, and positions 0 and 1 give negative values and are ignored.
		int offset = 2;
		position = position - offset;
		
		// The three lists must stay the same length and in the same order as the shown items, or
		// get(position) throws or opens the wrong style.
		if (position >= 0) {
			Intent intentShowhair = new Intent();
			intentShowhair.setClass(context, MatchShowHairsActivity.class);
			intentShowhair.putExtra("fazu", titles.get(position)); // 发型名称
			intentShowhair.putExtra("fazu_id", ids.get(position));
			intentShowhair.putExtra("faxing_id", faxingIds.get(position));
			intentShowhair.putExtra("class", 0);
			startActivity(intentShowhair);		
		}
	}
	
	@Override
	public void onClick(View v) {
		//顶部栏中的back按钮
		switch(v.getId()){
		case R.id.Match_Screen_header_top_back:
			this.finish();
			break;
		case R.id.Match_Screen_header_top_screen:
			// The filter button acts as a two-state toggle: the first press opens the popup
			// ("确定"), the second applies the filters ("筛选").
			filterToggled = !filterToggled;

			if (filterToggled) {// 筛查.变确定
				screenButton.setText("确定");
				// Each isShowing check keeps a show or dismiss from running twice when the popup's
				// state and filterToggled disagree.
				if (!filterPopup.isShowing()) {
					filterPopup.showAsDropDown(headerTopLayout, 0, 0);
					popupCoverLayout.setVisibility(View.VISIBLE);
				}
			} else {// 确定.变筛选
				screenButton.setText("筛选");
				
				if (filterPopup.isShowing()) {
					filterPopup.dismiss();
					popupCoverLayout.setVisibility(View.GONE);
				}
				// Applying a filter starts over at page 0 and empties the static group list from
				// Group before new results arrive.
				pageIndex = 0;
				if (Group.getGroups().size() != 0) {
					Group.getGroups().clear();
				}
				
				// If a request is still running, the popup closes but no filtered request starts;
				// the user must apply again once loading ends.
				if (!loading) {
					hasMore = true;
					loadingMore = false;
					executor.execute(new MatchTask(handler, faceDetection, faceValues, matchTags, pageIndex));
					loading = true;
					// Scrolls back near the top and empties the grid, so old results never show
					// next to filtered ones.
					matchGridView.setSelection(1);
					titles.clear();
					adapter.notifyDataSetChanged();
					footerView.setVisibility(View.GONE);
					tipsLayout.setVisibility(View.VISIBLE);
					headerAnimText.setText("努力加载中...");
				}
			}
			break;
		case R.id.btnFaceTransplant_matchScreen:
			// Opens face transplant on the same unscaled photo path, with a face count of 1.
			Intent intent=new Intent(this,FaceTransplantActivity.class);
			intent.putExtra("img_path", picturePath);
			intent.putExtra("face_num", 1);	
			startActivity(intent);
			
			break;
		case R.id.rl_Match_Screen_header_cover:
			// Closes the popup without touching pageIndex or the results; any tags already changed
			// in matchTags stay set for the next request.
			filterToggled = false;
			screenButton.setText("筛选");
			filterPopup.dismiss();
			popupCoverLayout.setVisibility(View.GONE);
			break;
		case R.id.Match_Screen_header_anim_img:
			// Tapping the loading image retries the request for the current page when nothing is
			// loading.
			if (!loading) {
				executor.execute(new MatchTask(handler, faceDetection, faceValues, matchTags, pageIndex));
				loading = true;
				tipsLayout.setVisibility(View.VISIBLE);
				headerAnimText.setText("努力加载中...");
			}
			break;

		// Slot 0 of matchTags holds the hair length; each click writes the slot in place, and the
		// change takes effect only on the next MatchTask.
		case R.id.popup_screen_hairlong_all:
			matchTags[0] = "全部";
			break;
		case R.id.popup_screen_hairlong_longhair:
			matchTags[0] = "长发";
			break;
		case R.id.popup_screen_hairlong_middlehair:
			matchTags[0] = "中发";
			break;
		case R.id.popup_screen_hairlong_shorthair:
			matchTags[0] = "短发";
			break;

		// Slot 1 holds the technique; its six buttons are split over two RadioGroups, so a pick in
		// one group clears the other and only one shows as checked.
		case R.id.popup_screen_gongyi_all:
			matchTags[1] = "全部";
			gongyiGroup2.clearCheck();
			break;
		case R.id.popup_screen_gongyi_dyeall:
			matchTags[1] = "整染色";
			gongyiGroup2.clearCheck();
			break;
		case R.id.popup_screen_gongyi_dyejianbian:
			matchTags[1] = "渐变色";
			gongyiGroup2.clearCheck();
			break;
		case R.id.popup_screen_gongyi_tangfa:
			matchTags[1] = "烫发";
			gongyiGroup2.clearCheck();
			break;
		// Buttons in the second technique group clear the first group.
		case R.id.popup_screen_gongyi_tiaoran:
			matchTags[1] = "挑染";
			gongyiGroup1.clearCheck();
			break;
		case R.id.popup_screen_gongyi_jiefa:
			matchTags[1] = "接发";
			gongyiGroup1.clearCheck();
			break;
		// Slot 2 holds the colour; the five colours in the first group clear the second group, and
		// the four in the second clear the first.
		case R.id.popup_screen_color_all:
			matchTags[2] = "全部";
			colorGroup2.clearCheck();
			break;
		case R.id.popup_screen_color_hongse:
			matchTags[2] = "红色";
			colorGroup2.clearCheck();
			break;
		case R.id.popup_screen_color_yamase:
			matchTags[2] = "亚麻色";
			colorGroup2.clearCheck();
			break;
		case R.id.popup_screen_color_zongse:
			matchTags[2] = "棕色";
			colorGroup2.clearCheck();
			break;
		case R.id.popup_screen_color_zise:
			matchTags[2] = "紫色";
			colorGroup2.clearCheck();
			break;
		case R.id.popup_screen_color_chengse:
			matchTags[2] = "橙色";
			colorGroup1.clearCheck();
			break;
		case R.id.popup_screen_color_fense:
			matchTags[2] = "粉色";
			colorGroup1.clearCheck();
			break;
		case R.id.popup_screen_color_jinse:
			matchTags[2] = "金色";
			colorGroup1.clearCheck();
			break;
		case R.id.popup_screen_color_lanse:
			matchTags[2] = "蓝色";
			colorGroup1.clearCheck();
			break;
		}
	}
	
	/**初始化 筛选 组件*/
	private void initFilterPopup(){
		popupInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);// 获取弹出菜单的布局
		
		popupView = popupInflater.inflate(R.layout.match_screen_popupwindow, null);
		
		// The popup fills the screen and is anchored below the top bar in onClick.
		filterPopup  = new PopupWindow(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);// 构造弹出菜单对象
		filterPopup.setContentView(popupView);
		filterPopup.update();
		
		// All 19 filter buttons (4 length, 6 technique, 9 colour) route clicks to onClick, which
		// maps each id to a matchTags slot.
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
		colorAshButton = (RadioButton) popupView.findViewById(R.id.popup_screen_color_yamase);
		
		colorBrownButton = (RadioButton) popupView.findViewById(R.id.popup_screen_color_zongse);
		colorPurpleButton = (RadioButton) popupView.findViewById(R.id.popup_screen_color_zise);
		colorOrangeButton = (RadioButton) popupView.findViewById(R.id.popup_screen_color_chengse);
		colorPinkButton = (RadioButton) popupView.findViewById(R.id.popup_screen_color_fense);
		colorGoldButton = (RadioButton) popupView.findViewById(R.id.popup_screen_color_jinse);
		colorBlueButton = (RadioButton) popupView.findViewById(R.id.popup_screen_color_lanse);
		// These groups are cleared across in onClick so the split button rows behave as one choice
		// each.
		gongyiGroup1 = (RadioGroup) popupView.findViewById(R.id.popup_screen_gongyi_1);
		gongyiGroup2 = (RadioGroup) popupView.findViewById(R.id.popup_screen_gongyi_2);
		colorGroup1 = (RadioGroup) popupView.findViewById(R.id.popup_screen_color_1);
		colorGroup2 = (RadioGroup) popupView.findViewById(R.id.popup_screen_color_2);
		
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
		colorAshButton.setOnClickListener(this);
		colorBrownButton.setOnClickListener(this);
		colorPurpleButton.setOnClickListener(this);
		colorOrangeButton.setOnClickListener(this);
		colorPinkButton.setOnClickListener(this);
		colorGoldButton.setOnClickListener(this);
		colorBlueButton.setOnClickListener(this);
	}
	
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Loads more when the last visible position equals titles.size() - 2; for example 50
		// titles with first visible 40 and 8 visible gives 48, so the next page is requested.
		if(!loading && firstVisibleItem+visibleItemCount == titles.size()-2){
			if (hasMore) {
				// Shows the footer's spinning icon and text while the next page loads.
				loadingMore = true;
				footerView.setVisibility(View.VISIBLE);
				footerAnim.start();
				footerLoadText.setText("正在加载更多...");
				executor.execute(new MatchTask(handler, faceDetection, faceValues, matchTags, pageIndex));
				loading = true;
			} else {
				// With no more pages, the loading flag stays false, and no request starts.
				loading = false;
			}
		}		
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Down and up events only record the Y position; a move decides whether to hide or show
		// the button.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			lastTouchY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A move more than 50 pixels up from lastTouchY hides the button; for example from 300
			// to 240, 300 > 290, so it slides out.
			if (lastTouchY > event.getY() + 50) {// 向上滑动
				
				if (!buttonHidden) {
					faceTransplantButton.startAnimation(slideOutAnim);
					buttonHidden = true;
				}
				// lastTouchY is reset after each trigger, so the next hide or show needs another
				// 50 pixels of travel.
				lastTouchY = event.getY();
			} else if (lastTouchY < event.getY() - 50) {
				
				// The view is made visible before slide-in starts, because fill-after from
				// slide-out left it off place.
				if (buttonHidden) {
					faceTransplantButton.setVisibility(View.VISIBLE);
					faceTransplantButton.startAnimation(slideInAnim);
					buttonHidden = false;
				}
				lastTouchY = event.getY();// 向下滑动lastTouchY要赋值
			}
			break;
		}
		// Returning false leaves the event to the grid, so scrolling and item clicks still work.
		return false;
	}
}

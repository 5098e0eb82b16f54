/*
 * Builds the order form for one product option and sends it as a background order request.
 * onCreate reads the option code from the "Validity" extra and the product and user from
 * GlobalState, and then either fills the form or opens login or code request; onActivityResult
 * continues those routes by result code. bindViews, fillOrderInfo and bindListeners must run in
 * that order, because each reads fields the one before it set. Tasks run on the shared executor
 * and reply through handler, and the helper listener classes are given this activity. phoneValid
 * gates submission and is cleared after each accepted submit.
 */
package com.cymezo.DuoLaiMeiFa.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.cymezo.DuoLaiMeiFa.R;
import com.cymezo.DuoLaiMeiFa.global.GlobalState;
import com.cymezo.DuoLaiMeiFa.global.MyApplication;
import com.cymezo.DuoLaiMeiFa.model.Detail;
import com.cymezo.DuoLaiMeiFa.model.Notice;
import com.cymezo.DuoLaiMeiFa.model.Record;
import com.cymezo.DuoLaiMeiFa.network.OrderInfoTask;
import com.cymezo.DuoLaiMeiFa.network.UserInfoTask;
import com.cymezo.DuoLaiMeiFa.payment.OrderRequestTask;
import com.cymezo.DuoLaiMeiFa.util.ImageUtils;
import com.cymezo.DuoLaiMeiFa.util.NetworkUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OrderActivity extends Activity {

	private Detail productInfo = null;			// 保存的产品信息
	Notice user = null;                         // 用户信息
	/**
	 * Values of the "Validity" extra. VALIDITY_NONE is the default when the extra is absent; it
	 * matches no switch case, so no price is chosen and both period strings come out empty.
	 */
	private static final int VALIDITY_ONE = 1;
	private static final int VALIDITY_TWO = 2;
	private static final int VALIDITY_THREE = 3;
	private static final int VALIDITY_FOUR = 4;
	private static final int VALIDITY_NONE = 0;
	/**
	 * Same values as VALIDITY_ONE to VALIDITY_THREE, so getPeriodName and getPeriodKey give the
	 * same string for each code.
	 */
	private static final int PERIOD_A_CODE = 1;
	private static final int PERIOD_B_CODE = 2;
	private static final int PERIOD_C_CODE = 3;
	private OrderClickListener clickListener ;
	private ImageButton backButton;
	private RelativeLayout userNameRow ;
	private RelativeLayout genderRow;
	private RelativeLayout phoneRow;
	private LinearLayout panLayout;
	private LinearLayout spinnerLayout;
	private TextView titleView;
	private TextView priceView ;
	private TextView validityView;
	private TextView useTimeView;
	private TextView salonView;
	private ImageView categoryImage;
	private Spinner couponSpinner;
	private ArrayAdapter<String> couponAdapter;
	RelativeLayout coverLayout ;
	Button submitButton;
	TextView payPriceView;
	TextView genderView;
	/**
	 * Read by the submit button; it is set true here only when the prefilled phone passes
	 * isValidPhone.
	 */
	boolean phoneValid = false;
	EditText nameEdit;
	EditText phoneEdit;
	String userName = "";
	String gender = "unknown";
	String userPhone ="";
	String itemId;
	int validity;
	PopupWindow genderPopup;
	Context context;
	InputMethodManager inputMethodManager;
	SharedPreferences userPrefs;
	String token;
	/**
	 * Filled by parseCoupons, one Record per JSON coupon, in the same order as the spinner labels
	 * after the leading no-coupon label.
	 */
	ArrayList<Record> coupons = new ArrayList<Record>();
	/**
	 * -1 means no coupon is chosen, and submit then uses the OrderRequestTask constructor without
	 * a coupon id.
	 */
	int selectedCouponId = -1;
	Double price  = 0.0;
	/**
	 * Set by fillOrderInfo from the same getter that supplies the shown price. It stays null when
	 * validity matches no case.
	 */
	Double selectedPrice; //选中的实际支付金额
	ExecutorService executor = MyApplication.getExecutor();
	/**
	 * Built during construction on the main thread, so task replies and gender button messages are
	 * handled by OrderHandler on that thread.
	 */
	Handler handler = new Handler(new OrderHandler(this));
	private TextWatcher phoneWatcher = new OrderTextWatcher(this);
	Dialog productDialog;
	Dialog couponDialog;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);
		// Pans the window so the focused name or phone field stays visible above the keyboard.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		this.context = this;
		Intent getValidityIntent = getIntent();
		validity = getValidityIntent.getIntExtra("Validity", VALIDITY_NONE);
		itemId = getValidityIntent.getStringExtra("item_id");
		productInfo = GlobalState.getCurrentItem();
		user = GlobalState.getConfig();

		// Only warns the user; loading continues and the tasks below still start.
		if(!NetworkUtil.isNetworkAvailable(this)){
			ImageUtils.showToast(this.context, "友情提示：您没有连接网络！");
		}
		// There are three entry paths. With no user record, the token either loads the user or
		// sends the user to login (request code 3). With a user record passing the isRead() check, the
		// order form is built now. Otherwise the code request screen opens (request code 4), and
		// the form is built when that returns.
		if(user == null){
			// A null token under "token" in the "UserToken" preferences means the user is not
			// logged in.
			userPrefs = getSharedPreferences("UserToken", 0);
			token = userPrefs.getString("token", null);
			if(token != null){
				executor.execute(new UserInfoTask(handler,token));
			}else{
				Intent intent = new Intent(this,LoginActivity.class);
				startActivityForResult(intent, 3);
			}
		}else if(GlobalState.getConfig().isRead()){

			bindViews();
			//当前价格就是选择价格
			fillOrderInfo();
			bindListeners();

			// Lets a stored phone number count as valid before the user types anything.
			if(isValidPhone(phoneEdit.getText().toString())){
				phoneValid = true;
			}
			
			// Assigned only on the paths that build the form, which are also the only paths that
			// bind the click listener that uses it.
			inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);

			// Message 3 with true goes to OrderHandler, which decides what to do with it.
			handler.obtainMessage(3,true).sendToTarget();
			userPrefs = getSharedPreferences("UserToken", 0);
			token = userPrefs.getString("token", null);
			// Requests order info for this item and option, e.g. validity 2 gives the key
			// "period_b"; the reply arrives through handler.
			executor.execute(new OrderInfoTask(handler,token,"y",itemId,getPeriodKey(validity)));
	
		}else{//没有获取验证码
			Intent intent = new Intent(this,RequestCodeActivity.class);
			startActivityForResult(intent, 4);
		}

	}
	
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause in onPause so the analytics agent can time this
		// screen.
		MobclickAgent.onResume(this);
	}

	final void bindViews(){

		backButton = (ImageButton) findViewById(R.id.RlBackOrder);
		userNameRow = (RelativeLayout) findViewById(R.id.rlUserNameOrder) ;
		genderRow = (RelativeLayout) findViewById(R.id.rlUserGenderOrder);
		phoneRow = (RelativeLayout) findViewById(R.id.rlUserPhoneOrder);
		coverLayout = (RelativeLayout) findViewById(R.id.rlCoverOrder);
		panLayout = (LinearLayout) findViewById(R.id.llPanOrder);
		spinnerLayout = (LinearLayout)findViewById(R.id.Order_ll_spinner);
		// Hidden until setupCouponSpinner has labels to show.
		spinnerLayout.setVisibility(View.GONE);
		submitButton = (Button)findViewById(R.id.btnSubOrder);
		titleView = (TextView) findViewById(R.id.tvTitleOrder);
		priceView = (TextView) findViewById(R.id.tvPriceOrder);
		validityView = (TextView) findViewById(R.id.tvValidityOrder);	
		useTimeView = (TextView) findViewById(R.id.tvUseTimeOrder);
		salonView = (TextView) findViewById(R.id.tvSalonOrder);
		payPriceView = (TextView)findViewById(R.id.tvPayPriceOrder);
		genderView = (TextView)findViewById(R.id.tvUserGenderOrder);
		nameEdit = (EditText)findViewById(R.id.etUserName);
		phoneEdit = (EditText)findViewById(R.id.etUserPhone);
		categoryImage = (ImageView)findViewById(R.id.PayActivity_ivCategory);
		couponSpinner = (Spinner)findViewById(R.id.Order_spinner);  //优惠券下拉

	}

	/**
	 * Shows the coupon row with the given labels. With parseCoupons output, position 0 is the
	 * no-coupon entry and position n matches coupons entry n-1. Selection is handled by
	 * OrderSpinnerListener.
	 */
	void setupCouponSpinner(ArrayList<String> coupons){
		spinnerLayout.setVisibility(View.VISIBLE);
		couponAdapter = new ArrayAdapter<>(context,
				R.layout.spinner_drop_down_item2,coupons);
		couponAdapter.setDropDownViewResource(R.layout.spinner_drop_down_item); 
		couponSpinner.setAdapter(couponAdapter);
		couponSpinner.setOnItemSelectedListener(new OrderSpinnerListener(this));  //优惠券下拉的监听器

	}

	/**
	 * Maps codes 1 to 4 to "period_a", "period_b", "period_c" and "period_special". Any other code
	 * returns "".
	 */
	String getPeriodKey(int validity){
		String period="";
		switch (validity) {
		case VALIDITY_ONE:
			period = "period_a";
			break;
		case VALIDITY_TWO:
			period = "period_b";
			break;
		case VALIDITY_THREE:
			period = "period_c";
			break;
		case VALIDITY_FOUR:
			period = "period_special";
			break;

		default:
			break;
		}
		return period;
	}

	/**
	 * Needs bindViews first, and non-null productInfo and user.
	 */
	final void fillOrderInfo(){
		titleView.setText(productInfo.getTitle());

		// Each option code reads a different getter pair for price and validity text. For example,
		// validity 3 shows getDistance() formatted to one decimal with getOrigin(), and stores the
		// same value in selectedPrice.
		switch(validity){
		case VALIDITY_ONE:
			priceView.setText(ImageUtils.formatDoubleOneDecimal(productInfo.getDiscount()));
			selectedPrice = productInfo.getDiscount();
			validityView .setText(productInfo.getSize());
			break;
		case VALIDITY_TWO:
			priceView.setText(ImageUtils.formatDoubleOneDecimal(productInfo.getRating()));
			selectedPrice = productInfo.getRating();
			validityView .setText(productInfo.getMaterial());
			break;
		case VALIDITY_THREE:
			priceView.setText(ImageUtils.formatDoubleOneDecimal(productInfo.getDistance()));
			validityView .setText(productInfo.getOrigin());
			selectedPrice = productInfo.getDistance();
			break;
		case VALIDITY_FOUR:
			priceView.setText(ImageUtils.formatDoubleOneDecimal(productInfo.getLatitude()));
			validityView.setText(productInfo.getStartTime());
			selectedPrice = productInfo.getLatitude();
			break;

		default:
			break;
		}    

		useTimeView.setText(productInfo.getEndTime()); 
		salonView.setText(productInfo.getCode());
		//设置初始的价格目前为销售价格
		payPriceView.setText( "￥" + priceView.getText());
		nameEdit.setText(user.getSubject());
		userName = user.getSubject();

		// Any sender value other than "male" or "female" leaves gender as "unknown" and the label
		// as laid out.
		switch(user.getSender()){
		case "male":
			genderView.setText("男");
			gender = "male";
			break;
		case "female":
			genderView.setText("女");
			gender = "female";
			break;
		default:
			break;
		}

		//设置图标
		String category = productInfo.getAddress();
		// A category not listed keeps whatever image the layout sets.
		switch(category){
		case "dye":
			categoryImage.setImageResource(R.drawable.cut_dye);
			break;
		case "cut":
			categoryImage.setImageResource(R.drawable.cut_filter);
			break;
		case "perm":
			categoryImage.setImageResource(R.drawable.cut_perm);
			break;
		case "care":
			categoryImage.setImageResource(R.drawable.cut_nurse);
			break;
		default:
			break;
		}

		phoneEdit.setText(user.getReceiver());
		userPhone = user.getReceiver();

	}

	final void bindListeners(){

		// One listener serves every row and also the popup buttons, so showGenderPopup works only
		// after this has run.
		clickListener = new OrderClickListener();
		backButton.setOnClickListener(clickListener);
		genderRow.setOnClickListener(clickListener);
		userNameRow.setOnClickListener(clickListener);
		phoneRow.setOnClickListener(clickListener);
		submitButton.setOnClickListener(clickListener);
		coverLayout.setOnClickListener(clickListener);
		panLayout.setOnClickListener(clickListener);
		nameEdit.setOnFocusChangeListener(new OrderNameFocusListener(this));
		phoneEdit.addTextChangedListener(phoneWatcher);
		phoneEdit.setOnFocusChangeListener(new OrderPhoneFocusListener(this));

	}

	class OrderClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			// Tapping the background moves focus off the edit fields and hides the keyboard.
			case R.id.llPanOrder:
				panLayout.setFocusable(true);
				panLayout.setFocusableInTouchMode(true);
				panLayout.requestFocus();
				inputMethodManager.hideSoftInputFromWindow(panLayout.getWindowToken(), 0);
				break;
			case R.id.RlBackOrder:
				finish();
				break;
			case R.id.rlUserNameOrder:
				nameEdit.requestFocus();
				inputMethodManager.showSoftInput(nameEdit,InputMethodManager.SHOW_FORCED);
				break;
			// Toggles the popup; each time it opens, a new PopupWindow is built. The cover shown
			// behind it catches taps outside the popup (see rlCoverOrder).
			case R.id.rlUserGenderOrder:
				if(genderPopup != null && genderPopup.isShowing()){
					genderPopup.dismiss();
					coverLayout.setVisibility(View.GONE);
				}else{
					showGenderPopup();
					genderPopup.showAtLocation(panLayout, Gravity.BOTTOM, 0, 0);
					coverLayout.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.rlUserPhoneOrder:
				phoneEdit.requestFocus();
				inputMethodManager.showSoftInput(phoneEdit,InputMethodManager.SHOW_FORCED);
				break;
			// Checks run in order: empty phone, then format, then phoneValid. An order is sent
			// only when all three pass.
			case R.id.btnSubOrder:
				if(phoneEdit.getText().toString().isEmpty()){
					ImageUtils.showReusableToastWithDuration(context, "请输入手机号码", Toast.LENGTH_SHORT);
					phoneEdit.setFocusable(true);
					phoneEdit.setFocusableInTouchMode(true);
					phoneEdit.requestFocus();
				}else if(!isValidPhone(phoneEdit.getText().toString())){
					ImageUtils.showReusableToastWithDuration(OrderActivity.this, "手机号码输入有误！", Toast.LENGTH_LONG);
				}else if(phoneValid){
					// The period string comes from getPeriodName, while order info used
					// getPeriodKey; both give the same string for codes 1 to 4.
					int category = productInfo.getType();
					String period = getPeriodName(validity);
					SharedPreferences userPreference = getSharedPreferences("UserToken", 0);
					String token = userPreference.getString("token", null);

					if(token != null){
						if(selectedCouponId != -1){
							executor.execute(new OrderRequestTask(handler,category,period,userName,gender,userPhone,token,selectedCouponId));
						}else{
							executor.execute(new OrderRequestTask(handler,category,period,userName,gender,userPhone,token));
						}
					}else{
						Toast.makeText(OrderActivity.this, "你没有登录！", Toast.LENGTH_SHORT).show();
					}
					
					// Cleared even when the token is missing, so phoneValid must become true again
					// before another order can be sent.
					phoneValid = false;

				}
				break;
			case R.id.rlCoverOrder:
				if(genderPopup != null && genderPopup.isShowing()){
					genderPopup.dismiss();
					coverLayout.setVisibility(View.GONE);
				}
				break;
			// The gender buttons do not touch fields here; they post message 1 or 2 to handler.
			case R.id.btnMale:
				handler.obtainMessage(1,true).sendToTarget();
				break;
			case R.id.btnFemale:
				handler.obtainMessage(2,true).sendToTarget();
				break;
			case R.id.btnCancelGender:
				if(genderPopup != null && genderPopup.isShowing()){
					genderPopup.dismiss();
					coverLayout.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}

		}
	}

	/**
	 * matches() needs the whole string to fit one of three forms: 0 then 1, 2 or 8 then nine
	 * digits; 0 then 0 or 3 to 9 then nine or ten digits; or 1 then 3, 5, 7 or 8 then nine digits.
	 * For example, "13812345678" passes, and "12812345678" fails because its second digit is 2.
	 */
	public boolean isValidPhone(String phone){  
		String strPattern = "(^0[128][0-9]{9})|(^0[03-9][0-9]{9,10})|(^1[3578][0-9]{9})";  
		Pattern p = Pattern.compile(strPattern);  
		Matcher m = p.matcher(phone);  
		return m.matches();  
	}

	/**
	 * Only builds the popup and wires its buttons; the caller shows it. Outside touches are
	 * enabled for it.
	 */
	public void showGenderPopup(){
		View popView  = getLayoutInflater().inflate(R.layout.popview_gender, null,false);
		genderPopup = new PopupWindow(popView,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		genderPopup.setAnimationStyle(R.style.AnimationFade);
		genderPopup.setOutsideTouchable(true);
		Button male = (Button) popView.findViewById(R.id.btnMale);
		Button female = (Button) popView.findViewById(R.id.btnFemale);
		Button cancel = (Button) popView.findViewById(R.id.btnCancelGender);

		male.setOnClickListener(clickListener);
		female.setOnClickListener(clickListener);
		cancel.setOnClickListener(clickListener);


	}

	/**
	 * Same mapping as getPeriodKey, used for the order request; other codes give "".
	 */
	private String getPeriodName(int validity){
		String period = "";
		switch (validity) {
		case PERIOD_A_CODE:
			period = "period_a";
			break;
		case PERIOD_B_CODE:
			period = "period_b";
			break;
		case PERIOD_C_CODE:
			period = "period_c";
			break;
		case VALIDITY_FOUR:
			period = "period_special";
			break;

		default:
			break;
		}
		return period;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Intent intent = new Intent();
		
		// Branches on resultCode, not requestCode, so the result a returning screen sets picks the
		// path.
		switch(resultCode){
		// A missing token after login ends this screen. With a token and no user, the user info
		// load starts; with a user already present, nothing else runs.
		case 3:               //未登录成功登录
			userPrefs = getSharedPreferences("UserToken", 0);
			token = userPrefs.getString("token", null);
			if(token == null){
				Toast.makeText(this, "登录失败！", Toast.LENGTH_LONG).show();
				finish();
			}else{
				if(user == null){
					executor.execute(new UserInfoTask(handler,token));
				}
			}
			break;

		// Builds the form as onCreate does, then also sets the submit button background from
		// phoneValid and shows the coupon dialog.
		case 4:                         //成功获取验证码
			bindViews();
			//当前价格就是选择价格
			fillOrderInfo();
			bindListeners();

			if(isValidPhone(phoneEdit.getText().toString())){
				phoneValid = true;
			}
			
			inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);

			//设置提交按钮样式
			if(phoneValid){
				submitButton.setBackgroundResource(R.drawable.btn_red_bg);
			}else{
				submitButton.setBackgroundResource(R.drawable.btn_gray_bg);
			}
			//显示领取优惠券弹窗
			showCouponDialog();
			// showCouponDialog only creates the dialog, so it is shown here.
			couponDialog.show();
			userPrefs = getSharedPreferences("UserToken", 0);
			token = userPrefs.getString("token", null);
			executor.execute(new OrderInfoTask(handler,token,"y",itemId,getPeriodKey(validity)));
			break;
		case 2:
			// Results 2 and 6 are passed on to this activity's caller with an empty intent; result
			// 15 closes without setting a result.
			setResult(2, intent);
			finish();
			break;
		case 6:
			setResult(6, intent);
			finish();
			break;
		case 15:
			finish();
			break;
		default:
			break;
		}

	}


	/**
	 * Builds the coupon-received notice without showing it; its OK button is handled by
	 * OrderCouponDismissListener.
	 */
	private void showCouponDialog(){

		couponDialog = new Dialog(OrderActivity.this, R.style.GetActivationCodeDialog);
		couponDialog.setContentView(R.layout.dialog_get_cash_coupn);
		Button btn = (Button)couponDialog.findViewById(R.id.dialog_button_ok);
		btn.setOnClickListener(new OrderCouponDismissListener(this));
		TextView tvDialog = (TextView)couponDialog.findViewById(R.id.tv_dialog);
		tvDialog.setText("恭喜你获得了一张通用现金券，去“我的主页”查看吧~");
	}


	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Returns the spinner labels, starting with the no-coupon entry, and appends a matching Record
	 * to coupons for each JSON entry. Repeated calls keep adding to coupons.
	 */
	ArrayList<String> parseCoupons(String jsonString){
		ArrayList<String> list = new ArrayList<String>();
		list.add("不使用现金券");
		try {
			org.json.JSONObject jsonObject = new org.json.JSONObject(jsonString);
			if(jsonObject.has("coupons")){
				org.json.JSONArray jsonArray = jsonObject.getJSONArray("coupons");
				for(int i = 0; i < jsonArray.length(); i++){
					org.json.JSONObject coupon = jsonArray.getJSONObject(i);
					String category = coupon.getString("category"); //类别
					String state = coupon.getString("state");       //状态
					int id = coupon.getInt("coupon_id");
					int multiple = coupon.getInt("multiple");
					double value = coupon.getDouble("value");

					final Record record = new Record(category,state,id,multiple,value);
					coupons.add(record);
					String coupon_name = "";
					// An unknown category still adds an empty label, which keeps labels and
					// coupons in step. For example, referral with multiple 2 and value 5.0 shows
					// "友情现金券：10.0元".
					switch (category) {
					case "newbie":
						coupon_name = "新用户现金券：" + String.valueOf(value) +"元";
						break;
					case "service":
						coupon_name = "超值现金券：" + String.valueOf(value) +"元";
						break;
					case "referral":
						coupon_name = "友情现金券：" + String.valueOf(multiple * value) +"元";
						break;
					case "review":
						coupon_name = "晒单现金券：" + String.valueOf(multiple * value) +"元";
						break;
					case "first_order":
						coupon_name = "首单现金券：" + String.valueOf(multiple * value) +"元";
						break;
					default:
						break;
					}
					list.add(coupon_name);
				}
			}
		} catch (org.json.JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	@Override
	protected void onDestroy() {
		// Swaps in an empty layout and drops the product and user references before the activity
		// is destroyed.
		setContentView(R.layout.null_view);
		user = null;
		productInfo = null;
		super.onDestroy();
		System.gc();
	}

	/**
	 * Builds the notice with the given message but does not show it; its OK button is handled by
	 * OrderResultDismissListener.
	 */
	final void showProductOverDialog(String msg) {
		productDialog = new Dialog(this, R.style.GetActivationCodeDialog);
		productDialog.setContentView(R.layout.dialog_product_over);
		TextView textView = (TextView)productDialog.findViewById(R.id.dialog_product_tv_showText);
		textView.setText(msg);
		Button btn = (Button)productDialog.findViewById(R.id.dialog_product_button_ok);
		btn.setOnClickListener(new OrderResultDismissListener(this));
	}

}

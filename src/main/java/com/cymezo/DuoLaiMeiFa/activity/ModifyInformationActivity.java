/*
 * Lets the user edit one profile field, named by the item extra (name or phone) and prefilled from
 * the value extra. Pressing OK sends the text with the saved UserToken token to UpdateGenderTask
 * on a new thread; phone numbers must first pass isValidPhone, other items are sent unchecked, and
 * the reply comes back through handler to ModifyInformationHandler.
 */
package com.cymezo.DuoLaiMeiFa.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.cymezo.DuoLaiMeiFa.R;
import com.cymezo.DuoLaiMeiFa.task.UpdateGenderTask;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ModifyInformationActivity extends Activity {
	private TextView itemNameText;
	private EditText inputEdit;
	private Button okButton;
	private ImageButton backButton;
	private String item = null;
	private String value = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_info);
		Intent intent = getIntent();
		item = intent.getStringExtra("item");
		value = intent.getStringExtra("value");
		initViews();
		showCurrentValue();
		initListeners();
		inputEdit.setFocusable(true);
		inputEdit.requestFocus();
	}
	
	/** Show the original value. */
	private void showCurrentValue() {
		String itemName = null;
		// Switching on a null item throws NullPointerException; any item other than name or phone
		// leaves the label null.
		switch (item) {
		case "name":
			itemName = "姓名";
			break;
		case "phone":
			itemName = "手机号";
			break;
		}
		inputEdit.setText(value);
		itemNameText.setText(itemName);
	}

	/** Initialize views. */
	private void initViews() {
		inputEdit = (EditText) findViewById(R.id.ETInfo);
		itemNameText = (TextView) findViewById(R.id.tvItemName);
		okButton = (Button) findViewById(R.id.btnOKModity);
		backButton = (ImageButton) findViewById(R.id.RlBackModityInfo);
	}
	
	/** Add listeners. */
	private void initListeners() {
		ButtonClickListener listener = new ButtonClickListener();
		okButton.setOnClickListener(listener);
		backButton.setOnClickListener(listener);
	}
	
	class ButtonClickListener implements View.OnClickListener {
        
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.RlBackModityInfo:
				finish();
				break;
			case R.id.btnOKModity:
				// Every item but phone skips validation and is sent as typed, even when empty.
				if (!item.equals("phone")) {
					SharedPreferences pref = getSharedPreferences("UserToken", MODE_PRIVATE);
					final String token = pref.getString("token", null);
					new Thread(new UpdateGenderTask(handler, token, item, 
							inputEdit.getText().toString())
							).start();
					break;
				}
				if (!isValidPhone(inputEdit.getText().toString())) {
					Toast.makeText(ModifyInformationActivity.this, "请输入中国大陆手机号！", Toast.LENGTH_LONG).show();
					break;
				}
				SharedPreferences pref = getSharedPreferences("UserToken", MODE_PRIVATE);
				final String token = pref.getString("token", null);
				new Thread(new UpdateGenderTask(handler, token, item, 
						inputEdit.getText().toString())
						).start();
				break;
			}
		}
	}
	
	public boolean isValidPhone(String phone) {
		// matches() needs the whole string to fit one branch: 0 then 1, 2 or 8 then 9 digits (11
		// digits); 0 then 0 or 3–9 then 9 or 10 digits (11 or 12); or 1 then 3, 5, 7 or 8 then 9
		// digits. 13812345678 passes the last branch, 12345678901 fails all three.
		String regex = "(^0[128][0-9]{9})|(^0[03-9][0-9]{9,10})|(^1[3578][0-9]{9})";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(phone);
		return m.matches();
	}

	/**Resolve the return message. */
	Handler handler = new Handler(new ModifyInformationHandler(this));
	
	@Override
	protected void onResume() {
		super.onResume();
		// umeng
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// umeng
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		setContentView(R.layout.null_view);
		super.onDestroy();
		System.gc();
	}
}

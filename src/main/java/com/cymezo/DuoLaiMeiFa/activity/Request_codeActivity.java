/*
 * Lets a user submit an activation code and shows the outcome as a toast. The stored token is read
 * once in onCreate. Pressing verify shows a progress dialog and runs an activation request on a
 * new thread, which reports back through handler. The handler rewrites some server messages into
 * user-facing text, then dismisses the progress dialog and shows the toast. Leaving by back sets
 * result code 15 for the caller.
 */
package com.cymezo.DuoLaiMeiFa.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.cymezo.DuoLaiMeiFa.R;
import com.cymezo.DuoLaiMeiFa.request.ActivationCodeRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class Request_codeActivity extends Activity implements
		View.OnClickListener {

	private ImageButton backButton;
	private EditText codeEdit;
	private Button verifyButton;
	private SharedPreferences prefs;
	private String token;
	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_request_code);
		// The token may be null when no login is stored; it is passed to the request as it is.
		prefs = getSharedPreferences("UserToken", MODE_PRIVATE);
		token = prefs.getString("token", null);
		initViews();
		setListeners();
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("激活中...");
	}

	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.Request_Code_top_back);
		codeEdit = (EditText) findViewById(R.id.Request_Code_Center_top_et_code);
		verifyButton = (Button) findViewById(R.id.Request_Code_Center_btn_Verification);
	}

	private void setListeners() {
		backButton.setOnClickListener(this);
		verifyButton.setOnClickListener(this);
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
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.Request_Code_top_back:
			onBackPressed();
			break;
		case R.id.Request_Code_Center_btn_Verification:
			// The progress dialog stays up until the handler dismisses it.
			progressDialog.show();
			new Thread(new ActivationCodeRequest(handler, token, codeEdit.getText()
					.toString())).start();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		// The result must be set before super finishes the activity, or the caller would not
		// receive it.
		setResult(15, intent);
		super.onBackPressed();
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// A message with no payload is shown as failed verification.
			String message = null;
			Map<String, Object> map = null;
			if (msg.obj != null) {
				map = (Map<String, Object>) msg.obj;
				message = (String) map.get("message");

				// The server-error text becomes a generic failure message, and the not-found text
				// becomes one naming the code from the activation_code key; any other message is
				// shown unchanged.
				if (message.equals("服务器异常")) {
					message = "验证失败";
				} else if (message.equals("未找到满足条件的激活码")) {
					message = "系统中不存在" + map.get("activation_code") + "该激活码";
				}
			} else {
				message = "验证失败";
			}

			progressDialog.dismiss();
			Toast.makeText(Request_codeActivity.this, message,
					Toast.LENGTH_SHORT).show();
		}

	};

	@Override
	protected void onDestroy() {
		setContentView(R.layout.null_view);
		super.onDestroy();
		System.gc();
	}

}

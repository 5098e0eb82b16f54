/*
 * Collects a code typed by the user and sends it, together with the stored login token, to a
 * VerifyCodeTask on a single-thread executor that this activity owns. A progress dialog is shown
 * while the task runs. Results come back through the handler to RequestCodeHandlerCallback.
 * Leaving by back returns result code 15 to the caller, and onDestroy shuts the executor down.
 */
package com.cymezo.DuoLaiMeiFa.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.cymezo.DuoLaiMeiFa.R;
import com.cymezo.DuoLaiMeiFa.network.VerifyCodeTask;
import com.umeng.analytics.MobclickAgent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestCodeActivity extends Activity implements View.OnClickListener {
    private ImageButton backButton;
    private EditText codeEdit;
    private Button verifyButton;

    private SharedPreferences prefs;

    private String token;

    /**
     * Private to this activity, so tasks run one at a time in submission order, and onDestroy must
     * shut it down.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    Handler handler = new Handler(new RequestCodeHandlerCallback(
            RequestCodeActivity.this));

    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_code);

        prefs = getSharedPreferences("UserToken", Context.MODE_PRIVATE);
        // Read once at creation and may be null. It is passed to VerifyCodeTask without a check.
        token = prefs.getString("token", null);

        initViews();
        bindListeners();

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("激活中...");
    }

    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.Request_Code_top_back);
        codeEdit = (EditText) findViewById(R.id.Request_Code_Center_top_et_code);
        verifyButton = (Button) findViewById(R.id.Request_Code_Center_btn_Verification);
    }

    private void bindListeners() {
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Request_Code_top_back:
                onBackPressed();
                break;
            case R.id.Request_Code_Center_btn_Verification:
                // Shown before the task is queued. Nothing in this class dismisses it, so closing
                // it is left to the handler's side.
                progressDialog.show();
                executor.execute(new VerifyCodeTask(handler, token, codeEdit
                        .getText().toString()));
                break;
        }

    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // Set before super.onBackPressed finishes the activity so the caller receives code 15 with
        // an empty intent.
        this.setResult(15, intent);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // shutdown lets an already queued verification finish but rejects any further tasks.
        executor.shutdown();
        setContentView(R.layout.null_view);
        super.onDestroy();
        System.gc();
    }

}

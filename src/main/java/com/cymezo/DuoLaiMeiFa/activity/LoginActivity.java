/*
 * Presents QQ, WeChat and Weibo sign-in choices and closes itself with result code 3 once a token
 * is stored under "UserToken". A provider click first checks connectivity, records the provider
 * under "site", shows the progress dialog and starts that login. QQ and WeChat go through
 * SocialLoginManager, while Weibo goes through the Weibo SDK's SsoHandler, whose result must be
 * relayed from onActivityResult. A valid Weibo token is passed to ThirdPartyLoginTask on the
 * shared executor along with handler, which is backed by LoginHandler. When a login is found, a
 * "Notification" flag lets a daily 18:00 broadcast alarm be scheduled just once.
 */
package com.cymezo.DuoLaiMeiFa.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.cymezo.DuoLaiMeiFa.R;
import com.cymezo.DuoLaiMeiFa.alarm.AlarmService;
import com.cymezo.DuoLaiMeiFa.broadcast.NotificationReceiver;
import com.cymezo.DuoLaiMeiFa.global.MyApplication;
import com.cymezo.DuoLaiMeiFa.global.WeiboSessionStore;
import com.cymezo.DuoLaiMeiFa.network.ThirdPartyLoginTask;
import com.cymezo.DuoLaiMeiFa.util.ImageUtils;
import com.cymezo.DuoLaiMeiFa.util.NetworkUtil;
import com.cymezo.DuoLaiMeiFa.util.SocialLoginManager;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;

public class LoginActivity extends Activity {

    private RelativeLayout qqLoginLayout, wechatLoginLayout, weiboLoginLayout;
    private ImageButton backButton;
    private com.sina.weibo.sdk.auth.AuthInfo weiboAuthInfo;
    private com.sina.weibo.sdk.auth.sso.SsoHandler ssoHandler;
    /**
     * Set in WeiboAuthListener.onComplete and read by showTokenInfo, so it is only meaningful
     * after a Weibo authorization has completed.
     */
    private com.sina.weibo.sdk.auth.Oauth2AccessToken weiboToken;
    private SocialLoginManager loginHelper;
    private SharedPreferences.Editor prefsEditor;
    SharedPreferences userTokenPrefs;
    /**
     * Messages sent by the login helpers, the Weibo listener and ThirdPartyLoginTask are
     * dispatched to LoginHandler, which gets a reference to this activity.
     */
    Handler handler = new Handler(new LoginHandler(this));
    ProgressDialog progressDialog;
    String token;
    Context context;
    /**
     * Shared application-wide pool, so the Weibo login task runs off the main thread alongside
     * other app work.
     */
    ExecutorService executor = MyApplication.getExecutor();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        context = this;
        userTokenPrefs = getSharedPreferences("UserToken", MODE_PRIVATE);
        loginHelper = new SocialLoginManager(this);
        initViews();
        initListeners();
        // The dialog must exist before any click, because each provider branch in
        // LoginClickListener shows it before starting a login.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("请相信这真的是在加载中...");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume so that a token saved while another screen (e.g. a provider's
        // app) was in front is noticed when the user returns.
        userTokenPrefs = getSharedPreferences("UserToken", MODE_PRIVATE);
        if (userTokenPrefs.getString("token", null)!=null) {
            SharedPreferences shared = getApplicationContext().getSharedPreferences("Notification", Context.MODE_PRIVATE);
            // The flag defaults to true, so the alarm is scheduled on the first detected login and
            // then the flag is set to false to block repeats.
            if (shared.getBoolean("isOpened", true)){
                shared.edit().putBoolean("isOpened", false).apply();
                scheduleNotification();
            }
            // Result code 3 is also what onBackPressed sets, so the caller gets the same code
            // whether the user logged in or backed out.
            setResult(3, new Intent());
            finish();
        }
        MobclickAgent.onResume(this);
    }

    private void initViews() {
        qqLoginLayout = (RelativeLayout) findViewById(R.id.RlQQLogin);
        wechatLoginLayout = (RelativeLayout) findViewById(R.id.RlWechatLogin);
        weiboLoginLayout = (RelativeLayout) findViewById(R.id.RlWeiboLogin);
        backButton = (ImageButton) findViewById(R.id.RlBackLogin);

    }

    private void initListeners() {

        LoginClickListener listener = new LoginClickListener();
        qqLoginLayout.setOnClickListener(listener);
        wechatLoginLayout.setOnClickListener(listener);
        weiboLoginLayout.setOnClickListener(listener);
        backButton.setOnClickListener(listener);
    }

    class LoginClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // A fresh editor is taken from the current preferences on every click, since onResume
            // may have replaced userTokenPrefs.
            prefsEditor = userTokenPrefs.edit();
            switch (v.getId()) {
                case R.id.RlBackLogin:
                    onBackPressed();
                    break;
                case R.id.RlQQLogin:
                    if (NetworkUtil.isNetworkAvailable(LoginActivity.this)) {
                        progressDialog.show();
                        // "site" is written before the login starts, so whatever later reads it
                        // can tell which provider produced the token.
                        prefsEditor.putString("site", "QQ");
                        prefsEditor.apply();
                        // QQ and WeChat results come back asynchronously through handler, not
                        // through this method.
                        loginHelper.loginQq(handler);
                        MobclickAgent.onEvent(context, "QQlogin");
                    } else {
                        ImageUtils.showReusableToastWithDuration(context, "请检查您的网络！", 0);
                    }

                    break;
                case R.id.RlWechatLogin:
                    if (NetworkUtil.isNetworkAvailable(LoginActivity.this)) {
                        progressDialog.show();
                        prefsEditor.putString("site", "Wechat");
                        prefsEditor.apply();
                        loginHelper.loginWeixin(handler);
                        MobclickAgent.onEvent(context, "WeiXinlogin");
                    } else {
                        ImageUtils.showReusableToastWithDuration(context, "请检查您的网络！", 0);
                    }

                    break;
                case R.id.RlWeiboLogin:
                    if (NetworkUtil.isNetworkAvailable(LoginActivity.this)) {
                        progressDialog.show();
                        prefsEditor.putString("site", "Weibo");
                        prefsEditor.apply();
                        weiboAuthInfo = new com.sina.weibo.sdk.auth.AuthInfo(LoginActivity.this, "YOUR_WEIBO_APP_KEY",
                                "https://api.weibo.com/oauth2/default.html",
                                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
                        // Kept in a field because onActivityResult must pass the returned result
                        // to this same SsoHandler to finish the authorization.
                        ssoHandler = new com.sina.weibo.sdk.auth.sso.SsoHandler(LoginActivity.this, weiboAuthInfo);
                        ssoHandler.authorize(new WeiboAuthListener());
                        MobclickAgent.onEvent(context, "WeiBoLogin");
                    } else {
                        ImageUtils.showReusableToastWithDuration(context, "请检查您的网络！", 0);
                    }

                    break;

                default:
                    break;
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ssoHandler stays null until the Weibo button has been pressed, so results from other
        // activities are not forwarded to the SDK.
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    class WeiboAuthListener implements com.sina.weibo.sdk.auth.WeiboAuthListener {
        @Override
        public void onComplete(Bundle values) {
            weiboToken = com.sina.weibo.sdk.auth.Oauth2AccessToken.parseAccessToken(values);
            // A response without a valid session only shows a failure toast with the longer
            // duration (1); if the response carries a "code" value, it is appended to the message.
            if (weiboToken.isSessionValid()) {
                showTokenInfo(false);
                // The token is saved through WeiboSessionStore after the login task has been
                // queued, so the background request and the local save happen independently.
                WeiboSessionStore.save(LoginActivity.this, weiboToken);
                ImageUtils.showReusableToastWithDuration(LoginActivity.this, getString(R.string.weibosdk_demo_toast_auth_success), 0);

            } else {
                String code = values.getString("code");
                String message = getString(R.string.weibosdk_demo_toast_auth_failed);
                if (!TextUtils.isEmpty(code)) {
                    message = message + "\nObtained the code: " + code;
                }
                ImageUtils.showReusableToastWithDuration(LoginActivity.this, message, 1);
            }

        }

        @Override
        public void onCancel() {
            // Both the cancel path and the error path post what code 1023 with payload false, so
            // LoginHandler handles them the same way.
            handler.obtainMessage(1023, false).sendToTarget();
        }

        @Override
        public void onWeiboException(com.sina.weibo.sdk.exception.WeiboException e) {
            handler.obtainMessage(1023, false).sendToTarget();
        }
    }

    private void showTokenInfo(boolean hasExisted) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());
        String date = formatter.format(new Date(weiboToken.getExpiresTime()));
        String format = getString(R.string.weibosdk_demo_token_to_string_format_1);
        // Sends the Weibo access token and uid to the background login task, passing handler so
        // the task can report back to this activity.
        executor.execute
                (new ThirdPartyLoginTask
                        (handler, "weibo",
                                weiboToken.getToken(),
                                weiboToken.getUid(),
                                this));
        String message = String.format(format, weiboToken.getToken(), date);
        if (hasExisted) {
            message = getString(R.string.weibosdk_demo_token_has_existed) + "\n" + message;
        }
    }

    @Override
    public void onBackPressed() {
        this.setResult(3, new Intent());
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Swaps in an empty layout before the rest of teardown runs.
        setContentView(R.layout.null_view);
        // Uses the same one-time "isOpened" gate as onResume, but here it is guarded by the token
        // field rather than the stored preference.
        if (token!=null){
            SharedPreferences shared = getApplicationContext().getSharedPreferences("Notification", Context.MODE_PRIVATE);
            if (shared.getBoolean("isOpened", true)){
                shared.edit().putBoolean("isOpened", false).apply();
                scheduleNotification();
            }
        }
        System.gc();
    }

    // Schedules a daily notification at 18:00, starting tomorrow if today's time has passed
    private void scheduleNotification(){
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // The base time is ten seconds from now. For example, at 17:59:55 the base is 18:00:05,
        // which is past today's 18:00:00, so the alarm moves to tomorrow. At 17:59:40 the base is
        // 17:59:50, so it still fires today.
        calendar.add(Calendar.SECOND,10);
        Date date = calendar.getTime();
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 "+"HH:mm:ss", Locale.getDefault());
        String currentDate = format.format(date);
        Intent sendIntent = new Intent(getApplicationContext(), NotificationReceiver.class);
        sendIntent.setAction("android.intent.action.MY_BROADCAST");
        // Request code 0 with this action and flags 0 gives the same PendingIntent identity on
        // each call, so a later setRepeating replaces the earlier alarm.
        PendingIntent sender = PendingIntent.getBroadcast(getApplicationContext(),0,sendIntent,0);
        // The first eleven characters are the four-digit year, the two-digit month and day, and
        // their three marker characters. The date part is kept and the time is replaced with
        // 18:00:00 so it can be parsed back in the same pattern.
        String triggerDateDaily = currentDate.substring(0,11)+" 18:00:00";
        SimpleDateFormat triggerFormat = new SimpleDateFormat("yyyy年MM月dd日 "+"HH:mm:ss", Locale.getDefault());
        // If parsing fails, this fallback stays in effect, and the alarm then starts ten seconds
        // from now instead of at 18:00.
        long triggerTime = date.getTime();
        try {
            Date triggerDate = triggerFormat.parse(triggerDateDaily);
            triggerTime = triggerDate.getTime()>=date.getTime()?triggerDate.getTime():triggerDate.getTime()+1000*3600*24;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if(AlarmService.isBeforeDeadline()) {
            // RTC_WAKEUP repeats every 24 hours of wall-clock time and wakes the device, but
            // nothing is scheduled once AlarmService.isBeforeDeadline returns false.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, triggerTime, 1000 * 3600 * 24, sender);
        }
    }
}

/*
 * Applies results posted to HomeFragment2.handler to the home screen's fields and views. Code 1014
 * renders the cached user, or starts one reload when the result is false. Codes 2 and default
 * reset the screen to logged out, and default and 1045 also delete the saved token. Code 1044 sets
 * the first-order hint from the coupon-check JSON, and 1072 refreshes the staff card.
 */
package com.cymezo.DuoLaiMeiFa.ui;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.cymezo.DuoLaiMeiFa.R;
import com.cymezo.DuoLaiMeiFa.global.GlobalState;
import com.cymezo.DuoLaiMeiFa.network.UserInfoTask;

class HomeMessageHandler implements Handler.Callback {
	final HomeFragment2 fragment;
	HomeMessageHandler(HomeFragment2 fragment) {
		this.fragment = fragment;
	}
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			break;
		case 2:
			fragment.userAvatar.setImageURI(null);
			fragment.userName.setText("点我登录");
			GlobalState.setConfig(null);
			fragment.activationState.setVisibility(View.GONE);
			fragment.cutterLayout.setVisibility(View.GONE);
			break;
		case 1014:
			// Re-arming the flag first lets the false branch below start a fresh UserInfoTask.
			fragment.needUserLoad = true;
			// msg.obj must be a Boolean here; otherwise the unboxing cast throws.
			if ((boolean) msg.obj) {
				fragment.currentUser = GlobalState.getConfig();
				if (fragment.currentUser != null) {
					if (fragment.currentUser.getBody() != null
							&& fragment.getActivity() != null) {
						fragment.userAvatar.setImageURI(Uri.parse(fragment.currentUser.getBody()));
					}
					fragment.userName.setText(fragment.currentUser.getSubject());
					fragment.activationState.setVisibility(View.VISIBLE);
					// isRead() chooses between the activated label in green and the inactive label
					// in the light text color.
					if (fragment.currentUser.isRead()) {
						fragment.activationState.setText(R.string.activated);
						fragment.activationState.setTextColor(fragment.context.getResources()
								.getColor(R.color.green));
					} else {
						fragment.activationState.setText(R.string.inactive);
						fragment.activationState.setTextColor(fragment.context.getResources()
								.getColor(R.color.textColor_light));
					}
				}
			} else {
				if (fragment.needUserLoad) {
					fragment.token = fragment.prefs.getString("token", null);
					if (fragment.token != null) {
						fragment.executor.execute(new UserInfoTask(fragment.handler, fragment.token));
						fragment.needUserLoad = false;
					}
				}
			}
			break;

		case 1045:
			SharedPreferences.Editor editor = fragment.prefs.edit();
			editor.remove("token");
			editor.apply();
			fragment.userName.setText("点我登录");
			GlobalState.setConfig(null);
			fragment.needUserLoad = true;
			break;
		case 1044:
			fragment.needCouponCheck = true;
			String data = (String) msg.obj;
			// checkResult ends as the "multiple" value of the last coupon. For example,
			// [{multiple:0},{multiple:1}] gives 1 and shows the hint, while an empty array leaves
			// -1 and hides it. A JSONException leaves the hint as it was.
			int checkResult = -1;
			try {
				org.json.JSONObject object = new org.json.JSONObject(data);
				if (object.has("coupons")) {
					org.json.JSONArray coupons = object
							.getJSONArray("coupons");
					for (int i = 0; i < coupons.length(); i++) {
						org.json.JSONObject coupon = coupons.getJSONObject(i);
						checkResult = coupon.getInt("multiple");
					}
					if (checkResult == 1) {
						fragment.firstOrderText.setVisibility(View.VISIBLE);
					} else {
						fragment.firstOrderText.setVisibility(View.GONE);
					}
				} else
					fragment.firstOrderText.setVisibility(View.GONE);
			} catch (org.json.JSONException e) {
				e.printStackTrace();
			}
			break;
		case 1072:
			// msg.obj must be a Boolean telling whether a staff member should be shown.
			boolean hasCutter = (boolean) msg.obj;
			fragment.refreshCutter(hasCutter);
			break;
		default:
			// Any unlisted code is treated as a failed session: the avatar, name and saved token
			// are cleared and a later reload is allowed.
			fragment.userAvatar.setImageURI(null);
			fragment.userName.setText("点我登录");
			editor = fragment.prefs.edit();
			editor.remove("token");
			editor.apply();
			GlobalState.setConfig(null);
			fragment.needUserLoad = true;
			fragment.activationState.setVisibility(View.GONE);
			fragment.cutterLayout.setVisibility(View.GONE);
			break;
		}
		return false;
	}
}

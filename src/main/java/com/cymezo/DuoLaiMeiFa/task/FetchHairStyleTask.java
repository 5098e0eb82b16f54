/*
 * Fetches one style without a token and turns each of its image_urls into a Tag. The list is
 * stored through Tag.setTags. 1015 then carries true only if the call is ok and at least one URL
 * was found.
 */
package com.cymezo.DuoLaiMeiFa.task;

import android.os.Handler;

import com.cymezo.DuoLaiMeiFa.g.HttpCall;
import com.cymezo.DuoLaiMeiFa.model.Tag;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;

public class FetchHairStyleTask implements Runnable {

	private Handler handler;
	private int styleId;

	public FetchHairStyleTask(Handler handler, int styleId) {
		this.handler = handler;
		this.styleId = styleId;
	}

	@Override
	public void run() {
		try {
			HttpCall call = HttpCall.execute("GET", "styles/" + styleId, null, null);
			handler.obtainMessage(1015, Boolean.valueOf(call.ok() && parse(call.body))).sendToTarget();
		} catch (IOException e) {
			HttpCall.fail(handler, e, 1015);
		}
	}

	// each image URL of the style becomes a Tag named by it
	private boolean parse(String body) {
		try {
			// A missing style or image_urls key throws JSONException. That returns false before
			// setTags is called.
			JSONArray urls = new JSONObject(body).getJSONObject("style").getJSONArray("image_urls");
			ArrayList<Tag> tags = new ArrayList<>();
			for (int i = 0; i < urls.length(); i++) {
				Tag tag = new Tag();
				tag.setName(urls.getString(i));
				tags.add(tag);
			}
			// setTags is called even for an empty list, before the size check makes the result
			// false.
			Tag.setTags(tags);
			return tags.size() > 0;
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}
}

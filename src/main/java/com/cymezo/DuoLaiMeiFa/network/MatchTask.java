/*
 * Posts face data and tags to styles/match, turns the returned styles into Group objects, installs
 * them with Group.setGroups and replies 1013 with whether that worked; HairsFetchTask reuses
 * parseStyles for the recent list.
 */
package com.cymezo.DuoLaiMeiFa.network;

import android.os.Handler;

import com.cymezo.DuoLaiMeiFa.g.HttpCall;
import com.cymezo.DuoLaiMeiFa.model.Group;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MatchTask implements Runnable {

	private Handler handler;
	private int[] faceDetection;
	private double[] faceValues;
	private String[] tags;
	private int offset;

	public MatchTask(Handler handler, int[] faceDetection, double[] faceValues, String[] tags, int offset) {
		this.handler = handler;
		this.faceDetection = faceDetection;
		this.faceValues = faceValues;
		this.tags = tags;
		this.offset = offset;
	}

	/** {"styles":[{style_id, style_image_id, style_image_url}]}: id = style, order = style image, title = image path. */
	static ArrayList<Group> parseStyles(String data) throws JSONException {
		// getJSONArray, getInt and getString throw JSONException on a missing key, so one bad
		// entry aborts the whole parse; an empty "styles" array yields an empty list.
		JSONArray styles = new JSONObject(data).getJSONArray("styles");
		ArrayList<Group> groups = new ArrayList<>();
		for (int i = 0; i < styles.length(); i++) {
			JSONObject style = styles.getJSONObject(i);
			Group group = new Group();
			// For {"style_id":3,"style_image_id":7,"style_image_url":"a.jpg"} the group gets id 3,
			// order 7, title "a.jpg".
			group.setId(style.getInt("style_id"));
			group.setOrder(style.getInt("style_image_id"));
			group.setTitle(style.getString("style_image_url"));
			groups.add(group);
		}
		return groups;
	}

	@Override
	public void run() {
		boolean success = false;
		try {
			// The page size is fixed at 20 and only offset varies; the three arrays are sent in
			// the order given.
			String json = new JSONObject().put("face_detection", new JSONArray(faceDetection))
					.put("face_values", new JSONArray(faceValues)).put("tags", new JSONArray(tags))
					.put("offset", offset).put("limit", 20).toString();
			HttpCall call = HttpCall.execute("POST", "styles/match", null, json);
			if (call.ok()) {
				// Group.setGroups is reached only when parsing finished, so a JSONException leaves
				// success false and the groups untouched.
				Group.setGroups(parseStyles(call.body));
				success = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			// Returning skips the Boolean reply, so an I/O error yields only HttpCall.fail's
			// response.
			HttpCall.fail(handler, e, 1013);
			return;
		}
		handler.obtainMessage(1013, Boolean.valueOf(success)).sendToTarget();
	}
}

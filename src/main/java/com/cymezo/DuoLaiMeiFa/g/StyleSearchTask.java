/*
 * Sends the same request as StyleListTask, with keyword stored in the inherited search field so
 * run appends it as the last query parameter.
 */
package com.cymezo.DuoLaiMeiFa.g;

import android.os.Handler;

public class StyleSearchTask extends StyleListTask {

	public StyleSearchTask(Handler handler, String longitude, String latitude, String keyword, int limit,
			int offset, String region, String category, String sort) {
		super(handler, longitude, latitude, limit, offset, region, category, sort);
		this.search = keyword;
	}
}

/*
 * Lists shops inside a map rectangle, optionally with a centre point, and sends 1059 to handler
 * with the body when ok, else "false".
 */
package com.cymezo.DuoLaiMeiFa.network;

import android.os.Handler;

import com.baidu.mapapi.model.LatLng;
import com.cymezo.DuoLaiMeiFa.g.HttpCall;

import java.io.IOException;

public class MapBoundsTask implements Runnable {

	private Handler handler;
	private LatLng upperLeft;
	private LatLng bottomRight;
	private LatLng center;

	public MapBoundsTask(Handler handler, LatLng upperLeft, LatLng bottomRight, LatLng center) {
		this.handler = handler;
		this.upperLeft = upperLeft;
		this.bottomRight = bottomRight;
		this.center = center;
	}

	@Override
	public void run() {
		// Doubles are appended with Java's default formatting and no HttpCall.enc, latitude before
		// longitude: upperLeft (2.5, 1.0) and bottomRight (1.5, 2.0) give
		// "shops?bounds=2.5,1.0,1.5,2.0".
		String path = "shops?bounds=" + upperLeft.latitude + "," + upperLeft.longitude + ","
				+ bottomRight.latitude + "," + bottomRight.longitude;
		// A null center leaves out both latitude and longitude.
		if (center != null) {
			path += "&latitude=" + center.latitude + "&longitude=" + center.longitude;
		}
		try {
			HttpCall call = HttpCall.execute("GET", path, null, null);
			handler.obtainMessage(1059, call.ok() ? call.body : "false").sendToTarget();
		} catch (IOException e) {
			HttpCall.fail(handler, e, 1059);
		}
	}
}

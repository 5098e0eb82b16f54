/*
 * Same follow request and reply shape as FavoriteAddRequest, but answered under code 1071.
 */
package com.cymezo.DuoLaiMeiFa.network;

import android.os.Handler;

public class FavoriteRemoveRequest extends FavoriteAddRequest {

	public FavoriteRemoveRequest(Handler handler, String token, String staffId) {
		super(handler, token, staffId, "DELETE", 1071);
	}
}

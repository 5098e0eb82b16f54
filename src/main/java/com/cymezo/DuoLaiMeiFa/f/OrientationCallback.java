/*
 * Single-method listener told when a device orientation gets locked.
 */
package com.cymezo.DuoLaiMeiFa.f;

public interface OrientationCallback {
	public void onOrientationLock();
}

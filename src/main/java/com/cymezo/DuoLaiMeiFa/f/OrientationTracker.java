/*
 * Follows the device's tilt from the orientation sensor and rounds each known reading to the
 * nearest quarter turn. lockOrientation copies that rounded value into a separate locked value,
 * which callers read later.
 */
package com.cymezo.DuoLaiMeiFa.f;

import android.content.Context;
import android.hardware.SensorManager;
import android.view.OrientationEventListener;

public class OrientationTracker extends OrientationEventListener {

	/**
	 * Stays 0 until the first known reading arrives, and readings arrive only while the listener
	 * is enabled.
	 */
	private int currentOrientation;
	private int lockedOrientation;
	
	public OrientationTracker(Context context) {
		super(context, SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	public void onOrientationChanged(int orientation) {
		if(orientation != OrientationEventListener.ORIENTATION_UNKNOWN) {
			currentOrientation = computeRotation(orientation);
		}
	}
	
	public void lockOrientation() {
		lockedOrientation = currentOrientation;
	}
	
	public int getLockedOrientation() {
		return lockedOrientation;
	}
	
	/**
	 * The buckets are half-open: 45 gives 0, 46 gives 90, 135 gives 90, 136 gives 180, 315 gives
	 * 270 and 316 gives 0.
	 */
	private int computeRotation(int orientation) { // value of orientation ranges from 0 to 359

		int rotation;
		
		if((orientation <= 45) || (orientation > 315)) { // round to 0
			rotation = 0;
		} else if((orientation > 45) && (orientation <= 135)) { // round to 90
			rotation = 90;
		} else if((orientation > 135) && (orientation <= 225)) { // round to 180
			rotation = 180;
		} else if((orientation > 225) && (orientation <= 315)) { // round to 270
			rotation = 270;
		} else {
			throw new RuntimeException("You should never get here");
		}
		
		return rotation;
		
	}
	
}

package com.cymezo.DuoLaiMeiFa.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/** The surface the camera preview of the matching screen is drawn on. */
public class CameraPreView extends SurfaceView {

	public CameraPreView(Context context) {
		super(context);
	}

	public CameraPreView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

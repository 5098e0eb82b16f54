/*
 * Receives check changes from a radio group in FaceTransplantActivity; the callback body is empty,
 * so a new selection triggers nothing here.
 */
package com.cymezo.DuoLaiMeiFa.activity;

import android.widget.RadioGroup;

class FaceTransplantRadioListener implements RadioGroup.OnCheckedChangeListener{
	
	final FaceTransplantActivity activity;
	
	FaceTransplantRadioListener(FaceTransplantActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
	}

}

/*
 * Reloads face data only when needsReload is set: it fetches hair features, caches them in
 * GlobalState and submits detect tasks. It then clears the flag, so later runs do nothing until
 * FaceTransplantHandler sets it again.
 */
package com.cymezo.DuoLaiMeiFa.activity;

import com.cymezo.DuoLaiMeiFa.global.GlobalState;

class FaceTransplantRunnable implements Runnable{
	
	final FaceTransplantActivity activity;
	
	FaceTransplantRunnable(FaceTransplantActivity activity){
		this.activity=activity;
	}

	@Override
	public void run() {
		if(activity.needsReload){
			activity.hairFeatures=activity.getHairFeatures();
			GlobalState.setFaceLandmarks(activity.hairFeatures);  //update cached data
			activity.submitDetectTasks();
			activity.needsReload=false;
		}
	}

}

package com.cymezo.DuoLaiMeiFa.g;

import android.os.Handler;

import com.cymezo.DuoLaiMeiFa.global.MyApplication;

import java.util.concurrent.ExecutorService;

public class ParallelLoader {

	boolean dataLoaded = false;

	boolean statusChecked = false;

	boolean validationChecked = false;

	boolean settingsChecked = false;

	boolean tokenChecked = false;

	boolean extraChecked = false;

	int successCount = 0;

	ExecutorService executor;

	Handler handler;

	Handler resultHandler;

	String token;

	public ParallelLoader(Handler resultHandler, String jwt) {
		this.executor = MyApplication.getExecutor();
		this.handler = new Handler(new ParallelLoaderCallback(this));
		this.token = jwt;
		this.resultHandler = resultHandler;
	}

	public void startLoading() {

		executor.execute(new ProfileTask(handler, this.token));

	}

	final boolean allTasksDone() {
		return dataLoaded && statusChecked && validationChecked
				&& settingsChecked && tokenChecked && extraChecked;
	}
}

/*
 * Loads the data for one item in stages: startLoading runs a single profile task, and the callback
 * starts the other tasks once that result arrives. The callback updates the six flags and
 * successCount on the handler's thread.
 */
package com.cymezo.DuoLaiMeiFa.g;

import android.os.Handler;

import com.cymezo.DuoLaiMeiFa.global.MyApplication;

import java.util.concurrent.ExecutorService;

public class ParallelLoader {

	boolean itemLoaded = false;

	boolean shopLoaded = false;

	boolean staffLoaded = false;

	boolean shopItemsLoaded = false;

	boolean imagesLoaded = false;

	boolean reviewsLoaded = false;

	/**
	 * Counts successful stages; the callback reports overall success only when this reaches 5.
	 */
	int successCount = 0;

	ExecutorService executor;

	Handler handler;

	Handler resultHandler;

	String itemId;

	public ParallelLoader(Handler resultHandler, String itemId) {
		this.executor = MyApplication.getExecutor();
		this.handler = new Handler(new ParallelLoaderCallback(this));
		this.itemId = itemId;
		this.resultHandler = resultHandler;
	}

	public void startLoading() {

		executor.execute(new ProfileTask(handler, this.itemId));

	}

	final boolean allTasksDone() {
		return itemLoaded && shopLoaded && staffLoaded
				&& shopItemsLoaded && imagesLoaded && reviewsLoaded;
	}
}

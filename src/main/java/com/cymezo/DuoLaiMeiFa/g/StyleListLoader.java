/*
 * Builds style list or search tasks and queues them on the shared executor. All of them report to
 * one callback handler, which turns their outcome into message 1012 for the caller. The
 * constructors fix the location and filters, and loadList, loadPage, search and searchPage each
 * submit one task using that stored state.
 */
package com.cymezo.DuoLaiMeiFa.g;

import android.os.Handler;

import com.cymezo.DuoLaiMeiFa.global.GlobalState;
import com.cymezo.DuoLaiMeiFa.global.MyApplication;

import java.util.concurrent.ExecutorService;

public class StyleListLoader {

	private String longitude;

	private String latitude;

	/**
	 * A -1 in limit or offset means no paging was given, and loadList then sends the short task
	 * form without paging or filters.
	 */
	private int limit = -1;

	private int offset = -1;

	private String category = null;

	private String region = null;

	private String sort = null;

	private ExecutorService executor;

	Handler callbackHandler;

	Handler resultHandler;

	public StyleListLoader(Handler resultHandler, String longitude, String latitude) {
		callbackHandler = new Handler(new StyleListCallback(this));
		this.executor = MyApplication.getExecutor();

		this.resultHandler = resultHandler;
		
		// A "999" in either coordinate blanks both, so the task gets empty strings instead of a
		// location.
		if(latitude.equals("999") || (longitude.equals("999"))) {
			this.latitude = "";
			this.longitude = "";
		} else {
			this.latitude = latitude;
			this.longitude = longitude;
		}

	}

	public StyleListLoader(Handler resultHandler, String longitude, String latitude, int limit, int offset) {
		callbackHandler = new Handler(new StyleListCallback(this));
		this.executor = MyApplication.getExecutor();
		this.resultHandler = resultHandler;

		if(latitude.equals("999") || (longitude.equals("999"))) {
			this.latitude = "";
			this.longitude = "";
		} else {
			this.latitude = latitude;
			this.longitude = longitude;
		}

		this.limit = limit;
		this.offset = offset;

		// An offset of 0 starts a fresh list, so the global shop list is emptied before the first
		// page is requested.
		if (offset == 0) {
			GlobalState.getShops().clear();
		}

	}

	public StyleListLoader(Handler resultHandler, String longitude, String latitude, int limit, int offset, String region, String category, String sort) {
		callbackHandler = new Handler(new StyleListCallback(this));
		this.executor = MyApplication.getExecutor();
		this.resultHandler = resultHandler;

		if(latitude.equals("999") || (longitude.equals("999"))) {
			this.latitude = "";
			this.longitude = "";
		} else {
			this.latitude = latitude;
			this.longitude = longitude;
		}

		this.limit = limit;
		this.offset = offset;

		this.category = category;
		this.region = region;

		if (offset == 0) {
			GlobalState.getShops().clear();
		}

		this.sort = sort;

	}

	public void loadList() {
		if (limit != -1 && offset != -1) {
			executor.execute(new StyleListTask(callbackHandler, longitude,
					latitude, limit, offset, region, category, sort));
		} else {
			executor.execute(new StyleListTask(callbackHandler, longitude,
					latitude));
		}
	}

	/**
	 * Overwrites the stored paging, so a later search uses these values. It never clears the shop
	 * list, even for offset 0.
	 */
	public void loadPage(int limit, int offset) {
		this.limit = limit;
		this.offset = offset;
		executor.execute(new StyleListTask(callbackHandler, longitude, latitude,
				this.limit, this.offset, region, category,
				sort));
	}

	/**
	 * Uses the stored limit and offset, which stay -1 if the two-coordinate constructor built this
	 * object and no page was loaded since.
	 */
	public void search(String keyword) {
		executor.execute(new StyleSearchTask(callbackHandler, longitude, latitude,
				keyword, limit, offset, region, category,
				sort));
	}

	/**
	 * Unlike loadPage, this does not store the given paging.
	 */
	public void searchPage(String keyword, int limit, int offset) {
		executor.execute(new StyleSearchTask(callbackHandler, longitude, latitude,
				keyword, limit, offset, region, category,
				this.sort));
	}
}

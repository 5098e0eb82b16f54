package com.cymezo.DuoLaiMeiFa.g;

import android.os.Handler;

import com.cymezo.DuoLaiMeiFa.global.GlobalState;
import com.cymezo.DuoLaiMeiFa.global.MyApplication;

import java.util.concurrent.ExecutorService;

public class StyleListLoader {

	private String userToken;

	private String userId;

	private int offset = -1;

	private int pageType = -1;

	private String filterKey = null;

	private String sortKey = null;

	private String searchKey = null;

	private ExecutorService executor;

	Handler callbackHandler;

	Handler resultHandler;

	public StyleListLoader(Handler resultHandler, String userToken, String userId) {
		callbackHandler = new Handler(new StyleListCallback(this));
		this.executor = MyApplication.getExecutor();

		this.resultHandler = resultHandler;
		
		if(userId.equals("999") || (userToken.equals("999"))) {
			this.userId = "";
			this.userToken = "";
		} else {
			this.userId = userId;
			this.userToken = userToken;
		}

	}

	public StyleListLoader(Handler resultHandler, String userToken, String userId, int offset, int pageType) {
		callbackHandler = new Handler(new StyleListCallback(this));
		this.executor = MyApplication.getExecutor();
		this.resultHandler = resultHandler;

		if(userId.equals("999") || (userToken.equals("999"))) {
			this.userId = "";
			this.userToken = "";
		} else {
			this.userId = userId;
			this.userToken = userToken;
		}

		this.offset = offset;
		this.pageType = pageType;

		if (pageType == 0) {
			GlobalState.getPendingList().clear();
		}

	}

	public StyleListLoader(Handler resultHandler, String userToken, String userId, int offset, int pageType, String sortKey, String filterKey, String searchKey) {
		callbackHandler = new Handler(new StyleListCallback(this));
		this.executor = MyApplication.getExecutor();
		this.resultHandler = resultHandler;

		if(userId.equals("999") || (userToken.equals("999"))) {
			this.userId = "";
			this.userToken = "";
		} else {
			this.userId = userId;
			this.userToken = userToken;
		}

		this.offset = offset;
		this.pageType = pageType;

		this.filterKey = filterKey;
		this.sortKey = sortKey;

		if (pageType == 0) {
			GlobalState.getPendingList().clear();
		}

		this.searchKey = searchKey;

	}

	public void loadList() {
		if (offset != -1 && pageType != -1) {
			executor.execute(new StyleListTask(callbackHandler, userToken,
					userId, offset, pageType, sortKey, filterKey, searchKey));
		} else {
			executor.execute(new StyleListTask(callbackHandler, userToken,
					userId));
		}
	}

	public void loadPage(int offset, int pageType) {
		this.offset = offset;
		this.pageType = pageType;
		executor.execute(new StyleListTask(callbackHandler, userToken, userId,
				this.offset, this.pageType, sortKey, filterKey,
				searchKey));
	}

	public void search(String keyword) {
		executor.execute(new StyleSearchTask(callbackHandler, userToken, userId,
				keyword, offset, pageType, sortKey, filterKey,
				searchKey));
	}

	public void searchPage(String keyword, int offset, int pageType) {
		executor.execute(new StyleSearchTask(callbackHandler, userToken, userId,
				keyword, offset, pageType, sortKey, filterKey,
				this.searchKey));
	}
}

package com.cymezo.DuoLaiMeiFa.g;

import android.os.Handler;
import android.os.Message;

import com.cymezo.DuoLaiMeiFa.global.GlobalState;
import com.cymezo.DuoLaiMeiFa.task.ItemEvaluationListTask;
import com.cymezo.DuoLaiMeiFa.util.ResponseParser;

class ParallelLoaderCallback implements Handler.Callback {

	final ParallelLoader loader;

	ParallelLoaderCallback(ParallelLoader loader) {
		this.loader = loader;
	}

	@Override
	public boolean handleMessage(Message msg) {

		switch (msg.what) {

		case MessageCodes.MESSAGE_1001:
			loader.resultHandler.obtainMessage(MessageCodes.MESSAGE_1011,
					Boolean.valueOf(false)).sendToTarget();
			break;

		case MessageCodes.MESSAGE_1002:
			loader.resultHandler.obtainMessage(MessageCodes.MESSAGE_1011,
					Boolean.valueOf(false)).sendToTarget();
			break;

		case MessageCodes.MESSAGE_1007:
			loader.dataLoaded = true;
			String shopIds = (String) msg.obj;

			String chainId = shopIds.split("#@#")[0];
			String staffId = shopIds.split("#@#")[1];

			if (chainId.equals("-1")) {
				// add the generic stylist entry
				GlobalState
						.getCurrentUser()
						.setContact(
								"R.drawable.logo_human",
								"",
								"通用",
								"空闲发型师任你选",
								"hairstylist");
				loader.validationChecked = true;
				loader.successCount++;
			} else if (chainId.equals("0")) {
				loader.validationChecked = true;
				loader.successCount++;
			} else {
				loader.executor.execute(new ShopDetailTask(loader.handler,
						chainId));
			}

			if (staffId != null) {
				loader.executor.execute(new StaffDetailTask(loader.handler,
						Integer.valueOf(staffId)));
			}

			loader.executor.execute(new ItemEvaluationListTask(loader.handler,
					Integer.valueOf(loader.token), 1, 0, "-with_photo,-created_at"));

			if (!GlobalState.getLongitude().equals("999")) {
				loader.executor.execute(new StaffFetchTask(loader.handler, staffId,
						GlobalState.getLongitude(), GlobalState.getLatitude()));
			} else {
				loader.executor.execute(new StaffFetchTask(loader.handler, staffId, null, null));
			}
			
			loader.executor.execute(new ShopListTask(loader.handler,
					loader.token));
			
			break;

		case MessageCodes.MESSAGE_1008:
			boolean success1008 = (Boolean) msg.obj;
			loader.statusChecked = true;
			if (success1008) {
				loader.successCount++;
				if (loader.allTasksDone()) {
					if (loader.successCount == 5) {
						loader.resultHandler.obtainMessage(
								MessageCodes.MESSAGE_1011,
								Boolean.valueOf(true)).sendToTarget();
					} else {
						loader.resultHandler.obtainMessage(
								MessageCodes.MESSAGE_1011,
								Boolean.valueOf(false)).sendToTarget();
					}
				}
			}
			break;
		case MessageCodes.MESSAGE_1009:
			boolean success1009 = ResponseParser.parseStaffDetail(
					(String) msg.obj);
			loader.validationChecked = true;
			if (success1009) {
				loader.successCount++;
				if (loader.allTasksDone()) {
					if (loader.successCount == 5) {
						loader.resultHandler.obtainMessage(
								MessageCodes.MESSAGE_1011,
								Boolean.valueOf(true)).sendToTarget();
					} else {
						loader.resultHandler.obtainMessage(
								MessageCodes.MESSAGE_1011,
								Boolean.valueOf(false)).sendToTarget();
					}
				}
			}
			break;
		case MessageCodes.MESSAGE_1010:
			boolean success1010 = (Boolean) msg.obj;
			loader.settingsChecked = true;
			if (success1010) {
				loader.successCount++;
				if (loader.allTasksDone()) {
					if (loader.successCount == 5) {
						loader.resultHandler.obtainMessage(
								MessageCodes.MESSAGE_1011,
								Boolean.valueOf(true)).sendToTarget();
					} else {
						loader.resultHandler.obtainMessage(
								MessageCodes.MESSAGE_1011,
								Boolean.valueOf(false)).sendToTarget();
					}
				}
			}
			break;

		case MessageCodes.MESSAGE_1034:
			boolean success1034 = (Boolean) msg.obj;
			loader.tokenChecked = true;
			if (success1034) {
				loader.successCount++;
				if (loader.allTasksDone()) {
					if (loader.successCount == 5) {
						loader.resultHandler.obtainMessage(
								MessageCodes.MESSAGE_1011,
								Boolean.valueOf(true)).sendToTarget();
					} else {
						loader.resultHandler.obtainMessage(
								MessageCodes.MESSAGE_1011,
								Boolean.valueOf(false)).sendToTarget();
					}
				}
			}
			break;

		case MessageCodes.MESSAGE_1050:
			boolean success1050 = (Boolean) msg.obj;
			loader.extraChecked = true;
			if (success1050) {
				loader.successCount++;
				if (loader.allTasksDone()) {
					if (loader.successCount == 5) {
						loader.resultHandler.obtainMessage(
								MessageCodes.MESSAGE_1011,
								Boolean.valueOf(true)).sendToTarget();
					} else {
						loader.resultHandler.obtainMessage(
								MessageCodes.MESSAGE_1011,
								Boolean.valueOf(false)).sendToTarget();
					}
				}
			}
			break;

		default:
			loader.resultHandler.obtainMessage(MessageCodes.MESSAGE_1011,
					Boolean.valueOf(false)).sendToTarget();
			break;
		}

		return false;
	}

}

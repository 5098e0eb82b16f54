/*
 * Turns the loader's task messages into one overall result for the result handler. Message 1007
 * marks the item loaded and starts the follow-up tasks. Each later result marks its stage done,
 * adds to successCount if it succeeded, and once every stage is done sends 1011 with true only
 * when successCount is 5. Failure codes 1001 and 1002, and any unknown code, send 1011 false at
 * once without waiting for the other stages.
 */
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
			loader.itemLoaded = true;
			// msg.obj must have the form staffId#@#shopId; for example, "12#@#7" gives staffId
			// "12" and shopId "7".
			String ids = (String) msg.obj;

			String staffId = ids.split("#@#")[0];
			String shopId = ids.split("#@#")[1];

			// Staff "-1" adds a generic stylist contact to the current item and counts the staff
			// stage as done and successful without a request. "0" does the same without adding a
			// contact, and any other id starts a detail task instead.
			if (staffId.equals("-1")) {
				// add the generic stylist entry
				GlobalState
						.getCurrentItem()
						.setContact(
								"R.drawable.logo_human",
								"",
								"通用",
								"空闲发型师任你选",
								"hairstylist");
				loader.staffLoaded = true;
				loader.successCount++;
			} else if (staffId.equals("0")) {
				loader.staffLoaded = true;
				loader.successCount++;
			} else {
				loader.executor.execute(new ShopDetailTask(loader.handler,
						staffId));
			}

			if (shopId != null) {
				loader.executor.execute(new StaffDetailTask(loader.handler,
						Integer.valueOf(shopId)));
			}

			loader.executor.execute(new ItemEvaluationListTask(loader.handler,
					Integer.valueOf(loader.itemId), 1, 0, "-with_photo,-created_at"));

			// A longitude of "999" makes the staff fetch get null coordinates instead of the
			// global location.
			if (!GlobalState.getLongitude().equals("999")) {
				loader.executor.execute(new StaffFetchTask(loader.handler, shopId,
						GlobalState.getLongitude(), GlobalState.getLatitude()));
			} else {
				loader.executor.execute(new StaffFetchTask(loader.handler, shopId, null, null));
			}
			
			loader.executor.execute(new ShopListTask(loader.handler,
					loader.itemId));
			
			break;

		case MessageCodes.MESSAGE_1008:
			boolean success1008 = (Boolean) msg.obj;
			loader.shopLoaded = true;
			if (success1008) {
				loader.successCount++;
			}
			// Every stage's case makes this check, so the final message goes out when the last of
			// the six stages completes, in whatever order they arrive.
			if (loader.allTasksDone()) {
				// The item stage never adds to successCount, so 5 means the other five stages all
				// succeeded: staff, shop, shop items, images and reviews.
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
			break;
		case MessageCodes.MESSAGE_1009:
			// Unlike the other stages, this result arrives as response text and is parsed here;
			// the parser's return value decides success.
			boolean success1009 = ResponseParser.parseStaffDetail(
					(String) msg.obj);
			loader.staffLoaded = true;
			if (success1009) {
				loader.successCount++;
			}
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
			break;
		case MessageCodes.MESSAGE_1010:
			boolean success1010 = (Boolean) msg.obj;
			loader.shopItemsLoaded = true;
			if (success1010) {
				loader.successCount++;
			}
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
			break;

		case MessageCodes.MESSAGE_1034:
			boolean success1034 = (Boolean) msg.obj;
			loader.imagesLoaded = true;
			if (success1034) {
				loader.successCount++;
			}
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
			break;

		case MessageCodes.MESSAGE_1050:
			boolean success1050 = (Boolean) msg.obj;
			loader.reviewsLoaded = true;
			if (success1050) {
				loader.successCount++;
			}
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
			break;

		default:
			loader.resultHandler.obtainMessage(MessageCodes.MESSAGE_1011,
					Boolean.valueOf(false)).sendToTarget();
			break;
		}

		// Returning false lets the Handler's own handleMessage run as well, and the plain Handler
		// built by the loader does nothing there.
		return false;
	}

}

/*
 * Drives EventActivity's loading chain and its image carousel from handler messages. A 1061
 * message carries the event text; once that parses, loadDetails is called, and its shops, items or
 * staff replies arrive as 1062 to 1064. Any reply equal to "false" re-issues the same request.
 * Each parsed reply increments pathDepth and appends a type prefix to the current URL. It then
 * refreshes the adapter when collectItems reports new rows.
 */
package com.cymezo.DuoLaiMeiFa.activity;

import android.os.Handler;
import android.os.Message;

//获取到相应的数据时，执行相应的操作
class EventMessageCallback implements Handler.Callback {
	
	final EventActivity activity;
	
	EventMessageCallback(EventActivity ea) {
		activity = ea;
	}

	public boolean handleMessage(Message msg) {
		// Until the activity has its listView, every message, carousel ticks included, is ignored.
		if (activity.listView == null)
			return false;
		
		switch (msg.what) {
			// TickTimerTask sends this message on each timer run to move the pager one page
			// forward.
			case 1 : //切换到下一张图片
				if (activity.imagePager != null)
    				activity.imagePager.setCurrentItem(activity.imagePager.getCurrentItem() + 1);
				break;
			
			case 1061 : 
				String eventContent = (String)msg.obj;
				if (eventContent.equals("false"))
					activity.loadEvent();
				else {
					// Only a successful parse shows the event and starts loading its details; a
					// failed parse stops the chain here.
					if (EventActivity.parseEvent(activity, eventContent)) {
						activity.showEvent();
						activity.loadDetails();
					}
				}
				break;
				
			case 1062 :
				String shopsContent = (String)msg.obj;
				if (shopsContent.equals("false"))
					activity.loadDetails();
				else {
					// The depth and URL prefix are updated before parsing, so they change even
					// when parsing adds nothing.
					activity.pathDepth++;
					EventActivity.appendToCurrentUrl(activity, "shop-");
					EventActivity.parseShops(activity, shopsContent);
					if (activity.collectItems()) {
						activity.shopAdapter.notifyDataSetChanged();
					}
				}
				break;
				
			case 1063 :
				String itemsContent = (String)msg.obj;
				if (itemsContent.equals("false"))
					activity.loadDetails();
				else {
					activity.pathDepth++;
					EventActivity.appendToCurrentUrl(activity, "item-");
					try {
						activity.parseItemsJson(itemsContent);
						if (activity.collectItems()) {
							// The static eventType picks which adapter to refresh; a value other
							// than 1, 2 or 3 refreshes none.
							switch (EventActivity.eventType) {
								case 1 :
									activity.shopAdapter.notifyDataSetChanged();
									break;
									
								case 2 :
									activity.staffAdapter.notifyDataSetChanged();
									break;
									
								case 3 :
									activity.itemAdapter.notifyDataSetChanged();
									break;
								}
						}
					} catch (org.json.JSONException e) {
						// A JSON error is only printed, leaving the list unrefreshed.
						e.printStackTrace();
					}
				}
				break;
				
			case 1064 :
				String staffsContent = (String)msg.obj;
				if (staffsContent.equals("false"))
					activity.loadDetails();
				else {
					activity.pathDepth++;
					EventActivity.appendToCurrentUrl(activity, "staff-");
					activity.parseStaffsJson(staffsContent);
					if (activity.collectItems())
						activity.staffAdapter.notifyDataSetChanged();
				}
				break;
		}	
		
		return false;
	}
	
};

/*
 * Each timer run posts a what=1 message to EventActivity's handler, which advances the image
 * carousel one page.
 */
package com.cymezo.DuoLaiMeiFa.activity;

import android.os.Message;

import java.util.TimerTask;

//定时器，定时发送消息以切换图片
class TickTimerTask extends TimerTask {
	
	final EventActivity activity;
	
	TickTimerTask(EventActivity ea) {
		activity = ea;
	}

	public void run() {
		Message taskMsg = new Message();
		taskMsg.what = 1;
		activity.handler.sendMessage(taskMsg);
	}
	
};

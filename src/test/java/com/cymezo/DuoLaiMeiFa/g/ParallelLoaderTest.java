package com.cymezo.DuoLaiMeiFa.g;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The item detail's parallel loads: the screen hears once from the loader when the last part arrives. */
@RunWith(RobolectricTestRunner.class)
public class ParallelLoaderTest {

	@Test
	public void aFailedPartArrivingLastStillEndsTheLoad() {
		final List<Object> results = new ArrayList<>();
		ParallelLoader loader = new ParallelLoader(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				results.add(msg.what + ":" + msg.obj);
			}
		}, "101");
		loader.itemLoaded = true; // the item itself has loaded and started the other parts
		loader.handler.obtainMessage(MessageCodes.MESSAGE_1008, true).sendToTarget();
		loader.handler.obtainMessage(MessageCodes.MESSAGE_1010, true).sendToTarget();
		loader.handler.obtainMessage(MessageCodes.MESSAGE_1034, true).sendToTarget();
		loader.handler.obtainMessage(MessageCodes.MESSAGE_1050, true).sendToTarget();
		loader.handler.obtainMessage(MessageCodes.MESSAGE_1009, "false").sendToTarget(); // the stylist could not be loaded
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[1011:false]", results.toString());
	}
}

/*
 * Stars a style by sending an authenticated PUT from whatever thread runs it, then reports the
 * outcome to a handler. A 200 sends 1029 with true, a 401 sends 1033, any other status sends 1029
 * with false, and exceptions send 1002 or 1001. A new client is created on each run, and its
 * connection manager is shut down afterwards.
 */
package com.cymezo.DuoLaiMeiFa.g;

import android.os.Handler;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.ConnectionPoolTimeoutException;

public class StarStyleRequest implements Runnable {

	private Handler handler;
	private int styleId;

	private String token;

	private String url;

	public StarStyleRequest(Handler handler, int styleId, String token) {
		this.handler = handler;
		this.styleId = styleId;
		this.token = token;
		// Built once from the base URL at construction, so a later setBaseUrl does not change it;
		// for example, style 42 gives baseUrl + "styles/42/star".
		this.url = ServerConfig.baseUrl + "styles/" + this.styleId + "/star";
	}

	@Override
	public void run() {

		HttpClient client = HttpClientFactory.createClient();

		// StylePutRequest keeps HttpPost's type but reports PUT as its method, so the request goes
		// out as a PUT.
		HttpPost _request = new StylePutRequest(url);
		_request.addHeader("Authorization", "Token " + token);

		try {
			HttpResponse response = client.execute(_request);

			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				handler.obtainMessage(MessageCodes.MESSAGE_1029,
						Boolean.valueOf(true)).sendToTarget();
			} else if (response.getStatusLine().getStatusCode() == HttpStatus.SC_UNAUTHORIZED) { // unauthorized
				handler.obtainMessage(MessageCodes.MESSAGE_1033,
						Boolean.valueOf(false)).sendToTarget();
			} else { // error
				handler.obtainMessage(MessageCodes.MESSAGE_1029,
						Boolean.valueOf(false)).sendToTarget();
			}
		} catch (ConnectionPoolTimeoutException e) {
			// Each of these exceptions is an IOException, so their catches must come before the
			// IOException catch. ConnectionPoolTimeoutException must also come before
			// ConnectTimeoutException, its superclass. Timeouts and protocol errors report 1002;
			// encoding and other I/O errors report 1001.
			e.printStackTrace();
			handler.obtainMessage(MessageCodes.MESSAGE_1002).sendToTarget();
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			handler.obtainMessage(MessageCodes.MESSAGE_1002).sendToTarget();
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			handler.obtainMessage(MessageCodes.MESSAGE_1002).sendToTarget();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			handler.obtainMessage(MessageCodes.MESSAGE_1001).sendToTarget();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			handler.obtainMessage(MessageCodes.MESSAGE_1002).sendToTarget();
		} catch (IOException e) {
			handler.obtainMessage(MessageCodes.MESSAGE_1001).sendToTarget();
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}

	}

	private class StylePutRequest extends HttpPost {

		public StylePutRequest(final String url) {
			super(url);
		}

		@Override
		public String getMethod() {
			return HttpPut.METHOD_NAME;
		}
	}

}

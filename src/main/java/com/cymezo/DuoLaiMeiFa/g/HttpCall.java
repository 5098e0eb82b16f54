/*
 * Sends one request to ServerConfig.baseUrl plus a path and returns the status code and the body
 * as text. Each call creates its own client and shuts its connection manager down afterwards, even
 * when it fails. Worker threads use fail to report an I/O error to their handler as either a
 * timeout or a general network message.
 */
package com.cymezo.DuoLaiMeiFa.g;

import android.os.Handler;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.ConnectionPoolTimeoutException;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

public class HttpCall {

	public final int status;
	public final String body;

	private HttpCall(int status, String body) {
		this.status = status;
		this.body = body;
	}

	public static HttpCall execute(String method, String path, String token, String json) throws IOException {
		HttpClient client = HttpClientFactory.createClient();
		try {
			Request request = new Request(method, ServerConfig.baseUrl + path);
			if (token != null) {
				// The token is sent as "Token <token>"; a null token sends no Authorization
				// header.
				request.addHeader("Authorization", "Token " + token);
			}
			if (json != null) {
				request.setEntity(new StringEntity(json, ContentType.APPLICATION_JSON));
			}
			HttpResponse response = client.execute(request);
			// A response with no entity gives an empty body.
			String body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
			return new HttpCall(response.getStatusLine().getStatusCode(), body);
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

	public boolean ok() {
		// Any 2xx status counts as success.
		return status >= 200 && status < 300;
	}

	public static void fail(Handler handler, IOException e, Integer code) {
		e.printStackTrace();
		// Connect, socket and pool timeouts give MESSAGE_1002 and any other IOException gives
		// MESSAGE_1001; a non-null code is passed as the message object.
		int what = e instanceof ConnectTimeoutException || e instanceof SocketTimeoutException
				|| e instanceof ConnectionPoolTimeoutException ? MessageCodes.MESSAGE_1002 : MessageCodes.MESSAGE_1001;
		if (code != null) {
			handler.obtainMessage(what, code).sendToTarget();
		} else {
			handler.obtainMessage(what).sendToTarget();
		}
	}

	public static String enc(String s) {
		try {
			// null becomes an empty string, and spaces are encoded as "+".
			return s == null ? "" : URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Lets any method name, GET included, carry a request body.
	 */
	private static class Request extends HttpEntityEnclosingRequestBase {

		private final String method;

		Request(String method, String url) {
			this.method = method;
			setURI(URI.create(url));
		}

		@Override
		public String getMethod() {
			return method;
		}
	}
}

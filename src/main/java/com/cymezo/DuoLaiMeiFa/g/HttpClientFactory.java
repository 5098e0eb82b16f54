package com.cymezo.DuoLaiMeiFa.g;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.protocol.HttpContext;

public class HttpClientFactory {

	private static final int TIMEOUT = 15000;

	// the platform's older ConnectTimeoutException (android-all's too) lacks the constructor httpclient uses on a
	// connect timeout (NoSuchMethodError, no reply to the caller): raised here with the constructor both have
	private static final PlainConnectionSocketFactory PLAIN = new PlainConnectionSocketFactory() {
		@Override
		public Socket connectSocket(int connectTimeout, Socket socket, HttpHost host, InetSocketAddress remoteAddress,
				InetSocketAddress localAddress, HttpContext context) throws IOException {
			try {
				return super.connectSocket(connectTimeout, socket, host, remoteAddress, localAddress, context);
			} catch (SocketTimeoutException e) {
				throw new ConnectTimeoutException("Connect to " + remoteAddress + " timed out");
			}
		}
	};

	// plain http only: android-all's old org.apache.http.conn.ssl classes break httpclient's default SSL setup
	public static HttpClient createClient() {
		RequestConfig config = RequestConfig.custom().setConnectTimeout(TIMEOUT)
				.setSocketTimeout(TIMEOUT).setConnectionRequestTimeout(TIMEOUT).build();
		return HttpClientBuilder.create().setDefaultRequestConfig(config)
				.setConnectionManager(new BasicHttpClientConnectionManager(RegistryBuilder.<ConnectionSocketFactory> create()
						.register("http", PLAIN).build()))
				.build();
	}
}

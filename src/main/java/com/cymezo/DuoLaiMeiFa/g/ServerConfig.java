/*
 * Holds the server base URL that request classes put before their paths; it can be replaced at
 * runtime.
 */
package com.cymezo.DuoLaiMeiFa.g;

public class ServerConfig {

	public static String baseUrl = "https://www.hairsalon.example:8080/";
	
	public static String getBaseUrl() {
		return baseUrl;
	}

	public static void setBaseUrl(String baseUrl) {
		ServerConfig.baseUrl = baseUrl;
	}
}

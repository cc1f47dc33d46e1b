package com.dalberix.library.http;

import com.loopj.android.http.AsyncHttpClient;

import org.apache.http.client.CookieStore;

/**
 * Keeps the one client every request goes through, so all share its cookies.
 */
public class HttpClientUtils {
	private static final AsyncHttpClient client = new AsyncHttpClient();

	static AsyncHttpClient getClient() {
		return client;
	}

	public static void setCookieStore(CookieStore cookieStore) {
		client.setCookieStore(cookieStore);
	}
}

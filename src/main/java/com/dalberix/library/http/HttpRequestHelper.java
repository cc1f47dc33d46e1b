package com.dalberix.library.http;

import android.app.Activity;
import android.content.Context;

import com.dalberix.library.http.handler.JsonRequestHandler;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

/**
 * Sends a request's params to its url through the shared client; the reply goes through a
 * JsonRequestHandler to the listener. The plain forms send nothing for a finishing Activity, the
 * NoActivityChecking forms always send.
 */
public class HttpRequestHelper {

	public static <T> void excutePostRequest(RequestAttributes<T> attrs, QuRequestListener<T> listener) {
		if (isContextAlive(attrs.getContext())) {
			excutePostRequestNoActivityChecking(attrs, listener);
		}
	}

	public static <T> void excuteGetRequest(RequestAttributes<T> attrs, QuRequestListener<T> listener) {
		if (isContextAlive(attrs.getContext())) {
			excuteGetRequestNoActivityChecking(attrs, listener);
		}
	}

	public static <T> void excutePostRequestNoActivityChecking(RequestAttributes<T> attrs, QuRequestListener<T> listener) {
		HttpClientUtils.getClient().post(attrs.getContext(), attrs.getUrl(), headers(attrs), attrs.getParams(), null,
				new JsonRequestHandler<T>(attrs, listener));
	}

	public static <T> void excuteGetRequestNoActivityChecking(RequestAttributes<T> attrs, QuRequestListener<T> listener) {
		HttpClientUtils.getClient().get(attrs.getContext(), attrs.getUrl(), headers(attrs), attrs.getParams(),
				new JsonRequestHandler<T>(attrs, listener));
	}

	private static boolean isContextAlive(Context context) {
		return !(context instanceof Activity && ((Activity) context).isFinishing());
	}

	private static Header[] headers(RequestAttributes<?> attrs) {
		return attrs.isAJAX() ? new Header[] { new BasicHeader("X-Requested-With", "XMLHttpRequest") } : null;
	}
}

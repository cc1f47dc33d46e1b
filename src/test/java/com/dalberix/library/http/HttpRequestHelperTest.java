/*
 * Sends real HTTP requests through HttpRequestHelper to a com.sun.net.httpserver server on a free
 * loopback port, then checks what reaches the listener. The server reads the POST body or the GET
 * query and records the X-Requested-With header. waitForListener idles Robolectric's main looper
 * between sleeps so that queued callbacks run, and it polls the done flag the listener sets. A
 * third test drives GsonHttpResponseHandler directly, with bodies that are not a JSON object.
 */
package com.dalberix.library.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dalberix.android.service.converter.GeneralConverter;
import com.dalberix.library.http.handler.GsonHttpResponseHandler;
import com.dalberix.library.http.result.RequestTResult;
import com.google.gson.JsonObject;
import com.loopj.android.http.RequestParams;
import com.sun.net.httpserver.HttpServer;

import org.apache.http.Header;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A request through HttpRequestHelper, JsonRequestHandler and GeneralConverter to a listener,
 * against a loopback server that answers code 10000 to mobile 13812345678 and 10002 otherwise.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpRequestHelperTest {
	/**
	 * A new server and its /user/check URL are built in startServer for each test; requestedWith
	 * holds the header from the last request served.
	 */
	private HttpServer server;
	private String url;
	private String requestedWith;

	/**
	 * Set by the listener. done is the flag waitForListener polls, and failure stays null unless
	 * onFailed runs.
	 */
	private int calledType;
	private RequestTResult result;
	private Object ext;
	private String failure;
	private boolean done;

	private final QuRequestListener<RequestTResult> listener = new QuRequestListener<RequestTResult>() {
		@Override
		public void onSuccess(int type, RequestTResult t) {
			calledType = type;
			result = t;
			done = true;
		}

		// Stores the extra object, then falls through to the two-argument form, so done and result
		// are set the same way in both.
		@Override
		public void onSuccess(int type, RequestTResult t, Object e) {
			ext = e;
			onSuccess(type, t);
		}

		@Override
		public void onFailed(int type, String msg) {
			failure = msg;
			done = true;
		}
	};

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system choose a free port, which is read back below for url; a backlog
		// of 0 takes the system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			InputStream in = ex.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			// Drains the request body into memory; read returns -1 at the end, which ends the
			// loop.
			for (int n; (n = in.read(buf)) > 0;) {
				body.write(buf, 0, n);
			}
			requestedWith = ex.getRequestHeaders().getFirst("X-Requested-With");
			// A POST carries the form parameters in its body and a GET in the URI query, which is
			// null when there is none; either one is searched for the matching mobile.
			String query = "POST".equals(ex.getRequestMethod()) ? body.toString("UTF-8") : ex.getRequestURI().getQuery();
			String reply = query != null && query.contains("mobile=13812345678")
					? "{\"code\":10000,\"msg\":\"ok\",\"data\":{\"id\":1}}"
					: "{\"code\":10002,\"msg\":\"no such user\",\"data\":\"\"}";
			byte[] b = reply.getBytes(StandardCharsets.UTF_8);
			// The length is the byte count of the UTF-8 reply, so the fixed Content-Length matches
			// the bytes written.
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/user/check";
	}

	@After
	public void stopServer() {
		// stop(0) closes the server without waiting for open exchanges to finish.
		server.stop(0);
	}

	/**
	 * Builds attributes for url with the given type and a single mobile form parameter, using a
	 * fresh GeneralConverter each time.
	 */
	private RequestAttributes<RequestTResult> attrs(int type, String mobile) {
		RequestAttributes<RequestTResult> attrs = new RequestAttributes<RequestTResult>(RuntimeEnvironment.getApplication());
		attrs.setUrl(url);
		attrs.setType(type);
		attrs.setConverter(new GeneralConverter());
		RequestParams params = new RequestParams();
		params.add("mobile", mobile);
		attrs.setParams(params);
		return attrs;
	}

	private void waitForListener() throws InterruptedException {
		// Polls up to 100 times at 20 ms, about 2 seconds, idling the main looper each time; the
		// assertion fails if no callback came.
		for (int i = 0; i < 100 && !done; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertTrue("listener was not called", done);
	}

	@Test
	public void postSuccess() throws Exception {
		RequestAttributes<RequestTResult> attrs = attrs(7, "13812345678");
		// AJAX mode is what sends X-Requested-With as XMLHttpRequest, checked at the end; the GET
		// test leaves it off and sees null. The ext "tag" comes back through the three-argument
		// onSuccess.
		attrs.setAJAX(true);
		attrs.setExt("tag");
		HttpRequestHelper.excutePostRequest(attrs, listener);
		waitForListener();
		assertEquals(7, calledType);
		assertTrue(result.isSuccess());
		assertEquals("ok", result.getMsg());
		assertEquals("tag", ext);
		assertEquals("XMLHttpRequest", requestedWith);
	}

	@Test
	public void getFailureCode() throws Exception {
		// A code other than 10000 still arrives through onSuccess with isSuccess false, not
		// through onFailed, so failure stays null.
		HttpRequestHelper.excuteGetRequest(attrs(8, "13900000000"), listener);
		waitForListener();
		assertEquals(8, calledType);
		assertFalse(result.isSuccess());
		assertEquals(10002, result.getCode());
		assertEquals("no such user", result.getMsg());
		assertNull(requestedWith);
		assertNull(failure);
	}

	@Test
	public void bodiesThatAreNoObjectOrArrayStillEndTheRequest() {
		List<String> failures = new ArrayList<String>();
		GsonHttpResponseHandler h = new GsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JsonObject errorResponse) {
				failures.add(statusCode + " " + throwable.getMessage());
			}
		};
		// Synchronous mode runs the callbacks on the calling thread, so failures is filled as soon
		// as each call returns.
		h.setUseSynchronousMode(true);
		// A bare number, a blank body and a null body each end in onFailure with status 200,
		// giving three entries before the explicit 503.
		h.onSuccess(200, null, "42".getBytes());
		h.onSuccess(200, null, " ".getBytes());
		h.onSuccess(200, null, (byte[]) null);
		h.onFailure(503, null, "busy".getBytes(), new IOException("Service Unavailable"));
		assertEquals(4, failures.size());
		// The fourth entry shows that the throwable's message is passed through unchanged.
		assertEquals("503 Service Unavailable", failures.get(3));
	}
}

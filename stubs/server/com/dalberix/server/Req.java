// Stands in for the app's API server: one request to it, with its parameters (query string,
// url-encoded or multipart form), uploaded files and the session from the web_qtstr cookie.
package com.dalberix.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class Req {
	public final ApiServer server;
	public final State st;
	public final HttpExchange ex;
	public final Map<String, String> params = new HashMap<>();
	public final Map<String, byte[]> files = new HashMap<>();
	private String token;

	Req(ApiServer server, HttpExchange ex) throws IOException {
		this.server = server;
		this.ex = ex;
		st = server.state;
		form(ex.getRequestURI().getRawQuery());
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		if (type.startsWith("multipart/form-data")) {
			multipart(body, type.replaceAll(".*boundary=\"?([^\";]+).*", "$1"));
		} else if (type.contains("urlencoded")) {
			form(new String(body, UTF_8));
		}
		// the cookie the login set; some screens send it as a parameter instead
		token = params.get("web_qtstr");
		for (String c : ex.getRequestHeaders().getOrDefault("Cookie", List.of())) {
			for (String kv : c.split(";")) {
				if (kv.trim().startsWith("web_qtstr=")) token = kv.trim().substring(10);
			}
		}
	}

	private void form(String s) {
		if (s == null || s.isEmpty()) return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			params.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
		}
	}

	/** Parts with a filename go to files, the others to params. */
	private void multipart(byte[] body, String boundary) {
		for (String part : new String(body, ISO_8859_1).split(Pattern.quote("--" + boundary))) {
			int h = part.indexOf("\r\n\r\n");
			String name = h < 0 ? null : attr(part.substring(0, h), "name");
			if (name == null) continue;
			byte[] b = part.substring(h + 4, Math.max(h + 4, part.length() - 2)).getBytes(ISO_8859_1);
			if (attr(part.substring(0, h), "filename") != null) files.put(name, b);
			else params.put(name, new String(b, UTF_8));
		}
	}

	private static String attr(String head, String key) {
		Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	public String p(String k, String def) {
		String v = params.get(k);
		return v == null || v.isEmpty() ? def : v;
	}

	/** A required parameter; missing, the reply is code 10002. */
	public String need(String k) {
		String v = p(k, null);
		if (v == null) throw new ApiServer.Fail(10002, "缺少参数 " + k);
		return v;
	}

	public long l(String k, long def) {
		try {
			return Long.parseLong(p(k, String.valueOf(def)).trim());
		} catch (NumberFormatException e) {
			throw new ApiServer.Fail(10002, "参数错误 " + k);
		}
	}

	public int i(String k, int def) {
		return (int) l(k, def);
	}

	public String token() {
		return token;
	}

	/** The session's user, or null. */
	public JsonObject user() {
		return st.sessionUser(token);
	}

	public long uid() {
		JsonObject u = user();
		return u == null ? 0 : State.n(u, "user_id");
	}

	/** Sets the web_qtstr cookie to a token from State.login, or clears it for null. */
	public void session(String t) {
		// the app's cookie spec ignores Max-Age: a past Expires clears the cookie
		ex.getResponseHeaders().add("Set-Cookie", "web_qtstr=" + (t == null ? "; Max-Age=0; Expires=Thu, 01-Jan-1970 00:00:00 GMT" : t) + "; Path=/");
		token = t;
	}
}

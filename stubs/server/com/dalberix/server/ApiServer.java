// Stands in for the app's API server (Constants.URL_ROOT and UC_URL_ROOT): an HTTP server on the
// JDK's com.sun.net.httpserver that answers from the in-memory State with the app's JSON envelope.
package com.dalberix.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Serves URL_ROOT as base + "/api" and UC_URL_ROOT as base + "/uc". Paths come from area modules:
 * classes of this package named in AREAS that implement Area; a missing one is skipped.
 */
public class ApiServer {
	public static final int API = 1, UC = 2, BOTH = 3;
	static final String[] AREAS = {"StartApi", "AccountApi", "FundsApi", "PeiziApi", "WealthApi", "DebtApi", "SocialApi", "StockApi", "SimuApi"};
	static final Gson GSON = new Gson();
	private static ApiServer shared;

	public interface Area {
		void register(ApiServer s);
	}

	/** Returns an envelope from ok/fail, a String sent as an HTML page, image bytes, or null for a 404. */
	public interface Handler {
		Object handle(Req r) throws Exception;
	}

	/** Thrown anywhere in a handler, it is answered as fail(code, msg). */
	public static class Fail extends RuntimeException {
		final int code;

		public Fail(int code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	public volatile State state = State.load();
	/**
	 * What paying an order of a type does (keyed by the order's "type"): areas whose orders are
	 * paid through the pay centre register it; /zijin/dopay debits the balance, marks the order
	 * paid and calls it.
	 */
	public final Map<String, java.util.function.BiConsumer<Req, JsonObject>> onPaid = new HashMap<>();
	public String base;
	private HttpServer server;
	private final Map<String, Handler> routes = new HashMap<>();

	public ApiServer() {
		for (String n : AREAS) {
			try {
				((Area) Class.forName("com.dalberix.server." + n).getDeclaredConstructor().newInstance()).register(this);
			} catch (ClassNotFoundException e) {
				// area not written yet
			} catch (ReflectiveOperationException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Registers path on the given hosts; a session path answers 10003 without a valid web_qtstr. */
	public void on(int hosts, String path, boolean session, Handler h) {
		Handler g = session ? r -> r.user() == null ? fail(10003, "请先登录") : h.handle(r) : h;
		if ((hosts & API) != 0) routes.put("/api" + path, g);
		if ((hosts & UC) != 0) routes.put("/uc" + path, g);
	}

	public String start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::serve);
		server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
		server.start();
		return base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** Back to the seed. */
	public void reset() {
		state = State.load();
	}

	/**
	 * Starts one server for this class loader (once) and points Constants.URL_ROOT and UC_URL_ROOT
	 * at it; call before Constants loads.
	 */
	public static synchronized ApiServer forApp() throws IOException {
		if (shared == null) {
			shared = new ApiServer();
			shared.start();
		}
		System.setProperty("dalberix.url_root", shared.base + "/api");
		System.setProperty("dalberix.uc_url_root", shared.base + "/uc");
		return shared;
	}

	public static JsonObject ok(Object data) {
		return ok(data, "操作成功");
	}

	public static JsonObject ok(Object data, String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("code", 10000);
		o.addProperty("msg", msg);
		o.add("data", tree(data));
		return o;
	}

	public static JsonObject fail(int code, String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("code", code);
		o.addProperty("msg", msg);
		o.addProperty("data", "");
		return o;
	}

	public static JsonElement tree(Object o) {
		return GSON.toJsonTree(o);
	}

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		// a path registered with a trailing slash serves what lies under it
		Handler h = routes.getOrDefault(path, routes.get(path.substring(0, path.lastIndexOf('/') + 1)));
		int status = 200;
		Object out;
		try {
			Req r = new Req(this, ex);
			synchronized (this) {
				out = h == null ? null : h.handle(r);
				if (out == null) {
					System.err.println("stand-in server: no path " + path);
					status = 404;
					out = fail(10001, "no path " + path);
				}
			}
		} catch (Fail f) {
			out = fail(f.code, f.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			out = fail(10001, String.valueOf(e));
		}
		boolean html = out instanceof String, image = out instanceof byte[];
		byte[] b = image ? (byte[]) out : (html ? (String) out : GSON.toJson(out)).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", image ? (b[0] == (byte) 0x89 ? "image/png" : "image/jpeg")
				: (html ? "text/html" : "application/json") + "; charset=utf-8");
		ex.sendResponseHeaders(status, b.length);
		ex.getResponseBody().write(b);
		ex.close();
	}

	public static void main(String[] args) throws IOException {
		ApiServer s = forApp();
		System.out.println(s.base + "  (URL_ROOT " + s.base + "/api, UC_URL_ROOT " + s.base + "/uc)");
	}
}

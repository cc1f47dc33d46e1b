// Stands in for the app's API server: its data, all in memory, loaded from one seed file
// (system property server.seed, default stubs/server/seed.json under the working directory).
package com.dalberix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Records are JSON objects with the field names of the app's entities; amounts are in fen.
 */
public class State {
	/** The config block of /index/app (entity Configuration). */
	public JsonObject config = new JsonObject();
	/** user_id, mobile, nickname, gender, avatar, pwd = md5(password) in lower-case hex, balance, seen_topic, seen_at. */
	public List<JsonObject> users = new ArrayList<>();
	/** web_qtstr -> user_id. */
	public Map<String, Long> sessions = new HashMap<>();
	/** Bank cards: user_id and the card's fields. */
	public List<JsonObject> cards = new ArrayList<>();
	/** Investments: id, user_id, type (wealth, peizi, debt, simu), product_id, amount, lixi, status, ctime. */
	public List<JsonObject> orders = new ArrayList<>();
	/** Products: WealthInfo, ProjectInfo and DebtInfo fields; banners are AdImage. */
	public List<JsonObject> wealth = new ArrayList<>(), projects = new ArrayList<>(), debts = new ArrayList<>(), banners = new ArrayList<>();
	/** Post fields plus likes (user ids); a reply has reply_id. */
	public List<JsonObject> posts = new ArrayList<>();
	/** user_id follows follow_id. */
	public List<JsonObject> follows = new ArrayList<>();
	/** user_id -> stock codes. */
	public Map<String, List<String>> watch = new HashMap<>();
	/** code, name, pinyin, industry, capital (shares), index (for an index), days: [date, open, high, low, close, volume]... */
	public List<JsonObject> stocks = new ArrayList<>();
	/** What /app/savedevice and /app/errorreport received. */
	public List<JsonObject> devices = new ArrayList<>(), errors = new ArrayList<>();
	public List<JsonObject> peizis = new ArrayList<>(); // peizi applications: UCPeiziInfo/PeiziInfo fields, amounts in fen (peizi area)
	public List<JsonObject> codes = new ArrayList<>(), uploads = new ArrayList<>(), feedback = new ArrayList<>(); // sent SMS codes, uploaded images, feedback (account area)
	public transient Map<String, byte[]> images = new HashMap<>(); // uploaded image bytes by file name (account area)
	public List<JsonObject> moves = new ArrayList<>(); public JsonObject banks = new JsonObject(); // fund movements (FundsApi), bank pinyin -> name and limits in yuan (BankLimitInfo)
	public long seq = 1000;
	/** Withdrawals a user makes in 30 days without a fee (FundsApi). */
	public int free_draws;

	/** The seed file: system property server.seed, default stubs/server/seed.json under the working directory. */
	static File seed() {
		return new File(System.getProperty("server.seed", "stubs/server/seed.json"));
	}

	public static State load() {
		try (Reader in = new InputStreamReader(new FileInputStream(seed()), UTF_8)) {
			return ApiServer.GSON.fromJson(in, State.class);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public long id() {
		return ++seq;
	}

	public static int now() {
		return (int) (System.currentTimeMillis() / 1000);
	}

	/** A number field, 0 when absent. */
	public static long n(JsonObject o, String k) {
		return o.has(k) ? o.get(k).getAsLong() : 0;
	}

	public static double d(JsonObject o, String k) {
		return o.has(k) ? o.get(k).getAsDouble() : 0;
	}

	static double r2(double v) {
		return Math.round(v * 100) / 100.0;
	}

	/** The first record whose field k reads as v. */
	public static JsonObject one(List<JsonObject> list, String k, Object v) {
		for (JsonObject o : list) {
			if (o.has(k) && o.get(k).getAsString().equals(String.valueOf(v))) return o;
		}
		return null;
	}

	public JsonObject sessionUser(String token) {
		Long id = token == null ? null : sessions.get(token);
		return id == null ? null : one(users, "user_id", id);
	}

	/** A new session for the user; its token is the web_qtstr. */
	public String login(JsonObject u) {
		String t = UUID.randomUUID().toString().replace("-", "");
		sessions.put(t, n(u, "user_id"));
		return t;
	}

	public Set<Long> following(long uid) {
		Set<Long> s = new HashSet<>();
		for (JsonObject f : follows) {
			if (n(f, "user_id") == uid) s.add(n(f, "follow_id"));
		}
		return s;
	}

	/** A post as the app reads it (Post), with counts, the viewer's like and the author's name. */
	public JsonObject post(JsonObject p, long viewer) {
		JsonObject v = p.deepCopy();
		JsonArray likes = v.has("likes") ? v.remove("likes").getAsJsonArray() : new JsonArray();
		v.addProperty("like_count", likes.size());
		v.addProperty("liked", likes.contains(new JsonPrimitive(viewer)) ? 1 : 0);
		int c = 0;
		for (JsonObject q : posts) {
			if (n(q, "reply_id") == n(p, "id")) c++;
		}
		v.addProperty("comments_count", c);
		JsonObject u = one(users, "user_id", n(p, "user_id"));
		for (String k : new String[]{"nickname", "gender", "mobile", "avatar"}) {
			if (u != null && u.has(k)) v.add(k, u.get(k));
		}
		return v;
	}

	/** A stock's quote (StockDealInfo fields) from its last day against the day before. */
	public JsonObject quote(JsonObject s) {
		JsonArray days = s.getAsJsonArray("days");
		JsonArray t = days.get(days.size() - 1).getAsJsonArray();
		double pre = days.get(Math.max(0, days.size() - 2)).getAsJsonArray().get(days.size() > 1 ? 4 : 1).getAsDouble();
		double high = t.get(2).getAsDouble(), low = t.get(3).getAsDouble(), price = t.get(4).getAsDouble();
		long vol = t.get(5).getAsLong(), cap = n(s, "capital");
		JsonObject q = new JsonObject();
		for (String k : new String[]{"code", "name", "pinyin", "industry"}) {
			if (s.has(k)) q.add(k, s.get(k));
		}
		q.add("date", t.get(0));
		q.add("open", t.get(1));
		q.add("high", t.get(2));
		q.add("low", t.get(3));
		q.add("price", t.get(4));
		q.addProperty("pre_close", pre);
		q.addProperty("price_change", r2(price - pre));
		q.addProperty("p_change", r2((price - pre) * 100 / pre));
		q.addProperty("zf", r2((high - low) * 100 / pre));
		q.addProperty("volume", vol);
		q.addProperty("amount", Math.round(vol * price));
		q.addProperty("totalcapital", cap);
		q.addProperty("currcapital", cap);
		q.addProperty("turnover", cap > 0 ? r2(vol * 100.0 / cap) : 0);
		q.addProperty("totalShare", Math.round(price * cap)); // market value; StockInfo names it total_share
		q.add("total_share", q.get("totalShare"));
		return q;
	}
}

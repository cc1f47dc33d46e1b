// Stands in for the app's API server: the stock paths (search, a stock's quote with its minutes,
// five days, K lines and money flow, its news, announcements, reports, company and holders, the
// watch list, rankings and industries), all computed from the stocks and their days in the seed.
// StartApi serves the quotation centre and batch quotes.
package com.dalberix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static com.dalberix.server.ApiServer.*;
import static com.dalberix.server.State.d;
import static com.dalberix.server.State.n;
import static com.dalberix.server.State.r2;

/**
 * Besides code, name, days... a stock record may hold: prefix (an index: the start of the codes it
 * counts), news, announcement and report lists of {id, title, pubdate yyyymmdd, text}, company
 * (CompanyBaseInfo fields) and holders (StockHolderInfo fields).
 */
public class StockApi implements ApiServer.Area {
	/** Document kinds: the list field in a stock record and the id parameter of its detail page. */
	static final String[][] DOCS = {{"news", "newsid"}, {"announcement", "aid"}, {"report", "reportid"}};

	@Override
	public void register(ApiServer s) {
		s.on(API, "/stock/search", false, this::search);
		s.on(API, "/stock/info", false, this::info);
		s.on(API, "/stock/multimin", false, this::multimin);
		s.on(API, "/stock/kline", false, this::kline);
		s.on(API, "/stock/moneyflow", false, this::moneyflow);
		for (final String[] t : DOCS) {
			s.on(API, "/stock/" + t[0] + "/list", false, r -> docs(r, t[0]));
			s.on(API, "/stock/" + t[0] + "/detail", false, r -> doc(r, t));
		}
		s.on(API, "/stock/company/baseinfo", false, this::company);
		s.on(API, "/stock/holder/list", false, this::holders);
		s.on(UC, "/stock/zixuan/stocklist", false, this::watchList);
		s.on(UC, "/stock/zixuan/add", true, this::watchAdd);
		s.on(UC, "/stock/zixuan/delete", true, this::watchDelete);
		s.on(API, "/stock/quotation/ranklist", false, this::rank);
		s.on(API, "/stock/quotation/industrystock", false, this::industry);
	}

	static JsonObject stock(Req r) {
		JsonObject s = State.one(r.st.stocks, "code", r.need("code"));
		if (s == null) throw new Fail(10002, "股票代码错误");
		return s;
	}

	static JsonArray days(JsonObject s) {
		return s.getAsJsonArray("days");
	}

	static JsonArray day(JsonObject s, int i) {
		return days(s).get(i).getAsJsonArray();
	}

	static List<JsonObject> page(Req r, List<JsonObject> l) {
		int count = r.i("pagecount", 10), from = Math.min(l.size(), Math.max(0, r.i("page", 1) - 1) * count);
		return l.subList(from, Math.min(l.size(), from + count));
	}

	/** Codes containing the key, names containing it, or pinyin starting with it; 20 at most. */
	Object search(Req r) {
		String key = r.need("key").trim().toUpperCase();
		JsonArray a = new JsonArray();
		for (JsonObject s : r.st.stocks) {
			if (a.size() < 20 && (s.get("code").getAsString().toUpperCase().contains(key) || s.get("name").getAsString().contains(key)
					|| s.has("pinyin") && s.get("pinyin").getAsString().startsWith(key))) {
				JsonObject o = new JsonObject();
				for (String k : new String[]{"code", "name", "pinyin"}) {
					if (s.has(k)) o.add(k, s.get(k));
				}
				a.add(o);
			}
		}
		return ok(a);
	}

	/**
	 * The 242 minutes of a day [date, open, high, low, close, volume] (9:30, 9:31-11:30, 13:00,
	 * 13:01-15:00): the price runs open, low, high, close on a rising day (open, high, low, close on
	 * a falling one), the volume is spread evenly, bs is 1 when the price did not fall.
	 */
	static List<JsonObject> minutes(JsonArray d) {
		double open = d.get(1).getAsDouble(), high = d.get(2).getAsDouble(), low = d.get(3).getAsDouble(), close = d.get(4).getAsDouble();
		boolean up = close >= open;
		double[] at = {0, 60, 181, 241}, px = {open, up ? low : high, up ? high : low, close};
		long vol = d.get(5).getAsLong(), done = 0;
		double amount = 0, last = open;
		List<JsonObject> l = new ArrayList<>();
		for (int i = 0; i < 242; i++) {
			int k = i < 60 ? 0 : i < 181 ? 1 : 2;
			double p = r2(px[k] + (px[k + 1] - px[k]) * (i - at[k]) / (at[k + 1] - at[k]));
			long v = i == 241 ? vol - done : vol / 242;
			int t = i <= 120 ? 570 + i : 780 + i - 121;
			done += v;
			amount += v * p;
			JsonObject m = new JsonObject();
			m.add("date", d.get(0));
			m.addProperty("min", t / 60 * 100 + t % 60);
			m.addProperty("price", p);
			m.addProperty("average_price", done > 0 ? r2(amount / done) : p);
			m.addProperty("volume", v);
			m.addProperty("amount", Math.round(v * p));
			m.addProperty("bs", p >= last ? 1 : 2);
			l.add(m);
			last = p;
		}
		return l;
	}

	/** The stocks an index counts (codes starting with its prefix), or all stocks for none. */
	static List<JsonObject> members(State st, JsonObject index) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject s : st.stocks) {
			if (!s.has("index") && (index == null || s.get("code").getAsString().startsWith(index.get("prefix").getAsString())))
				l.add(st.quote(s));
		}
		return l;
	}

	/** StockMinuteInfo: the quote with order book, inner/outer volume and, for an index, its rise and fall counts; the last day's minutes. */
	Object info(Req r) {
		JsonObject s = stock(r), q = r.st.quote(s);
		JsonArray last = day(s, days(s).size() - 1);
		List<JsonObject> mins = minutes(last);
		long in = 0, out = 0;
		for (JsonObject m : mins) {
			if (n(m, "bs") == 1) out += n(m, "volume");
			else in += n(m, "volume");
		}
		q.addProperty("invol", in);
		q.addProperty("outvol", out);
		q.addProperty("min", 1500);
		q.add("csv", q.get("totalShare"));
		double price = d(q, "price");
		long vol = n(q, "volume");
		for (int i = 1; !s.has("index") && i <= 5; i++) {
			q.addProperty("a" + i + "_p", r2(price + 0.01 * i));
			q.addProperty("b" + i + "_p", r2(price - 0.01 * (i - 1)));
			q.addProperty("a" + i + "_v", vol / 1000 / i / 100 * 100);
			q.addProperty("b" + i + "_v", vol / 800 / i / 100 * 100);
		}
		if (s.has("index")) {
			int[] c = new int[3];
			for (JsonObject m : members(r.st, s)) {
				c[d(m, "p_change") > 0 ? 0 : d(m, "p_change") < 0 ? 1 : 2]++;
			}
			q.addProperty("rise_count", c[0]);
			q.addProperty("fall_count", c[1]);
			q.addProperty("flat_count", c[2]);
		}
		JsonObject d = new JsonObject();
		d.add("stock_info", q);
		d.add("stock_min", tree(mins));
		d.addProperty("istradingday", last.get(0).getAsString().equals(LocalDate.now().toString().replace("-", "")) ? 1 : 0);
		d.addProperty("updtime", State.now());
		return ok(d);
	}

	/** pre_close before the last five days, and 60 points a day (every fourth minute, without 11:30) keyed by date. */
	Object multimin(Req r) {
		JsonObject s = stock(r), mins = new JsonObject(), d = new JsonObject();
		int size = days(s).size(), from = Math.max(0, size - 5);
		d.addProperty("pre_close", from > 0 ? day(s, from - 1).get(4).getAsDouble() : day(s, 0).get(1).getAsDouble());
		for (int i = from; i < size; i++) {
			List<JsonObject> all = minutes(day(s, i));
			JsonArray a = new JsonArray();
			int prev = -1;
			for (int j = 0; j < 60; j++) {
				int k = j < 30 ? j * 4 : 241 - (59 - j) * 4;
				JsonObject m = all.get(k).deepCopy();
				long v = 0;
				for (int x = prev + 1; x <= k; x++) {
					v += n(all.get(x), "volume");
				}
				m.addProperty("volume", v);
				a.add(m);
				prev = k;
			}
			mins.add(day(s, i).get(0).getAsString(), a);
		}
		d.add("min_data", mins);
		return ok(d);
	}

	/** Day, week (ktype W) or month (M) bars, oldest first, with change and 5/10/20-bar averages of the close. */
	static List<JsonObject> bars(JsonObject s, String ktype) {
		List<JsonObject> out = new ArrayList<>();
		String key = null;
		for (JsonElement e : days(s)) {
			JsonArray d = e.getAsJsonArray();
			int date = d.get(0).getAsInt();
			String k = ktype.equals("W") ? LocalDate.of(date / 10000, date / 100 % 100, date % 100).with(DayOfWeek.MONDAY).toString()
					: ktype.equals("M") ? "" + date / 100 : "" + date;
			if (!k.equals(key)) {
				JsonObject b = new JsonObject();
				b.add("open", d.get(1));
				b.add("high", d.get(2));
				b.add("low", d.get(3));
				out.add(b);
				key = k;
			}
			JsonObject b = out.get(out.size() - 1);
			b.addProperty("date", date);
			b.addProperty("high", Math.max(d(b, "high"), d.get(2).getAsDouble()));
			b.addProperty("low", Math.min(d(b, "low"), d.get(3).getAsDouble()));
			b.add("close", d.get(4));
			b.addProperty("volume", n(b, "volume") + d.get(5).getAsLong());
		}
		for (int i = 0; i < out.size(); i++) {
			JsonObject b = out.get(i);
			double pre = i > 0 ? d(out.get(i - 1), "close") : d(b, "open");
			b.addProperty("p_change", r2((d(b, "close") - pre) * 100 / pre));
			for (int m : new int[]{5, 10, 20}) {
				double sum = 0;
				int from = Math.max(0, i - m + 1);
				for (int j = from; j <= i; j++) {
					sum += d(out.get(j), "close");
				}
				b.addProperty("ma" + m, r2(sum / (i - from + 1)));
			}
		}
		return out;
	}

	/** The last count bars up to end_date (yyyymmdd). */
	Object kline(Req r) {
		String type = r.p("ktype", "D");
		if (!type.matches("[DWM]")) return fail(10002, "参数错误 ktype");
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject b : bars(stock(r), type)) {
			if (n(b, "date") <= r.l("end_date", Long.MAX_VALUE)) l.add(b);
		}
		return ok(l.subList(Math.max(0, l.size() - r.i("count", 240)), l.size()));
	}

	/**
	 * StockMoneyFlow of the last five days, newest first: of the day's turnover 40% is main money
	 * and 60% retail; main money buys in the share the close sits above the low within the day's
	 * range, retail money the other way.
	 */
	Object moneyflow(Req r) {
		JsonObject s = stock(r);
		JsonArray a = new JsonArray();
		for (int i = days(s).size() - 1; i >= Math.max(0, days(s).size() - 5); i--) {
			JsonArray d = day(s, i);
			double high = d.get(2).getAsDouble(), low = d.get(3).getAsDouble(), close = d.get(4).getAsDouble();
			double amount = close * d.get(5).getAsLong(), u = high > low ? (close - low) / (high - low) : 0.5;
			JsonObject f = new JsonObject();
			f.add("code", s.get("code"));
			f.add("date", d.get(0));
			f.addProperty("mainIn", Math.round(amount * 0.4 * u));
			f.addProperty("mainOut", Math.round(amount * 0.4 * (1 - u)));
			f.addProperty("retailIn", Math.round(amount * 0.6 * (1 - u)));
			f.addProperty("retailOut", Math.round(amount * 0.6 * u));
			a.add(f);
		}
		return ok(a);
	}

	/** StockDoc pages of a stock's documents of one kind, newest first. */
	Object docs(Req r, String kind) {
		JsonObject s = stock(r);
		List<JsonObject> l = new ArrayList<>();
		if (s.has(kind)) {
			for (JsonElement e : s.getAsJsonArray(kind)) {
				JsonObject o = e.getAsJsonObject().deepCopy();
				o.remove("text");
				o.add("code", s.get("code"));
				l.add(o);
			}
		}
		l.sort(Comparator.comparingLong(o -> -n(o, "pubdate")));
		return ok(page(r, l));
	}

	/** The page of one document, found by its id among all stocks' documents of the kind. */
	Object doc(Req r, String[] kind) {
		long id = r.l(kind[1], 0);
		for (JsonObject s : r.st.stocks) {
			if (!s.has(kind[0])) continue;
			for (JsonElement e : s.getAsJsonArray(kind[0])) {
				JsonObject o = e.getAsJsonObject();
				if (n(o, "id") == id)
					return "<html><head><meta charset=\"utf-8\"><title>" + o.get("title").getAsString() + "</title></head><body><h3>"
							+ o.get("title").getAsString() + "</h3><p>" + s.get("name").getAsString() + " " + o.get("pubdate").getAsString()
							+ "</p><p>" + o.get("text").getAsString() + "</p></body></html>";
			}
		}
		return "<html><head><meta charset=\"utf-8\"></head><body><p>内容不存在</p></body></html>";
	}

	/** CompanyBaseInfo: the stock's company record, with its code, name and exchange. */
	Object company(Req r) {
		JsonObject s = stock(r), c = s.has("company") ? s.getAsJsonObject("company").deepCopy() : new JsonObject();
		c.add("stock", s.get("code"));
		c.add("name", s.get("name"));
		c.addProperty("stock_market", s.get("code").getAsString().startsWith("sh") ? "上海证券交易所" : "深圳证券交易所");
		return ok(c);
	}

	/** stockholder_list: StockHolderInfo of the stock's holders (percent in hundredths, date yyyymm). */
	Object holders(Req r) {
		JsonObject s = stock(r), d = new JsonObject();
		JsonArray a = new JsonArray();
		if (s.has("holders")) {
			for (JsonElement e : s.getAsJsonArray("holders")) {
				JsonObject h = e.getAsJsonObject().deepCopy();
				h.add("code", s.get("code"));
				a.add(h);
			}
		}
		d.add("stockholder_list", a);
		return ok(d);
	}

	/** stock_list: the quotes of a user's watch list (user_id, else the session's), newest first; id is the code, ctime the place in the list. */
	Object watchList(Req r) {
		String uid = r.p("user_id", null);
		if (uid == null) {
			if (r.user() == null) return fail(10003, "请先登录");
			uid = "" + r.uid();
		}
		List<String> codes = r.st.watch.getOrDefault(uid, new ArrayList<>());
		JsonArray a = new JsonArray();
		for (int i = codes.size() - 1; i >= 0; i--) {
			JsonObject s = State.one(r.st.stocks, "code", codes.get(i));
			if (s == null) continue;
			JsonObject q = r.st.quote(s);
			q.addProperty("id", codes.get(i));
			q.addProperty("ctime", i + 1);
			a.add(q);
		}
		JsonObject d = new JsonObject();
		d.add("stock_list", a);
		return ok(d);
	}

	/** Adds the comma-separated codes that name a stock and are not yet in the list. */
	Object watchAdd(Req r) {
		List<String> l = r.st.watch.computeIfAbsent("" + r.uid(), k -> new ArrayList<>());
		int known = 0;
		for (String c : r.need("code").split(",")) {
			if (State.one(r.st.stocks, "code", c.trim()) == null) continue;
			known++;
			if (!l.contains(c.trim())) l.add(c.trim());
		}
		return known == 0 ? fail(10002, "股票代码错误") : ok("");
	}

	Object watchDelete(Req r) {
		List<String> l = r.st.watch.get("" + r.uid());
		if (l == null || !l.remove(r.need("code"))) return fail(10002, "该股票不在自选股中");
		return ok("");
	}

	/** A page of quotes by rise, fall, turnover or zf, of an index's stocks (indexcode) or all. */
	Object rank(Req r) {
		String type = r.p("type", "rise"), k = type.equals("turnover") || type.equals("zf") ? type : "p_change";
		if (!type.matches("rise|fall|turnover|zf")) return fail(10002, "参数错误 type");
		JsonObject index = r.p("indexcode", null) == null ? null : State.one(r.st.stocks, "code", r.p("indexcode", null));
		if (index != null && !index.has("index")) index = null;
		int dir = type.equals("fall") ? 1 : -1;
		List<JsonObject> l = members(r.st, index);
		l.sort(Comparator.comparingDouble(q -> dir * d(q, k)));
		return ok(page(r, l));
	}

	/** A page of an industry's stocks (industry_code as StartApi numbers them), best first. */
	Object industry(Req r) {
		List<JsonObject> all = members(r.st, null), l = new ArrayList<>();
		String name = null;
		for (JsonObject i : StartApi.industries(all)) {
			if (i.get("code").getAsString().equals(r.need("industry_code"))) name = i.get("name").getAsString();
		}
		if (name == null) return fail(10002, "行业不存在");
		for (JsonObject q : all) {
			if (q.get("industry").getAsString().equals(name)) l.add(q);
		}
		l.sort(Comparator.comparingDouble(q -> -d(q, "p_change")));
		return ok(page(r, l));
	}
}

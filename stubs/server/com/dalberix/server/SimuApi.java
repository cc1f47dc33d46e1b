// Stands in for the app's API server: simulated portfolios (crowd stock), kept in State.projects
// (each with its bookings and trades) and in State.orders of type "simu": the list, a portfolio's
// detail and asset pages, its investors, bookings and trades, investing, booking, my portfolios.
package com.dalberix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static com.dalberix.server.ApiServer.*;
import static com.dalberix.server.State.n;

public class SimuApi implements ApiServer.Area {
	/** The smallest investment or booking, in yuan; amounts go in steps of 1000 yuan. */
	static final long MIN = 1000;
	static final int FUNDING = 3, PREPARE = 4, FINISHED = 7, BOOKING = 102;

	@Override
	public void register(ApiServer s) {
		s.on(API, "/crowdstock/list", false, this::list);
		s.on(API, "/crowdstock/detail", false, this::detail);
		s.on(API, "/crowdstock/zichan", false, this::zichan);
		s.on(API, "/social/crowdstock/touzilist", false, this::touziList);
		s.on(API, "/crowdstock/orderlist", false, this::bookList);
		s.on(API, "/social/stocktrading/listbyproject", false, this::trades);
		s.on(API, "/crowdstock/touzi", true, this::touzi);
		s.on(API, "/crowdstock/doorder", true, this::book);
		s.on(UC, "/crowdstock/joinedlist", true, this::joined);
		s.onPaid.put("simu", this::paid);
	}

	static JsonObject project(Req r, String k) {
		JsonObject p = State.one(r.st.projects, "id", r.need(k));
		if (p == null) throw new Fail(10002, "项目不存在");
		return p;
	}

	/** SimuInfo: the project without its lists, with its topics (tagged with it) and days of trading. */
	static JsonObject info(Req r, JsonObject p) {
		JsonObject v = p.deepCopy();
		v.remove("bookings");
		v.remove("trades");
		v.add("simu_id", p.get("id"));
		int c = 0;
		for (JsonObject q : r.st.posts) {
			if (n(q, "reply_id") == 0 && q.has("product") && q.getAsJsonObject("product").entrySet().stream().anyMatch(e -> e.getValue().equals(p.get("simu_id"))))
				c++;
		}
		v.addProperty("comment_count", c);
		long eff = n(p, "effect_time");
		v.addProperty("caopan_days", eff > 0 ? (State.now() - eff) / 86400 : 0);
		return v;
	}

	/** Adds the user's nickname, gender and avatar to a row. */
	static JsonObject who(Req r, JsonObject row, long uid) {
		JsonObject u = State.one(r.st.users, "user_id", uid);
		for (String k : new String[]{"nickname", "gender", "avatar"}) {
			if (u != null && u.has(k)) row.add(k, u.get(k));
		}
		return row;
	}

	static boolean isSimu(JsonObject o) {
		return o.has("type") && "simu".equals(o.get("type").getAsString());
	}

	static String yuan(long fen) {
		return String.format("%.2f", fen / 100.0);
	}

	static String page(String title, String... lines) {
		StringBuilder b = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3>");
		for (String l : lines) {
			b.append("<p>").append(l).append("</p>");
		}
		return b.append("</body></html>").toString();
	}

	Object list(Req r) {
		JsonArray a = new JsonArray();
		for (JsonObject p : r.st.projects) {
			a.add(info(r, p));
		}
		JsonObject d = new JsonObject();
		d.add("simu_list", a);
		return ok(d);
	}

	/** SimuDetail, or with res_type=html5 the page the detail's "众筹详情" row opens. */
	Object detail(Req r) {
		JsonObject p = project(r, "id");
		if ("html5".equals(r.p("res_type", ""))) {
			return page(p.get("title").getAsString(), p.get("slogan").getAsString(), "操盘手：" + p.get("operator_name").getAsString(),
					"操盘资金：" + yuan(n(p, "caopan_zijin")) + "元，本金：" + yuan(n(p, "benjin")) + "元，借款：" + yuan(n(p, "jiekuan_zijin")) + "元",
					"投资期限：" + n(p, "time_unit") + "个月，预期年化收益：" + n(p, "touzi_expect_profit") / 100.0 + "%");
		}
		JsonObject d = new JsonObject();
		d.add("simu_info", info(r, p));
		JsonObject u = who(r, new JsonObject(), n(p, "user_id"));
		u.add("user_id", p.get("user_id"));
		d.add("user_info", u);
		d.addProperty("touzi_amount_min", MIN);
		d.addProperty("touzi_amount_max", n(p, "ketou_zijin") / 100);
		return ok(d);
	}

	/** The asset page the detail shows once funding has ended. */
	Object zichan(Req r) {
		JsonObject p = project(r, "id");
		long cap = n(p, "caopan_zijin"), last = n(p, "last_zichan");
		return page(p.get("title").getAsString() + " 资产", "总资产：" + yuan(last) + "元", "可用资金：" + yuan(n(p, "last_cash")) + "元",
				"收益：" + yuan(last - cap) + "元（" + String.format("%.2f", cap == 0 ? 0 : (last - cap) * 100.0 / cap) + "%）");
	}

	/** SimuTouziList: the paid investments in a portfolio. */
	Object touziList(Req r) {
		JsonObject p = project(r, "id");
		JsonArray a = new JsonArray();
		long total = 0;
		for (JsonObject o : r.st.orders) {
			if (!isSimu(o) || n(o, "product_id") != n(p, "id") || n(o, "status") != 1 || n(o, "amount") == 0) continue;
			JsonObject t = who(r, new JsonObject(), n(o, "user_id"));
			t.add("touzi_user_id", o.get("user_id"));
			t.add("touzi_zijin", o.get("amount"));
			t.addProperty("pay_time", o.has("paytime") ? n(o, "paytime") : n(o, "ctime"));
			t.addProperty("touzi_type", 2);
			t.add("expect_income", o.get("lixi"));
			a.add(t);
			total += n(o, "amount");
		}
		JsonObject d = new JsonObject();
		d.addProperty("total_count", a.size());
		d.addProperty("total_amount", total);
		d.add("touzi_list", a);
		return ok(d);
	}

	/** order_list: the bookings of a portfolio (SimuBookInfo). */
	Object bookList(Req r) {
		JsonObject p = project(r, "id");
		JsonArray a = new JsonArray();
		for (JsonElement e : bookings(p)) {
			JsonObject b = who(r, e.getAsJsonObject().deepCopy(), n(e.getAsJsonObject(), "user_id"));
			b.add("simu_id", p.get("id"));
			a.add(b);
		}
		JsonObject d = new JsonObject();
		d.add("order_list", a);
		return ok(d);
	}

	static JsonArray bookings(JsonObject p) {
		if (!p.has("bookings")) p.add("bookings", new JsonArray());
		return p.getAsJsonArray("bookings");
	}

	/** trading_list: a portfolio's trades (ptype 2), newest first; page 0 and 1 are the first. */
	Object trades(Req r) {
		List<JsonObject> l = new ArrayList<>();
		JsonObject p = "2".equals(r.p("ptype", "")) ? State.one(r.st.projects, "id", r.p("pid", "0")) : null;
		if (p != null && p.has("trades")) {
			for (JsonElement e : p.getAsJsonArray("trades")) {
				JsonObject t = e.getAsJsonObject().deepCopy();
				t.add("project_id", p.get("id"));
				t.addProperty("project_type", 2);
				l.add(t);
			}
		}
		l.sort(Comparator.comparingLong((JsonObject t) -> -n(t, "date")).thenComparingLong(t -> -n(t, "busi_time")));
		int count = r.i("pagecount", 20), from = Math.min(l.size(), Math.max(0, r.i("page", 1) - 1) * count);
		JsonObject d = new JsonObject();
		d.add("trading_list", tree(l.subList(from, Math.min(l.size(), from + count))));
		return ok(d);
	}

	/** Amount in yuan, in steps of 1000 from MIN up to what the portfolio still takes. */
	static long amount(Req r, String k, JsonObject p, int status) {
		if (n(p, "status") != status) throw new Fail(10002, status == BOOKING ? "该项目不在预约中" : "该项目不在众筹中");
		long y = r.l(k, 0);
		if (y < MIN || y % 1000 != 0 || y * 100 > n(p, "ketou_zijin"))
			throw new Fail(10002, "投资金额必须是1000的整数倍，且在" + MIN + "元~" + n(p, "ketou_zijin") / 100 + "元之间");
		return y * 100;
	}

	/** An unpaid order (pay type 9) for the pay centre; its id is the reply. */
	Object touzi(Req r) {
		JsonObject p = project(r, "simuid");
		long fen = amount(r, "touzijin", p, FUNDING), id = r.st.id();
		JsonObject o = new JsonObject();
		o.addProperty("id", id);
		o.addProperty("order_id", String.valueOf(id));
		o.addProperty("user_id", r.uid());
		o.addProperty("type", "simu");
		o.addProperty("pay_type", 9);
		o.add("product_id", p.get("id"));
		o.addProperty("amount", fen);
		o.addProperty("lixi", fen * n(p, "touzi_expect_profit") / 10000 * n(p, "time_unit") / 12);
		o.addProperty("status", 0);
		o.addProperty("ctime", State.now());
		r.st.orders.add(o);
		return ok(String.valueOf(id));
	}

	/** Paid through the pay centre: the portfolio takes the amount; full, it prepares its account. */
	void paid(Req r, JsonObject o) {
		JsonObject p = State.one(r.st.projects, "id", n(o, "product_id"));
		long left = n(p, "ketou_zijin") - n(o, "amount");
		if (n(p, "status") != FUNDING || left < 0) throw new Fail(10002, "该项目可投金额不足");
		p.addProperty("ketou_zijin", left);
		if (left <= 0) {
			p.addProperty("status", PREPARE);
			p.addProperty("funding_finish_time", State.now());
		}
	}

	Object book(Req r) {
		JsonObject p = project(r, "id");
		JsonObject b = new JsonObject();
		b.addProperty("amount", amount(r, "amount", p, BOOKING));
		b.addProperty("user_id", r.uid());
		b.addProperty("ctime", State.now());
		bookings(p).add(b);
		return ok("");
	}

	/** touzi_list: my paid investments (MySimuTouziInfo); one on sale as a debt is 转让中, one sold 已转让. */
	Object joined(Req r) {
		JsonArray a = new JsonArray();
		for (JsonObject o : r.st.orders) {
			if (!isSimu(o) || n(o, "user_id") != r.uid() || n(o, "status") != 1) continue;
			JsonObject p = State.one(r.st.projects, "id", n(o, "product_id")), t = new JsonObject();
			for (String k : new String[]{"title", "time_unit", "touzi_expect_profit", "benjin", "caopan_zijin", "jiekuan_zijin", "ketou_zijin", "fenhong_bili"}) {
				t.add(k, p.get(k));
			}
			long ps = n(p, "status"), cap = n(p, "caopan_zijin"), last = n(p, "last_zichan"), eff = n(p, "effect_time");
			int st = n(o, "amount") == 0 ? 3 : ps == FUNDING || ps == BOOKING ? 0 : ps == FINISHED ? 4 : 1;
			for (JsonObject d : r.st.debts) {
				if (n(d, "debt_type") == 1 && n(d, "touzi_id") == n(o, "id") && n(d, "status") == 1) st = 2;
			}
			t.add("simu_id", p.get("id"));
			t.add("touzi_id", o.get("id"));
			t.add("touzi_zijin", o.get("amount"));
			t.add("expect_income", o.get("lixi"));
			t.addProperty("status", st);
			t.addProperty("is_debt", st == 1 ? 1 : 0);
			t.addProperty("pay_time", o.has("paytime") ? n(o, "paytime") : n(o, "ctime"));
			t.addProperty("cur_zichan", last);
			t.addProperty("actual_profit", ps >= PREPARE && cap > 0 ? n(o, "amount") * (last - cap) / cap : 0);
			t.addProperty("end_time", eff > 0 ? eff + n(p, "time_unit") * 30 * 86400 : 0);
			t.add("touzi_remain", p.get("ketou_zijin"));
			a.add(t);
		}
		JsonObject d = new JsonObject();
		d.add("touzi_list", a);
		return ok(d);
	}
}

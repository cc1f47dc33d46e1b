// Stands in for the app's API server: wealth products (list, detail, buying, booking a QFITS
// product, announcements, investors, my wealth and redeeming) and their web pages.
package com.dalberix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static com.dalberix.server.ApiServer.*;
import static com.dalberix.server.State.n;
import static com.dalberix.server.State.one;

/**
 * Products are State.wealth (WealthInfo; status 0 selling, 1 repaying, 100 booking) with anns
 * (title, content, ctime), bookings and peizi_ids (the peizis it funds). Investments are orders of
 * type wealth: status 0 unpaid, 1 held (shown 3 while a transfer of it is open), 2 redeemed;
 * amount in fen, one share is 100 fen.
 */
public class WealthApi implements ApiServer.Area {
	@Override
	public void register(ApiServer s) {
		s.on(API, "/wealth/list", false, this::list);
		s.on(API, "/wealth/detail", false, this::detail);
		s.on(API, "/wealth/touzilist", false, this::investors);
		s.on(API, "/wealth/annlist", false, this::anns);
		s.on(API, "/wealth/buy", true, this::buy);
		s.on(API, "/qfits/doorder", true, this::book);
		s.on(UC, "/wealth/touzilist", true, this::mine);
		s.on(UC, "/wealth/touzidetail", true, this::touziDetail);
		s.on(UC, "/wealth/redeem", true, this::redeem);
		s.on(API, "/wealth/zichan", false, this::zichan);
		s.on(API, "/wealth/safety", false, r -> AccountApi.page("安全保障", (r.p("id", null) != null ? product(r, r.need("id")).get("name").getAsString() : "理财产品")
				+ "的资金由第三方托管，只投向平台审核的配资项目，配资方亏损达平仓线时强制平仓，保障投资人本金。"));
		s.on(API, "/qfits/intro", false, r -> AccountApi.page("QFITS介绍", "QFITS计划先预约后募集，资金投向证券市场，到期还本息，预期年化收益以公告为准。"));
		s.on(API, "/wylc_agreement.html", false, r -> AccountApi.page("无忧理财计划服务协议", "投资人购买理财份额，每份1元，按产品约定计息、还本。"));
		s.on(API, "/qfits_agreement.html", false, r -> AccountApi.page("QFits理财计划服务协议", "投资人预约并购买QFITS份额，资金锁定至到期，到期还本息。"));
		s.onPaid.put("wealth", this::paid);
	}

	static JsonObject product(Req r, String id) {
		JsonObject w = one(r.st.wealth, "wealth_id", id);
		if (w == null) throw new Fail(10002, "理财产品不存在");
		return w;
	}

	static <T> List<T> slice(List<T> l, int page, int size) {
		int from = Math.min(l.size(), Math.max(0, page - 1) * size);
		return l.subList(from, Math.min(l.size(), from + size));
	}

	static boolean isWealth(JsonObject o) {
		return "wealth".equals(o.get("type").getAsString());
	}

	/** The product's paid investments, newest first. */
	static List<JsonObject> paidOrders(Req r, JsonObject w) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject o : r.st.orders) {
			if (isWealth(o) && n(o, "product_id") == n(w, "wealth_id") && n(o, "status") != 0) l.add(0, o);
		}
		return l;
	}

	/** The rate a product pays: the expected one for QFITS. */
	static long rate(JsonObject w) {
		return n(w, "wealth_type") == 3 ? n(w, "expect_lilv") : n(w, "lilv");
	}

	/** funding_wealth_list: what sells or books now; wealth_list: the rest, 10 a page, newest first. */
	Object list(Req r) {
		List<JsonObject> funding = new ArrayList<>(), past = new ArrayList<>();
		for (JsonObject w : r.st.wealth) {
			(n(w, "status") == 100 || n(w, "status") == 0 && n(w, "balance_amount") > 0 ? funding : past).add(w);
		}
		past.sort(Comparator.comparingLong(w -> -n(w, "ctime")));
		JsonObject d = new JsonObject();
		d.add("funding_wealth_list", tree(funding));
		d.add("wealth_list", tree(slice(past, r.i("page", 1), 10)));
		return ok(d);
	}

	/** WealthDetailInfo: the product, its investments and the peizis it funds. */
	Object detail(Req r) {
		JsonObject w = product(r, r.need("id")), d = new JsonObject();
		JsonArray touzi = new JsonArray();
		for (JsonObject o : paidOrders(r, w)) {
			touzi.add(touzi(r, w, o));
		}
		d.add("wealth_info", w);
		d.add("touzi_info", touzi);
		d.add("peizi_list", tree(peizis(r, w)));
		return ok(d);
	}

	/** The peizis of peizi_ids as PeiziInfo, with the applicant's name and gender. */
	static List<JsonObject> peizis(Req r, JsonObject w) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonElement id : w.has("peizi_ids") ? w.getAsJsonArray("peizi_ids") : new JsonArray()) {
			JsonObject p = one(r.st.peizis, "peizi_id", id.getAsLong()), v = new JsonObject(), u;
			if (p == null) continue;
			u = one(r.st.users, "user_id", n(p, "user_id"));
			for (String k : new String[]{"peizi_id", "user_id", "status", "peizi_type", "time_unit", "benjin", "peizi_zijin", "caopan_zijin", "lilv", "real_trade_date"}) {
				if (p.has(k)) v.add(k, p.get(k));
			}
			v.add("name", u.get(u.has("name") ? "name" : "nickname"));
			v.add("gender", u.get("gender"));
			l.add(v);
		}
		return l;
	}

	/** An investment as UCWealthTouziInfo (also read as WealthTouziInfo). */
	static JsonObject touzi(Req r, JsonObject w, JsonObject o) {
		JsonObject t = new JsonObject();
		long amount = n(o, "amount"), status = n(o, "status");
		for (JsonObject d : r.st.debts) {
			if (n(d, "debt_type") == 2 && n(d, "touzi_id") == n(o, "id") && n(d, "status") == 1) status = 3;
		}
		for (String k : new String[]{"wealth_id", "wealth_type", "name", "lilv", "expect_lilv", "time_unit"}) {
			if (w.has(k)) t.add(k, w.get(k));
		}
		t.add("touzi_id", o.get("id"));
		t.addProperty("touzi_zijin", amount);
		t.addProperty("touzi_remain", amount);
		t.addProperty("jixi_zijin", status == 1 ? amount : 0);
		t.add("total_lixi", o.get("lixi"));
		t.add("expect_income", o.get("lixi"));
		t.addProperty("in_lixi", status == 1 && n(w, "wealth_type") != 2 ? 0 : n(o, "lixi"));
		t.addProperty("next_lixi", amount * rate(w) / 10000 / (n(w, "wealth_type") == 2 ? 365 : 12));
		t.addProperty("status", status);
		t.addProperty("pay_time", o.has("paytime") ? n(o, "paytime") : n(o, "ctime"));
		t.addProperty("complete_time", n(o, "complete_time"));
		// transferable by SimuApi.joined's rule: held (paid, no open transfer) in a running (repaying) QFITS product
		t.addProperty("is_debt", n(w, "wealth_type") == 3 && status == 1 && n(w, "status") == 1 ? 1 : 0);
		t.addProperty("touzi_type", 1);
		return t;
	}

	/** touzi_list: the product's investments (WealthInvestInfo) with the investor's masked mobile. */
	Object investors(Req r) {
		JsonObject w = product(r, r.need("id")), d = new JsonObject();
		JsonArray a = new JsonArray();
		for (JsonObject o : paidOrders(r, w)) {
			JsonObject t = touzi(r, w, o), u = one(r.st.users, "user_id", n(o, "user_id"));
			t.add("nickname", u.get("nickname"));
			t.addProperty("mobile", u.get("mobile").getAsString().replaceAll("(\\d{3})\\d{4}(\\d+)", "$1****$2"));
			if (!u.get("avatar").getAsString().isEmpty()) t.add("avatar", u.get("avatar"));
			a.add(t);
		}
		d.add("touzi_list", a);
		return ok(d);
	}

	/** ann_list: the product's announcements, newest first, 10 a page. */
	Object anns(Req r) {
		JsonObject w = product(r, r.need("project_id")), d = new JsonObject();
		List<JsonObject> l = new ArrayList<>();
		for (JsonElement e : w.has("anns") ? w.getAsJsonArray("anns") : new JsonArray()) {
			JsonObject a = e.getAsJsonObject().deepCopy();
			a.add("project_id", w.get("wealth_id"));
			l.add(a);
		}
		l.sort(Comparator.comparingLong(a -> -n(a, "ctime")));
		d.add("ann_list", tree(slice(l, r.i("page", 1), 10)));
		return ok(d);
	}

	/** An unpaid order (pay type 8) of touzijin shares, paid in the pay centre; data is its id. */
	Object buy(Req r) {
		JsonObject w = product(r, r.need("wealthid")), o = new JsonObject();
		long shares = r.l("touzijin", 0), amount = shares * 100, id = r.st.id();
		if (shares < 100 || shares > 10000 || shares % 100 != 0) return fail(10601, "购买份额范围100-1万，必须是100的整数倍");
		if (n(w, "status") != 0 || n(w, "balance_amount") == 0) return fail(10602, "理财项目可购买份额不足");
		if (amount > n(w, "balance_amount")) return fail(10604, "购买份额大于理财项目可购买份额");
		o.addProperty("id", id);
		o.addProperty("order_id", String.valueOf(id));
		o.addProperty("user_id", r.uid());
		o.addProperty("type", "wealth");
		o.addProperty("pay_type", 8);
		o.add("product_id", w.get("wealth_id"));
		o.addProperty("amount", amount);
		o.addProperty("lixi", n(w, "wealth_type") == 2 ? 0 : amount * rate(w) * n(w, "time_unit") / 12 / 10000);
		o.addProperty("status", 0);
		o.addProperty("ctime", State.now());
		r.st.orders.add(o);
		return ok(String.valueOf(id));
	}

	/** Paid (the pay centre marks the order held): its shares leave the product. */
	void paid(Req r, JsonObject o) {
		JsonObject w = one(r.st.wealth, "wealth_id", n(o, "product_id"));
		if (n(w, "status") != 0 || n(w, "balance_amount") < n(o, "amount")) throw new Fail(10602, "理财项目可购买份额不足");
		w.addProperty("balance_amount", n(w, "balance_amount") - n(o, "amount"));
	}

	/** Books amount yuan (steps of 1000) of a QFITS product while it books, once a user. */
	Object book(Req r) {
		JsonObject w = product(r, r.need("qfitsid")), b = new JsonObject();
		long amount = r.l("amount", 0);
		if (n(w, "status") != 100) return fail(10901, "该项目不在预约中");
		if (amount <= 0 || amount % 1000 != 0) return fail(10907, "预约金额必须是1000的整数倍");
		if (!w.has("bookings")) w.add("bookings", new JsonArray());
		for (JsonElement e : w.getAsJsonArray("bookings")) {
			if (n(e.getAsJsonObject(), "user_id") == r.uid()) return fail(10903, "您已成功预约该项目");
		}
		b.addProperty("user_id", r.uid());
		b.addProperty("amount", amount * 100);
		b.addProperty("ctime", State.now());
		w.getAsJsonArray("bookings").add(b);
		return ok("");
	}

	/** MyWealthInfo: my paid investments, newest first, 10 a page, and their summary. */
	Object mine(Req r) {
		List<JsonObject> l = new ArrayList<>();
		long amount = 0, income = 0, weighted = 0;
		for (JsonObject o : r.st.orders) {
			if (!isWealth(o) || n(o, "user_id") != r.uid() || n(o, "status") == 0) continue;
			JsonObject w = one(r.st.wealth, "wealth_id", n(o, "product_id"));
			l.add(0, touzi(r, w, o));
			amount += n(o, "amount");
			income += n(o, "lixi");
			weighted += n(o, "amount") * rate(w);
		}
		JsonObject sum = new JsonObject(), d = new JsonObject();
		sum.addProperty("total_amount", amount);
		sum.addProperty("total_income", income);
		sum.addProperty("average_lilv", amount == 0 ? 0 : weighted / amount);
		d.add("touzi_summary", sum);
		d.add("touzi_list", tree(slice(l, r.i("page", 1), 10)));
		return ok(d);
	}

	static JsonObject own(Req r) {
		JsonObject o = one(r.st.orders, "id", r.need("touzi_id"));
		if (o == null || !isWealth(o) || n(o, "user_id") != r.uid()) throw new Fail(10002, "投资记录不存在");
		return o;
	}

	/** WealthTouziDetail: the investment and its part in each peizi the product funds. */
	Object touziDetail(Req r) {
		JsonObject o = own(r), w = one(r.st.wealth, "wealth_id", n(o, "product_id")), d = new JsonObject();
		List<JsonObject> ps = peizis(r, w);
		long all = 0;
		for (JsonObject p : ps) {
			all += n(p, "peizi_zijin");
		}
		JsonArray a = new JsonArray();
		for (JsonObject p : ps) {
			JsonObject t = new JsonObject();
			for (String k : new String[]{"peizi_id", "benjin", "peizi_zijin", "lilv", "peizi_type", "name", "gender"}) {
				if (p.has(k)) t.add(k, p.get(k));
			}
			t.add("time_uint", p.get("time_unit"));
			t.add("wealth_type", w.get("wealth_type"));
			t.addProperty("amount", n(o, "amount") * n(p, "peizi_zijin") / all);
			t.addProperty("status", n(o, "status") == 2 ? 2 : 1);
			t.addProperty("complete_time", n(o, "complete_time"));
			a.add(t);
		}
		d.add("touzi_info", touzi(r, w, o));
		d.add("peizi_list", a);
		return ok(d);
	}

	/** A held T0 investment back to the balance with its interest; its shares return to the product. */
	Object redeem(Req r) {
		JsonObject o = own(r), w = one(r.st.wealth, "wealth_id", n(o, "product_id")), u = r.user();
		if (n(w, "wealth_type") != 2 || n(o, "status") != 1) return fail(10605, "该投资不可赎回");
		FundsApi.move(r.st, u, FundsApi.INCOME, n(o, "amount") + n(o, "lixi"), "赎回" + w.get("name").getAsString(), null);
		w.addProperty("balance_amount", n(w, "balance_amount") + n(o, "amount"));
		o.addProperty("status", 2);
		o.addProperty("complete_time", State.now());
		return ok("");
	}

	/** The QFITS product's assets page once sold out: what it raised and from how many. */
	Object zichan(Req r) {
		JsonObject w = product(r, r.need("id"));
		long sold = n(w, "total_amount") - n(w, "balance_amount");
		return AccountApi.page(w.get("name").getAsString() + " 资产", "募集" + sold / 100 + "元，共" + paidOrders(r, w).size() + "笔投资，投向证券市场。");
	}
}

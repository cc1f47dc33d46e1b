// Stands in for the app's API server: debt transfer (the public list, a debt's detail and buying
// it through the pay centre; the user's own transfers: what a holding can transfer, creating,
// listing and cancelling them).
package com.dalberix.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static com.dalberix.server.ApiServer.*;
import static com.dalberix.server.State.d;
import static com.dalberix.server.State.n;
import static com.dalberix.server.State.one;

/**
 * A debt (State.debts, DebtInfo fields) sells shares of a holding (an order, its touzi_id): shares
 * are fen of principal, one share of the app's input is 100 of them; ketou_shares is what is left
 * to buy; status 1 open, 2 sold out, 3 cancelled. Buying makes an order of type debt (pay type 11,
 * kept once paid); paying it turns it into the buyer's holding of the shares, of the seller's
 * holding's type and product, and moves the price, less the fee, to the seller.
 */
public class DebtApi implements ApiServer.Area {
	static final int PAGE = 10, DAY = 86400;

	@Override
	public void register(ApiServer s) {
		s.on(API, "/debt/list", false, this::list);
		s.on(API, "/debt/detail", false, this::detail);
		s.on(API, "/debt/buy", true, this::buy);
		s.on(UC, "/debt/outlist", true, this::outlist);
		s.on(UC, "/debt/publish", true, this::publishInfo);
		s.on(UC, "/debt/create", true, this::create);
		s.on(UC, "/debt/cancel", true, this::cancel);
		s.onPaid.put("debt", this::paid);
	}

	static JsonObject debt(Req r, String id) {
		JsonObject d = one(r.st.debts, "debt_id", id);
		if (d == null) throw new Fail(30000, "债权不存在");
		return d;
	}

	/** data.debt_list: open debts first, then sold ones, newest first; page 1 and on of PAGE, page 0 for all. */
	static JsonObject debtList(List<JsonObject> l, int page) {
		l.sort(Comparator.comparingLong((JsonObject d) -> n(d, "status")).thenComparingLong(d -> -n(d, "pubtime")));
		int from = page < 1 ? 0 : Math.min(l.size(), (page - 1) * PAGE);
		JsonObject o = new JsonObject();
		o.add("debt_list", tree(l.subList(from, page < 1 ? l.size() : Math.min(l.size(), from + PAGE))));
		return o;
	}

	/** The public list: open and sold debts. */
	Object list(Req r) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject d : r.st.debts) {
			if (n(d, "status") == 1 || n(d, "status") == 2) l.add(d);
		}
		return ok(debtList(l, Math.max(1, r.i("page", 1))));
	}

	/** What the rest of a debt costs: its price for the shares still open. */
	static long cost(JsonObject d) {
		return n(d, "price") * n(d, "ketou_shares") / n(d, "debt_shares");
	}

	/** DebtDetail under debt_info; with res_type=html5 a small page for the web view. */
	Object detail(Req r) {
		JsonObject d = debt(r, r.need("id")), v = d.deepCopy(), o = new JsonObject();
		long days = n(d, "remain_days"), value = n(d, "debt_zichan") * n(d, "ketou_shares") / n(d, "debt_shares");
		long expect = Math.round(value * n(d, "lilv") / 10000.0 * days / 365);
		v.addProperty("end_time", d.has("end_time") ? n(d, "end_time") : n(d, "pubtime") + days * DAY);
		v.addProperty("running_days", days);
		v.addProperty("expect_profit", expect);
		v.addProperty("baodi_profit", value + expect - cost(d));
		v.addProperty("discount", State.r2(n(d, "price") * 100.0 / n(d, "debt_zichan")));
		if ("html5".equals(r.p("res_type", ""))) {
			return "<html><body><h3>" + d.get("title").getAsString() + "</h3><p>债权份额 " + n(d, "debt_shares") / 100 + " 元，转让金额 "
					+ String.format("%.2f", n(d, "price") / 100.0) + " 元，剩余 " + days + " 天</p></body></html>";
		}
		o.add("debt_info", v);
		return ok(o);
	}

	/** An order for the open rest of the debt, paid in the pay centre; data is its id. */
	Object buy(Req r) {
		JsonObject d = debt(r, r.need("debtid")), o = new JsonObject(), ext = new JsonObject();
		if (n(d, "status") != 1 || n(d, "ketou_shares") <= 0) return fail(30001, "该债权已转出");
		if (n(d, "user_id") == r.uid()) return fail(30002, "不能购买自己转让的债权");
		long id = r.st.id();
		o.addProperty("id", id);
		o.addProperty("user_id", r.uid());
		o.addProperty("type", "debt");
		o.addProperty("pay_type", 11);
		o.addProperty("product_id", n(d, "debt_id"));
		o.addProperty("amount", cost(d));
		o.addProperty("status", 0);
		o.addProperty("ctime", State.now());
		ext.add("debt_id", d.get("debt_id"));
		ext.add("debt_shares", d.get("ketou_shares"));
		ext.add("debt_type", d.get("debt_type"));
		o.add("debt_ext", ext);
		r.st.orders.add(o);
		return ok(String.valueOf(id));
	}

	/** The paid order becomes the buyer's holding of the shares, taken from the debt and the seller's holding. */
	void paid(Req r, JsonObject o) {
		JsonObject ext = o.getAsJsonObject("debt_ext"), d = one(r.st.debts, "debt_id", n(ext, "debt_id"));
		long shares = n(ext, "debt_shares");
		if (n(d, "status") != 1 || n(d, "ketou_shares") < shares) throw new Fail(30001, "该债权已转出");
		d.addProperty("ketou_shares", n(d, "ketou_shares") - shares);
		if (n(d, "ketou_shares") == 0) {
			d.addProperty("status", 2);
			d.addProperty("sale_out_time", State.now());
		}
		JsonObject seller = one(r.st.users, "user_id", n(d, "user_id"));
		FundsApi.move(r.st, seller, FundsApi.INCOME, n(o, "amount") - n(d, "transfer_fee") * shares / n(d, "debt_shares"), "债权转让收入", d.get("debt_id").getAsString());
		JsonObject t = one(r.st.orders, "id", n(d, "touzi_id"));
		long lixi = n(t, "amount") == 0 ? 0 : n(t, "lixi") * shares / n(t, "amount");
		t.addProperty("amount", n(t, "amount") - shares);
		t.addProperty("lixi", n(t, "lixi") - lixi);
		o.add("type", t.get("type"));
		o.add("product_id", t.get("product_id"));
		o.addProperty("amount", shares);
		o.addProperty("lixi", lixi);
		o.add("debt_id", d.get("debt_id"));
	}

	/** The user's transfers, open and sold. */
	Object outlist(Req r) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject d : r.st.debts) {
			if (n(d, "user_id") == r.uid() && n(d, "status") != 3) l.add(d);
		}
		return ok(debtList(l, 0));
	}

	/** The user's paid holding of the type (1 simu, 2 wealth). */
	static JsonObject holding(Req r, String id, String type) {
		JsonObject t = one(r.st.orders, "id", id);
		if (t == null || n(t, "user_id") != r.uid() || n(t, "status") != 1 || !t.get("type").getAsString().equals("1".equals(type) ? "simu" : "wealth"))
			throw new Fail(30003, "没有可转让的投资");
		return t;
	}

	/** A holding's principal not yet offered in an open transfer. */
	static long remain(State st, JsonObject t) {
		long left = n(t, "amount");
		for (JsonObject d : st.debts) {
			if (n(d, "touzi_id") == n(t, "id") && n(d, "status") == 1) left -= n(d, "ketou_shares");
		}
		return left;
	}

	/** DebtItemInfo of a holding: its product, its end (time_unit months from the portfolio's effect_time or the order) and the value of one share now. */
	static JsonObject item(State st, JsonObject t) {
		JsonObject p = "simu".equals(t.get("type").getAsString()) ? one(st.projects, "id", n(t, "product_id")) : one(st.wealth, "wealth_id", n(t, "product_id"));
		JsonObject i = new JsonObject();
		long term = n(p, "time_unit") * 30 * DAY, start = p.has("effect_time") ? n(p, "effect_time") : n(t, "ctime"), end = start + term;
		long held = Math.min(term, Math.max(0, State.now() - start));
		i.add("item_id", t.get("product_id"));
		i.add("user_id", t.get("user_id"));
		i.add("time_unit", p.get("time_unit"));
		i.add("lilv", p.get("lilv"));
		i.add("title", p.has("title") ? p.get("title") : p.get("name"));
		i.addProperty("touzi_expect_profit", p.has("touzi_expect_profit") ? n(p, "touzi_expect_profit") : Math.max(n(p, "lilv"), n(p, "expect_lilv")));
		i.addProperty("value_per_share", Math.round(1000 * (1 + n(p, "lilv") / 10000.0 * (held / DAY) / 365)) / 1000.0);
		i.addProperty("end_time", end);
		i.addProperty("remain_days", Math.max(0, end - State.now()) / DAY);
		return i;
	}

	/** PublishDebtInfo for the holding id of type: what it can transfer and at what value. */
	Object publishInfo(Req r) {
		JsonObject t = holding(r, r.need("id"), r.need("type")), ti = new JsonObject(), o = new JsonObject();
		ti.add("id", t.get("id"));
		ti.add("touzi_id", t.get("id"));
		ti.add("touzi_user_id", t.get("user_id"));
		ti.add("touzi_zijin", t.get("amount"));
		ti.add("touzi_remain", t.get("amount"));
		ti.addProperty("debt_remain", remain(r.st, t));
		ti.add("pay_time", t.get("ctime"));
		o.addProperty("touzi_type", r.i("type", 0));
		o.add("touzi_info", ti);
		o.add("item_info", item(r.st, t));
		return ok(o);
	}

	/** Offers debt_shares (of 100 fen) of the holding for price yuan; data.debt_id is the new debt. */
	Object create(Req r) {
		JsonObject t = holding(r, r.need("touzi_id"), r.need("touzi_type")), i = item(r.st, t), d = new JsonObject(), o = new JsonObject();
		long shares = r.l("debt_shares", 0) * 100, price, zichan = Math.round(shares * d(i, "value_per_share"));
		try {
			price = Math.round(Double.parseDouble(r.need("price")) * 100);
		} catch (NumberFormatException e) {
			return fail(10002, "参数错误 price");
		}
		if (shares <= 0 || shares % 10000 != 0) return fail(30004, "转让份数必须是100的整数倍");
		if (shares > remain(r.st, t)) return fail(30005, "转让份数超过可转让份数");
		if (price <= 0 || price > zichan) return fail(30006, "转让价格不得超过当前净值");
		long id = r.st.id();
		d.addProperty("debt_id", id);
		d.addProperty("user_id", r.uid());
		d.addProperty("debt_type", r.i("touzi_type", 0));
		d.add("touzi_id", t.get("id"));
		d.add("simu_id", t.get("product_id"));
		d.addProperty("title", i.get("title").getAsString() + " 转让");
		d.addProperty("debt_shares", shares);
		d.addProperty("debt_zichan", zichan);
		d.addProperty("price", price);
		d.addProperty("transfer_fee", Math.round(price * 0.005));
		d.addProperty("ketou_shares", shares);
		d.addProperty("status", 1);
		d.addProperty("pubtime", State.now());
		d.add("lilv", i.get("lilv"));
		d.add("time_unit", i.get("remain_days"));
		d.add("touzi_expect_profit", i.get("touzi_expect_profit"));
		d.add("remain_days", i.get("remain_days"));
		d.add("end_time", i.get("end_time"));
		r.st.debts.add(d);
		o.addProperty("debt_id", id);
		return ok(o);
	}

	/** Takes the user's open transfer off the market; its open shares go back to the holding. */
	Object cancel(Req r) {
		JsonObject d = debt(r, r.need("debt_id"));
		if (n(d, "user_id") != r.uid() || n(d, "status") != 1) return fail(30007, "该转让不能撤消");
		d.addProperty("status", 3);
		return ok("");
	}
}

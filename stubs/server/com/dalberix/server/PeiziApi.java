// Stands in for the app's API server: peizi (margin financing) applications, what their owners do
// with them, the investments in them (/peizi/*, /invest/list) and their orders in the pay centre.
package com.dalberix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static com.dalberix.server.ApiServer.*;
import static com.dalberix.server.State.d;
import static com.dalberix.server.State.n;
import static com.dalberix.server.State.one;

/**
 * Peizis (State.peizis) carry UCPeiziInfo and PeiziInfo fields, amounts in fen: status 0 unpaid,
 * 1 checking, 2 funding, 3 preparing the account, 4 trading, 5 settling, 6 finished; peizi_type 2
 * month (lilv = monthly % x 100), 1 day (time_unit days); fuwu_feilv and lixi_feilv are the fee
 * and interest of the term, payable with the deposit (benjin). A renewal has pre_peizi_id. Their
 * orders (product_id the peizi) are of type peizi (pay_type 1, the deposit), touzi (2, an
 * investment once paid), bzj (3, an added deposit) or yanqi (6, a renewal), with the ext of it.
 */
public class PeiziApi implements ApiServer.Area {
	static final String[] STATUS = {"待支付", "审核中", "筹款中", "准备账户", "操盘中", "结算中", "已结束"};
	static final String[] TYPES = {"", "peizi", "touzi", "bzj", "", "", "yanqi"};

	@Override
	public void register(ApiServer s) {
		s.on(API, "/peizi/list", false, r -> list(r, false));
		s.on(UC, "/peizi/list", true, r -> list(r, true));
		s.on(API, "/peizi/detail", false, this::detail);
		s.on(API, "/peizi/create", true, this::create);
		s.on(API, "/peizi/dopay", true, this::dopay);
		s.on(API, "/peizi/touzi", true, this::touzi);
		s.on(UC, "/invest/list", true, this::invested);
		s.on(UC, "/peizi/paybaozhengjin", true, this::addBzj);
		s.on(UC, "/peizi/requestdrawprofit", true, r -> ok(profit(own(r, 4))));
		s.on(UC, "/peizi/drawprofit", true, this::drawProfit);
		s.on(UC, "/peizi/isyanqi", true, this::isYanqi);
		s.on(UC, "/peizi/yanqi", true, this::yanqi);
		s.on(UC, "/peizi/requestjiesuan", true, this::jiesuan);
		s.on(UC, "/peizi/cancel", true, this::cancel);
		s.on(UC, "/peizi/guide", false, r -> AccountApi.page("配资指南", "选择按月或按天借款，填写本金与杠杆，支付保证金和费用后审核开户。</p>"
				+ "<h4 id=\"drawprofit\">提取盈利规则</h4><p>操盘资产超出操盘资金的部分可随时提取到账户余额。</p>"
				+ "<p>交易请先<a href=\"" + r.server.base + "/api/help/software?res_type=html5\">下载操盘软件</a>。"));
		s.on(API, "/borrowcontract.html", false, r -> AccountApi.page("借款协议（按月）", "借款人按月支付利息与管理费，到期归还借款。"));
		s.on(API, "/borrowcontract_day.html", false, r -> AccountApi.page("借款协议（按天）", "借款人按交易日支付管理费，到期归还借款。"));
		for (String t : TYPES) {
			if (!t.isEmpty()) s.onPaid.put(t, this::paid);
		}
	}

	/** A page of 10, newest first: the user's peizis (UCMyPeizi) or the published ones (PeiziListInfo). */
	Object list(Req r, boolean mine) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject p : r.st.peizis) {
			if (mine ? n(p, "user_id") == r.uid() : n(p, "status") >= 2) l.add(0, view(p));
		}
		int from = Math.min(l.size(), Math.max(0, r.i("page", 1) - 1) * 10);
		JsonObject d = new JsonObject();
		d.add("peizi_list", tree(l.subList(from, Math.min(l.size(), from + 10))));
		if (mine) {
			d.add("curr_balance", r.user().get("balance"));
			d.add("auth_info", AccountApi.authInfo(r.st, r.user()));
		}
		return ok(d);
	}

	static JsonObject view(JsonObject p) {
		JsonObject v = p.deepCopy();
		v.addProperty("statusDesc", STATUS[(int) n(p, "status")]);
		return v;
	}

	/** The caller's peizi of the peizi_id parameter, which must have the given status (-1: any). */
	static JsonObject own(Req r, int status) {
		JsonObject p = one(r.st.peizis, "peizi_id", r.l("peizi_id", 0));
		if (p == null || n(p, "user_id") != r.uid()) throw new Fail(10200, "配资不存在");
		if (status >= 0 && n(p, "status") != status) throw new Fail(10500, "配资当前" + STATUS[(int) n(p, "status")] + "，不能进行此操作");
		return p;
	}

	/** PeiziDetailInfo: the peizi, its applicant and the paid investments in it. */
	Object detail(Req r) {
		JsonObject p = one(r.st.peizis, "peizi_id", r.l("id", 0)), d = new JsonObject(), u, ui = new JsonObject();
		if (p == null) return fail(10200, "配资不存在");
		u = one(r.st.users, "user_id", n(p, "user_id"));
		for (String k : new String[]{"user_id", "gender", "nickname", "mobile", "avatar", "id_photo_front", "ctime"}) {
			if (u.has(k)) ui.add(k, u.get(k));
		}
		ui.add("user_name", u.get(u.has("name") ? "name" : "nickname"));
		JsonArray t = new JsonArray();
		for (JsonObject o : investments(r, 0, n(p, "peizi_id"))) {
			JsonObject i = new JsonObject();
			i.add("peizi_id", p.get("peizi_id"));
			i.add("pay_time", o.get("pay_time"));
			i.add("touzi_zijin", o.get("amount"));
			i.add("touzi_income", o.get("lixi"));
			i.add("touzi_user_id", o.get("user_id"));
			i.addProperty("mobile", Long.parseLong(one(r.st.users, "user_id", n(o, "user_id")).get("mobile").getAsString()));
			t.add(i);
		}
		d.add("peizi_info", view(p));
		d.add("user_info", ui);
		d.add("touzi_info", t);
		return ok(d);
	}

	/** Paid investments, newest first, of a user (0: anyone) in a peizi (0: any). */
	static List<JsonObject> investments(Req r, long uid, long peizi) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject o : r.st.orders) {
			if ("touzi".equals(o.get("type").getAsString()) && n(o, "status") > 0
					&& (uid == 0 || n(o, "user_id") == uid) && (peizi == 0 || n(o, "product_id") == peizi)) l.add(0, o);
		}
		return l;
	}

	/**
	 * Applies for a peizi from yuan amounts (baoZhengJin, peiziJin = baoZhengJin x multiple,
	 * peiziType month with liLv % or day with zijinUseTime days) within the config's limits; an
	 * unpaid peizi of the caller named by peiziid is rewritten instead of a new one. Data is its id,
	 * or with topaynow CreateAndPay (peizi_id and the id of its deposit order).
	 */
	Object create(Req r) {
		JsonObject c = r.st.config, p = one(r.st.peizis, "peizi_id", r.l("peiziid", 0));
		long benjin = r.l("baoZhengJin", 0), jiekuan = r.l("peiziJin", 0), days = r.l("zijinUseTime", 1);
		boolean month = !"day".equals(r.p("peiziType", "month"));
		double lilv = month ? Double.parseDouble(r.need("liLv")) : 0;
		if (!"1".equals(r.p("agreement", ""))) return fail(10101, "请先阅读并同意签署《借款协议》");
		if (benjin <= 0 || benjin % 1000 != 0) return fail(10102, "配资本金必须为1000的整数倍");
		if (jiekuan % benjin != 0 || jiekuan / benjin > n(c, "max_peizi_scale") || jiekuan < n(c, "min_jiekuan") || jiekuan > n(c, "max_jiekuan"))
			return fail(10103, "配资金额(借款)必须在" + n(c, "min_jiekuan") + "~" + n(c, "max_jiekuan") + "元之间");
		if (month ? lilv < d(c, "min_month_lilv") || lilv > d(c, "max_month_lilv") : days < 2 || days > 20)
			return fail(10104, month ? "月利率超出范围" : "借款期限必须在2~20日之间");
		if (p == null || n(p, "user_id") != r.uid() || n(p, "status") != 0) {
			r.st.peizis.add(p = new JsonObject());
			long id = r.st.id();
			p.addProperty("peizi_id", id);
			p.addProperty("id", id);
			p.addProperty("user_id", r.uid());
			p.addProperty("status", 0);
			p.addProperty("pre_peizi_id", 0);
			p.addProperty("ctime", State.now());
		}
		long fee = Math.round(d(c, month ? "month_fuwu_feilv" : "day_fuwu_feilv") * jiekuan * 100) * (month ? 1 : days);
		p.addProperty("peizi_type", month ? 2 : 1);
		p.addProperty("time_unit", month ? 1 : days);
		p.addProperty("benjin", benjin * 100);
		p.addProperty("peizi_zijin", jiekuan * 100);
		p.addProperty("caopan_zijin", (benjin + jiekuan) * 100);
		p.addProperty("ketou_zijin", jiekuan * 100);
		p.addProperty("cur_zichan", 0);
		p.addProperty("lilv", Math.round(lilv * 100));
		p.addProperty("fuwu_feilv", fee);
		p.addProperty("fuwufei", fee);
		p.addProperty("lixi_feilv", Math.round(lilv * jiekuan));
		p.addProperty("gaojingxian", Math.round(jiekuan * d(c, "jinggao_percent")) * 100);
		p.addProperty("pingcangxian", Math.round(jiekuan * d(c, "pingcang_percent")) * 100);
		if (!"1".equals(r.p("topaynow", ""))) return ok(p.get("peizi_id"));
		JsonObject cap = new JsonObject();
		cap.add("peizi_id", p.get("peizi_id"));
		cap.add("order_id", deposit(r, p).get("order_id"));
		return ok(cap);
	}

	/** The order paying an unpaid peizi: deposit, fee and interest, or only the latter two for a renewal. */
	static JsonObject deposit(Req r, JsonObject p) {
		boolean renewal = n(p, "pre_peizi_id") > 0;
		return order(r, renewal ? 6 : 1, p, (renewal ? 0 : n(p, "benjin")) + n(p, "fuwu_feilv") + n(p, "lixi_feilv"));
	}

	/** The caller's unpaid order of this pay type for the peizi, new or updated to the amount. */
	static JsonObject order(Req r, int payType, JsonObject p, long amount) {
		JsonObject o = null, ext = new JsonObject();
		for (JsonObject x : r.st.orders) {
			if (TYPES[payType].equals(x.get("type").getAsString()) && n(x, "product_id") == n(p, "peizi_id")
					&& n(x, "user_id") == r.uid() && n(x, "status") == 0) o = x;
		}
		if (o == null) {
			r.st.orders.add(o = new JsonObject());
			long id = r.st.id();
			o.addProperty("id", id);
			o.addProperty("order_id", String.valueOf(id));
			o.addProperty("user_id", r.uid());
			o.addProperty("type", TYPES[payType]);
			o.addProperty("pay_type", payType);
			o.add("product_id", p.get("peizi_id"));
			o.addProperty("status", 0);
			o.addProperty("ctime", State.now());
		}
		o.addProperty("amount", amount);
		o.addProperty("lixi", payType == 2 ? amount * n(p, "lilv") * n(p, "time_unit") / 10000 : 0);
		ext.add("peizi_id", p.get("peizi_id"));
		ext.addProperty("user_id", r.uid());
		ext.addProperty("total_money", amount);
		o.add(TYPES[payType] + "_ext", ext);
		return o;
	}

	/** Pays the caller's unpaid peizi in the pay centre; data is the order id. */
	Object dopay(Req r) {
		return ok(deposit(r, own(r, 0)).get("order_id"));
	}

	/** Invests touzijin yuan in a funding peizi of another user; data is the id of the order to pay. */
	Object touzi(Req r) {
		JsonObject p = one(r.st.peizis, "peizi_id", r.l("peiziid", 0));
		long amount = r.l("touzijin", 0) * 100;
		if (amount <= 0) return fail(10201, "投资金额格式错误");
		if (p == null || n(p, "status") != 2 || n(p, "ketou_zijin") == 0) return fail(10206, "配资项目可投资金不足");
		if (n(p, "user_id") == r.uid()) return fail(10209, "投资人不能投资自己的配资项目");
		if (amount > n(p, "ketou_zijin")) return fail(10203, "投资金额大于配资项目可投资金");
		return ok(order(r, 2, p, amount).get("order_id"));
	}

	/** MyInvestInfo: a page of the caller's investments and their summary (average year rate x 100). */
	Object invested(Req r) {
		List<JsonObject> l = investments(r, r.uid(), 0);
		JsonArray a = new JsonArray();
		long total = 0, income = 0, weighted = 0;
		for (int i = 0; i < l.size(); i++) {
			JsonObject o = l.get(i), p = one(r.st.peizis, "peizi_id", n(o, "product_id")), v = new JsonObject();
			long month = n(p, "peizi_type") == 2 ? 1 : 0;
			total += n(o, "amount");
			income += n(o, "lixi");
			weighted += n(o, "amount") * (month > 0 ? n(p, "lilv") * 12 : 2000);
			if (i < (r.i("page", 1) - 1) * 10 || i >= r.i("page", 1) * 10) continue;
			v.add("id", o.get("id"));
			v.add("peizi_id", p.get("peizi_id"));
			v.add("touzi_zijin", o.get("amount"));
			v.add("touzi_user_id", o.get("user_id"));
			v.add("lilv", p.get("lilv"));
			v.add("pay_time", o.get("pay_time"));
			v.addProperty("status", n(p, "status") == 6 ? 2 : 1);
			v.addProperty("in_lixi", 0);
			v.add("total_lixi", o.get("lixi"));
			v.addProperty("next_lixi", n(o, "lixi") / Math.max(1, n(p, "time_unit")) * month);
			v.addProperty("next_lixi_day", n(o, "pay_time") + 30 * 86400);
			v.add("peizi_type", p.get("peizi_type"));
			v.addProperty("benjin_day", n(p, "end_trade_date") > 0 ? n(p, "end_trade_date") : n(o, "pay_time") + n(p, "time_unit") * (month > 0 ? 30 : 1) * 86400);
			v.addProperty("is_auto", 0);
			a.add(v);
		}
		JsonObject d = new JsonObject(), s = new JsonObject();
		s.addProperty("total_amount", total);
		s.addProperty("total_income", income);
		s.addProperty("average_lilv", total > 0 ? weighted / (double) total : 0);
		d.add("touzi_info", a);
		d.add("touzi_summary", s);
		return ok(d);
	}

	/** Adds amount fen to a trading peizi's deposit once paid; data is the order id. */
	Object addBzj(Req r) {
		JsonObject p = own(r, 4);
		if (r.l("amount", 0) <= 0) return fail(10202, "金额错误(必须为整数)");
		return ok(order(r, 3, p, r.l("amount", 0)).get("order_id"));
	}

	/** The profit a trading peizi may draw: its assets above the trading capital. */
	static long profit(JsonObject p) {
		long v = n(p, "cur_zichan") - n(p, "caopan_zijin");
		if (v <= 0) throw new Fail(10234, "当前没有可提取的盈利");
		return v;
	}

	/** Moves amount fen of the profit from the peizi's assets to the caller's balance. */
	Object drawProfit(Req r) {
		JsonObject p = own(r, 4), u = r.user();
		long amount = r.l("amount", 0);
		if (amount <= 0 || amount > profit(p)) return fail(10235, "金额超过允许提取盈利金额");
		p.addProperty("cur_zichan", n(p, "cur_zichan") - amount);
		FundsApi.move(r.st, u, FundsApi.INCOME, amount, "提取盈利", p.get("peizi_id").getAsString());
		return ok("");
	}

	/** YanqiStatus of the peizi's renewal when it has one; otherwise it may be renewed (code 10240). */
	Object isYanqi(Req r) {
		JsonObject p = own(r, -1), y = one(r.st.peizis, "pre_peizi_id", n(p, "peizi_id"));
		if (y == null) return fail(10240, "可以延期");
		JsonObject d = new JsonObject();
		d.add("peizi_id", y.get("peizi_id"));
		d.addProperty("status_text", STATUS[(int) n(y, "status")]);
		return ok(d);
	}

	/** Renews a trading month peizi by a month: an unpaid renewal and its order of fee and interest. */
	Object yanqi(Req r) {
		JsonObject p = own(r, 4), y = one(r.st.peizis, "pre_peizi_id", n(p, "peizi_id"));
		if (n(p, "peizi_type") != 2) return fail(10241, "按天配资不能延期");
		if (y != null && n(y, "status") != 0) return fail(10242, "已延期一个月，不能再次延期");
		if (y == null) {
			r.st.peizis.add(y = p.deepCopy());
			long id = r.st.id();
			y.addProperty("peizi_id", id);
			y.addProperty("id", id);
			y.add("pre_peizi_id", p.get("peizi_id"));
			y.addProperty("status", 0);
			y.addProperty("time_unit", 1);
			y.addProperty("ctime", State.now());
		}
		return ok(deposit(r, y).get("order_id"));
	}

	/** Asks to settle a trading peizi: it is settling from now. */
	Object jiesuan(Req r) {
		own(r, 4).addProperty("status", 5);
		return ok("");
	}

	/** Drops the caller's unpaid peizi and its unpaid orders. */
	Object cancel(Req r) {
		JsonObject p = own(r, 0);
		r.st.peizis.remove(p);
		r.st.orders.removeIf(o -> List.of(TYPES).contains(o.get("type").getAsString()) && n(o, "product_id") == n(p, "peizi_id") && n(o, "status") == 0);
		return ok("");
	}

	/**
	 * A paid peizi order: a deposit or renewal puts the peizi under review, an investment takes its
	 * amount from what is open (the peizi prepares its account once all is raised), an added
	 * deposit goes to the deposit, the trading capital and the assets.
	 */
	void paid(Req r, JsonObject o) {
		JsonObject p = one(r.st.peizis, "peizi_id", n(o, "product_id"));
		long pay = n(o, "pay_type"), amount = n(o, "amount");
		if (p == null) throw new Fail(10200, "配资不存在");
		if (pay == 2 && (n(p, "status") != 2 || n(p, "ketou_zijin") < amount)) throw new Fail(10206, "配资项目可投资金不足");
		o.addProperty("status", 1);
		o.addProperty("pay_time", State.now());
		if (pay == 1 || pay == 6) {
			p.addProperty("status", 1);
			p.addProperty("pay_time", State.now());
			p.addProperty("total_pay", amount);
		} else if (pay == 2) {
			p.addProperty("ketou_zijin", n(p, "ketou_zijin") - amount);
			if (n(p, "ketou_zijin") == 0) {
				p.addProperty("status", 3);
				p.addProperty("fundingfinish_time", State.now());
			}
		} else if (pay == 3) {
			for (String k : new String[]{"benjin", "caopan_zijin", "cur_zichan"}) p.addProperty(k, n(p, k) + amount);
		}
	}
}

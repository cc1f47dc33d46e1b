// Stands in for the app's API server: funds, bank cards and assets (the pay centre that pays every
// area's orders from the balance, recharge, withdrawal, fund movements, bank cards and their
// limits, automatic investment and the asset summary).
package com.dalberix.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.BiConsumer;

import static com.dalberix.server.ApiServer.*;
import static com.dalberix.server.State.n;
import static com.dalberix.server.State.one;

/**
 * Users carry balance, invest_month_auto, invest_day_auto and lixi_auto besides AccountApi's
 * fields. A card enters State.cards (bank_name, bank_pinyin, bank_account, bank_location,
 * bank_mobile, sinapay_bankid) once the SMS code sent for it (State.codes) is checked.
 * State.moves holds every movement of money; a withdrawal is a kind-2 movement with deal_status,
 * a recharge waiting for its SMS code a kind-1 movement with pending set.
 */
public class FundsApi implements ApiServer.Area {
	public static final int RECHARGE = 1, DRAW = 2, PAY = 3, INCOME = 4;
	/** An order's type -> OrderInfo.pay_type, for orders that carry none. */
	static final Map<String, Integer> PAY_TYPES = Map.of("peizi", 1, "touzi", 2, "bzj", 3, "recharge", 4, "yanqi", 6, "wealth", 8, "simu", 9, "debt", 11);
	static final Random RND = new Random();

	@Override
	public void register(ApiServer s) {
		s.on(UC, "/social/user/zichan", true, this::zichan);
		s.on(UC, "/invest/auto", true, this::auto);
		s.on(UC, "/invest/setauto", true, r -> setFlag(r, "0".equals(r.p("day", "0")) ? "invest_month_auto" : "invest_day_auto", "autoInvest"));
		s.on(UC, "/invest/setlixiauto", true, r -> setFlag(r, "lixi_auto", "autoLixi"));
		s.on(UC, "/tuoguan/pay", true, this::recharge);
		s.on(UC, "/tuoguan/payadvance", true, this::rechargeCode);
		s.on(UC, "/zijin/payresult", true, this::payResult);
		s.on(UC, "/zijin/pay", true, this::order);
		s.on(UC, "/zijin/dopay", true, this::pay);
		s.on(UC, "/zijin/cash", true, this::cash);
		s.on(UC, "/zijin/draw", true, this::draw);
		s.on(UC, "/zijin/drawlist", true, this::drawList);
		s.on(UC, "/zijin/canceldraw", true, this::cancelDraw);
		s.on(UC, "/zijin/list", true, this::list);
		s.on(UC, "/user/bank", true, this::bank);
		s.on(UC, "/user/banklimit", false, r -> ok(r.st.banks));
		s.on(UC, "/tuoguan/bindbankcard", true, this::bindCard);
		s.on(UC, "/tuoguan/bindbankcardadvance", true, this::bindCardCode);
	}

	/** Adds money (negative: takes it) to the user's balance and records the movement; for every area. */
	public static JsonObject move(State st, JsonObject u, int kind, long money, String desc, String ref) {
		JsonObject m = new JsonObject();
		u.addProperty("balance", n(u, "balance") + money);
		m.addProperty("id", st.id());
		m.add("user_id", u.get("user_id"));
		m.addProperty("kind", kind);
		m.addProperty("money", money);
		m.addProperty("acc_balance", n(u, "balance"));
		m.addProperty("desc", desc);
		m.addProperty("peizi_id", ref == null ? "" : ref);
		m.addProperty("ctime", State.now());
		st.moves.add(m);
		return m;
	}

	static JsonObject card(State st, long uid) {
		return one(st.cards, "user_id", uid);
	}

	static String s(JsonObject o, String k) {
		return o != null && o.has(k) ? o.get(k).getAsString() : "";
	}

	/** Sends a new SMS code of the type (State.codes); its rand_key is the ticket. */
	static String sms(Req r, String mobile, String type) {
		return AccountApi.code(r, mobile, type, String.format("%06d", RND.nextInt(1000000)));
	}

	/** AccountInfo: frozen = open withdrawals; invested and margin = held (status 1) orders. */
	static JsonObject account(State st, JsonObject u) {
		long uid = n(u, "user_id"), lock = 0, touzi = 0, bzj = 0, lixi = 0;
		for (JsonObject m : st.moves) {
			if (n(m, "user_id") == uid && m.has("deal_status") && n(m, "deal_status") == 0) lock -= n(m, "money");
		}
		for (JsonObject o : st.orders) {
			if (n(o, "user_id") != uid || n(o, "status") != 1) continue;
			if (payType(o) == 1 || payType(o) == 3) bzj += n(o, "amount");
			else touzi += n(o, "amount");
			lixi += n(o, "lixi");
		}
		JsonObject a = new JsonObject();
		a.addProperty("user_id", uid);
		a.addProperty("curr_balance", n(u, "balance"));
		a.addProperty("lock_balance", lock);
		a.addProperty("lixi_balance", lixi);
		a.addProperty("total_touzi_amount", touzi);
		a.addProperty("total_baozhengjin_amount", bzj);
		a.addProperty("total_balance", n(u, "balance") + lock + touzi + bzj);
		return a;
	}

	static int payType(JsonObject o) {
		return o.has("pay_type") ? o.get("pay_type").getAsInt() : PAY_TYPES.getOrDefault(s(o, "type"), 0);
	}

	Object zichan(Req r) {
		JsonObject u = r.user(), d = new JsonObject(), set = new JsonObject();
		set.addProperty("invest_month_auto", n(u, "invest_month_auto"));
		set.addProperty("lixi_auto", n(u, "lixi_auto"));
		d.add("account_info", account(r.st, u));
		d.add("auth_info", AccountApi.authInfo(r.st, u));
		d.add("setting_info", set);
		return ok(d);
	}

	/** AutoInvestSetting. */
	Object auto(Req r) {
		JsonObject d = new JsonObject();
		d.addProperty("month_auto", n(r.user(), "invest_month_auto") == 1);
		d.addProperty("day_auto", n(r.user(), "invest_day_auto") == 1);
		return ok(d);
	}

	Object setFlag(Req r, String field, String param) {
		String v = r.need(param);
		if (!v.equals("0") && !v.equals("1")) return fail(10002, "参数错误 " + param);
		r.user().addProperty(field, Integer.parseInt(v));
		return ok("");
	}

	static List<JsonObject> page(List<JsonObject> l, int page) {
		int from = Math.min(l.size(), Math.max(0, page - 1) * 10);
		return l.subList(from, Math.min(l.size(), from + 10));
	}

	/** TuoGuanPay: a recharge of amount yuan to the checked card, waiting for the SMS code sent to its mobile. */
	Object recharge(Req r) {
		JsonObject c = card(r.st, r.uid());
		if (c == null) return fail(20101, "请先绑定银行卡");
		String a = r.need("amount");
		if (!a.matches("\\d{1,8}") || Long.parseLong(a) <= 0) return fail(10002, "请输入正确的金额（必须为整数)");
		JsonObject lim = r.st.banks.getAsJsonObject(s(c, "bank_pinyin"));
		if (lim != null && Long.parseLong(a) > n(lim, "once")) return fail(20102, "超过银行单笔限额" + n(lim, "once") + "元");
		JsonObject m = new JsonObject(), d = new JsonObject();
		long id = r.st.id();
		m.addProperty("id", id);
		m.addProperty("user_id", r.uid());
		m.addProperty("kind", RECHARGE);
		m.addProperty("money", Long.parseLong(a) * 100);
		m.addProperty("pending", 1);
		m.addProperty("out_trade_no", "R" + id);
		m.addProperty("ticket", sms(r, s(c, "bank_mobile"), "recharge"));
		m.addProperty("ctime", State.now());
		r.st.moves.add(m);
		d.add("ticket", m.get("ticket"));
		d.addProperty("deposit_status", "PROCESSING");
		d.add("out_trade_no", m.get("out_trade_no"));
		return ok(d);
	}

	JsonObject trade(Req r) {
		for (JsonObject m : r.st.moves) {
			if (n(m, "user_id") == r.uid() && s(m, "out_trade_no").equals(r.need("out_trade_no"))) return m;
		}
		throw new Fail(20103, "充值订单不存在");
	}

	/** The right code credits the recharge to the balance. */
	Object rechargeCode(Req r) {
		JsonObject m = trade(r);
		if (!m.has("pending") || !s(m, "ticket").equals(r.need("ticket"))) return fail(20104, "该充值已处理");
		AccountApi.checkCode(r, s(card(r.st, r.uid()), "bank_mobile"), "recharge", r.need("mbcode"), r.need("ticket"));
		JsonObject u = r.user();
		u.addProperty("balance", n(u, "balance") + n(m, "money"));
		m.remove("pending");
		m.remove("ticket");
		m.addProperty("acc_balance", n(u, "balance"));
		m.addProperty("desc", "充值");
		m.addProperty("peizi_id", "");
		m.addProperty("ctime", State.now());
		return ok("");
	}

	/** PayResult: 1 credited, 0 still waiting. */
	Object payResult(Req r) {
		JsonObject d = new JsonObject();
		d.addProperty("pay_succ", trade(r).has("pending") ? 0 : 1);
		d.addProperty("err_msg", "");
		return ok(d);
	}

	/** The user's unpaid order named by order_id (or orderid). */
	static JsonObject unpaid(Req r) {
		JsonObject o = one(r.st.orders, "id", r.p("order_id", r.p("orderid", "")));
		if (o == null || n(o, "user_id") != r.uid()) throw new Fail(20201, "订单不存在");
		if (n(o, "status") != 0) throw new Fail(20202, "订单已支付");
		return o;
	}

	/** OrderInfo: the order with its order_id, pay_type and the ext its pay type reads. */
	static JsonObject orderInfo(JsonObject o) {
		JsonObject i = o.deepCopy(), ext = new JsonObject();
		int t = payType(o);
		i.addProperty("order_id", s(o, "id"));
		i.addProperty("pay_type", t);
		ext.addProperty("peizi_id", n(o, "product_id"));
		String k = t == 1 ? "peizi_ext" : t == 2 ? "touzi_ext" : t == 3 ? "bzj_ext" : t == 6 ? "yanqi_ext" : null;
		if (k != null && !i.has(k)) i.add(k, ext);
		return i;
	}

	/** PayOrder. */
	Object order(Req r) {
		JsonObject o = unpaid(r), d = new JsonObject(), u = r.user();
		d.add("account_info", account(r.st, u));
		d.add("order_info", orderInfo(o));
		d.add("auth_info", AccountApi.authInfo(r.st, u));
		d.addProperty("user_id", r.uid());
		return ok(d);
	}

	/** Pays the order from the balance, marks it paid and lets its area act (server.onPaid); all or nothing. */
	Object pay(Req r) {
		JsonObject o = unpaid(r), u = r.user(), d = new JsonObject();
		if (n(u, "balance") < n(o, "amount")) return fail(20203, "余额不足，请先充值");
		String[] names = {"", "配资", "投资配资", "追加保证金", "充值", "体验", "配资延期", "理财", "购买理财", "参与众筹", "众筹本金", "购买债权"};
		int t = payType(o);
		JsonObject m = move(r.st, u, PAY, -n(o, "amount"), (t > 0 && t < names.length ? names[t] : "支付") + "支付", s(o, "product_id"));
		o.addProperty("status", 1);
		o.addProperty("paytime", State.now());
		BiConsumer<Req, JsonObject> h = r.server.onPaid.get(s(o, "type"));
		try {
			if (h != null) h.accept(r, o);
		} catch (RuntimeException e) {
			u.addProperty("balance", n(u, "balance") + n(o, "amount"));
			o.addProperty("status", 0);
			o.remove("paytime");
			r.st.moves.remove(m);
			throw e;
		}
		d.add("order_info", orderInfo(o));
		d.add("auth_info", AccountApi.authInfo(r.st, u));
		return ok(d);
	}

	/** DrawCash: a fee is due once the user's withdrawals of the last 30 days reach State.free_draws. */
	Object cash(Req r) {
		JsonObject u = r.user(), c = card(r.st, r.uid()), d = new JsonObject();
		int times = 0;
		for (JsonObject m : r.st.moves) {
			if (n(m, "user_id") == r.uid() && m.has("deal_status") && State.now() - n(m, "ctime") < 30 * 86400) times++;
		}
		d.addProperty("id_auth_status", n(u, "id_auth_status"));
		d.addProperty("bank_account_auth_status", c == null ? 0 : 1);
		d.addProperty("draw_pwd_set", u.has("draw_pwd") ? 1 : 0);
		d.addProperty("bank_name", s(c, "bank_name"));
		d.addProperty("bank_account", s(c, "bank_account"));
		d.addProperty("balance", n(u, "balance"));
		d.addProperty("fee_required", times >= r.st.free_draws);
		d.addProperty("month_draw_times", times);
		d.addProperty("user_id", r.uid());
		d.add("auth_info", AccountApi.authInfo(r.st, u));
		return ok(d);
	}

	/** A withdrawal of amount yuan to the checked card, with md5pwd = md5(md5(password) + draw_time); its fee (yuan) is kept in fen. */
	Object draw(Req r) {
		JsonObject u = r.user(), c = card(r.st, r.uid());
		if (c == null || !s(c, "bank_account").equals(r.need("bank_account"))) return fail(20301, "请先绑定银行卡");
		if (!u.has("draw_pwd")) return fail(20302, "请设置提款密码");
		if (!AccountApi.md5(s(u, "draw_pwd") + r.need("draw_time")).equals(r.need("md5pwd"))) return fail(20303, "提款密码错误");
		long fen;
		try {
			fen = Math.round(Double.parseDouble(r.need("amount")) * 100);
		} catch (NumberFormatException e) {
			return fail(10002, "参数错误 amount");
		}
		if (fen < 100) return fail(20304, "单笔提款金额不能小于1元");
		if (fen > n(u, "balance")) return fail(20305, "您输入的提款金额超过余额");
		JsonObject m = move(r.st, u, DRAW, -fen, "提现", "");
		m.addProperty("fee", Math.round(Double.parseDouble(r.p("fee", "0")) * 100));
		m.addProperty("deal_status", 0);
		m.addProperty("status", "处理中");
		m.addProperty("memo", "");
		m.add("bank_name", c.get("bank_name"));
		m.add("bank_account", c.get("bank_account"));
		return ok("");
	}

	/** WithdrawInfo list under list, newest first, 10 a page. */
	Object drawList(Req r) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject m : r.st.moves) {
			if (n(m, "user_id") != r.uid() || !m.has("deal_status")) continue;
			JsonObject w = m.deepCopy();
			w.addProperty("money", -n(m, "money"));
			l.add(0, w);
		}
		JsonObject d = new JsonObject();
		d.add("list", tree(page(l, r.i("page", 1))));
		return ok(d);
	}

	/** An open withdrawal is cancelled and its money returns to the balance. */
	Object cancelDraw(Req r) {
		JsonObject m = one(r.st.moves, "id", r.need("draw_id"));
		if (m == null || n(m, "user_id") != r.uid() || !m.has("deal_status")) return fail(20306, "提款记录不存在");
		if (n(m, "deal_status") != 0) return fail(20307, "该提款已处理，不能取消");
		m.addProperty("deal_status", 2);
		m.addProperty("status", "已取消");
		m.addProperty("memo", "用户取消提款");
		move(r.st, r.user(), DRAW, -n(m, "money"), "取消提现退回", "");
		return ok("");
	}

	/** FundInfo list under list: filter 0 all, 1 recharge, 2 withdrawal, 3 payment, 4 income; quick_date 0 all, 1 a week, 2 a month, 3 three months. */
	Object list(Req r) {
		int filter = r.i("filter", 0), quick = r.i("quick_date", 0);
		long since = quick <= 0 ? 0 : State.now() - new int[]{0, 7, 30, 90}[Math.min(quick, 3)] * 86400L;
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject m : r.st.moves) {
			if (n(m, "user_id") == r.uid() && !m.has("pending") && (filter == 0 || n(m, "kind") == filter) && n(m, "ctime") >= since) l.add(0, m);
		}
		JsonObject d = new JsonObject();
		d.add("list", tree(page(l, r.i("page", 1))));
		return ok(d);
	}

	/** BankInfo of the checked card; empty strings without one. */
	Object bank(Req r) {
		JsonObject c = card(r.st, r.uid()), d = new JsonObject();
		String acc = s(c, "bank_account");
		d.addProperty("bank_name", s(c, "bank_name"));
		d.addProperty("bank_account", acc.length() > 8 ? acc.substring(0, 4) + "**********" + acc.substring(acc.length() - 4) : acc);
		d.addProperty("bank_account_full", acc);
		d.addProperty("bank_css", s(c, "bank_pinyin"));
		d.addProperty("user_id", r.uid());
		d.addProperty("draw_pwd_set", r.user().has("draw_pwd") ? 1 : 0);
		d.add("auth_info", AccountApi.authInfo(r.st, r.user()));
		return ok(d);
	}

	/** A card of a known bank for a name-authed user, kept with the SMS code sent to its mobile; data is the code's ticket. */
	Object bindCard(Req r) {
		JsonObject u = r.user(), bank = r.st.banks.getAsJsonObject(r.need("bank_pinyin")), c = new JsonObject();
		if (n(u, "rname_auth_status") <= 0) return fail(20401, "请先实名认证");
		if (card(r.st, r.uid()) != null) return fail(20402, "已绑定银行卡");
		if (bank == null) return fail(20403, "暂不支持该银行");
		if (!r.need("bank_card").matches("\\d{16,30}")) return fail(20404, "请输入正确的银行卡号");
		if (!r.need("phone_no").matches("1\\d{10}")) return fail(20405, "请输入正确的手机号码");
		c.addProperty("user_id", r.uid());
		c.add("bank_name", bank.get("name"));
		c.addProperty("bank_pinyin", r.need("bank_pinyin"));
		c.addProperty("bank_account", r.need("bank_card"));
		c.addProperty("province", r.need("province"));
		c.addProperty("city", r.need("city"));
		c.addProperty("bank_location", r.need("province") + " " + r.need("city"));
		c.addProperty("bank_mobile", Long.parseLong(r.need("phone_no")));
		String ticket = sms(r, r.need("phone_no"), "bind-card");
		one(r.st.codes, "rand_key", ticket).add("card", c);
		return ok(ticket);
	}

	/** The right code adds the card, checked; data is the new AuthInfo. */
	Object bindCardCode(Req r) {
		JsonObject k = one(r.st.codes, "rand_key", r.need("ticket")), c = k == null ? null : k.getAsJsonObject("card");
		if (c == null || n(c, "user_id") != r.uid()) return fail(20406, "绑卡请求已失效，请重新提交");
		AccountApi.checkCode(r, s(k, "mobile"), "bind-card", r.need("mbcode"), r.need("ticket"));
		if (card(r.st, r.uid()) != null) return fail(20402, "已绑定银行卡");
		c.addProperty("account_auth_status", 1);
		c.addProperty("sinapay_bankid", r.st.id());
		r.st.cards.add(c);
		return ok(AccountApi.authInfo(r.st, r.user()));
	}
}

// Stands in for the app's API server: the paths the app's start touches (home index, device and
// error reports, message count, and what the four home tabs load while logged out).
package com.dalberix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.dalberix.server.ApiServer.*;
import static com.dalberix.server.State.d;
import static com.dalberix.server.State.n;
import static com.dalberix.server.State.r2;

public class StartApi implements ApiServer.Area {
	@Override
	public void register(ApiServer s) {
		s.on(API, "/index/app", false, this::index);
		s.on(API, "/app/savedevice", false, r -> device(r, true));
		s.on(API, "/app/upddeviceuser", true, r -> device(r, false));
		s.on(API, "/app/updappversion", false, r -> device(r, false));
		s.on(API, "/app/errorreport", false, this::errorReport);
		s.on(UC, "/social/msg/count", true, this::msgCount);
		s.on(API, "/stock/quotation/center", false, this::quotation);
		s.on(API, "/stock/batchinfo", false, this::batch);
		s.on(API, "/social/topic/stream", false, this::stream);
		s.on(API, "/social/topic/hot", false, this::hot);
	}

	/** IndexInfo: banners, products, open debts, the investment summary from paid orders, config. */
	Object index(Req r) {
		JsonObject d = new JsonObject();
		JsonArray imgs = new JsonArray();
		for (JsonObject b : r.st.banners) {
			JsonObject c = b.deepCopy();
			for (String k : c.keySet()) {
				if (c.get(k).getAsString().startsWith("/")) c.addProperty(k, r.server.base + "/api" + c.get(k).getAsString());
			}
			imgs.add(c);
		}
		d.add("lunbo_imgs", imgs);
		d.add("project_list", tree(r.st.projects));
		d.add("wealth_list", tree(r.st.wealth));
		JsonArray debts = new JsonArray();
		for (JsonObject o : r.st.debts) {
			if (n(o, "status") == 1) debts.add(o);
		}
		d.add("debt_list", debts);
		long fund = 0, lixi = 0;
		Set<Long> who = new HashSet<>();
		for (JsonObject o : r.st.orders) {
			if (n(o, "status") == 0) continue; // unpaid
			fund += n(o, "amount");
			lixi += n(o, "lixi");
			who.add(n(o, "user_id"));
		}
		JsonObject sum = new JsonObject();
		sum.addProperty("total_fund", fund);
		sum.addProperty("totol_lixi", lixi);
		sum.addProperty("human", who.size());
		sum.addProperty("ts", State.now());
		d.add("invest_summary", sum);
		d.add("config", r.st.config);
		return ok(d);
	}

	/** savedevice records the device; the two updates need it recorded already. */
	Object device(Req r, boolean save) {
		JsonObject d = State.one(r.st.devices, "device_id", r.need("device_id"));
		if (d == null) {
			if (!save) return fail(10002, "设备未登记");
			r.st.devices.add(d = new JsonObject());
		}
		for (Map.Entry<String, String> e : r.params.entrySet()) {
			d.addProperty(e.getKey(), e.getValue());
		}
		if (r.uid() > 0) d.addProperty("user_id", r.uid());
		d.addProperty("updtime", State.now());
		return ok("");
	}

	Object errorReport(Req r) {
		JsonObject e = tree(r.params).getAsJsonObject();
		e.addProperty("user_id", r.uid());
		e.addProperty("ctime", State.now());
		r.st.errors.add(e);
		return ok("");
	}

	/** MsgCount: followed users' topics and posts naming the user, newer than what was seen. */
	Object msgCount(Req r) {
		JsonObject u = r.user();
		Set<Long> fo = r.st.following(n(u, "user_id"));
		int topic = 0, at = 0;
		for (JsonObject p : r.st.posts) {
			if (fo.contains(n(p, "user_id")) && n(p, "reply_id") == 0 && n(p, "id") > n(u, "seen_topic")) topic++;
			if (SocialApi.tagged(p, "atuids", u.get("user_id").getAsString()) && n(p, "id") > n(u, "seen_at")) at++;
		}
		JsonObject c = new JsonObject();
		c.addProperty("topic_count", topic);
		c.addProperty("at_count", at);
		return ok(c);
	}

	/** StockQuotInfo: indexes, industries and four rank lists, all from the stocks' days. */
	Object quotation(Req r) {
		List<JsonObject> idx = new ArrayList<>(), all = new ArrayList<>();
		for (JsonObject s : r.st.stocks) {
			(s.has("index") ? idx : all).add(r.st.quote(s));
		}
		JsonObject d = new JsonObject();
		d.add("index_list", tree(idx));
		d.add("hot_industry", tree(industries(all)));
		JsonObject rank = new JsonObject();
		rank.add("rise", top(all, "p_change", -1));
		rank.add("fall", top(all, "p_change", 1));
		rank.add("turnover", top(all, "turnover", -1));
		rank.add("zf", top(all, "zf", -1));
		d.add("ranklist", rank);
		return ok(d);
	}

	static JsonArray top(List<JsonObject> quotes, String k, int dir) {
		List<JsonObject> l = new ArrayList<>(quotes);
		l.sort(Comparator.comparingDouble(q -> dir * d(q, k)));
		return tree(l.subList(0, Math.min(10, l.size()))).getAsJsonArray();
	}

	/** IndustryInfo per industry (code BK1, BK2... in seed order), best first; s* fields are its leading stock. */
	static List<JsonObject> industries(List<JsonObject> quotes) {
		Map<String, List<JsonObject>> g = new LinkedHashMap<>();
		for (JsonObject q : quotes) {
			g.computeIfAbsent(q.get("industry").getAsString(), k -> new ArrayList<>()).add(q);
		}
		List<JsonObject> out = new ArrayList<>();
		for (Map.Entry<String, List<JsonObject>> e : g.entrySet()) {
			List<JsonObject> l = e.getValue();
			JsonObject lead = l.get(0);
			double pc = 0, ch = 0, tr = 0;
			long vol = 0, amt = 0;
			for (JsonObject q : l) {
				pc += d(q, "p_change");
				ch += d(q, "price_change");
				tr += d(q, "price");
				vol += n(q, "volume");
				amt += n(q, "amount");
				if (d(q, "p_change") > d(lead, "p_change")) lead = q;
			}
			JsonObject i = new JsonObject();
			i.addProperty("code", "BK" + (out.size() + 1));
			i.addProperty("name", e.getKey());
			i.addProperty("count", l.size());
			i.addProperty("number", l.size());
			i.addProperty("changepercent", r2(pc / l.size()));
			i.addProperty("changeprice", r2(ch / l.size()));
			i.addProperty("trade", r2(tr / l.size()));
			i.addProperty("volume", vol);
			i.addProperty("amount", amt);
			i.add("sname", lead.get("name"));
			i.add("symbol", lead.get("code"));
			i.add("schangepercent", lead.get("p_change"));
			i.add("schangeprice", lead.get("price_change"));
			i.add("strade", lead.get("price"));
			out.add(i);
		}
		out.sort(Comparator.comparingDouble(i -> -d(i, "changepercent")));
		return out;
	}

	/** A list of StockInfo for the comma-separated codes, in their order; unknown codes are left out. */
	Object batch(Req r) {
		JsonArray a = new JsonArray();
		for (String c : r.p("code", "").split(",")) {
			JsonObject s = State.one(r.st.stocks, "code", c.trim());
			if (s != null) a.add(r.st.quote(s));
		}
		return ok(a);
	}

	/** PostStream: the followed users' posts when there are any (they count as seen), else hot. */
	Object stream(Req r) {
		JsonObject u = r.user(), d = new JsonObject();
		List<JsonObject> l = new ArrayList<>();
		if (u != null) {
			Set<Long> fo = r.st.following(r.uid());
			for (JsonObject p : r.st.posts) {
				if (fo.contains(n(p, "user_id")) && n(p, "reply_id") == 0) l.add(r.st.post(p, r.uid()));
			}
		}
		l.sort(Comparator.comparingLong(p -> -n(p, "id")));
		if (!l.isEmpty()) u.addProperty("seen_topic", n(l.get(0), "id"));
		d.addProperty("topic_type", l.isEmpty() ? "hot" : "follow");
		d.add("topic_list", tree(l.isEmpty() ? hotPage(r, 1) : l.subList(0, Math.min(l.size(), r.i("pagecount", 20)))));
		return ok(d);
	}

	/** topic_list: posts by likes plus replies, newest first among equals; page 0 and 1 are the first. */
	Object hot(Req r) {
		JsonObject d = new JsonObject();
		d.add("topic_list", tree(hotPage(r, r.i("page", 1))));
		return ok(d);
	}

	static List<JsonObject> hotPage(Req r, int page) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject p : r.st.posts) {
			if (n(p, "reply_id") == 0) l.add(r.st.post(p, r.uid()));
		}
		l.sort(Comparator.comparingLong((JsonObject p) -> -n(p, "like_count") - n(p, "comments_count")).thenComparingLong(p -> -n(p, "id")));
		int count = r.i("pagecount", 20), from = Math.min(l.size(), Math.max(0, page - 1) * count);
		return l.subList(from, Math.min(l.size(), from + count));
	}
}

// Stands in for the app's API server: the social paths (posts, replies, likes, mentions, follows,
// user search and home pages); the feed's stream and hot lists and the message count are StartApi's.
package com.dalberix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import static com.dalberix.server.ApiServer.*;
import static com.dalberix.server.State.n;
import static com.dalberix.server.State.one;

/**
 * Posts keep their mentions as the app reads them: atuids nickname -> user id, stockcode stock
 * name -> code, product project title -> simu_id, found in the text as @nickname, $name and
 * #title# when published. Lists are newest first; a maxid list gives the posts below that id, a
 * paged one treats page 0 and 1 as the first.
 */
public class SocialApi implements ApiServer.Area {
	@Override
	public void register(ApiServer s) {
		s.on(UC, "/social/topic/follow", true, this::followFeed);
		s.on(UC, "/social/topic/atme", true, this::atMe);
		s.on(UC, "/social/topic/info", false, this::info);
		s.on(UC, "/social/topic/list", true, r -> topics(page(r, posts(r, p -> n(p, "user_id") == r.uid() && n(p, "reply_id") == 0), "page")));
		s.on(UC, "/social/topic/listbyproject", false, r -> {
			String id = r.need("id");
			return topics(before(r, posts(r, p -> n(p, "reply_id") == 0 && tagged(p, "product", id))));
		});
		s.on(API, "/social/topic/publish", true, this::publish);
		s.on(API, "/social/topic/like", true, r -> like(r, true));
		s.on(API, "/social/topic/dislike", true, r -> like(r, false));
		s.on(API, "/social/topic/delete", true, this::delete);
		s.on(UC, "/social/fans/follow", true, r -> follow(r, true));
		s.on(UC, "/social/fans/unfollow", true, r -> follow(r, false));
		s.on(UC, "/social/fans/getuserfollows", false, r -> people(r, "follow_list", "user_id", "follow_id"));
		s.on(UC, "/social/fans/getuserfans", false, r -> people(r, "fans_list", "follow_id", "user_id"));
		s.on(UC, "/social/user/search", true, this::search);
		s.on(UC, "/social/user/home", false, this::home);
	}

	/** Whether the post's mention map (atuids, stockcode, product) names the id. */
	public static boolean tagged(JsonObject p, String map, String id) {
		if (p.has(map)) {
			for (Map.Entry<String, JsonElement> e : p.getAsJsonObject(map).entrySet()) {
				if (e.getValue().getAsString().equals(id)) return true;
			}
		}
		return false;
	}

	/** The posts that pass f, as the viewer sees them, newest first. */
	static List<JsonObject> posts(Req r, Predicate<JsonObject> f) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject p : r.st.posts) {
			if (f.test(p)) l.add(r.st.post(p, r.uid()));
		}
		l.sort(Comparator.comparingLong(p -> -n(p, "id")));
		return l;
	}

	static List<JsonObject> before(Req r, List<JsonObject> l) {
		long max = r.l("maxid", 0);
		if (max > 0) l.removeIf(p -> n(p, "id") >= max);
		return l.subList(0, Math.min(l.size(), r.i("pagecount", 20)));
	}

	static List<JsonObject> page(Req r, List<JsonObject> l, String key) {
		int count = r.i("pagecount", 20), from = Math.min(l.size(), Math.max(0, r.i(key, 1) - 1) * count);
		return l.subList(from, Math.min(l.size(), from + count));
	}

	static Object topics(List<JsonObject> l) {
		JsonObject d = new JsonObject();
		d.add("topic_list", tree(l));
		return ok(d);
	}

	static JsonObject topic(Req r, String key) {
		JsonObject p = one(r.st.posts, "id", r.l(key, 0));
		if (p == null) throw new Fail(10002, "该话题不存在或已删除");
		return p;
	}

	static JsonObject brief(JsonObject u) {
		JsonObject v = new JsonObject();
		for (String k : new String[]{"user_id", "gender", "nickname", "mobile", "avatar", "desc"}) {
			if (u.has(k)) v.add(k, u.get(k));
		}
		return v;
	}

	/** The first page of the followed users' posts counts as seen (MsgCount.topic_count). */
	Object followFeed(Req r) {
		Set<Long> fo = r.st.following(r.uid());
		List<JsonObject> l = before(r, posts(r, p -> fo.contains(n(p, "user_id")) && n(p, "reply_id") == 0));
		if (r.l("maxid", 0) == 0 && !l.isEmpty()) r.user().addProperty("seen_topic", n(l.get(0), "id"));
		return topics(l);
	}

	/** Posts and replies that mention the user; the first page counts as seen (MsgCount.at_count). */
	Object atMe(Req r) {
		List<JsonObject> l = before(r, posts(r, p -> tagged(p, "atuids", String.valueOf(r.uid()))));
		if (r.l("maxid", 0) == 0 && !l.isEmpty()) r.user().addProperty("seen_at", n(l.get(0), "id"));
		return topics(l);
	}

	/** PostDetail: the topic, a page (commentpage) of its replies and the viewer's id. */
	Object info(Req r) {
		JsonObject p = topic(r, "topicid"), d = new JsonObject();
		d.add("topic_info", r.st.post(p, r.uid()));
		d.add("comment_list", tree(page(r, posts(r, q -> n(q, "reply_id") == n(p, "id")), "commentpage")));
		d.addProperty("login_user_id", r.uid());
		return ok(d);
	}

	/** A topic (10 to 255 characters) or a reply (reply_id) to an existing one; project_id adds that project. */
	Object publish(Req r) {
		String text = r.need("text").trim();
		long reply = r.l("reply_id", 0);
		if (reply > 0) topic(r, "reply_id");
		else if (text.length() < 10) return fail(10002, "请输入最少10字");
		if (text.length() > 255) return fail(10002, "超过最大长度255字");
		JsonObject p = new JsonObject(), at = new JsonObject(), stocks = new JsonObject(), product = new JsonObject();
		for (JsonObject u : r.st.users) {
			String nick = u.get("nickname").getAsString();
			if (!nick.isEmpty() && text.contains("@" + nick)) at.addProperty(nick, u.get("user_id").getAsString());
		}
		for (JsonObject s : r.st.stocks) {
			if (text.contains("$" + s.get("name").getAsString())) stocks.add(s.get("name").getAsString(), s.get("code"));
		}
		String pid = r.p("project_id", null);
		if (reply == 0 && pid != null && one(r.st.projects, "simu_id", pid) == null) return fail(10002, "项目不存在");
		for (JsonObject o : r.st.projects) {
			if (text.contains("#" + o.get("title").getAsString() + "#") || reply == 0 && o.get("simu_id").getAsString().equals(pid))
				product.add(o.get("title").getAsString(), o.get("simu_id"));
		}
		p.addProperty("id", r.st.id());
		p.addProperty("user_id", r.uid());
		if (reply > 0) p.addProperty("reply_id", reply);
		p.addProperty("text", text);
		p.addProperty("img_urls", "");
		p.addProperty("status", 0);
		p.addProperty("ctime", State.now());
		p.add("likes", new JsonArray());
		if (at.size() > 0) p.add("atuids", at);
		if (stocks.size() > 0) p.add("stockcode", stocks);
		if (product.size() > 0) p.add("product", product);
		r.st.posts.add(p);
		return ok("");
	}

	Object like(Req r, boolean on) {
		JsonObject p = topic(r, "topicid");
		if (!p.has("likes")) p.add("likes", new JsonArray());
		JsonArray likes = p.getAsJsonArray("likes");
		JsonPrimitive me = new JsonPrimitive(r.uid());
		if (likes.contains(me) == on) return fail(10002, on ? "您已经赞过了" : "您还没有赞过");
		if (on) likes.add(me);
		else likes.remove(me);
		return ok("");
	}

	/** One's own topic with its replies, or one's own reply. */
	Object delete(Req r) {
		JsonObject p = topic(r, "topicid");
		if (n(p, "user_id") != r.uid()) return fail(10002, "只能删除自己发表的内容");
		r.st.posts.removeIf(q -> q == p || n(q, "reply_id") == n(p, "id"));
		return ok("");
	}

	Object follow(Req r, boolean on) {
		JsonObject u = one(r.st.users, "user_id", r.l("f_user_id", 0));
		if (u == null) return fail(10002, "用户不存在");
		long id = n(u, "user_id");
		if (id == r.uid()) return fail(10002, "不能关注自己");
		if (r.st.following(r.uid()).contains(id) == on) return fail(10002, on ? "您已经关注了TA" : "您还没有关注TA");
		if (on) {
			JsonObject f = new JsonObject();
			f.addProperty("user_id", r.uid());
			f.addProperty("follow_id", id);
			f.addProperty("ftime", State.now());
			r.st.follows.add(f);
		} else {
			r.st.follows.removeIf(f -> n(f, "user_id") == r.uid() && n(f, "follow_id") == id);
		}
		return ok("");
	}

	/** FollowerInfo list (key) of the follows whose field who is the user (userid, else the session's). */
	Object people(Req r, String key, String who, String other) {
		long uid = r.l("userid", r.uid());
		if (uid == 0) return fail(10003, "请先登录");
		JsonArray a = new JsonArray();
		for (JsonObject f : r.st.follows) {
			JsonObject u = n(f, who) == uid ? one(r.st.users, "user_id", n(f, other)) : null;
			if (u == null) continue;
			JsonObject v = brief(u);
			v.addProperty("ftime", n(f, "ftime"));
			a.add(v);
		}
		JsonObject d = new JsonObject();
		d.add(key, a);
		return ok(d);
	}

	/** Users whose nickname holds the keyword or whose mobile is it. */
	Object search(Req r) {
		String k = r.need("keyword").trim();
		JsonArray a = new JsonArray();
		for (JsonObject u : r.st.users) {
			if (u.get("nickname").getAsString().contains(k) || u.get("mobile").getAsString().equals(k)) a.add(brief(u));
		}
		JsonObject d = new JsonObject();
		d.add("user_list", a);
		return ok(d);
	}

	/** PersonalHomepage: the user's info and counts, whether the viewer follows them, a page of their topics. */
	Object home(Req r) {
		JsonObject u = one(r.st.users, "user_id", r.l("userid", 0)), d = new JsonObject();
		if (u == null) return fail(10002, "用户不存在");
		long id = n(u, "user_id");
		d.add("user_info", AccountApi.userInfo(r.st, u));
		d.addProperty("followed", r.st.following(r.uid()).contains(id) ? 1 : 0);
		d.add("topic_list", tree(page(r, posts(r, p -> n(p, "user_id") == id && n(p, "reply_id") == 0), "page")));
		return ok(d);
	}
}

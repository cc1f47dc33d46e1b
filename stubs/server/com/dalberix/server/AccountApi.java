// Stands in for the app's API server: accounts (login, logout and what the account screens use).
package com.dalberix.server;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Map;
import java.util.UUID;

import static com.dalberix.server.ApiServer.*;
import static com.dalberix.server.State.n;
import static com.dalberix.server.State.one;

/**
 * User records also hold desc, qq_number, ctime, the real name (name, id_number,
 * rname_auth_status > 0 when set), the ID card (id_photo_front, id_photo_back, id_auth_status: 0
 * submitted, 1 passed) and draw_pwd = md5(withdrawal password). SMS codes go to State.codes
 * (mobile, codetype, code, rand_key, expire), uploads to State.uploads (their bytes to State.images), feedback to State.feedback.
 */
public class AccountApi implements ApiServer.Area {
	@Override
	public void register(ApiServer s) {
		s.on(UC, "/sso/dologin", false, this::login);
		s.on(UC, "/sso/logout", false, this::logout);
		s.on(UC, "/sso/sendcode", false, this::sendCode);
		s.on(UC, "/sso/doreg", false, this::register);
		s.on(UC, "/sso/resetpswd", false, this::resetPwd);
		s.on(UC, "/social/user/info", true, r -> {
			JsonObject d = new JsonObject();
			d.add("base_info", userInfo(r.st, r.user()));
			return ok(d);
		});
		s.on(UC, "/user/securityinfo", true, this::securityInfo);
		s.on(UC, "/user/updateinfo", true, this::updateInfo);
		s.on(UC, "/user/domodify", true, this::modifyPwd);
		s.on(UC, "/user/dosetdraw", true, this::setDrawPwd);
		s.on(UC, "/user/domdfdraw", true, this::modifyDrawPwd);
		s.on(UC, "/user/bindmobiles1", true, r -> {
			JsonObject d = new JsonObject();
			d.add("user_id", r.user().get("user_id"));
			d.add("mobile", r.user().get("mobile"));
			return ok(d);
		});
		s.on(UC, "/user/dobindstep1", true, this::bindStep1);
		s.on(UC, "/user/dobindstep2", true, this::bindStep2);
		s.on(UC, "/auth/rnamesubmit", true, this::idSubmit);
		s.on(UC, "/tuoguan/setrealname", true, this::realName);
		s.on(BOTH, "/img/upload", false, this::upload);
		s.on(API, "/img/", false, this::image);
		s.on(API, "/feedback/create", false, this::feedback);
		s.on(API, "/agreement.html", false, r -> page("注册服务协议", "注册即表示您同意本平台的服务条款与隐私政策。"));
		s.on(API, "/help/aboutus_iphone.html", false, r -> page("关于我们", "我们是一家互联网金融信息服务平台。"));
		s.on(API, "/help/software", false, r -> page("下载客户端", "<a href=\"" + r.server.base + "/api/download/app.apk\">Android 客户端</a>"));
		s.on(API, "/download/app.apk", false, r -> "stand-in apk " + r.st.config.get("latest_android_version").getAsString());
	}

	static String md5(String s) {
		try {
			byte[] b = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, b));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static String page(String title, String body) {
		return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3><p>" + body + "</p></body></html>";
	}

	/** The app sends md5(md5(password) + login_time); the stored pwd is md5(password). */
	Object login(Req r) {
		JsonObject u = one(r.st.users, "mobile", r.need("uname"));
		if (u == null || !md5(u.get("pwd").getAsString() + r.need("login_time")).equals(r.need("md5pwd")))
			return fail(90001, "用户名或密码错误");
		if (u.has("refused") && u.get("refused").getAsBoolean())
			return fail(90012, "账号被拒绝登录");
		return session(r, u);
	}

	/** A new session for u, set as the cookie and answered as LoginResponse. */
	static Object session(Req r, JsonObject u) {
		String token = r.st.login(u);
		r.session(token);
		JsonObject d = new JsonObject();
		d.addProperty("web_qtstr", token);
		d.add("uinfo_mobile", u.get("mobile"));
		d.add("user_id", u.get("user_id"));
		return ok(d);
	}

	/** Ends the session and clears its cookie. */
	Object logout(Req r) {
		r.st.sessions.remove(r.token());
		r.session(null);
		return ok("");
	}

	/** Records a code for the mobile and answers its rand_key; the code itself "goes by SMS". */
	Object sendCode(Req r) {
		String mobile = r.p("mobile", ""), type = r.need("codetype");
		if (!mobile.matches("1\\d{10}")) return fail(10010, "手机号格式错误");
		boolean known = one(r.st.users, "mobile", mobile) != null;
		if ((type.equals("register") || type.equals("bind-mobile-s2")) && known) return fail(10014, "该手机号已注册");
		if (type.equals("fogetpswd") && !known) return fail(10021, "该手机号不存在");
		if ((type.equals("set-draw-pwd") || type.startsWith("bind-mobile")) && r.user() == null) return fail(10003, "请先登录");
		if ((type.equals("set-draw-pwd") || type.equals("bind-mobile-s1")) && !mobile.equals(r.user().get("mobile").getAsString()))
			return fail(10010, "不是您绑定的手机号");
		return ok(code(r, mobile, type, String.format("%06d", (int) (Math.random() * 1000000))));
	}

	static String code(Req r, String mobile, String type, String code) {
		JsonObject c = new JsonObject();
		c.addProperty("mobile", mobile);
		c.addProperty("codetype", type);
		c.addProperty("code", code);
		c.addProperty("rand_key", UUID.randomUUID().toString().replace("-", ""));
		c.addProperty("expire", State.now() + 600);
		r.st.codes.add(c);
		return c.get("rand_key").getAsString();
	}

	/** Uses up the code sent under rand_key: it must be of this type, for this mobile, not expired. */
	static void checkCode(Req r, String mobile, String type, String code, String key) {
		JsonObject c = one(r.st.codes, "rand_key", key);
		if (c == null || !c.get("codetype").getAsString().equals(type) || !c.get("mobile").getAsString().equals(mobile)
				|| !c.get("code").getAsString().equals(code))
			throw new Fail(10018, "验证码错误");
		if (n(c, "expire") < State.now()) throw new Fail(10024, "验证码已过期");
		r.st.codes.remove(c);
	}

	Object register(Req r) {
		String mobile = r.need("mobile");
		if (!"on".equals(r.p("agreement", ""))) return fail(10002, "请接受服务协议");
		if (!r.need("pswd1").equals(r.need("pswd2"))) return fail(10002, "两次密码不一致");
		if (one(r.st.users, "mobile", mobile) != null) return fail(10014, "该手机号已注册");
		checkCode(r, mobile, "register", r.need("mbcode"), r.need("rand_key"));
		long id = 0;
		for (JsonObject o : r.st.users) id = Math.max(id, n(o, "user_id"));
		JsonObject u = new JsonObject();
		u.addProperty("user_id", id + 1);
		u.addProperty("mobile", mobile);
		u.addProperty("nickname", "");
		u.addProperty("avatar", "");
		u.addProperty("pwd", r.need("pswd1"));
		u.addProperty("balance", 0);
		u.addProperty("ctime", State.now());
		r.st.users.add(u);
		return session(r, u);
	}

	Object resetPwd(Req r) {
		String mobile = r.need("mobile");
		JsonObject u = one(r.st.users, "mobile", mobile);
		if (u == null) return fail(10021, "该手机号不存在");
		if (!r.need("pswd1").equals(r.need("pswd2"))) return fail(10002, "两次密码不一致");
		checkCode(r, mobile, "fogetpswd", r.need("mbcode"), r.need("rand_key"));
		u.addProperty("pwd", r.need("pswd1"));
		return ok("");
	}

	/** UserInfo of a user record, with counts from follows, posts, watch and orders. */
	public static JsonObject userInfo(State st, JsonObject u) {
		JsonObject v = new JsonObject();
		for (String k : new String[]{"user_id", "gender", "nickname", "mobile", "avatar", "desc", "qq_number", "id_photo_front", "id_photo_back", "ctime", "auto_lixi"}) {
			if (u.has(k)) v.add(k, u.get(k));
		}
		long uid = n(u, "user_id"), peizi = 0, touzi = 0;
		int fans = 0, topics = 0;
		for (JsonObject f : st.follows) if (n(f, "follow_id") == uid) fans++;
		for (JsonObject p : st.posts) if (n(p, "user_id") == uid && n(p, "reply_id") == 0) topics++;
		for (JsonObject o : st.orders) {
			if (n(o, "user_id") != uid) continue;
			if ("peizi".equals(o.get("type").getAsString())) peizi += n(o, "amount");
			else touzi += n(o, "amount");
		}
		if (u.has("name")) v.add("user_name", u.get("name"));
		v.addProperty("pwd_set", 1);
		v.addProperty("fans_count", fans);
		v.addProperty("follow_count", st.following(uid).size());
		v.addProperty("topic_count", topics);
		v.addProperty("zixuan_count", st.watch.containsKey(String.valueOf(uid)) ? st.watch.get(String.valueOf(uid)).size() : 0);
		v.addProperty("total_peizi_amount", peizi);
		v.addProperty("total_touzi_amount", touzi);
		return v;
	}

	/** AuthInfo of a user record, the bank fields from the user's card when there is one. */
	public static JsonObject authInfo(State st, JsonObject u) {
		JsonObject a = new JsonObject();
		a.add("user_id", u.get("user_id"));
		a.addProperty("mobile", Long.parseLong(u.get("mobile").getAsString()));
		a.addProperty("mobile_auth_status", 1);
		a.addProperty("name", u.has("name") ? u.get("name").getAsString() : "");
		a.addProperty("id_number", u.has("id_number") ? u.get("id_number").getAsString() : "");
		a.addProperty("rname_auth_status", n(u, "rname_auth_status"));
		a.addProperty("id_auth_status", u.has("id_auth_status") ? n(u, "id_auth_status") : -1);
		a.addProperty("draw_pwd_set", u.has("draw_pwd") ? 1 : 0);
		for (String k : new String[]{"gender", "id_photo_front", "id_photo_back"}) {
			if (u.has(k)) a.add(k, u.get(k));
		}
		JsonObject card = one(st.cards, "user_id", n(u, "user_id"));
		for (String k : new String[]{"bank_name", "bank_branch_name", "bank_location", "bank_account", "account_auth_status", "sinapay_bankid", "bank_mobile"}) {
			if (card != null && card.has(k)) a.add(k, card.get(k));
		}
		return a;
	}

	/** SecurityInfo: 20 points for each of mobile, real name, ID card, withdrawal password and bank card. */
	Object securityInfo(Req r) {
		JsonObject u = r.user(), a = authInfo(r.st, u), sec = new JsonObject(), d = new JsonObject();
		boolean[] done = {true, n(a, "rname_auth_status") > 0, n(a, "id_auth_status") > 0, u.has("draw_pwd"), one(r.st.cards, "user_id", r.uid()) != null};
		String[] todo = {"", "完成实名认证", "上传身份证照片", "设置提现密码", "绑定银行卡"};
		int score = 0;
		String note = "";
		for (int i = 0; i < done.length; i++) {
			if (done[i]) score += 20;
			else if (note.isEmpty()) note = "建议" + todo[i];
		}
		sec.addProperty("score", score);
		sec.addProperty("level", score >= 80 ? 3 : score >= 60 ? 2 : 1);
		sec.addProperty("note", note);
		d.add("auth_info", a);
		d.add("security", sec);
		d.add("user_info", userInfo(r.st, u));
		d.add("user_id", u.get("user_id"));
		return ok(d);
	}

	/** Sets what was sent of nickname, qq, desc and gender. */
	Object updateInfo(Req r) {
		JsonObject u = r.user();
		Map<String, String> p = r.params;
		if (p.containsKey("nickname")) {
			String nick = p.get("nickname").trim();
			if (nick.isEmpty() || nick.length() > 15) return fail(10002, "昵称长度为1到15个字");
			JsonObject other = one(r.st.users, "nickname", nick);
			if (other != null && other != u) return fail(10002, "该昵称已被使用");
			u.addProperty("nickname", nick);
		}
		if (p.containsKey("qq")) {
			if (!p.get("qq").matches("\\d{4,12}")) return fail(10002, "QQ号码不正确");
			u.addProperty("qq_number", p.get("qq"));
		}
		if (p.containsKey("desc")) {
			if (p.get("desc").length() > 100) return fail(10002, "个人介绍长度不能超过100");
			u.addProperty("desc", p.get("desc"));
		}
		if (p.containsKey("gender")) u.addProperty("gender", r.i("gender", 0) == 1 ? 1 : 0);
		return ok("");
	}

	Object modifyPwd(Req r) {
		JsonObject u = r.user();
		if (!md5(u.get("pwd").getAsString() + r.need("mdf_time")).equals(r.need("oldMd5"))) return fail(10016, "原密码错误");
		u.addProperty("pwd", r.need("newMd5"));
		return ok("");
	}

	/** Sets (or, forgotten, resets) the withdrawal password with a code sent to the user's mobile. */
	Object setDrawPwd(Req r) {
		JsonObject u = r.user();
		if (r.need("md5pwd").equals(u.get("pwd").getAsString())) return fail(10023, "提款密码和登录密码不能一样");
		checkCode(r, u.get("mobile").getAsString(), "set-draw-pwd", r.need("mbcode"), r.need("rand_key"));
		u.addProperty("draw_pwd", r.need("md5pwd"));
		return ok("");
	}

	Object modifyDrawPwd(Req r) {
		JsonObject u = r.user();
		if (!u.has("draw_pwd")) return fail(10022, "尚未设置提款密码");
		if (!md5(u.get("draw_pwd").getAsString() + r.need("mdf_time")).equals(r.need("md5_old"))) return fail(10016, "原密码错误");
		if (r.need("md5_new").equals(u.get("pwd").getAsString())) return fail(10023, "提款密码和登录密码不能一样");
		u.addProperty("draw_pwd", r.need("md5_new"));
		return ok("");
	}

	/** Checks the code sent to the current mobile and answers a step-1 token for step 2. */
	Object bindStep1(Req r) {
		String mobile = r.user().get("mobile").getAsString();
		checkCode(r, mobile, "bind-mobile-s1", r.need("mbcode"), r.need("rand_key"));
		return ok(code(r, mobile, "bind-mobile-ok", r.need("mbcode")));
	}

	/** Needs the step-1 token with its code and a code sent to the new mobile; then moves the account. */
	Object bindStep2(Req r) {
		JsonObject u = r.user();
		String mobile = r.need("mobile");
		if (one(r.st.users, "mobile", mobile) != null) return fail(10014, "该手机号已注册");
		checkCode(r, mobile, "bind-mobile-s2", r.need("mbcode"), r.need("rand_key"));
		checkCode(r, u.get("mobile").getAsString(), "bind-mobile-ok", r.need("step1-mbcode"), r.need("step1-vcode"));
		u.addProperty("mobile", mobile);
		return ok("");
	}

	/** The ID card: name, number and both photos (uploads of this user), then pending review. */
	Object idSubmit(Req r) {
		JsonObject u = r.user();
		if (n(u, "id_auth_status") > 0) return fail(10002, "已通过身份认证");
		String id = r.need("id");
		if (!id.matches("\\d{17}[\\dX]")) return fail(10002, "身份证号码不正确");
		for (String k : new String[]{"photo_front", "photo_back"}) {
			JsonObject up = one(r.st.uploads, "url", r.need(k));
			if (up == null || n(up, "user_id") != r.uid()) return fail(10002, "请上传身份证照片");
		}
		u.addProperty("name", r.need("name"));
		u.addProperty("id_number", id);
		u.addProperty("id_photo_front", r.need("photo_front"));
		u.addProperty("id_photo_back", r.need("photo_back"));
		u.addProperty("id_auth_status", 0);
		return ok("");
	}

	/** The custodial account's real name; answers the user's AuthInfo. */
	Object realName(Req r) {
		JsonObject u = r.user();
		if (n(u, "rname_auth_status") > 0) return fail(10002, "已完成实名认证");
		String id = r.need("cert_no").trim().toUpperCase();
		if (!id.matches("\\d{17}[\\dX]")) return fail(10002, "身份证号码不正确");
		u.addProperty("name", r.need("real_name").trim());
		u.addProperty("id_number", id);
		u.addProperty("rname_auth_status", 1);
		return ok(authInfo(r.st, u));
	}

	/** An image in part x (JPEG or PNG, 10M at most); answers its address. An avatar becomes the user's. */
	Object upload(Req r) {
		byte[] b = r.files.get("x");
		if (b == null || b.length == 0) return fail(-1, "请选择图片");
		if (b.length > 10 << 20) return fail(-3, "图片不能超过10M");
		if (!(b.length > 3 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8 || b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P'))
			return fail(-2, "图片格式不正确");
		if ("avatar".equals(r.p("imgtype", "")) && r.user() == null) return fail(10003, "请先登录");
		JsonObject up = new JsonObject();
		String name = "u" + r.st.id() + ".jpg";
		r.st.images.put(name, b);
		up.addProperty("url", r.server.base + "/api/img/" + name);
		up.addProperty("user_id", r.uid());
		up.addProperty("imgtype", r.p("imgtype", ""));
		up.addProperty("size", b.length);
		r.st.uploads.add(up);
		if ("avatar".equals(r.p("imgtype", ""))) r.user().add("avatar", up.get("url"));
		return ok(up.get("url").getAsString());
	}

	/** An uploaded image, else a placeholder in the img folder beside the seed (the banners); none is a 404. */
	Object image(Req r) throws IOException {
		String name = r.ex.getRequestURI().getPath().replaceAll(".*/", "");
		File f = new File(State.seed().getParentFile(), "img/" + name);
		return r.st.images.containsKey(name) ? r.st.images.get(name) : f.isFile() ? Files.readAllBytes(f.toPath()) : null;
	}

	Object feedback(Req r) {
		String text = r.need("text").trim();
		if (text.length() < 10 || text.length() > 100) return fail(10002, "意见反馈长度为10到100个字");
		JsonObject f = new JsonObject();
		f.addProperty("id", r.st.id());
		f.addProperty("user_id", r.uid());
		f.addProperty("text", text);
		f.addProperty("contact", r.p("contact", ""));
		f.addProperty("pics", r.p("pics", ""));
		f.addProperty("ctime", State.now());
		r.st.feedback.add(f);
		return ok("");
	}
}

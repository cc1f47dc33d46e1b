// Stands in for the app's API server: accounts (login, logout and what the account screens use).
package com.dalberix.server;

import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import static com.dalberix.server.ApiServer.*;

public class AccountApi implements ApiServer.Area {
	@Override
	public void register(ApiServer s) {
		s.on(UC, "/sso/dologin", false, this::login);
		s.on(UC, "/sso/logout", false, this::logout);
	}

	static String md5(String s) {
		try {
			byte[] b = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, b));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** The app sends md5(md5(password) + login_time); the stored pwd is md5(password). */
	Object login(Req r) {
		JsonObject u = State.one(r.st.users, "mobile", r.need("uname"));
		if (u == null || !md5(u.get("pwd").getAsString() + r.need("login_time")).equals(r.need("md5pwd")))
			return fail(90001, "用户名或密码错误");
		if (u.has("refused") && u.get("refused").getAsBoolean())
			return fail(90012, "账号被拒绝登录");
		String token = r.st.login(u);
		r.session(token);
		JsonObject d = new JsonObject();
		d.addProperty("web_qtstr", token);
		d.add("uinfo_mobile", u.get("mobile"));
		d.add("user_id", u.get("user_id"));
		return ok(d);
	}

	Object logout(Req r) {
		r.st.sessions.remove(r.token());
		r.session(null);
		return ok("");
	}
}

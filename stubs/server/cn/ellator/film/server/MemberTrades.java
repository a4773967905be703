// Stands in for the member service that can't be had: register, login, profile, password, phone binding,
// verify codes (sent by "SMS": the code goes to the log), update check; one method per trade.
package cn.ellator.film.server;

import com.google.gson.JsonObject;

import cn.ellator.film.server.Store.User;

/**
 * The member endpoint's trades. Each public method is named after its head.tradeId. Users replies carry
 * the app's User (dto.User) fields; trades with no body reply an empty body.
 */
public final class MemberTrades {

	public static final int ERR_USER_EXISTS = -7001;
	public static final int ERR_NO_USER = -7002;
	public static final int ERR_PASSWORD = -7003;
	public static final int ERR_VERIFY_CODE = -7004;
	public static final int ERR_MOBILE = -7005;

	private final Store store;

	MemberTrades(Store store) {
		this.store = store;
	}

	public void register(Call c) {
		String mobile = mobile(c);
		String password = c.need("password");
		if (store.userByMobile(mobile) != null) {
			throw c.fail(ERR_USER_EXISTS, "该手机号已注册");
		}
		String username = c.str("username");
		if (!username.isEmpty() && store.userByName(username) != null) {
			throw c.fail(ERR_USER_EXISTS, "用户名已存在");
		}
		if (!store.useVerifyCode(mobile, c.str("verifyCode"))) {
			throw c.fail(ERR_VERIFY_CODE, "验证码错误或已过期");
		}
		User u = store.addUser(mobile);
		u.username = username.isEmpty() ? mobile : username;
		u.password = password;
		u.nickName = c.str("nickName");
		u.email = c.str("email");
		u.imageNo = c.integer("imageNo", 0);
		u.sex = c.integer("sex", 2);
		u.birthday = c.str("birthday");
		login(u);
		user(c, u);
		c.ok("注册成功");
	}

	/** mode 0: mobile (or user name) and password; with a verify code and no password: by the code. */
	public void login(Call c) {
		String name = c.str("mobile").isEmpty() ? c.str("username") : c.str("mobile");
		User u = name.isEmpty() ? store.user(c.str("userId")) : store.userByName(name);
		String password = c.str("password");
		if (u == null) {
			throw c.fail(ERR_NO_USER, "用户不存在");
		}
		if (password.isEmpty() && !c.str("verifyCode").isEmpty()) {
			if (!store.useVerifyCode(u.mobile, c.str("verifyCode"))) {
				throw c.fail(ERR_VERIFY_CODE, "验证码错误或已过期");
			}
		} else if (!password.equals(u.password)) {
			throw c.fail(ERR_PASSWORD, "用户名或密码错误");
		}
		login(u);
		user(c, u);
		c.ok("登录成功");
	}

	private void login(User u) {
		u.loggedIn = true;
		u.loginCount++;
		u.lastTime = Store.now("yyyy-MM-dd HH:mm:ss");
	}

	public void queryUserInfo(Call c) {
		User u = store.user(c.need("userId"));
		if (u == null) {
			throw c.fail(ERR_NO_USER, "用户不存在");
		}
		if ("true".equals(c.str("isChkSession")) && !u.loggedIn) {
			throw c.fail(ERR_NO_USER, "登录已失效，请重新登录");
		}
		user(c, u);
	}

	public void logout(Call c) {
		known(c).loggedIn = false;
	}

	/** Changes one of birthday, nickName, sex, imageNo, email. */
	public void modify(Call c) {
		User u = known(c);
		boolean any = false;
		if (c.req().has("birthday")) {
			u.birthday = c.str("birthday");
			any = true;
		}
		if (c.req().has("nickName")) {
			u.nickName = c.str("nickName");
			any = true;
		}
		if (c.req().has("sex")) {
			u.sex = c.integer("sex", u.sex);
			any = true;
		}
		if (c.req().has("imageNo")) {
			u.imageNo = c.integer("imageNo", u.imageNo);
			any = true;
		}
		if (c.req().has("email")) { // the CL profile page sends it too
			u.email = c.str("email");
			any = true;
		}
		if (!any) {
			throw c.fail(Call.ERR_PARAM, "没有要修改的内容");
		}
		c.ok("修改成功");
	}

	/** mode 1: with the old password; else with a verify code sent to the mobile. */
	public void updatePwd(Call c) {
		User u = known(c);
		String newPwd = c.need("newPwd");
		if ("1".equals(c.str("mode"))) {
			if (!c.str("oldPwd").equals(u.password)) {
				throw c.fail(ERR_PASSWORD, "原密码错误");
			}
		} else if (!store.useVerifyCode(u.mobile, c.str("code"))) {
			throw c.fail(ERR_VERIFY_CODE, "验证码错误或已过期");
		}
		u.password = newPwd;
		c.ok("密码修改成功");
	}

	/** A new password, sent to the mobile by SMS (the log), once the verify code is right. */
	public void resetUserPwd(Call c) {
		String mobile = mobile(c);
		User u = store.userByMobile(mobile);
		if (u == null) {
			throw c.fail(ERR_NO_USER, "该手机号未注册");
		}
		if (!store.useVerifyCode(mobile, c.str("verifyCode"))) {
			throw c.fail(ERR_VERIFY_CODE, "验证码错误或已过期");
		}
		u.password = String.format("%06d", new java.util.Random().nextInt(1000000));
		store.sms(mobile, "您的新密码为" + u.password + "，请登录后及时修改。");
		c.ok("新密码已发送");
	}

	/** Binds a new mobile to the user; the mobile must have passed checkVerifyCode just before. */
	public void binding(Call c) {
		User u = known(c);
		String mobile = mobile(c);
		User other = store.userByMobile(mobile);
		if (other != null && other != u) {
			throw c.fail(ERR_USER_EXISTS, "该手机号已被其他账号绑定");
		}
		if (!store.useChecked(mobile)) {
			throw c.fail(ERR_VERIFY_CODE, "请先验证手机号");
		}
		u.mobile = mobile;
		u.isMobileValid = 1;
		c.ok("绑定成功");
	}

	public void sendVerifyCode(Call c) {
		String mobile = mobile(c);
		store.sendVerifyCode(mobile);
		c.ok("验证码已发送");
	}

	/** Checks a code without using it up (register / reset send it again); marks the mobile checked. */
	public void checkVerifyCode(Call c) {
		String mobile = mobile(c);
		if (!store.checkVerifyCode(mobile, c.str("verifyCode"))) {
			throw c.fail(ERR_VERIFY_CODE, "验证码错误或已过期");
		}
	}

	/** A code with no mobile (a picture code the app shows). */
	public void getVerifyCode(Call c) {
		c.body().addProperty("verifyCode", String.format("%04d", new java.util.Random().nextInt(10000)));
	}

	public void checkUpdate(Call c) {
		JsonObject up = store.data.update;
		for (String k : up.keySet()) {
			c.body().add(k, up.get(k));
		}
		int verCode = c.integer("verCode", 0);
		c.ok(verCode < up.get("newVerCode").getAsInt() ? "有新版本" : "已是最新版本");
	}

	public void applyToken(Call c) {
		User u = known(c);
		u.token = Backend.md5(u.userId + System.nanoTime()).toUpperCase();
		c.body().addProperty("userId", u.userId);
		c.body().addProperty("token", u.token);
	}

	public void TokenLogin(Call c) {
		User u = known(c);
		if (u.token == null || !u.token.equals(c.str("token"))) {
			throw c.fail(ERR_PASSWORD, "令牌无效");
		}
		login(u);
		user(c, u);
	}

	// ---- helpers -----------------------------------------------------------------------------------

	private User known(Call c) {
		User u = store.user(c.need("userId"));
		if (u == null) {
			throw c.fail(ERR_NO_USER, "用户不存在");
		}
		return u;
	}

	private static String mobile(Call c) {
		String mobile = c.need("mobile");
		if (!mobile.matches("1\\d{10}")) {
			throw c.fail(ERR_MOBILE, "手机号格式不正确");
		}
		return mobile;
	}

	/** The user as the app's dto.User reads it (no password). */
	private void user(Call c, User u) {
		JsonObject b = c.body();
		b.addProperty("userId", u.userId);
		b.addProperty("userLevel", u.userLevel);
		b.addProperty("userName", u.username);
		b.addProperty("realName", "");
		b.addProperty("nickName", u.nickName == null ? "" : u.nickName);
		b.addProperty("mobile", u.mobile);
		b.addProperty("email", u.email == null ? "" : u.email);
		b.addProperty("imageNo", u.imageNo);
		b.addProperty("imageUrl", "");
		b.addProperty("sex", u.sex);
		b.addProperty("birthday", u.birthday == null ? "" : u.birthday);
		b.addProperty("provinceNo", "");
		b.addProperty("provinceName", "");
		b.addProperty("cityNo", "");
		b.addProperty("cityName", "");
		b.addProperty("areaNo", "");
		b.addProperty("areaName", "");
		b.addProperty("address", "");
		b.addProperty("qqNo", "");
		b.addProperty("msnNo", "");
		b.addProperty("zipCode", "");
		b.addProperty("lastTime", u.lastTime == null ? "" : u.lastTime);
		b.addProperty("loginCount", u.loginCount);
		b.addProperty("usercTime", u.usercTime);
		b.addProperty("isMobileValid", u.isMobileValid);
		b.addProperty("identityCard", "");
	}
}

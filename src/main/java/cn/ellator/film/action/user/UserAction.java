package cn.ellator.film.action.user;

import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;

import cn.ellator.film.R;
import cn.ellator.film.action.MFHaveBodyAction;
import cn.ellator.film.app.activity.MFBaseActivity;
import cn.ellator.film.cache.MFDataCache;
import cn.ellator.film.content.DatabaseHelper;
import cn.ellator.film.content.database.dao.UserVistor;
import cn.ellator.film.content.database.dto.User;
import cn.ellator.film.content.message.JMessage;
import cn.ellator.film.content.message.user.UserMsg;
import cn.ellator.film.http.PageDataHandler;

import java.util.HashMap;

/**
 * <p>
 * 功能描述：用户信息Action<br>
 */
public class UserAction extends MFHaveBodyAction<JMessage> {
	private PageDataHandler<JMessage> pageHandler = null;
	/**
	 * Bound to the Looper of the constructing thread, so pageHandler runs there.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 14) {
				pageHandler.pageHandler(msg.arg1, msg.arg2,
						(JMessage) msg.obj);
			}
		}
	};

	public UserAction(MFBaseActivity context,
			PageDataHandler<JMessage> pageHandler) {
		super(context, pageHandler, UserMsg.class);
		this.pageHandler = pageHandler;
	}



	@Override
	protected boolean doResponse(int tradeId, HashMap<String, String> params,
			JMessage object) {
		// The response is persisted and forwarded only when the base class did not handle it.
		if (!super.doResponse(tradeId, params, object)) {
			UserMsg userMsg = (UserMsg) object;
			User user = userMsg.getBody();
			// A null body skips persistence, but the message is still sent so the page sees the
			// response.
			if (user != null) {
				SQLiteDatabase db = DatabaseHelper.getInstance(context)
						.getWritableDatabase();
				// Only register, login and queryUserInfo store the user locally. Other trade ids
				// persist nothing.
				if (tradeId == R.string.register) {
					UserVistor.saveUser(db, user);
				} else if (tradeId == R.string.login) {
					UserVistor.saveUser(db, user);
				} else if (tradeId == R.string.queryUserInfo) {
					// This cache entry is what queryUserInfo reads when refreshCache is false,
					// keyed by trade id and params.
					MFDataCache.save(tradeId, params, user);
					UserVistor.saveUser(db, user);
				}
			}
			// The whole UserMsg goes to the page, not just the User, to match
			// PageDataHandler<JMessage>.
			Message msg = mHandler.obtainMessage(14,
					tradeId, state, userMsg);
			msg.sendToTarget();
		}

		return true;
	}

	public void setPageHandler(PageDataHandler<JMessage> pageHandler) {
		  this.pageHandler = pageHandler;
	}
	/**
	 * 
	 * <p>
	 * 功能描述：用户帐号注册<br>
	 * 参数说明：<br>
	 * @param mode 注册模式<br>
		 * 1.用户名注册<br>
		 * 2.手机号码注册<br>
	 * @param mobile 手机号码
	 * @param username 用户名
	 * @param password 密码
	 * @param verifyCode 验证码
	 * @param nickName 昵称 
	 * @param email 电子邮件
	 * @param imageNo  头像ID
	 * @param imageData 头像数据
	 * @param sex 性别
	 * @param birthday 生日
	 * 返回值： void<br>
	 */
	public void register(int mode, String mobile, String username,
			String password, String verifyCode, String nickName,
			String email, String imageNo, String imageData, String sex,
			String birthday) {
		HashMap<String, String> params = new HashMap<String, String>(10);
		// Fields the chosen mode does not use may be null. HashMap keeps null values.
		params.put("mode", String.valueOf(mode));
		params.put("mobile", mobile);
		params.put("username", username);
		params.put("password", password);
		params.put("verifyCode", verifyCode);
		params.put("nickName", nickName);
		params.put("email", email);
		params.put("imageNo", imageNo);
		params.put("imageData", imageData);
		params.put("sex", sex);
		params.put("birthday", birthday);

		super.execute(R.string.register, params, 1, 0);
	}
	/**
	 * <p>
	 * 功能描述：用户登陆<br>
	 * 参数说明：<br>
	 * @param mode 登陆模式<br>
	 * 1.用户名密码登陆<br>
	 * 2.手机号码密码登陆<br>
	 * 3.手机号码验证码登陆<br>
	 * @param mobile 手机号码
	 * @param username 用户名
	 * @param password 登陆密码
	 * @param userId 用户编号
	 * @param verifyCode 验证码
	 * 返回值： void<br>
	 */
	public void login(int mode, String mobile, String username,
			String password,String userId, String verifyCode) {
		HashMap<String, String> params = new HashMap<String, String>(6);
		params.put("mode", String.valueOf(mode));
		params.put("mobile", mobile);
		params.put("username", username);
		params.put("password", password);
		params.put("verifyCode", verifyCode);
		params.put("userId", userId);

		super.execute(R.string.login, params, 1, 0);
	}
	/**
	 * 
	 * <p>
	 * 功能描述：查询用户信息服务<br>
	 * 参数说明： 
	 * @param userId 用户编号
	 * @param isChkSession 是否鉴权<br>
	 * true - 进行鉴权
	 * false - 不鉴权
	 * @param refreshCache 是否刷新缓存
	 * 返回值： void<br>
	 */
	public void queryUserInfo(String userId,boolean isChkSession,boolean refreshCache) {
		HashMap<String, String> params = new HashMap<String, String>(2);
		params.put("userId", userId);
		// Sent as the literal string "true" or "false".
		params.put("isChkSession", isChkSession ? "true" :"false");
		if (refreshCache) {
			super.execute(R.string.queryUserInfo, params, 1, 0);
		} else {
				// A cache hit skips the network. pageHandler is called directly on the calling
				// thread with state 0, not through mHandler.
				User user = (User) MFDataCache.getCache(context,
						R.string.queryUserInfo, params);
				if (user != null) {
					UserMsg userMsg = new UserMsg();
					userMsg.setBody(user);
					pageHandler.pageHandler(R.string.queryUserInfo, 0, userMsg);
				} else {
					// A cache miss falls back to the same request a refresh would make.
					super.execute(R.string.queryUserInfo, params, 1, 0);
				}
		}

	}

}

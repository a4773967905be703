/*
 * Builds the JSON request messages for the remote interfaces and answers per-interface questions,
 * each interface being named by an Android string resource id passed as tradeId. getHttpUrl picks
 * the address, key and appKey for an id; getRequestHead turns that map into a head carrying a
 * timestamp and a validCode derived from the key; getRequestBody turns a string map into the body;
 * getRequestMsg wraps both as {"head":...,"body":...} text. hasBody, isNeedDb and isNeedShowToast
 * are boolean lookups over the same ids. All methods are static and share no state; the only order
 * the code needs is that the head is built from the map getHttpUrl returned for the same id.
 */
package cn.ellator.film.content.message;

import cn.ellator.film.Constants;
import cn.ellator.film.R;
import cn.ellator.film.util.FormatUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息助手，主要用于请求报文的组织.
 *
 */
public class JMessageHelper {
	
	/*
	 * 判断是否有请求消息体
	 */
	public static boolean hasBody(int tradeId) {
		// Defaults to false, so any id that no branch below names, for example payWithCashCoupon,
		// getExcCard or cancelOfOrder, is reported as having no body.
		boolean ret = false;
		
		// Each branch compares the id with ==; generated resource ids are distinct ints, so at
		// most one branch matches and its value decides.
		if (tradeId == R.string.getAreaList) {				// 获取地区列表 
			ret = true;
		} else if (tradeId == R.string.getHotFilms) {		// 获取热映影片
			ret = true;
		} else if (tradeId == R.string.getComingFilms) {	// 获取即将上映
			ret = true;
		} else if (tradeId == R.string.getFilmDetails) {	// 获取影片详情
			ret = true;
		} else if (tradeId == R.string.getCinemas) {		// 查询影院列表
			ret = true;
		} else if (tradeId == R.string.getCinemaInfo) {		// 获取影院详情
			ret = true;
		} else if (tradeId == R.string.getShowTime) {		// 查询排期
			ret = true;
		} else if (tradeId == R.string.getSeat) {			// 查询座位
			ret = true;
		} else if (tradeId == R.string.createSeatTicketOrder) {	// 选座下单
			ret = true;
		} else if (tradeId == R.string.getCommTickets) {	// 查询商品券
			ret = true;
		} else if (tradeId == R.string.createCommTicketOrder) {	// 买票下单
			ret = true;
		} else if (tradeId == R.string.createPayOrder) {	// 创建支付订单
			ret = true;
		} else if (tradeId == R.string.checkOrderStatus) {	// 查询订单状态
			ret = true;
		} else if (tradeId == R.string.qryOrders) {			// 获取订单列表
			ret = true;
		} else if (tradeId == R.string.qryOrderDetail) {	// 获取订单详情
			ret = true;
		} else if (tradeId == R.string.getActivityList) {	// 获取活动列表
			ret = true;
		} else if (tradeId == R.string.getActivityDetail) {	// 获取活动详情
			ret = true;
		} else if (tradeId == R.string.getActivityCinema) {	// 获取活动影院
			ret = true;
		} else if (tradeId == R.string.getActivityFilm) {	// 获取活动影片
			ret = true;
		} else if (tradeId == R.string.syncVouchers) {		// 会员卡同步
			ret = true;
		} else if (tradeId == R.string.removeVoucher) {		// 会员卡解绑
			// removeVoucher, submitFeedback, binding, sendVerifyCode, checkVerifyCode,
			// resetUserPwd, logout, modify, updatePwd, checkQAnswer and addOrEditQuestion are
			// named explicitly with false, which gives the same answer as the default.
			ret = false;
		} else if (tradeId == R.string.syncAds) {			// 广告同步
			ret = true;
		} else if (tradeId == R.string.getFilmReviews) {	// 查询影片评论
			ret = true;
		} else if (tradeId == R.string.getCinemaReviews) {	// 查询影院评论
			ret = true;
		} else if (tradeId == R.string.submitReview) {		// 保存评论
			ret = true;
		} else if (tradeId == R.string.submitFeedback) {	// 发表意见
			ret = false;
		} else if (tradeId == R.string.getInfoList) {		// 咨询列表
			ret = true;
		} else if (tradeId == R.string.checkOrder) {		// 核对订单
			ret = true;
		} else if (tradeId == R.string.register) {			// 注册接口
			ret = true;
		} else if (tradeId == R.string.login) {				// 登录接口
			ret = true;
		} else if (tradeId == R.string.binding) {			// 绑定接口
			ret = false;
		} else if (tradeId == R.string.sendVerifyCode) {	// 发送验证码
			ret = false;
		} else if (tradeId == R.string.checkVerifyCode) {	// 验证验证码
			ret = false;
		} else if (tradeId == R.string.getVerifyCode) {		// 获取验证码
			ret = true;
		} else if (tradeId == R.string.queryUserInfo) {		// 查询用户信息
			ret = true;
		} else if (tradeId == R.string.resetUserPwd) {		// 重置用户密码
			ret = false;
		} else if (tradeId == R.string.logout) {			// 退出登录
			ret = false;
		} else if (tradeId == R.string.modify) {			// 修改用户信息
			ret = false;
		} else if (tradeId == R.string.updatePwd) {			// 修改密码
			ret = false;
		} else if (tradeId == R.string.checkUpdate) {		// 检查升级
			ret = true;
		} else if (tradeId == R.string.getQuestionList) {	// 获取安全问题列表
			ret = true;
		} else if (tradeId == R.string.checkQAnswer) {		// 检查安全答案
			ret = false;
		} else if (tradeId == R.string.isExistsUser) {		// 检查用户名是否存在
			ret = true;
		} else if (tradeId == R.string.addOrEditQuestion) {	// 设置安全问题
			ret = false;
		} else if (tradeId == R.string.applyToken) {		// 申请令牌
			ret = true;
		} else if (tradeId == R.string.TokenLogin) {		// 令牌登录
			ret = true;
		} 
		// The answer depends only on the id, not on the parameters a caller holds, so hasBody can
		// be true even when getRequestBody returns null for an empty map.
		return ret;
	}
	
	/**
	 * 从资源中获取接口名称.
	 * @param tradeId 接口编号, 资源ID
	 * @return 接口名称
	 */
	public static String getTradeId(int tradeId) {
	    // Resolves the id through Constants.res; the text stored under it is what the head sends
	    // as tradeId, so the id must name a string resource or the lookup fails.
	    return Constants.res.getString(tradeId);
	}
	
	/**
	 * 根据tradeId来获取请求报文的地址，key值以及appKey值.
	 * @param tradeId 接口编号, 资源ID
	 * @return 请求配置信息
	 */
	public static HashMap<String, String> getHttpUrl(int tradeId) {
		// Capacity 3 fits the three entries a matching branch writes: httpUrl, key and appKey; a
		// new map is made on each call, so a caller may change it without affecting later calls.
		HashMap<String, String> url = new HashMap<String, String>(3);
		
		// Every id from getAreaList through cancelCashPay gets one address and one key pair, and
		// every id from register through TokenLogin gets a second address and pair; an id outside
		// both groups returns an empty map.
		if (tradeId == R.string.getAreaList) {				// 获取地区列表 
			url.put("httpUrl", "http://api.cinema.example:7030/External/Mobile/CinemaPlatWsThri.ashx?");
			url.put("key", "PLATFORM_SECRET_KEY");
			url.put("appKey", "PLATFORM_APP_KEY");
		} else if (tradeId == R.string.getHotFilms) {		// 获取热映影片
			url.put("httpUrl", "http://api.cinema.example:7030/External/Mobile/CinemaPlatWsThri.ashx?");
			url.put("key", "PLATFORM_SECRET_KEY");
			url.put("appKey", "PLATFORM_APP_KEY");
		} else if (tradeId == R.string.getComingFilms) {	// 获取即将上映
			url.put("httpUrl", "http://api.cinema.example:7030/External/Mobile/CinemaPlatWsThri.ashx?");
			url.put("key", "PLATFORM_SECRET_KEY");
			url.put("appKey", "PLATFORM_APP_KEY");
		} else if (tradeId == R.string.getFilmDetails) {	// 获取影片详情
			url.put("httpUrl", "http://api.cinema.example:7030/External/Mobile/CinemaPlatWsThri.ashx?");
			url.put("key", "PLATFORM_SECRET_KEY");
			url.put("appKey", "PLATFORM_APP_KEY");
		} else if (tradeId == R.string.getCinemas) {		// 查询影院列表
			url.put("httpUrl", "http://api.cinema.example:7030/External/Mobile/CinemaPlatWsThri.ashx?");
			url.put("key", "PLATFORM_SECRET_KEY");
			url.put("appKey", "PLATFORM_APP_KEY");
		} else if (tradeId == R.string.getCinemaInfo) {		// 获取影院详情
			url.put("httpUrl", "http://api.cinema.example:7030/External/Mobile/CinemaPlatWsThri.ashx?");
			url.put("key", "PLATFORM_SECRET_KEY");
			url.put("appKey", "PLATFORM_APP_KEY");
		} else if (tradeId == R.string.getShowTime) {		// 查询排期
			url.put("httpUrl", "http://api.cinema.example:7030/External/Mobile/CinemaPlatWsThri.ashx?");
			url.put("key", "PLATFORM_SECRET_KEY");
			url.put("appKey", "PLATFORM_APP_KEY");
		} else if (tradeId == R.string.getSeat) {			// 查询座位
			url.put("httpUrl", "http://api.cinema.example:7030/External/Mobile/CinemaPlatWsThri.ashx?");
			url.put("key", "PLATFORM_SECRET_KEY");
			url.put("appKey", "PLATFORM_APP_KEY");
		} else if (tradeId == R.string.createSeatTicketOrder) {	// 选座下单
			url.put("httpUrl", "http://api.cinema.example:7030/External/Mobile/CinemaPlatWsThri.ashx?");
			url.put("key", "PLATFORM_SECRET_KEY");
			url.put("appKey", "PLATFORM_APP_KEY");
		} else if (tradeId == R.string.getCommTickets) {	// 查询商品券
			url.put("httpUrl", "http://api.cinema.example:7030/External/Mobile/CinemaPlatWsThri.ashx?");
			url.put("key", "PLATFORM_SECRET_KEY");
			url.put("appKey", "PLATFORM_APP_KEY");
		} else if (tradeId == R.string.createCommTicketOrder) {	// 买票下单
			url.put("httpUrl", "http://api.cinema.example:7030/External/Mobile/CinemaPlatWsThri.ashx?");
			url.put("key", "PLATFORM_SECRET_KEY");
			url.put("appKey", "PLATFORM_APP_KEY");
		} else if (tradeId == R.string.createPayOrder) {	// 创建支付订单
			url.put("httpUrl", "http://api.cinema.example:7030/External/Mobile/CinemaPlatWsThri.ashx?");
			url.put("key", "PLATFORM_SECRET_KEY");
			url.put("appKey", "PLATFORM_APP_KEY");
		} else if (tradeId == R.string.checkOrderStatus) {	// 查询订单状态
			url.put("httpUrl", "http://api.cinema.example:7030/External/Mobile/CinemaPlatWsThri.ashx?");
			url.put("key", "PLATFORM_SECRET_KEY");
			url.put("appKey", "PLATFORM_APP_KEY");
		} else if (tradeId == R.string.qryOrders) {			// 获取订单列表
			url.put("httpUrl", "http://api.cinema.example:7030/External/Mobile/CinemaPlatWsThri.ashx?");
			url.put("key", "PLATFORM_SECRET_KEY");
			url.put("appKey", "PLATFORM_APP_KEY");
		} else if (tradeId == R.string.qryOrderDetail) {	// 获取订单详情
			url.put("httpUrl", "http://api.cinema.example:7030/External/Mobile/CinemaPlatWsThri.ashx?");
			url.put("key", "PLATFORM_SECRET_KEY");
			url.put("appKey", "PLATFORM_APP_KEY");
		} else if (tradeId == R.string.getActivityList) {	// 获取活动列表
			url.put("httpUrl", "http://api.cinema.example:7030/External/Mobile/CinemaPlatWsThri.ashx?");
			url.put("key", "PLATFORM_SECRET_KEY");
			url.put("appKey", "PLATFORM_APP_KEY");
		} else if (tradeId == R.string.getActivityDetail) {	// 获取活动详情
			url.put("httpUrl", "http://api.cinema.example:7030/External/Mobile/CinemaPlatWsThri.ashx?");
			url.put("key", "PLATFORM_SECRET_KEY");
			url.put("appKey", "PLATFORM_APP_KEY");
		} else if (tradeId == R.string.getActivityCinema) {	// 获取活动影院
			url.put("httpUrl", "http://api.cinema.example:7030/External/Mobile/CinemaPlatWsThri.ashx?");
			url.put("key", "PLATFORM_SECRET_KEY");
			url.put("appKey", "PLATFORM_APP_KEY");
		} else if (tradeId == R.string.getActivityFilm) {	// 获取活动影片
			url.put("httpUrl", "http://api.cinema.example:7030/External/Mobile/CinemaPlatWsThri.ashx?");
			url.put("key", "PLATFORM_SECRET_KEY");
			url.put("appKey", "PLATFORM_APP_KEY");
		} else if (tradeId == R.string.syncVouchers) {		// 会员卡同步
			url.put("httpUrl", "http://api.cinema.example:7030/External/Mobile/CinemaPlatWsThri.ashx?");
			url.put("key", "PLATFORM_SECRET_KEY");
			url.put("appKey", "PLATFORM_APP_KEY");
		} else if (tradeId == R.string.removeVoucher) {		// 会员卡解绑
			url.put("httpUrl", "http://api.cinema.example:7030/External/Mobile/CinemaPlatWsThri.ashx?");
			url.put("key", "PLATFORM_SECRET_KEY");
			url.put("appKey", "PLATFORM_APP_KEY");
		} else if (tradeId == R.string.syncAds) {			// 广告同步
			url.put("httpUrl", "http://api.cinema.example:7030/External/Mobile/CinemaPlatWsThri.ashx?");
			url.put("key", "PLATFORM_SECRET_KEY");
			url.put("appKey", "PLATFORM_APP_KEY");
		} else if (tradeId == R.string.getFilmReviews) {	// 查询影片评论
			url.put("httpUrl", "http://api.cinema.example:7030/External/Mobile/CinemaPlatWsThri.ashx?");
			url.put("key", "PLATFORM_SECRET_KEY");
			url.put("appKey", "PLATFORM_APP_KEY");
		} else if (tradeId == R.string.getCinemaReviews) {	// 查询影院评论
			url.put("httpUrl", "http://api.cinema.example:7030/External/Mobile/CinemaPlatWsThri.ashx?");
			url.put("key", "PLATFORM_SECRET_KEY");
			url.put("appKey", "PLATFORM_APP_KEY");
		} else if (tradeId == R.string.submitReview) {		// 保存评论
			url.put("httpUrl", "http://api.cinema.example:7030/External/Mobile/CinemaPlatWsThri.ashx?");
			url.put("key", "PLATFORM_SECRET_KEY");
			url.put("appKey", "PLATFORM_APP_KEY");
		} else if (tradeId == R.string.submitFeedback) {	// 发表意见
			url.put("httpUrl", "http://api.cinema.example:7030/External/Mobile/CinemaPlatWsThri.ashx?");
			url.put("key", "PLATFORM_SECRET_KEY");
			url.put("appKey", "PLATFORM_APP_KEY");
		} else if (tradeId == R.string.getInfoList) {		// 咨询列表
			url.put("httpUrl", "http://api.cinema.example:7030/External/Mobile/CinemaPlatWsThri.ashx?");
			url.put("key", "PLATFORM_SECRET_KEY");
			url.put("appKey", "PLATFORM_APP_KEY");
		} else if (tradeId == R.string.checkOrder) {		// 核对订单
			url.put("httpUrl", "http://api.cinema.example:7030/External/Mobile/CinemaPlatWsThri.ashx?");
			url.put("key", "PLATFORM_SECRET_KEY");
			url.put("appKey", "PLATFORM_APP_KEY");
		}  else if (tradeId == R.string.payWithCashCoupon) {	// 现金券支付确认
			url.put("httpUrl", "http://api.cinema.example:7030/External/Mobile/CinemaPlatWsThri.ashx?");
			url.put("key", "PLATFORM_SECRET_KEY");
			url.put("appKey", "PLATFORM_APP_KEY");
		} else if (tradeId == R.string.getExcCard) {			// 获取团购码或券码
			url.put("httpUrl", "http://api.cinema.example:7030/External/Mobile/CinemaPlatWsThri.ashx?");
			url.put("key", "PLATFORM_SECRET_KEY");
			url.put("appKey", "PLATFORM_APP_KEY");
		} else if (tradeId == R.string.payTicketWithExcCard) {	// 确认座位或票码订单支付
			url.put("httpUrl", "http://api.cinema.example:7030/External/Mobile/CinemaPlatWsThri.ashx?");
			url.put("key", "PLATFORM_SECRET_KEY");
			url.put("appKey", "PLATFORM_APP_KEY");
		} else if (tradeId == R.string.cancelOfOrder) {			// 取消券码或座位订单支付
			url.put("httpUrl", "http://api.cinema.example:7030/External/Mobile/CinemaPlatWsThri.ashx?");
			url.put("key", "PLATFORM_SECRET_KEY");
			url.put("appKey", "PLATFORM_APP_KEY");
		} else if (tradeId == R.string.cancelCashPay) {			// 注销现金券订单支付
			url.put("httpUrl", "http://api.cinema.example:7030/External/Mobile/CinemaPlatWsThri.ashx?");
			url.put("key", "PLATFORM_SECRET_KEY");
			url.put("appKey", "PLATFORM_APP_KEY");
		} else if (tradeId == R.string.register) {			// 注册接口
			// The member-side group starts here; no value is shared between branches, so changing
			// an address or key means editing each branch of its group.
			url.put("httpUrl", "http://member.cinema.example:7040/API/ApiDoing.aspx");
			url.put("key", "MEMBER_SECRET_KEY");
			url.put("appKey", "MEMBER_APP_KEY");
		} else if (tradeId == R.string.login) {				// 登录接口
			url.put("httpUrl", "http://member.cinema.example:7040/API/ApiDoing.aspx");
			url.put("key", "MEMBER_SECRET_KEY");
			url.put("appKey", "MEMBER_APP_KEY");
		} else if (tradeId == R.string.binding) {			// 绑定接口
			url.put("httpUrl", "http://member.cinema.example:7040/API/ApiDoing.aspx");
			url.put("key", "MEMBER_SECRET_KEY");
			url.put("appKey", "MEMBER_APP_KEY");
		} else if (tradeId == R.string.sendVerifyCode) {	// 发送验证码
			url.put("httpUrl", "http://member.cinema.example:7040/API/ApiDoing.aspx");
			url.put("key", "MEMBER_SECRET_KEY");
			url.put("appKey", "MEMBER_APP_KEY");
		} else if (tradeId == R.string.checkVerifyCode) {	// 验证验证码
			url.put("httpUrl", "http://member.cinema.example:7040/API/ApiDoing.aspx");
			url.put("key", "MEMBER_SECRET_KEY");
			url.put("appKey", "MEMBER_APP_KEY");
		} else if (tradeId == R.string.getVerifyCode) {		// 获取验证码
			url.put("httpUrl", "http://member.cinema.example:7040/API/ApiDoing.aspx");
			url.put("key", "MEMBER_SECRET_KEY");
			url.put("appKey", "MEMBER_APP_KEY");
		} else if (tradeId == R.string.queryUserInfo) {		// 查询用户信息
			url.put("httpUrl", "http://member.cinema.example:7040/API/ApiDoing.aspx");
			url.put("key", "MEMBER_SECRET_KEY");
			url.put("appKey", "MEMBER_APP_KEY");
		} else if (tradeId == R.string.resetUserPwd) {		// 重置用户密码
			url.put("httpUrl", "http://member.cinema.example:7040/API/ApiDoing.aspx");
			url.put("key", "MEMBER_SECRET_KEY");
			url.put("appKey", "MEMBER_APP_KEY");
		} else if (tradeId == R.string.logout) {			// 退出登录
			url.put("httpUrl", "http://member.cinema.example:7040/API/ApiDoing.aspx");
			url.put("key", "MEMBER_SECRET_KEY");
			url.put("appKey", "MEMBER_APP_KEY");
		} else if (tradeId == R.string.modify) {			// 修改用户信息
			url.put("httpUrl", "http://member.cinema.example:7040/API/ApiDoing.aspx");
			url.put("key", "MEMBER_SECRET_KEY");
			url.put("appKey", "MEMBER_APP_KEY");
		} else if (tradeId == R.string.updatePwd) {			// 修改密码
			url.put("httpUrl", "http://member.cinema.example:7040/API/ApiDoing.aspx");
			url.put("key", "MEMBER_SECRET_KEY");
			url.put("appKey", "MEMBER_APP_KEY");
		} else if (tradeId == R.string.checkUpdate) {		// 检查升级
			url.put("httpUrl", "http://member.cinema.example:7040/API/ApiDoing.aspx");
			url.put("key", "MEMBER_SECRET_KEY");
			url.put("appKey", "MEMBER_APP_KEY");
		} else if (tradeId == R.string.getQuestionList) {	// 获取问题列表
			url.put("httpUrl", "http://member.cinema.example:7040/API/ApiDoing.aspx");
			url.put("key", "MEMBER_SECRET_KEY");
			url.put("appKey", "MEMBER_APP_KEY");
		} else if (tradeId == R.string.checkQAnswer) {		// 检查问题答案
			url.put("httpUrl", "http://member.cinema.example:7040/API/ApiDoing.aspx");
			url.put("key", "MEMBER_SECRET_KEY");
			url.put("appKey", "MEMBER_APP_KEY");
		} else if (tradeId == R.string.isExistsUser) {		// 检查用户名是否存在
			url.put("httpUrl", "http://member.cinema.example:7040/API/ApiDoing.aspx");
			url.put("key", "MEMBER_SECRET_KEY");
			url.put("appKey", "MEMBER_APP_KEY");
		} else if (tradeId == R.string.addOrEditQuestion) {	// 设置问题答案
			url.put("httpUrl", "http://member.cinema.example:7040/API/ApiDoing.aspx");
			url.put("key", "MEMBER_SECRET_KEY");
			url.put("appKey", "MEMBER_APP_KEY");
		} else if (tradeId == R.string.applyToken) {		// 申请令牌
			url.put("httpUrl", "http://member.cinema.example:7040/API/ApiDoing.aspx");
			url.put("key", "MEMBER_SECRET_KEY");
			url.put("appKey", "MEMBER_APP_KEY");
		} else if (tradeId == R.string.TokenLogin) {		// 令牌登录
			url.put("httpUrl", "http://member.cinema.example:7040/API/ApiDoing.aspx");
			url.put("key", "MEMBER_SECRET_KEY");
			url.put("appKey", "MEMBER_APP_KEY");
		} 
		
		// An empty map makes cfg.get("key") and cfg.get("appKey") return null later in
		// getRequestHead.
		return url;
	}
	
	/*
	 * 判断是否需要开启数据库
	 */
	public static boolean isNeedDb(int tradeId) {
		// Defaults to false, so ids no branch names, such as payWithCashCoupon or cancelCashPay,
		// report that no database is needed.
		boolean ret = false;
		
		if (tradeId == R.string.getAreaList) {				// 获取地区列表 
			ret = true;
		} else if (tradeId == R.string.getHotFilms) {		// 获取热映影片
			ret = true;
		} else if (tradeId == R.string.getComingFilms) {	// 获取即将上映
			ret = true;
		} else if (tradeId == R.string.getFilmDetails) {	// 获取影片详情
			ret = true;
		} else if (tradeId == R.string.getCinemas) {		// 查询影院列表
			ret = true;
		} else if (tradeId == R.string.getCinemaInfo) {		// 获取影院详情
			ret = true;
		} else if (tradeId == R.string.getShowTime) {		// 查询排期
			ret = true;
		} else if (tradeId == R.string.getSeat) {			// 查询座位
			// Seat lookup, order creation, payment, order status and the four activity queries
			// answer false, while the film, cinema, showtime, ticket and order list queries above
			// and below answer true.
			ret = false;
		} else if (tradeId == R.string.createSeatTicketOrder) {	// 选座下单
			ret = false;
		} else if (tradeId == R.string.getCommTickets) {	// 查询商品券
			ret = true;
		} else if (tradeId == R.string.createCommTicketOrder) {	// 买票下单
			ret = false;
		} else if (tradeId == R.string.createPayOrder) {	// 创建支付订单
			ret = false;
		} else if (tradeId == R.string.checkOrderStatus) {	// 查询订单状态
			ret = false;
		} else if (tradeId == R.string.qryOrders) {			// 获取订单列表
			ret = true;
		} else if (tradeId == R.string.qryOrderDetail) {	// 获取订单详情
			ret = true;
		} else if (tradeId == R.string.getActivityList) {	// 获取活动列表
			ret = false;
		} else if (tradeId == R.string.getActivityDetail) {	// 获取活动详情
			ret = false;
		} else if (tradeId == R.string.getActivityCinema) {	// 获取活动影院
			ret = false;
		} else if (tradeId == R.string.getActivityFilm) {	// 获取活动影片
			ret = false;
		} else if (tradeId == R.string.syncVouchers) {		// 会员卡同步
			ret = true;
		} else if (tradeId == R.string.removeVoucher) {		// 会员卡解绑
			ret = true;
		} else if (tradeId == R.string.syncAds) {			// 广告同步
			ret = true;
		} else if (tradeId == R.string.getFilmReviews) {	// 查询影片评论
			ret = true;
		} else if (tradeId == R.string.getCinemaReviews) {	// 查询影院评论
			ret = true;
		} else if (tradeId == R.string.submitReview) {		// 保存评论
			ret = true;
		} else if (tradeId == R.string.submitFeedback) {	// 发表意见
			ret = true;
		} else if (tradeId == R.string.getInfoList) {		// 咨询列表
			ret = true;
		} else if (tradeId == R.string.checkOrder) {		// 核对订单
			ret = true;
		} else if (tradeId == R.string.register) {			// 注册接口
			// Of the member-side ids only register, login, binding, queryUserInfo and modify
			// answer true; every other id from here to TokenLogin answers false.
			ret = true;
		} else if (tradeId == R.string.login) {				// 登录接口
			ret = true;
		} else if (tradeId == R.string.binding) {			// 绑定接口
			ret = true;
		} else if (tradeId == R.string.sendVerifyCode) {	// 发送验证码
			ret = false;
		} else if (tradeId == R.string.checkVerifyCode) {	// 验证验证码
			ret = false;
		} else if (tradeId == R.string.getVerifyCode) {		// 获取验证码
			ret = false;
		} else if (tradeId == R.string.queryUserInfo) {		// 查询用户信息
			ret = true;
		} else if (tradeId == R.string.resetUserPwd) {		// 重置用户密码
			ret = false;
		} else if (tradeId == R.string.logout) {			// 退出登录
			ret = false;
		} else if (tradeId == R.string.modify) {			// 修改用户信息
			ret = true;
		} else if (tradeId == R.string.updatePwd) {			// 修改密码
			ret = false;
		} else if (tradeId == R.string.checkUpdate) {		// 检查升级
			ret = false;
		} else if (tradeId == R.string.getQuestionList) {	// 获取问题列表
			ret = false;
		} else if (tradeId == R.string.checkQAnswer) {		// 检查问题答案
			ret = false;
		} else if (tradeId == R.string.isExistsUser) {		// 检查用户名是否存在
			ret = false;
		} else if (tradeId == R.string.addOrEditQuestion) {	// 设置问题答案
			ret = false;
		} else if (tradeId == R.string.applyToken) {		// 申请令牌
			ret = false;
		} else if (tradeId == R.string.TokenLogin) {		// 令牌登录
			ret = false;
		} 
		
		return ret;
	}
	
	/*
	 * 获取请求体的head部分.
	 */
	public static JSONObject getRequestHead(int tradeId, HashMap<String, String> cfg) {
		// The head gets four fields: tradeId, timestamp, validCode and appKey; cfg is expected to
		// be the map getHttpUrl returned for the same id, and a null cfg throws
		// NullPointerException at cfg.get, which the JSONException handler does not catch.
		JSONObject headValueObject = new JSONObject();
		
		try {
			// getTradeId turns the resource id into the interface name text sent to the server.
			headValueObject.put("tradeId", getTradeId(tradeId));
			
			// Fourteen digits: four for the year, then two each for month, day, hour, minute and
			// second; it is read once so the value sent and the value hashed are the same string.
			String timestamp = FormatUtil.getCurrentTime("yyyyMMddHHmmss");
		
			// validCode is the digest of the timestamp text followed directly by the key, with no
			// separator; with an empty cfg the key reads as null and string concatenation appends
			// the text "null" instead.
			String validCode = FormatUtil.StringToMD5(timestamp + cfg.get("key"));
			headValueObject.put("timestamp", timestamp);
			// The digest is sent upper-cased, and the key itself never enters the head; only
			// appKey is sent as is.
			headValueObject.put("validCode", validCode.toUpperCase());
			headValueObject.put("appKey", cfg.get("appKey"));
			
		} catch (JSONException e) {
			// On JSONException the trace is printed and the head is returned holding whatever
			// fields were put before the failure.
			e.printStackTrace();
		}
		
		// A new object is built per call, so each head carries the timestamp and validCode of the
		// moment it was made.
		return headValueObject;
	}
	
	/**
	 * 获取请求体的body部分.
	 * @param p 请求参数
	 * @return 请求消息体
	 */
	public static JSONObject getRequestBody(Map<String, String> p) {
		// Returns null, not an empty object, for a null or empty map; getRequestMsg then leaves
		// the body key out.
		JSONObject body = null;
		if (p == null || p.size() == 0) {
			return body;
		}
		
		// Each entry becomes one body field, with two keys handled specially; map values are
		// always strings, so structured fields arrive here as JSON text.
		Iterator<Map.Entry<String, String>> iter = p.entrySet().iterator();
		body = new JSONObject();
		// Entries are visited in the map's own iteration order until the iterator is exhausted.
		while(iter.hasNext()) {
			Map.Entry<String, String> entry = iter.next();
			String key = entry.getKey();
			String value = entry.getValue();
			// A null key in the map would throw NullPointerException here, since equals is called
			// on the key.
			if (key.equals("seats")) {
				try {
					// seats holds JSON array text that is parsed into a real array, so the body
					// carries a nested array rather than a quoted string; for example the text
					// [1,2] becomes the array [1,2]. Text that fails to parse is logged and the
					// seats field is left out.
					JSONArray array = new JSONArray(value);
					body.put(key, array);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (key.equals("extendInfo")) {
				// extendInfo is added only when non-null and non-empty, parsed as a JSON object;
				// an empty string or text that fails to parse leaves the field out rather than
				// sending an empty value.
				if (value != null && !"".equals(value)) {
					try {
						JSONObject jsonObject = new JSONObject(value);
						body.put(key, jsonObject);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else {
				try {
					// Other fields are copied as strings; a null value skips the field, so the
					// body omits it rather than sending JSON null.
					if (value != null) {
						body.put(key, value);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		}
		
		// A map whose entries were all skipped still yields an empty JSONObject here, not null, so
		// the message then carries an empty body object.
		return body;
	}
	
	/**
	 * 获取请求消息.
	 * 
	 * @param jHead json请求对象头
	 * @param jBody json请求对象体
	 * @return 完整请求消息
	 */
	public static String getRequestMsg(JSONObject jHead, JSONObject jBody) {
		// The result is a single object with head and, when present, body, rendered as text with
		// toString; field order in that text is whatever JSONObject produces.
		JSONObject msg = new JSONObject();
		
		try {
			msg.put("head", jHead);
			if (jBody != null) {
				// 某些接口偶有不传消息体的情况
				msg.put("body", jBody);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// On JSONException the trace is printed and the text of whatever was put so far is
		// returned.
		return msg.toString();
	}
	
	/**
	 * 根据传入的TradeID的值来判断是否需要显示Toast.
	 * @param tradeId 接口编号, 资源ID
	 * @return true 需要显示, false 不需要显示
	 */
	public static boolean isNeedShowToast(int tradeId) {
		// Defaults to true; only the six ids below, checkUpdate, getCinemas, getShowTime,
		// getExcCard, payTicketWithExcCard and payWithCashCoupon, return false.
		boolean ret = true;
		if (tradeId == R.string.checkUpdate) {
			ret = false;
		} else if (tradeId == R.string.getCinemas) {
			ret = false;
		} else if (tradeId == R.string.getShowTime) {
			ret = false;
		} else if (tradeId == R.string.getExcCard) {
			ret = false;
		} else if (tradeId == R.string.payTicketWithExcCard) {
			ret = false;
		} else if (tradeId == R.string.payWithCashCoupon) {
			ret = false;
		}
		return ret;
	}
}

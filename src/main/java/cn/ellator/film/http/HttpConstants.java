/*
 * Holds the endpoint addresses and key values used to call the data, cinema-card and user
 * services. They are compile-time String constants, so a change takes effect only after
 * recompiling the classes that use them.
 */
package cn.ellator.film.http;

public class HttpConstants {
	/**获取数据地址**/
	public static final String HTTP_DATA_ADDRESS="http://data.cinema.example:7030/External/Mobile/CinemaPlatWsThri.ashx?";
	/**获取数据加密值KEY**/
	public static final String KEY="YOUR_DATA_KEY";//不可修改的KEY
	/**获取数据的App Key值**/
	public static final String APP_KEY_VALUE="YOUR_APP_KEY";
	
	/**影院卡地址**/
	public static final String CINEMA_CARD_ADDRESS="https://card.cinema.example/portal/mobile/biz.do?";
	
	/**用户登录、注册、修改**/
	public static final String HTTP_USER_LOGIN_ADDRESS="https://user.cinema.example:7040/API/ApiDoing.aspx";
	/**用户在获取数据的Key值**/
	public static final String USER_KEY="YOUR_USER_KEY";
	/**用户在获取数据的App Key值**/
	public static final String USER_APP_KEY_VALUE="YOUR_USER_APP_KEY";
}

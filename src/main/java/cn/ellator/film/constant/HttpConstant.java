/*
 * Keeps the web app's root address and the film, cinema and personal page addresses built by
 * appending paths to it, plus a download link.
 */
package cn.ellator.film.constant;

public class HttpConstant {
	// app服务器
	public static String RECOMMENT_ROOT_URL = "https://app.ticketing.example/";

	public static String FILM_ROOT_URLString = RECOMMENT_ROOT_URL+"film/index.html";

	public static String CINEMA_ROOT_URLString = RECOMMENT_ROOT_URL+"cinema/index.html";

	public static String MY_ROOT_URLString = RECOMMENT_ROOT_URL+"my/index.html";

	
	public static String DOWNLOAD_APK_URL = "http://a.app.qq.com/o/simple.jsp?pkgname=cn.ellator.film";
}

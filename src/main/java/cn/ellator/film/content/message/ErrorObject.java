package cn.ellator.film.content.message;

/**
 * 错误消息的JSON对象.
 *
 */
public class ErrorObject extends JMessage {
	
}

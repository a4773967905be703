package cn.ellator.film.content.message;

/**
 * 无消息体的服务响应报文.
 */
public final class JNoBodyMessage extends JMessage {
}

package cn.ellator.film.content.message;

/**
 * 消息基类.
 *
 */
public abstract class JMessage {
	protected ResponseHead head; 
	
	/**
	 * @return the head
	 */
	public ResponseHead getHead() {
		return head;
	}

	/**
	 * @param head the head to set
	 */
	public void setHead(ResponseHead head) {
		this.head = head;
	}

	/**
	 * @return the errCode
	 */
	public int getErrCode() {
		return head.getErrCode();
	}

	/**
	 * @return the errMsg
	 */
	public String getErrMsg() {
		return head.getErrMsg();
	}
}

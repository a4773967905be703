package cn.ellator.film.http;

/**
 * 功  能 ：http 请求结束处理
 */
public abstract class HttpListener {
	
	/**
	 * 请求成功
	 * @param response
	 */
	protected abstract void response(Response response);
	
	/**
	 * 请求失败
	 * @param tradeId
	 * @param errCode
	 * @param errMsg
	 */
	protected abstract void onError(int tradeId,int errCode,String errMsg);
	
}

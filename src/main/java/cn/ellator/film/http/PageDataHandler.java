package cn.ellator.film.http;

/**
 * 功  能： 可分页请求处理
 */
public interface PageDataHandler<T> {
	/** 交易结果返回**/
	public static final int trade_Success= 0;
	
	public static final int net_Success=10000;
	
	public static final int net_ConnectFailed=10001;
	
	public static final int net_OpenConnectionFail=10002;
	
	
	/**
	 * 请求成功处理
	 * @param tradeId	交易标识
	 * @param tag		分页标志
	 * @param result	结果
	 */
	public abstract void pageHandler(int tradeId,int tag,T result);
	
	
}

/*
 * Runs HTTP POST requests one at a time on a single background thread fed by a shared queue.
 * sendRequest starts the worker on first use and places each request by its mode, and the worker
 * waits on the shared lock while the queue is empty. For each request it builds a Response, posts
 * req.data, checks the status and reads the reply as UTF-8 text. It then calls the request's
 * listener: response on status 200, onError otherwise.
 */
package cn.ellator.film.http;

import cn.ellator.film.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Vector;

	/**
	* 功  能： http请求处理.
	*/
public class HttpConnector implements Runnable
{
	private final static String TAG = HttpConnector.class.getName();

	/**
	* 消息队列.
	*/
	private static Vector<Request> requestVec;
	/**
	 * The single monitor that guards the queue and the creation of the worker; producers notify on
	 * it and the worker waits on it.
	 */
	private static Object object = new Object();
	private Response currentReponse;
	/**
	* 请求对象.
	*/
	protected volatile Request currentRequest;
	/**
	 * -1 means no HTTP status was obtained; run resets it to -1 for each dequeued request, and
	 * requestRun uses it to choose which listener callback fires.
	 */
	private int currentReponseCode = -1;
	private static HttpConnector instance;
	
	private static final int READLENGTH = 1024;
	
	@Override
	public void run()
	{
		// The loop never exits; currentRequest is cleared after each request so the next pass
		// takes the head of the queue.
		while(true){
			if(currentRequest == null){
				synchronized (object){
					if( requestVec.size() > 0){
						Request tmpRequest = requestVec.firstElement();
						currentRequest = tmpRequest;
						currentReponseCode = -1;
						requestVec.removeElementAt(0);
					}else{
						try{
							object.wait();
							continue;
						}catch (InterruptedException e){
							e.printStackTrace();
						}
					}
				}
			}
			runHandle();
			currentRequest = null;
		}
	}
	
	private void runHandle(){
		try {
			requestRun();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	* 连接HTTP-SERVER
	* 失败返回code=-1
	* 成功返回code=200
	*/
	private void requestRun() throws Exception{
		try{ 
			creatResponse();
			//连接HTTP链接
			httpConnect(currentRequest, currentReponse);				
			//获取返回数据
			getResponseBytes();			
		}catch(Exception e){	
			LogUtil.e(TAG, e.getMessage());			
			// A failure after a 200 status, for example while reading the body, is turned into -1
			// so it is reported through onError as a connection failure, not as a success.
			if(currentReponseCode == 200){
				currentReponseCode = -1;
			}
		}finally{
			// conn is null only when openConnector never assigned it, for example on a malformed
			// URL, and then the code is still -1. Example: a 404 takes the last inner branch,
			// which passes on net_ConnectFailed and the 404 text set by getResultCode.
			if(currentRequest.conn != null)
			{
				if(currentReponseCode == 200){
					currentRequest.conn.disconnect();
					currentRequest.listener.response(currentReponse);
				}else if(currentReponseCode == -1){
					currentRequest.conn.disconnect();
					currentReponse.errCode = PageDataHandler.net_OpenConnectionFail;
					currentReponse.errMsg = "不能创建Http链接!";
					currentRequest.listener.onError(currentReponse.request.tradeId, 
							currentReponse.errCode, 
							currentReponse.errMsg);	
				}else{
					currentRequest.listener.onError(currentReponse.request.tradeId, 
							currentReponse.errCode, 
							currentReponse.errMsg);
				}
				currentRequest.conn = null;
			}else{			
				if(currentReponseCode == -1){
					currentReponse.errCode = PageDataHandler.net_OpenConnectionFail;
					currentReponse.errMsg = "不能创建Http链接!";
					currentRequest.listener.onError(currentReponse.request.tradeId, 
							currentReponse.errCode, 
							currentReponse.errMsg);
				}
			}
		}
	}
	
	/**
	* 创建响应对象.
	*/
	private void creatResponse(){
		currentReponse = new Response();
		currentReponse.request = currentRequest;
		currentReponse.url = currentRequest.url;
		currentReponse.isZip = currentRequest.isZip;
		currentReponse.mode = currentRequest.mode;
	}
	
	/**
	* 连接HTTP-SERVER
	* @param req 请求对象
	* @param resp 响应对象
	* @throws Exception 
	*/
	private void httpConnect(Request req,Response resp) throws Exception {
		openConnector(req);
		setRequestProperty(req);						
		handlePostConnect(req, resp);
		LogUtil.d(TAG, "Before Connect!");
		req.conn.connect();
		LogUtil.d(TAG,"After Connect!");
		getResultCode(req, resp);
	}
	
	private void openConnector(Request req) throws IOException{
		LogUtil.e("openConnector-request.url", req.url);
		URL url = new URL(req.url);	
		req.conn = (HttpURLConnection)url.openConnection();
		req.conn.setDoOutput(true);
		req.conn.setDoInput(true);
		req.conn.setUseCaches(false);
	}
	
	/**
	 * Connect timeout is 30 s and read timeout is 60 s; req.data must be non-null, since its
	 * length fills the Content-length header.
	 */
	private void setRequestProperty(Request req){
		//设置链接请求时间超时
		req.conn.setConnectTimeout(30*1000);
		//设置响应时间超时
		req.conn.setReadTimeout(60*1000);
		//设置Connection模式为keep-alive
		req.conn.setRequestProperty("Connection", "keep-alive");
		//设置数据大小
		req.conn.setRequestProperty("Content-length", ""+req.data.length);					
	}
	
	/**
	 * post请求连接方式;
	 * @param req
	 * @param resp
	 * @throws ProtocolException
	 * @throws IOException
	 */
	private void handlePostConnect(Request req,Response resp) throws ProtocolException, IOException{	
		//设置链接模式为post
			req.conn.setRequestMethod("POST");
			//写入请求数据
			OutputStream mOutputStream = req.conn.getOutputStream();
			mOutputStream.write( req.data);
			mOutputStream.flush();
			mOutputStream.close();
	}
	
	/**
	 * 获取链接结果码;
	 * @param req
	 * @param resp
	 * @throws IOException
	 */
	private void getResultCode(Request req,Response resp) throws IOException{
		// getResponseCode blocks until the server replies. Any code other than 200, including
		// other 2xx codes, counts as a failure and takes its text from HttpStatusCode, which is
		// empty for unlisted codes.
		currentReponseCode = req.conn.getResponseCode();
		//验证返回数据的返回码
		if(currentReponseCode != 200 ){
			resp.errCode = PageDataHandler.net_ConnectFailed;
			resp.errMsg = HttpStatusCode.getMsg(currentReponseCode);
			//关闭链接
			req.conn.disconnect();
		}else{
			resp.errCode = PageDataHandler.net_Success;
		}	
		LogUtil.e(TAG, "rc ="+currentReponseCode);
	}
	
	/**
	 * 获取URL链接返回数据;
	 * @throws Exception
	 */
	private void getResponseBytes() throws Exception{	
		InputStream is = null;
		ByteArrayOutputStream bos = null;
		try {
			//存储回圈时返回的字节数
			currentReponse.transportData = new byte[READLENGTH];
			//取得输入流
			is = currentRequest.conn.getInputStream();		
			bos  = new ByteArrayOutputStream();	
			if(is != null){
				//输入流循环读取
				while ( (currentReponse.osWidth = is.read(currentReponse.transportData)) != -1){
					bos.write(currentReponse.transportData,0,currentReponse.osWidth );
					bos.flush();
				}
			}
			//将读出的字节码转化为string
            String allData = bos.toString("UTF-8");
            // The whole body is decoded at once, so UTF-8 characters split across two chunks still
            // come out whole.
            currentReponse.data = allData;
		} catch (Exception e) {
			throw e;
		}finally{
			if(bos != null){
				bos.close();
			}
			if(is != null){
				is.close();
			}
		}
	}
	
	/**
	* 加入一个请求 .
	*/
	public static void sendRequest(Request request){		
		// The first call creates the singleton, the queue and the worker thread under the same
		// lock used for queueing, so the queue exists before any request is added.
		synchronized(object){
			if(instance == null){
				instance = new HttpConnector();
				requestVec = new Vector<Request>();
				new Thread(instance).start();
			}
			handleReqList(request);	
		}	
	}

	/**
	* 请求队列处理，根据请求的执行模式.
	*/
	private static void handleReqList(Request request){
		switch(request.mode){
		// Mode 1 goes ahead of every mode 2 request but behind the others. With queued modes [1,
		// 2, 2] it lands at index 1, giving [1, new, 2, 2]; if no mode 2 request is queued, it is
		// appended.
		case 1:
			//插入到第一个模式为2的请求之前
			Request tmpr;
			boolean flg = false;
			if(requestVec != null){
				for(int i=0; i < requestVec.size(); i++){
					tmpr = requestVec.elementAt(i);
					if(tmpr.mode == 2){
						insertReqList(request, i);
						flg = true;
						break;
					}
				}
				if(!flg){
					insertReqList(request);
				}
			}
			break;
		case 2:
			insertReqList(request);
			break;
		// Mode 3 discards everything still waiting, but not the request already running, and then
		// appends itself.
		case 3:
			//移除所有排队请求
			removeAllReqList();
			insertReqList(request);
			break;
		case 4:
			insertReqList(request,0);
			break;	
		default:
			insertReqList(request);
			break;
		}
	}
	
	/**
	* 进入请求队列.
	*/
	private static void insertReqList(Request param){
		insertReqList(param, -1);
	}
	
	private static void insertReqList(Request param,int index){
		// Java monitors are reentrant, so taking the lock already held by sendRequest does not
		// block; notify wakes the worker if it is waiting.
		synchronized(object){
			if(index < 0){
				requestVec.addElement(param);
				object.notify();
			}else{
				requestVec.insertElementAt(param, index);
				object.notify();
			}			
		}
	}
	
	/**
	* 移除所有的排队请求.
	*/
	public static void removeAllReqList(){
		synchronized(object){
			requestVec.clear();
		}
	}

	

	/**
	* 取消当前请求
	*/
	public static boolean cancelCurrentRequest(){
		if(instance != null){
			// Reads the volatile field from the caller's thread; it only marks the running
			// request, if any, and returns true in every case.
			Request req = instance.currentRequest;
			if(req != null){
				req.isCancel = true;
			}
		}
		return true;
	}
	
}

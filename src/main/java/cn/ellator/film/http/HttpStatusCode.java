/*
 * Maps HTTP status codes to display messages. Each listed code has an int constant and a case in
 * getMsg that returns a string of the form 【HTTP-code】 followed by a description and an
 * exclamation mark. HttpConnector uses it to fill the error message of any response whose status
 * is not 200.
 */
package cn.ellator.film.http;

/**
 * Declared final, so it cannot be subclassed. Constants exist only for 100–101, 200–206, 300–307,
 * 400–417 and 500–505, so codes such as 308, 418 or 599 have no constant and no message.
 */
public final class HttpStatusCode {

	//100 系列-信息 
    public static final int STATUS_100=100;// 客户必须继续发出请求 
    public static final int STATUS_101=101;//客户要求服务器根据请求转换HTTP协议版本 
    
    //200 系列-信息 
    public static final int STATUS_200=200;//交易成功
    /**
     * These 2xx codes are listed as well, but HttpConnector treats each of them as a failure, so
     * their messages can reach onError.
     */
    public static final int STATUS_201=201;//提示知道新文件的URL 
    public static final int STATUS_202=202;//请求被接受，但处理未完成 
    public static final int STATUS_203=203;//请求处理完成，但返回的信息不完整 
    public static final int STATUS_204=204;//请求处理完成，但返回信息为空 
    public static final int STATUS_205=205;//服务器完成了请求，用户代理必须复位当前已经浏览过的文件 
    public static final int STATUS_206=206;//服务器已经完成了部分GET请求 
     
    //300系列-信息 
    public static final int STATUS_300=300;//请求的资源可在多处得到 
    public static final int STATUS_301=301;//删除请求数据 
    public static final int STATUS_302=302;//在其他地址发现了请求数据
    public static final int STATUS_303=303;//建议客户访问其他URL或使用其他访问方式
    public static final int STATUS_304=304;//客户端已经执行了GET，但文件未变化
    public static final int STATUS_305=305;//请求的资源必须从服务器指定的地址得到
    public static final int STATUS_306=306;//前一版本HTTP中使用的代码，现行版本中不再使用
    public static final int STATUS_307=307;//请求的资源被临时删除 

    //400系列 系列-信息
    public static final int STATUS_400=400;//错误的请求 
    public static final int STATUS_401=401;//请求授权失败
    public static final int STATUS_402=402;//请求ChargeTo头无效
    public static final int STATUS_403=403;//请求不明原因被禁止
    public static final int STATUS_404=404;//未找到Url
    public static final int STATUS_405=405;//Request-Line字段定义的方法错误 
    public static final int STATUS_406=406;//请求资源不可访问 
    public static final int STATUS_407=407;//代理服务器授权失败 
    public static final int STATUS_408=408;//客户端没有在指定的内时间内完成请求 
    public static final int STATUS_409=409;//当前资源状态，请求未完成 
    public static final int STATUS_410=410;//服务器上不再有此资源且无进一步的参考地址
    public static final int STATUS_411=411;//服务器拒绝用户定义的Content-Length属性请求 
    public static final int STATUS_412=412;//当前请求的请求头不正确
    public static final int STATUS_413=413;//请求的资源大小超出服务器允许
    public static final int STATUS_414=414;//请求的Url长度超出服务器允许 
    public static final int STATUS_415=415;//请求资源不支持请求项目格式 
    public static final int STATUS_416=416;//请求中Range字段设置不正确 
    public static final int STATUS_417=417;//服务器不满足请求Expect头字段指定的期望值 
    
    //500系列-信息
    public static final int STATUS_500=500;//服务器产生内部错误
    public static final int STATUS_501=501;//服务器不支持请求的函数
    public static final int STATUS_502=502;//服务器暂时不可用
    public static final int STATUS_503=503;//服务器过载或暂停维修
    public static final int STATUS_504=504;//端口过载或者服务器使用了其他端口地址 
    public static final int STATUS_505=505;//服务器不支持
    
    /**
     * A switch over the constants above; each case assigns one message and breaks, so no case
     * falls through. Example: getMsg(404) returns the 404 entry, while getMsg(418) reaches default
     * and returns the empty string.
     */
    public static String getMsg(int response_code){
		// Starts as an empty string, not null, so an unlisted code still yields a non-null
		// message.
		String msg ="";
		switch (response_code) {
		//1xx表示请求已经接受，需要进一步处理
		case STATUS_100:
			msg="【HTTP-100】客户必须继续发出请求!";
			break;
		case STATUS_101:
			msg="【HTTP-101】客户要求服务器根据请求转换HTTP协议版本!";
			break;
		//2xx表示成功
		case STATUS_200:
			// Reached only when a caller passes 200; HttpConnector calls getMsg only for other
			// codes.
			msg="【HTTP-200】交易成功!";
			break;
		case STATUS_201:
			msg="【HTTP-201】提示知道新文件的URL!";
			break;
		case STATUS_202:
			msg="【HTTP-202】请求被接受，但处理未完成!";
			break;
		case STATUS_203:
			msg="【HTTP-203】请求处理完成，但返回的信息不完整!";
			break;
		case STATUS_204:
			msg="【HTTP-204】请求处理完成，但返回信息为空!";
			break;
		case STATUS_205:
			msg="【HTTP-205】服务器完成了请求，用户代理必须复位当前已经浏览过的文件!";
			break;
		case STATUS_206:
			msg="【HTTP-206】服务器已经完成了部分GET请求!";
			break;
			
		//3xx表示重定向。需要后续操作才能完成这一请求
		case STATUS_300:
			msg="【HTTP-300】请求的资源可在多处得到!";
			break;
		case STATUS_301:
			msg="【HTTP-301】删除请求数据!";
			break;
		case STATUS_302:
			msg="【HTTP-302】在其他地址发现了请求数据!";
			break;
		case STATUS_303:
			msg="【HTTP-303】建议客户访问其他URL或使用其他访问方式!";
			break;
		case STATUS_304:
			msg="【HTTP-304】客户端已经执行了GET，但文件未变化!";
			break;
		case STATUS_305:
			msg="【HTTP-305】请求的资源必须从服务器指定的地址得到!";
			break;
		case STATUS_306:
			msg="【HTTP-306】前一版本HTTP中使用的代码，现行版本中不再使用!";
			break;
		case STATUS_307:
			msg="【HTTP-307】请求的资源被临时删除!";
			break;
			
		//4xx 客户端错误，请求包含语法错误或不能完成请求
		case STATUS_400:
			msg="【HTTP-400】错误的请求!";
			break;
		case STATUS_401:
			msg="【HTTP-401】请求授权失败!";
			break;
		case STATUS_402:
			msg="【HTTP-402】请求ChargeTo头无效!";
			break;
		case STATUS_403:
			msg="【HTTP-403】请求不明原因被禁止!";
			break;
		case STATUS_404:
			msg="【HTTP-404】未找到Url!";
			break;
		case STATUS_405:
			msg="【HTTP-405】Request-Line字段定义的方法错误!";
			break;
		case STATUS_406:
			msg="【HTTP-406】请求资源不可访问!";
			break;
		case STATUS_407:
			msg="【HTTP-407】代理服务器授权失败!";
			break;
		case STATUS_408:
			msg="【HTTP-408】客户端没有在指定的内时间内完成请求!";
			break;
		case STATUS_409:
			msg="【HTTP-409】当前资源状态，请求未完成!";
			break;
		case STATUS_410:
			msg="【HTTP-410】服务器上不再有此资源且无进一步的参考地址!";
			break;
		case STATUS_411:
			msg="【HTTP-411】服务器拒绝用户定义的Content-Length属性请求!";
			break;
		case STATUS_412:
			msg="【HTTP-412】当前请求的请求头不正确!";
			break;
		case STATUS_413:
			msg="【HTTP-413】请求的资源大小超出服务器允许!";
			break;
		case STATUS_414:
			msg="【HTTP-414】请求的Url长度超出服务器允许!";
			break;
		case STATUS_415:
			msg="【HTTP-415】请求资源不支持请求项目格式!";
			break;
		case STATUS_416:
			msg="【HTTP-416】请求中Range字段设置不正确!";
			break;
		case STATUS_417:
			msg="【HTTP-417】服务器不满足请求Expect头字段指定的期望值!";
			break;
			
		//5xx代表服务端错误，服务器不能实现一种明显有效的请求
		case STATUS_500:
			// The 5xx cases stop at 505; higher server codes fall through to default.
			msg="【HTTP-500】服务器产生内部错误!";
			break;
		case STATUS_501:
			msg="【HTTP-501】服务器不支持请求的函数!";
			break;
		case STATUS_502:
			msg="【HTTP-502】服务器暂时不可用!";
			break;
		case STATUS_503:
			msg="【HTTP-503】服务器过载或暂停维修!";
			break;
		case STATUS_504:
			msg="【HTTP-504】端口过载或者服务器使用了其他端口地址!";
			break;
		case STATUS_505:
			msg="【HTTP-505】服务器不支持!";
			break;

		// Any code without a case, including -1 or other negative values, leaves msg as the empty
		// string set above.
		default:
			break;
		}
		return msg;
	}
}

/*
 * Turns a JSON response string into an instance of the JMessage subclass fixed at construction,
 * using Gson; callers cast the result to that subclass.
 */
package cn.ellator.film.content.message;

import cn.ellator.film.util.LogUtil;

import com.google.gson.Gson;

/**
 * 消息解析器.
 */
public class JMessageParser {
    private Class<? extends JMessage> root;

    public JMessageParser(Class<? extends JMessage> jMsgClass) {
        root = jMsgClass;
    }
    /** 报文解析
     * @param jsonStr 响应的JSON格式字符串消息
     * @return 消息对象，子类强制转型即可得到需要的类型
     */
    public JMessage parse(String jsonStr) {
    	LogUtil.i("getRespondJSONData--->",String.valueOf(jsonStr));
        JMessage targetBean=new Gson().fromJson(jsonStr, root);
        return targetBean;
    }
}

/*
 * Holds the type, msg and full JSON of a server reply for the task subclasses; type "1" counts as
 * success, and Net.ERROR_MSG stands in when msg is blank.
 */
package com.torrito.hsfxh.net;

import com.alibaba.fastjson.JSONObject;
import com.torrito.hsfxh.util.StringUtils;
import com.torrito.hsfxh.util.ThreadBlockingTask;

public abstract class MyAsyncTask<Params, Progress, Result> extends ThreadBlockingTask<Params,Progress,Result>{
	public String type;// 网络请求返回回来的状态
	public String msg;// 网络请求返回回来的状态提示信息
	public JSONObject result;// 网络请求返回回来的完整JSON

	@Override
	public boolean isOk(){
		return "1".equals(type);
	}
	
	/**
	 * 设置网络请求返回回来的值
	 * 服务器返回为空时不更新状态,返回当前是否成功
	 * 
	 * @param obj
	 * @return
	 */
	public boolean setResult(JSONObject obj){
		// A null reply keeps the earlier type, so isOk reports the previous outcome.
		if(obj!=null){
			this.result = obj;
			type = obj.getString("type");
			msg = obj.getString("msg");
		}
		return isOk();
	}
	/**
	 * 获取服务器返回的信息
	 * @return 正常返回msg文本,否则返回"网络异常"
	 */
	@Override
	public String getMsg(){
		return StringUtils.isNotBlank(msg)?msg:Net.ERROR_MSG;
	}
}

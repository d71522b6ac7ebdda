/*
 * Builds server URLs for the app. The host comes from the DEFAULT_HOST preference or the fixed
 * FHOST, and each page URL is that host plus a path suffix; getHost(username) instead picks a host
 * by matching the account against a stored pattern map. The static tables hold URL fragments with
 * null values and are used only as key sets. isNoJumpUrl checks a URL against noJumpMap and
 * against the whitelist that UpdateService stores under WHITEURL_LIST_JSON, and checkAppendHost
 * turns relative paths into full URLs.
 */
package com.torrito.hsfxh.net;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.torrito.hsfxh.util.SharedPreferencesUtil;
import com.torrito.hsfxh.util.StringUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Net {
	private static final String FHOST = "https://www.shop-host.example/app";
	
	public static final String ERROR_MSG = "网络异常";
	public static final String LOGINSUFFIX = "/app/tologin.do";
	public static final String LOGINSUFFIX2 = "/index.jsp";
	public static final String REGISTER_SUFFIX = "/app/toRegister.do";
	public static final String FIND_PWD_SUFFIX = "/mobile/app/findpwd.jsp";
	public static final String TAB1SUFFIX = "/index/index.do";
	public static final String TAB2SUFFIX = "/news/queryNews.do";
	public static final String TAB3SUFFIX = "/userCenter/qrCode.do";
	public static final String TAB4SUFFIX = "/userCenter/userCenter.do";
	
	public static String getHost() {
		String host = SharedPreferencesUtil.getString("DEFAULT_HOST", "");
		return StringUtils.isNotBlank(host) ? host : FHOST;
	}
	/**
	 * 根据用户的帐号，动态设置解析的服务器地址
	 * @param username
	 * @return
	 */
	public static String getHost(String username) {
		if(username==null){
			return FHOST;
		}
		// Keys are matched against the upper-cased account, so patterns must be written for upper
		// case: for example "abc12" becomes "ABC12", which the key "ABC.*" matches.
		username = username.toUpperCase();
		String RESOURCE_APP_MAP = SharedPreferencesUtil.getString("RESOURCE_APP_MAP", "");
		if(StringUtils.isNotBlank(RESOURCE_APP_MAP)){
			JSONObject json = JSONObject.parseObject(RESOURCE_APP_MAP);
			Iterator<Map.Entry<String, Object>> iter = json.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, Object> entry = iter.next();
				// String.matches needs the whole name to fit the pattern; the first matching entry
				// the iteration reaches wins, and its value must be a String or the cast fails.
				if(username.matches(entry.getKey())){
					return (String) entry.getValue();
				}
			}
		}
		return FHOST;
	}
	public static String getLoginUrl() {
		return getHost()+LOGINSUFFIX;
	}
	public static String getRegisterUrl() {
		return getHost()+REGISTER_SUFFIX;
	}
	public static String getFindPwdUrl() {
		return getHost()+FIND_PWD_SUFFIX;
	}
	public static String getTab1Url() {
		return getHost()+TAB1SUFFIX;
	}
	public static String getTab2Url() {
		return getHost()+TAB2SUFFIX;
	}
	public static String getTab3Url() {
		return getHost()+TAB3SUFFIX;
	}
	public static String getTab4Url() {
		return getHost()+TAB4SUFFIX;
	}
	public static final Map<String, String> noTitleListMap = new HashMap<String, String>();
	static{
		noTitleListMap.put("app/goodsActivity.htm", null);
		noTitleListMap.put("app/myMatrix.htm", null);
		noTitleListMap.put("account/forgetpwd.htm", null);
		noTitleListMap.put("app/toSearch.htm", null);
	}
	
	public static final Map<String, String> noJumpMap = new HashMap<String, String>();
	static{
		noJumpMap.put("address/addressListForSelect.do", null);
		noJumpMap.put("mobile/user/set.jsp", null);
		noJumpMap.put("addAddress.jsp", null);
		noJumpMap.put("addCard.jsp", null);
		noJumpMap.put("modifyPassword.jsp", null);
		noJumpMap.put("modifySecondPassword.jsp", null);
		noJumpMap.put("addPassword2.jsp", null);
		noJumpMap.put("resetPassword.jsp", null);
		noJumpMap.put("resetPassword2.jsp", null);
		noJumpMap.put("user-infor.jsp", null);
	}
	/**
	 * 判断url是否命中不跳转列表或白名单
	 * @param url
	 * @return
	 */
	public static boolean isNoJumpUrl(String url) {
		boolean isJump = false;
		for (String values : noJumpMap.keySet()) {
			if(url.contains(values)){
				isJump = true;
				break;
			}
		}
		String listjson = SharedPreferencesUtil.getString("WHITEURL_LIST_JSON", "");
		// A fixed fragment matched and no whitelist is stored, so true is returned without
		// parsing.
		if(isJump && !StringUtils.isNotBlank(listjson)){
			return isJump;
		}
		// Otherwise each whitelist entry is checked by substring; a parse or read failure is
		// printed and the result from the fixed list is kept.
		try {
			JSONArray array = JSONArray.parseArray(listjson);
			for (int i = 0; i < array.size(); i++) {
				String val = array.getString(i);
				if(url.contains(val)){
					isJump = true;
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isJump;
	}
	
	/**
	 * 拼接主机路径
	 * @param url
	 * @return
	 */
	public static String checkAppendHost(String url) {
		if(StringUtils.isNotBlank(url)){
			if(!url.startsWith("http://") && !url.startsWith("https://")){
				// Example: "app/x.htm" becomes getHost() + "/app/x.htm"; null, blank or absolute
				// URLs are returned as given.
				url = Net.getHost()+"/"+url;
			}
		}
		return url;
	}
}

/*
 * Bridges page scripts to Java by reflection. The constructor collects the public static methods
 * of cls whose first parameter is a WebView, and builds a script that defines one page function
 * per method name. call takes a prompt message from that script, picks a method by name and
 * argument types, converts the arguments, invokes the method and returns a JSON answer that the
 * script parses. Function arguments stay in a script-side queue and reach Java only as their
 * index, wrapped in a JsCallback.
 */
package com.torrito.hsfxh.ui.web;

import android.webkit.WebView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * 页面通过prompt()调用cls中第一个参数为WebView的公开静态方法:
 * 注入的脚本把{method, types, args}发过来,这里按方法名和参数类型选出方法,转换参数后调用,返回{code, result}
 */
public class JsCallJava {
	private final String mInjectedName;
	private final List<Method> mMethods = new ArrayList<Method>();
	private final String mPreloadInterfaceJS;

	public JsCallJava(String injectedName, Class<?> cls) {
		mInjectedName = injectedName;
		// The script returns early if the name is already defined, so injecting it twice keeps the
		// first queue. Its helper c records a type for each argument: 'null' for null or
		// undefined, otherwise typeof. It replaces each function with its queue index, sends
		// {method, types, args} through prompt, and throws in the page unless code is 200.
		StringBuilder js = new StringBuilder("javascript:(function(w){if(w.").append(injectedName).append(")return;var q=[];")
				.append("function c(m,a){a=Array.prototype.slice.call(a);var t=[];for(var i=0;i<a.length;i++){")
				.append("var k=a[i]===null||a[i]===undefined?'null':typeof a[i];if(k=='function'){q.push(a[i]);a[i]=q.length-1;}t.push(k);}")
				.append("var r=JSON.parse(prompt(JSON.stringify({method:m,types:t,args:a})));if(r.code!=200)throw new Error(r.result);return r.result;}")
				.append("w.").append(injectedName).append("={callback:function(i,a){if(q[i])q[i].apply(null,a);}");
		List<String> names = new ArrayList<String>();
		// All overloads go into mMethods, but each name gets only one script function, because
		// findMethod chooses between overloads by argument types.
		for (Method method : cls.getDeclaredMethods()) {
			Class<?>[] params = method.getParameterTypes();
			int mod = method.getModifiers();
			if (Modifier.isPublic(mod) && Modifier.isStatic(mod) && params.length > 0 && params[0] == WebView.class) {
				mMethods.add(method);
				if (!names.contains(method.getName())) {
					names.add(method.getName());
					js.append(",").append(method.getName()).append(":function(){return c('").append(method.getName()).append("',arguments);}");
				}
			}
		}
		mPreloadInterfaceJS = js.append("};})(window);").toString();
	}

	public String getPreloadInterfaceJS() {
		return mPreloadInterfaceJS;
	}

	public String call(WebView webView, String message) {
		try {
			JSONObject req = JSONObject.parseObject(message);
			String name = req.getString("method");
			JSONArray types = req.getJSONArray("types");
			JSONArray args = req.getJSONArray("args");
			Method method = findMethod(name, types);
			if (method == null) {
				return answer(500, "no method " + name + types);
			}
			Class<?>[] params = method.getParameterTypes();
			Object[] values = new Object[params.length];
			// Slot 0 is always the WebView, so page argument i lands in parameter i + 1.
			values[0] = webView;
			for (int i = 1; i < params.length; i++) {
				// A function argument arrives as its queue index. For example, args ["a", 3] for
				// (WebView, String, JsCallback) gives a JsCallback for index 3. Other values are
				// converted by fastjson to the parameter's type.
				values[i] = params[i] == JsCallback.class ? new JsCallback(webView, mInjectedName, args.getIntValue(i - 1))
						: args.getObject(i - 1, params[i]);
			}
			// The method's return value becomes result. A void method yields null.
			return answer(200, method.invoke(null, values));
		} catch (InvocationTargetException e) {
			// Reports the exception thrown inside the invoked method rather than the reflection
			// wrapper.
			return answer(500, String.valueOf(e.getCause()));
		} catch (Exception e) {
			return answer(500, e.toString());
		}
	}

	private Method findMethod(String name, JSONArray types) {
		for (Method method : mMethods) {
			Class<?>[] params = method.getParameterTypes();
			// The parameter count must equal the argument count plus one for the WebView. The
			// first method, in getDeclaredMethods order, whose types all accept the arguments
			// wins.
			if (!method.getName().equals(name) || params.length != types.size() + 1) {
				continue;
			}
			boolean match = true;
			for (int i = 0; i < types.size() && match; i++) {
				match = accepts(params[i + 1], types.getString(i));
			}
			if (match) {
				return method;
			}
		}
		return null;
	}

	/**
	 * Maps a script type name to the parameter types it may fill. A number fits only int, long or
	 * double, so Integer or float parameters never match. 'null' fits any non-primitive type.
	 * Unknown names fit nothing.
	 */
	private static boolean accepts(Class<?> param, String type) {
		if ("string".equals(type)) {
			return param == String.class;
		} else if ("number".equals(type)) {
			return param == int.class || param == long.class || param == double.class;
		} else if ("boolean".equals(type)) {
			return param == boolean.class;
		} else if ("object".equals(type)) {
			return param == JSONObject.class;
		} else if ("function".equals(type)) {
			return param == JsCallback.class;
		}
		return "null".equals(type) && !param.isPrimitive();
	}

	private static String answer(int code, Object result) {
		JSONObject ret = new JSONObject();
		ret.put("code", code);
		ret.put("result", result);
		return ret.toJSONString();
	}
}

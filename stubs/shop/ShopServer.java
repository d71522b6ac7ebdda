/*
 * Stand-in for the shop's server (the real host cannot be had here): a small HTTP server on
 * 127.0.0.1 that answers the calls the app makes, from its own data file (shop-data.json beside
 * it), with {"type": "1"|"0", "msg": ...} answers computed from each request, and serves the files
 * in files/ (the splash image, the new version's package) on GET.
 */
package shop;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.torrito.hsfxh.util.MD5;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ShopServer implements HttpHandler {
	private static final File DATA = new File("stubs/shop/shop-data.json");

	private final JSONObject data;
	private final HttpServer server;
	private final String host;
	/** The error logs the app uploaded, in order. */
	public final List<String> errorLogs = Collections.synchronizedList(new ArrayList<String>());

	public ShopServer() throws IOException {
		data = JSON.parseObject(new String(Files.readAllBytes(DATA.toPath()), StandardCharsets.UTF_8));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this);
		server.start();
		host = "http://127.0.0.1:" + server.getAddress().getPort() + "/app";
	}

	/** The address the app's DEFAULT_HOST setting points at. */
	public String getHost() {
		return host;
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if ("GET".equals(exchange.getRequestMethod())) {
			File file = new File(DATA.getParentFile(), "files/" + new File(path).getName());
			byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
			respond(exchange, file.isFile() ? 200 : 404, body);
			return;
		}
		Map<String, String> form = readForm(exchange.getRequestBody());
		JSONObject answer;
		if (path.endsWith("/app/resourceSyn.do")) {
			JSONObject switchMap = new JSONObject();
			for (Object pattern : data.getJSONArray("switchMap")) {
				switchMap.put((String) pattern, host);
			}
			answer = ok().fluentPut("switchMap", switchMap).fluentPut("splash", data.get("splash"))
					.fluentPut("whitelist", data.get("whitelist"));
		} else if (path.endsWith("/app/login.do")) {
			String password = data.getJSONObject("users").getString(form.get("userid"));
			answer = password != null && password.equals(form.get("origpassword")) ? withToken() : fail("账号或密码错误");
		} else if (path.endsWith("/app/version.do")) {
			answer = ok().fluentPut("whitelist", data.get("whitelist")).fluentPut("data", data.get("version"));
		} else if (path.endsWith("/app/uploadErrorLog.do")) {
			String content = form.get("content");
			if (content == null || content.isEmpty()) {
				answer = fail("日志内容为空");
			} else {
				errorLogs.add(content);
				answer = ok();
			}
		} else if (path.endsWith("/account/autologin.do")) {
			answer = data.getJSONArray("uuids").contains(form.get("uuid")) ? withToken() : fail("自动登录已失效,请重新登录");
		} else if (path.endsWith("/app/wxpay.do")) {
			answer = wxpayOrder(JSON.parseObject(form.get("jsonparams")));
		} else {
			answer = fail("未知请求:" + path);
		}
		respond(exchange, 200, answer.toJSONString().getBytes(StandardCharsets.UTF_8));
	}

	private JSONObject wxpayOrder(JSONObject params) {
		JSONArray orders = data.getJSONArray("orders");
		if (params == null || !orders.contains(params.getString("orderNo"))) {
			return fail("订单不存在");
		}
		JSONObject order = new JSONObject(true);
		order.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
		order.put("prepayid", "wx" + UUID.randomUUID().toString().replace("-", ""));
		order.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, Object> entry : order.entrySet()) {
			text.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
		}
		order.put("paySign", MD5.getMessageDigest(text.append("key=").append(data.getString("payKey")).toString().getBytes(StandardCharsets.UTF_8)));
		return ok().fluentPut("data", order);
	}

	private static JSONObject withToken() {
		return ok().fluentPut("data", new JSONObject().fluentPut("token", UUID.randomUUID().toString()));
	}

	private static JSONObject ok() {
		return new JSONObject().fluentPut("type", "1").fluentPut("msg", "成功");
	}

	private static JSONObject fail(String msg) {
		return new JSONObject().fluentPut("type", "0").fluentPut("msg", msg);
	}

	private static Map<String, String> readForm(InputStream in) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int len; (len = in.read(buffer)) != -1; ) {
			body.write(buffer, 0, len);
		}
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.toString("UTF-8").split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}

	private static void respond(HttpExchange exchange, int code, byte[] body) throws IOException {
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}

/*
 * Does the app's plain HTTP work over HttpURLConnection: form-encoded POSTs whose reply is parsed
 * as a fastjson object, and file downloads on a new thread with progress callbacks. Both paths use
 * copy, which streams the body in 8 KB chunks and closes the input. The POST path passes no
 * listener, so it reports no progress. Both share the same 30-second connect and read timeout.
 */
package com.torrito.hsfxh.net;

import com.alibaba.fastjson.JSONObject;
import com.torrito.hsfxh.util.FileUtils;
import com.torrito.hsfxh.util.TLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class HttpPostClient {
	private static final int TIMEOUT = 30 * 1000;

	public interface OnDownloadListener {
		void onDownloading(int progress);

		void onDownloadSuccess(File file);

		void onDownloadFailed(Exception e);
	}

	/**
	 * Keys and values are paired by index, so values must have at least keys.length entries, or an
	 * ArrayIndexOutOfBoundsException is thrown. Extra values are ignored.
	 */
	public static JSONObject sendReqJson(String url, String[] keys, String... values) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		for (int i = 0; i < keys.length; i++) {
			params.put(keys[i], values[i]);
		}
		return sendReqJson(url, params);
	}

	/**
	 * 以表单方式POST请求,返回JSON;请求失败时返回null
	 */
	public static JSONObject sendReqJson(String url, HashMap<String, Object> params) {
		try {
			// Builds key=value pairs joined by '&', with each side URL-encoded as UTF-8. A null
			// value is sent as an empty string. The pair order follows the HashMap, so it is not
			// fixed.
			StringBuilder form = new StringBuilder();
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				if (form.length() > 0) {
					form.append('&');
				}
				Object value = entry.getValue();
				form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(value == null ? "" : value.toString(), "UTF-8"));
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			// For error status codes, HttpURLConnection throws here. The catch turns that into a
			// null result.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			copy(in, body, 0, null);
			conn.disconnect();
			TLog.i("请求:" + url + ",返回:" + body.toString("UTF-8"));
			// A body that is not valid JSON makes parseObject throw. Callers therefore get null
			// for it, just as for network errors.
			return JSONObject.parseObject(body.toString("UTF-8"));
		} catch (Exception e) {
			TLog.w("请求失败:" + url + "," + e);
			return null;
		}
	}

	/**
	 * 在工作线程下载文件:相对地址补全主机,文件保存在下载目录的同一相对路径下;绝对地址的文件按文件名保存
	 */
	public static void download(final String url, final OnDownloadListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String fullUrl = Net.checkAppendHost(url);
				// If checkAppendHost changed nothing, the URL was already absolute, so only the
				// part after the last '/' is kept. Otherwise the relative path itself becomes the
				// file path. For example, files/a.png is saved as <download dir>files/a.png.
				String name = fullUrl.equals(url) ? url.substring(url.lastIndexOf('/') + 1) : url;
				File file = new File(FileUtils.getPath(FileUtils.FolderType.DOWNLOAD) + name);
				try {
					// Creates the parent folders first, because a relative path can contain
					// subfolders.
					FileUtils.createDirFile(file.getParent());
					HttpURLConnection conn = (HttpURLConnection) new URL(fullUrl).openConnection();
					conn.setConnectTimeout(TIMEOUT);
					conn.setReadTimeout(TIMEOUT);
					// Only status 200 counts as success. Any other status is thrown and takes the
					// failure path.
					if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
						throw new Exception("HTTP " + conn.getResponseCode());
					}
					OutputStream out = new FileOutputStream(file);
					copy(conn.getInputStream(), out, conn.getContentLength(), listener);
					out.close();
					conn.disconnect();
					// Both listener callbacks run on this worker thread, not on the UI thread.
					listener.onDownloadSuccess(file);
				} catch (Exception e) {
					file.delete();
					listener.onDownloadFailed(e);
				}
			}
		}).start();
	}

	private static void copy(InputStream in, OutputStream out, int total, OnDownloadListener listener) throws Exception {
		byte[] buffer = new byte[8192];
		long done = 0;
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
			done += len;
			// Progress is reported only when the content length is known. For example, 4096 of
			// 8192 bytes gives 50. Because done is a long, done * 100 does not overflow for large
			// files.
			if (listener != null && total > 0) {
				listener.onDownloading((int) (done * 100 / total));
			}
		}
		in.close();
	}
}

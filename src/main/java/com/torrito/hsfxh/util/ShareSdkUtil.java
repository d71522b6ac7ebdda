/*
 * Opens the system chooser for a plain-text share whose text is the description and the URL
 * separated by a space. It then calls the page function named by callbackName right away, without
 * waiting for the share to finish.
 */
package com.torrito.hsfxh.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.torrito.hsfxh.ui.web.WsWebView;

/**
 * 分享:通过系统的分享选择框分享标题、描述和链接
 */
public class ShareSdkUtil {
	public static void showShareV2(WsWebView webView, Context context, String title, String description, String url, String shareImg, String callbackName) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, description + " " + url);
		Intent chooser = Intent.createChooser(intent, title);
		// A non-activity context has no task, so the chooser can only start with
		// FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(chooser);
		if (StringUtils.isNotBlank(callbackName)) {
			webView.callFunction(callbackName);
		}
	}
}

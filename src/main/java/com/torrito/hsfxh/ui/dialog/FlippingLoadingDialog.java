/*
 * Builds a title-less dialog from the dialog_flipping_loading layout. It keeps the loading_tv
 * view, so setText can change the message while the dialog is shown.
 */
package com.torrito.hsfxh.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.torrito.hsfxh.R;

/**
 * 加载中对话框:转动的进度图标和提示文字
 */
public class FlippingLoadingDialog extends Dialog {
	private TextView loadingTv;

	public FlippingLoadingDialog(Context context, String text) {
		super(context);
		// requestWindowFeature must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_flipping_loading);
		loadingTv = (TextView) findViewById(R.id.loading_tv);
		setText(text);
	}

	public void setText(String text) {
		loadingTv.setText(text);
	}
}

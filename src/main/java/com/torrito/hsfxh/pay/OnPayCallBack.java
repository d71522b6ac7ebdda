package com.torrito.hsfxh.pay;

/**
 * Callback a payment flow calls with its success or failure outcome.
 */
public interface OnPayCallBack {
	/**
	 * 付款成功
	 */
	void success();
	/**
	 * 付款失败
	 */
	void fail();
}

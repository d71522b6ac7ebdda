/*
 * A plain holder for the prepay id, nonce, timestamp and signature of a WeChat pay order.
 */
package com.torrito.hsfxh.pay.wxpay;

/**
 * 服务器返回的微信支付订单
 */
public class WxPay {
	public String prepayid;
	public String noncestr;
	public String timestamp;
	public String paySign;
}

/*
 * Variadic callback; alipay in JSBridgeScope reports payment results through it.
 */
package com.torrito.hsfxh.ui.web;

public interface IWebCallback {
	void callback(Object... args);
}

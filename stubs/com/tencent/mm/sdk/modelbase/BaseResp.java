/*
 * Stand-in for the WeChat SDK (not served by any registry): there is no WeChat on this device.
 */
package com.tencent.mm.sdk.modelbase;

/**
 * Concrete here so a bare answer can be built; the SDK's BaseResp is abstract.
 */
public class BaseResp {
	public static final int ERR_USER_CANCEL = -2;
	public static final int ERR_AUTH_DENIED = -4;

	public int errCode;
	public String errStr;
}

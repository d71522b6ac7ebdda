/*
 * Stand-in for the WeChat SDK (not served by any registry): there is no WeChat on this device.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}

/*
 * Stand-in for the WeChat share SDK (com.tencent.mm.sdk). The share service is not rebuilt:
 * WXAPIFactory hands out an IWXAPI that keeps the last request sent (WXAPIFactory.lastReq).
 */
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {
	public String transaction;

	public abstract int getType();
}

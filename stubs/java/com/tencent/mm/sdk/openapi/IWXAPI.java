/*
 * Stand-in for the WeChat share SDK (com.tencent.mm.sdk). The share service is not rebuilt:
 * WXAPIFactory hands out an IWXAPI that keeps the last request sent (WXAPIFactory.lastReq).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {
	boolean registerApp(String appId);

	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

	boolean sendReq(BaseReq req);

	int getWXAppSupportAPI();
}

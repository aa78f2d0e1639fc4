/*
 * Stand-in for the WeChat share SDK (com.tencent.mm.sdk). The share service is not rebuilt:
 * WXAPIFactory hands out an IWXAPI that keeps the last request sent (WXAPIFactory.lastReq).
 */
package com.tencent.mm.sdk.openapi;

public class BaseResp {
	public int errCode;

	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
		int ERR_AUTH_DENIED = -4;
	}
}

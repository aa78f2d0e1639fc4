/*
 * Stand-in for the WeChat share SDK (com.tencent.mm.sdk). The share service is not rebuilt:
 * WXAPIFactory hands out an IWXAPI that keeps the last request sent (WXAPIFactory.lastReq).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

public class WXAPIFactory {
	/** what the app would have sent to WeChat last */
	public static BaseReq lastReq;
	/** a response handed in by an intent carries its errCode under this extra */
	public static final String EXTRA_ERRCODE = "wx_errcode";

	public static IWXAPI createWXAPI(Context context, final String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra(EXTRA_ERRCODE)) {
					return false;
				}
				BaseResp resp = new BaseResp();
				resp.errCode = intent.getIntExtra(EXTRA_ERRCODE, 0);
				handler.onResp(resp);
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				lastReq = req;
				return true;
			}

			@Override
			public int getWXAppSupportAPI() {
				return 0x21020001;
			}
		};
	}
}

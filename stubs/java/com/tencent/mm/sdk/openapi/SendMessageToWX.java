/*
 * Stand-in for the WeChat share SDK (com.tencent.mm.sdk). The share service is not rebuilt:
 * WXAPIFactory hands out an IWXAPI that keeps the last request sent (WXAPIFactory.lastReq).
 */
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {

	public static class Req extends BaseReq {
		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;
		public WXMediaMessage message;
		public int scene;

		@Override
		public int getType() {
			return 2;
		}
	}
}

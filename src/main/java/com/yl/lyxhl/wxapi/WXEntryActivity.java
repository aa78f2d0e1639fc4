/*
 * Shows a share sheet with two WeChat targets. When the installed WeChat reports a high enough API
 * level, it sends a web-page message built from the launching Intent's extras. The first button
 * targets a chat session and the second the timeline, through the static isFirend flag that
 * sendWeb and sendText read. When isType is 1 no message is sent, and only chekcFalg is raised.
 * All three buttons finish the activity. WeChat replies reach onResp through handleIntent, which
 * toasts the outcome and finishes.
 */
package com.yl.lyxhl.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;
import com.yl.lyxhl.R;
import com.yl.lyxhl.utils.StringUtils;
import com.yl.lyxhl.utils.Toast_Dialog_My;

import java.io.File;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	public static final String apiID = "YOUR_WECHAT_APP_ID";
	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
	/**
	 * Static, so a button's choice outlives this instance. True selects WXSceneTimeline and false
	 * selects WXSceneSession.
	 */
	public static boolean isFirend = false;
	/**
	 * Reset on each onCreate and set true only when isType is 1 and the version check passes.
	 */
	public static boolean chekcFalg = false;
	private TextView close_btn;
	private LinearLayout weixin_btn1,weixin_btn2;
	private IWXAPI api;
	private String title;
	private String imgPath;
	private int isType;
	private String weburl;
	private Toast_Dialog_My toMyTost;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wexin_activity);
		title = getIntent().getStringExtra("title");
		imgPath = getIntent().getStringExtra("imgPath");
		// Defaults to -1 when the extra is absent, which takes the sendWeb branch on either
		// button.
		isType = getIntent().getIntExtra("isType", -1);
		toMyTost=new Toast_Dialog_My(this);
		chekcFalg = false;
		weburl = getIntent().getStringExtra("weburl");
		weixin_btn1 = (LinearLayout) findViewById(R.id.weixin_btn1);
		close_btn = (TextView) findViewById(R.id.close_btn);
		weixin_btn2 = (LinearLayout) findViewById(R.id.weixin_btn2);
		isFirend = false;

		api = WXAPIFactory.createWXAPI(this, apiID, false);
		api.registerApp(apiID);
		// If WeChat started this activity carrying a response, this dispatches it to onResp.
		api.handleIntent(getIntent(), this);
		
		weixin_btn1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isFirend = false;
				if (checkFenXiang()) {
					if (1 == isType) {
						chekcFalg = true;
					} else {
						sendWeb(title, weburl);
					}
				} else {
					toMyTost.toshow("您的手机没有微信客户端，所以不支持微信分享功能,请下载微信客户端!");
				}
				finish();
			}
		});
		
		weixin_btn2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isFirend = true;
				if (checkFenXiang()) {
					if (1 == isType) {
						chekcFalg = true;
					} else {
						sendWeb(title, weburl);
					}
				} else {
					toMyTost.toshow("您的手机没有微信客户端，所以不支持微信分享功能,请下载微信客户端!");
				}
				finish();
			}
		});
		
		
		close_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/*
	 * 微信链接
	 */
	public void sendWeb(String title, String weburl) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = weburl;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = "来自铃音秀";
		Bitmap bmp = null;
		// The launcher icon is the thumbnail when imgPath is empty, names no existing file, or
		// cannot be decoded.
		if (StringUtils.isEmpty(imgPath)) {
			bmp = BitmapFactory.decodeResource(getResources(),R.drawable.ic_launcher);
		} else {
			File f = new File(imgPath);
			if (f.exists()) {
				bmp = BitmapFactory.decodeFile(imgPath);
			}else{
				bmp = BitmapFactory.decodeResource(getResources(),R.drawable.ic_launcher);
			}

		}
		if (bmp == null) {// 图片无法解码时用应用图标
			bmp = BitmapFactory.decodeResource(getResources(),R.drawable.ic_launcher);
		}

		// Forced to 150x150 whatever the source aspect ratio.
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
		// createScaledBitmap may hand back the source itself when it is already 150x150
		if (thumbBmp != bmp) {
			bmp.recycle();
		}
		msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// E.g. "webpage" followed by the current millisecond time, so each request carries its own
		// id.
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		req.scene = isFirend ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}
	
	

	/*
	 * 微信发送消息
	 */
	public void sendText(String text) {
		WXTextObject textObj = new WXTextObject();
		textObj.text = text;
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		msg.description = text;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("text");
		req.message = msg;
		req.scene = isFirend ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}

	/* 检测是否支持分享 */
	public boolean checkFenXiang() {
		// Compares the installed WeChat's supported API level with TIMELINE_SUPPORTED_VERSION.
		// When this is false, the buttons show the install hint instead of sending.
		return api.getWXAppSupportAPI() >= TIMELINE_SUPPORTED_VERSION;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the newest Intent, and handleIntent routes
		// WeChat's callback to onReq or onResp.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		// Every request type falls to default, so incoming requests are ignored.
		switch (req.getType()) {
		default:
			break;
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		int result = 0;
		// Each code maps to a string resource shown as a long Toast, and codes other than the
		// three listed show errcode_unknown. The activity then finishes in every case.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			result = R.string.errcode_success;
			Toast.makeText(this, result, Toast.LENGTH_LONG).show();
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = R.string.errcode_cancel;
			Toast.makeText(this, result, Toast.LENGTH_LONG).show();
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = R.string.errcode_deny;
			Toast.makeText(this, result, Toast.LENGTH_LONG).show();
			break;
		default:
			result = R.string.errcode_unknown;
			Toast.makeText(this, result, Toast.LENGTH_LONG).show();
			break;
		}
		finish();
	}

	private String buildTransaction(final String type) {
		// A null type yields the bare millisecond timestamp.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

}

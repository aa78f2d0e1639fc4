/*
 * Holds the app's server URLs as constants, all built from one host string. That host is read
 * once, from the system property lyx.server, when the interface is first loaded; a fixed address
 * is used if the property is absent.
 */
package com.yl.lyxhl.app;

public interface URLApiInfo {
	/**
	 * Because this is read when the interface loads, setting the property afterwards changes none
	 * of the URLs.
	 */
	String baseIP = System.getProperty("lyx.server", "203.0.113.10");// 服务器(host:port)，可用系统属性lyx.server指定

	String hostUrl = "http://" + baseIP + "/";// 本站页面，其他网址交给外部浏览器打开
	String ServerAddress = "http://" + baseIP + "/lyx";// 链接地址
	String shouYeUrl = ServerAddress + "/jsp/page/index.jsp";// 首页地址
	String indexUrl = ServerAddress + "/html/index.html";// 首页HTMl地址

	String userUrl = ServerAddress + "/html/html5forandroid/myown.html";// 用户页面

	String myZuoPin = ServerAddress + "/html/html5forandroid/myPages.html";// 我的作品

	String myRing = ServerAddress + "/html/html5forandroid/cailing.html";// 我得彩铃


	String getUpdates = ServerAddress + "/api/user/checkVersion.do";// 检测是否有版本更新
	String loadurl = ServerAddress + "/html/loading.html";// 加载页面地址
	String chekcUrl = ServerAddress + "/api/user/autoLogin.do";// 自动登录
	String updatePassUrl = ServerAddress + "/jsp/page/user/forgetPwd.jsp";// 修改密码
	/**
	 * Ends in "id=", so callers append the recording id.
	 */
	String sharePage = ServerAddress + "/api/user/sharePage.do?id=";// 分享录音
	String banZouMusic = ServerAddress + "/api/tone/getTones.do";// 伴奏base
	String collection = ServerAddress + "/api/user/collection.do";// 收藏
	String updateMyMusicName = ServerAddress + "/api/tone/update.do";// 修改录音名称
	/**
	 * Same endpoint as banZouMusic.
	 */
	String myBanZouMusic = ServerAddress + "/api/tone/getTones.do";// 获取我的伴奏
	String uploadPic = ServerAddress + "/api/user/uploadHeadImg.do";// 修改头像
	String uploadFile = ServerAddress + "/api/tone/saveTone.do";// 上传文件
	String upLoadRing = ServerAddress + "/api/interface/addDiyRingByThird.do";// 上传彩铃
}

/*
 * Wraps a Context to show short or long Toast messages at the default, centre or top position, to
 * build Common_One_Dialog prompts, and to open a ProgressDialog. Every dialog-building method
 * replaces the single tsd field with a new Common_One_Dialog, so only the most recent one stays
 * referenced.
 */
package com.yl.lyxhl.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.yl.lyxhl.R;
import com.yl.lyxhl.dialog.Common_One_Dialog;
import com.yl.lyxhl.dialog.info.CallBackDialog;

/**
 *
 * 显示
 *
 */
public class Toast_Dialog_My {
	/**
	 * Used by every Toast, dialog and progress call; set once in the constructor.
	 */
	private Context context;
	/**	* 自定义提示框	*/
	private Common_One_Dialog tsd = null;
	
	public Toast_Dialog_My(Context context) {
		this.context=context;
	}
	
	/**
	 * 显示底部提示
	 * @param tiShiMsg
	 * @param defaultMsg
	 */
	public void toshow(String tiShiMsg,String defaultMsg){
		// When StringUtils.isEmpty says tiShiMsg has no content, defaultMsg is shown instead.
		if(StringUtils.isEmpty(tiShiMsg)){
			Toast.makeText(context, defaultMsg, Toast.LENGTH_SHORT).show();
		}else{
			Toast.makeText(context, tiShiMsg, Toast.LENGTH_SHORT).show();
		}
	}

	public void toshow(String defaultMsg){
			Toast.makeText(context, defaultMsg, Toast.LENGTH_SHORT).show();
	}
	
	
	/**	 * 中间显示提示	* @param msg	 */
	public void toCentershow(String msg){
		// LENGTH_LONG here, while both toshow overloads use LENGTH_SHORT.
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public void toTopshow(String msg){
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.TOP, 0, 0);
		toast.show();
	}

	
	/**
	 * 显示提示框
	 * @param info
	 */
	public void toDialog(String info){
		tsd = new Common_One_Dialog(context, R.style.dialog);
		tsd.setMyTitile("消息提示");
		tsd.setMyContent(info);
	}
	
	/**
	 * 显示提示框
	 * @param title
	 * @param msg
	 */
	public void MyDialogOneButton(String title,String msg){
		tsd = new Common_One_Dialog(context, R.style.dialog);
		tsd.setMyTitile(title);
		tsd.setMyContent(msg);
	}
	
	
	/**
	 * 显示提示框
	 * @param title
	 * @param msg
	 * @param canceFlag
	 */
	public void MyDialogOneButton(String title,String msg, boolean canceFlag){
		tsd = new Common_One_Dialog(context, R.style.dialog);
		tsd.setMyTitile(title);
		tsd.setMyContent(msg);
		// With canceFlag false the back key does not cancel the dialog.
		tsd.setCancelable(canceFlag);
	}
	
	

	/**
	 * 加载耐心等等
	 * @param title
	 * @param msg
	 * @param canceFlag
	 * @return
	 */
	public ProgressDialog myShowDialog2(String title,String msg,boolean canceFlag){
		// Only an exact empty string swaps in the default title or message, while a null passes
		// through unchanged. The true argument makes the spinner indeterminate, and canceFlag
		// decides whether back can cancel it. The dialog is already showing when returned, and the
		// caller holds it to dismiss later.
		return ProgressDialog.show(context,"".equals(title) ? "数据加载中":title,
				"".equals(msg) ? "请稍后...":msg,true,canceFlag);
	}

	
	/**
	 * 登录超时提示框
	 */
	public void checkDialog(){
		tsd = new Common_One_Dialog(context, R.style.dialog);
		tsd.setMyTitile("消息提示");
		tsd.setMyContent("登陆超时，请重新登陆!");
		CallBackDialog onew = new CallBackDialog() {
			
			@Override
			public void yes_btn(String msg) {
				
				
			}
			
			@Override
			public void no_btn(String msg) {
				
				
			}
		};
		tsd.setCallBackDialog(onew);
	}
	
}

/*
 * Shows a message dialog with a title, a text body, a confirm button and an optional close button,
 * and reports the pressed button through a CallBackDialog. The constructor calls show(), which
 * runs onCreate and inflates the layout, so the view setters work only after construction, and
 * callers configure a dialog that is already visible. Both buttons dismiss first and then pass the
 * same btnValue to the callback, so one listener can tell several dialogs apart.
 */
package com.yl.lyxhl.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yl.lyxhl.R;
import com.yl.lyxhl.dialog.info.CallBackDialog;

public class Common_One_Dialog extends Dialog {

	private Context context;

	private TextView msg_content, sumbit_btn, close_btn;

	private TextView msg_title;

	private CallBackDialog callBackDialog;
	
	/**
	 * Tag handed back to the callback on either button; it stays null if setBtnValue is never
	 * called.
	 */
	private String btnValue;

	public void setCallBackDialog(CallBackDialog callBackDialog) {
		this.callBackDialog = callBackDialog;
	}

	public void setSumbit_btn(String values) {
		sumbit_btn.setText(values);
	}

	public void setBtnValue(String btnValue) {
		this.btnValue = btnValue;
	}

	public void setMyTitile(String myTitile) {
		msg_title.setText(myTitile);
	}

	public void setMyContentForHtml(String myContent) {
		msg_content.setText(Html.fromHtml(myContent));
	}

	public void setMyContent(String myContent) {
		msg_content.setText(myContent);
	}

	public void setCloseVisible(boolean flag) {
		if (flag) {
			close_btn.setVisibility(View.VISIBLE);
		} else {
			close_btn.setVisibility(View.GONE);
		}
	}

	public Common_One_Dialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		// Showing here runs onCreate before the constructor returns, so the TextView fields are
		// already set when the setters are called.
		show();
	}
	public void setContentL(int nums){
		// 1 aligns left, 2 center and 3 right; any other value leaves the current gravity
		// unchanged.
		switch(nums){
		case 1:
			msg_content.setGravity(Gravity.LEFT);
			break;
		case 2:
			msg_content.setGravity(Gravity.CENTER);
			break;
		case 3:
			msg_content.setGravity(Gravity.RIGHT);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = getLayoutInflater().inflate(R.layout.msgshow_dialog, null);
		this.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		sumbit_btn = (TextView) view.findViewById(R.id.sumbit_btn);
		close_btn = (TextView) view.findViewById(R.id.close_btn);
		msg_title = (TextView) view.findViewById(R.id.msg_title);
		msg_content = (TextView) view.findViewById(R.id.msg_content);
		sumbit_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes even when no callback is registered.
				dismiss();
				if(callBackDialog!=null){
					callBackDialog.yes_btn(btnValue);
				}
			}
		});
		close_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if(callBackDialog!=null){
					callBackDialog.no_btn(btnValue);
				}
			}
		});
	}
}

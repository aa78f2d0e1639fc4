/*
 * Two-button version of the message dialog: a yes button, a no button and an optional close button
 * under a title and body. The constructor shows the dialog at once, which inflates the layout, so
 * view setters are valid right after it returns. The no button and the close button have one
 * outcome: both dismiss and call no_btn. The yes button calls yes_btn, and each passes the tag
 * given to setBtnValue, or null if none was set.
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

public class Common_Two_Dialog extends Dialog {

	private Context context;

	private TextView msg_title, ye_btn, no_btn, close_btn;

	private TextView msg_content;

	private CallBackDialog callBackDialog;

	private String btnValue;

	public void setCallBackDialog(CallBackDialog callBackDialog) {
		this.callBackDialog = callBackDialog;
	}

	public void setTwo_btn(String yesText,String noText) {
		ye_btn.setText(yesText);
		no_btn.setText(noText);
	}

	public void setBtnValue(String btnValue) {
		this.btnValue = btnValue;
	}

	public void setCloseVisible(boolean flag) {
		if (flag) {
			close_btn.setVisibility(View.VISIBLE);
		} else {
			close_btn.setVisibility(View.GONE);
		}
	}

	public void setMyTitile(String myTitile) {
		msg_title.setText(myTitile);
	}

	public void setContentL(int nums) {
		// Values 1, 2 and 3 map to left, center and right; other numbers are ignored.
		switch (nums) {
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

	public void setMyContent(String myContent) {
		msg_content.setText(myContent);
	}

	public void setMyContentForHtml(String myContent) {
		msg_content.setText(Html.fromHtml(myContent));
	}

	public Common_Two_Dialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		// show() triggers onCreate here, so the setters below can reach the inflated views as soon
		// as construction ends.
		show();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = getLayoutInflater().inflate(R.layout.comtwo_dialog, null);
		this.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		ye_btn = (TextView) view.findViewById(R.id.ye_btn);
		no_btn = (TextView) view.findViewById(R.id.no_btn);
		close_btn = (TextView) view.findViewById(R.id.close_btn);
		msg_title = (TextView) view.findViewById(R.id.msg_title);
		msg_content = (TextView) view.findViewById(R.id.msg_content);
		ye_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed whether or not a callback is registered, and the
				// callback runs afterwards.
				dismiss();
				if (callBackDialog != null) {
					callBackDialog.yes_btn(btnValue);
				}
			}
		});
		close_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing counts as a refusal and reports no_btn, exactly like the no button
				// below.
				dismiss();
				if (callBackDialog != null) {
					callBackDialog.no_btn(btnValue);
				}
			}
		});
		no_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (callBackDialog != null) {
					callBackDialog.no_btn(btnValue);
				}
			}
		});
	}
}

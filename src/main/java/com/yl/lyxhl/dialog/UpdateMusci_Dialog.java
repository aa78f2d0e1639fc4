/*
 * Edits a track name: the host prefills the field and labels through the setters, and the confirm
 * button returns the trimmed name through a CallBackDialog. The constructor's show() runs
 * onCreate, which binds every view, so the setters work only after the constructor returns.
 * Confirming with an empty name shows a message and leaves the dialog open. Close and the second
 * button both dismiss and report no_btn with an empty string.
 */
package com.yl.lyxhl.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.yl.lyxhl.R;
import com.yl.lyxhl.dialog.info.CallBackDialog;
import com.yl.lyxhl.utils.StringUtils;
import com.yl.lyxhl.utils.Toast_Dialog_My;

public class UpdateMusci_Dialog extends Dialog {
	private Context context;
	private TextView ye_btn, no_btn, close_btn, msg_title;
	private EditText musicName;

	/**
	 * Optional; when it is unset, the buttons still dismiss the dialog but nothing is notified.
	 */
	private CallBackDialog callBackDialog;

	public void setCallBackDialog(CallBackDialog callBackDialog) {
		this.callBackDialog = callBackDialog;
	}

	public void setTwo_btn(String ye, String no) {
		ye_btn.setText(ye);
		no_btn.setText(no);
	}

	public void setCloseVisible(boolean isShow) {
		if (isShow) {
			close_btn.setVisibility(View.VISIBLE);
		} else {
			close_btn.setVisibility(View.GONE);
		}
	}

	public void setMyTitile(String _myTitile) {
		msg_title.setText(_myTitile);

	}

	/**
	 * 1, 2 and 3 align the text left, centre and right; any other value leaves the alignment
	 * unchanged.
	 */
	public void setContentL(int flag) {
		switch (flag) {
		case 1:
			musicName.setGravity(Gravity.LEFT);
			break;
		case 2:
			musicName.setGravity(Gravity.CENTER);
			break;
		case 3:
			musicName.setGravity(Gravity.RIGHT);
			break;

		default:
			break;
		}

	}

	public void setMyContent(String content) {
		if (StringUtils.isEmpty(content)) {
			musicName.setText("");
		} else {
			musicName.setText(content);
			// Moves the cursor to the end of the prefilled text, for example to index 3 after
			// "abc", so typing appends.
			musicName.setSelection(content.length());
		}
	}

	public UpdateMusci_Dialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View v = getLayoutInflater()
				.inflate(R.layout.updatename_dialog, null);
		setContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		ye_btn = (TextView) v.findViewById(R.id.ye_btn);
		no_btn = (TextView) v.findViewById(R.id.no_btn);
		close_btn = (TextView) v.findViewById(R.id.close_btn);
		msg_title = (TextView) v.findViewById(R.id.msg_title);
		musicName = (EditText) v.findViewById(R.id.musicName);

		ye_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Trimmed before the empty check and before it is passed on, so "  abc " reaches
				// yes_btn as "abc".
				String msg = musicName.getText().toString().trim();
				if (StringUtils.isEmpty(msg)) {
					new Toast_Dialog_My(context).toshow("曲名不能为空!");
				} else {
					dismiss();
					if (callBackDialog != null) {
						callBackDialog.yes_btn(msg);
					}
				}
			}
		});
		close_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss();
				if (callBackDialog != null) {
					callBackDialog.no_btn("");
				}
			}
		});
		no_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss();
				if (callBackDialog != null) {
					callBackDialog.no_btn("");
				}
			}
		});
	}

}

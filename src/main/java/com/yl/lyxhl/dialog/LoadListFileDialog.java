/*
 * Displays upload progress for a list of files: the current file name, the next file waiting, and
 * a LevelView bar with a percentage label. show() in the constructor builds the views, so callers
 * update them through the setters afterwards, usually again and again as progress changes. The
 * close button only dismisses and notifies no one.
 */
package com.yl.lyxhl.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yl.lyxhl.R;
import com.yl.lyxhl.myviews.LevelView;

public class LoadListFileDialog extends Dialog {
	private Context context;

	private TextView close_btn;

	private TextView msg_title, nextNum;

	private LevelView proNum;

	private TextView protext;

	private TextView fileName;

	public void setMyTitile(String myTitile) {
		msg_title.setText(myTitile);
	}

	public void setFileName(String myContent) {
		fileName.setText(myContent);
	}

	public void setPauseFile(String myContent) {
		nextNum.setText("待上传文件:" + myContent);
	}

	/**
	 * The bar gets the raw pair, and the label gets a whole-number percentage truncated toward
	 * zero. For example, 30 of 120 gives 0.25 * 100 = 25 and shows "25%", and 1 of 3 shows "33%".
	 */
	public void setProNum(int currentExp, int needExp) {
		try {
			proNum.setLevels(currentExp, needExp);
			// Widening needExp to double makes the division fractional. Integer division would
			// give 0 for any currentExp below needExp.
			double all = needExp;
			all = (currentExp / all) * 100;
			protext.setText(String.valueOf((int) all) + "%");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public LoadListFileDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = getLayoutInflater().inflate(R.layout.loadlistfile_dialog,
				null);
		this.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		nextNum = (TextView) view.findViewById(R.id.nextNum);
		close_btn = (TextView) view.findViewById(R.id.close_btn);
		msg_title = (TextView) view.findViewById(R.id.msg_title);
		protext = (TextView) view.findViewById(R.id.protext);
		fileName = (TextView) view.findViewById(R.id.fileName);
		proNum = (LevelView) findViewById(R.id.proNum);
		close_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}

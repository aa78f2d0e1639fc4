/*
 * Shows a two-button message dialog whose buttons close it and report back to the host activity.
 * The constructor calls show(), which runs onCreate on first display. That binds the views before
 * the constructor returns, so the title and content setters can be used right after construction.
 * The text stored through setMsg is passed unchanged to the host's dialog_Yes or dialog_No, so one
 * activity can tell apart several dialogs it opened.
 */
package com.yl.lyxhl.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yl.lyxhl.R;
import com.yl.lyxhl.app.BaseActivity;

public class MsgShowDialog extends Dialog {
    /**
     * Both button handlers cast this to BaseActivity, so any other context fails with a
     * ClassCastException on click.
     */
    private Context context;


    private TextView sumbit_btn, close_btn, msg_title,msg_content;

    /**
     * Empty until setMsg is called, and only read when a button is pressed, so it can be set at
     * any point before that.
     */
    private String msg = "";

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setMyTitile(String _myTitile) {
        msg_title.setText(_myTitile);

    }

    public void setMyContent(String _myContent) {
        msg_content.setText(_myContent);

    }


    public MsgShowDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View v = getLayoutInflater()
                .inflate(R.layout.msgshow_dialog, null);
        setContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        sumbit_btn = (TextView) v.findViewById(R.id.sumbit_btn);
        close_btn = (TextView) v.findViewById(R.id.close_btn);
        msg_title = (TextView) v.findViewById(R.id.msg_title);
        msg_content = (TextView) v.findViewById(R.id.msg_content);
        sumbit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dismiss();
                ((BaseActivity) context).dialog_Yes(msg);
            }
        });
        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dismiss();
                ((BaseActivity) context).dialog_No(msg);

            }
        });
    }

}

/*
 * Asks for a name for a recording and a yes/no choice, then hands the name to the host activity's
 * saveYes or saveNo. The two option views act as a radio pair driven by yesFlag and noFlag, and
 * onCreate starts them with the yes option selected. Submit checks that the name is not empty and
 * dismisses the dialog. It then picks the host method by comparing the context's simple class name
 * with three activity names, and any other host gets no call. Close only dismisses, and the
 * constructor's show() runs onCreate, so the views exist once construction finishes.
 */
package com.yl.lyxhl.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zallevia.audiorecorder.Mp3LuYinActivity;
import com.zallevia.audiorecorder.WavLuYinActivity;
import com.yl.lyxhl.R;
import com.yl.lyxhl.activity.HouQiActivity;
import com.yl.lyxhl.utils.StringUtils;

public class SaveMusicDialog extends Dialog {


    private Context context;

    private TextView sumbit_btn, close_btn, yes_rb, no_rb;

    private LinearLayout yes_btn, no_btn;
    private EditText myName;
    /**
     * After any click at most one of the two is true, and they decide whether submit calls saveYes
     * or saveNo.
     */
    private boolean yesFlag, noFlag;
    TextWatcher editTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Warns once the text reaches 20 characters, and again on every later change while it
            // stays at 20 or more. The watcher itself only shows a toast and does not shorten the
            // text.
            if (s.toString().length() >= 20) {
                Toast.makeText(context, "已达上限20字", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };


    public SaveMusicDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        // Both flags are reset before show(), because show() runs onCreate, which then sets and
        // reads them.
        noFlag = false;
        yesFlag = false;
        show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View v = getLayoutInflater()
                .inflate(R.layout.savemusic_dialog, null);
        setContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        sumbit_btn = (TextView) v.findViewById(R.id.sumbit_btn);
        close_btn = (TextView) v.findViewById(R.id.close_btn);
        yes_btn = (LinearLayout) v.findViewById(R.id.yes_btn);
        no_btn = (LinearLayout) v.findViewById(R.id.no_btn);
        myName = (EditText) v.findViewById(R.id.myName);
        myName.addTextChangedListener(editTextWatcher);
        yes_rb = (TextView) v.findViewById(R.id.yes_rb);
        no_rb = (TextView) v.findViewById(R.id.no_rb);
        // With noFlag still false from the constructor, this makes the dialog open with yes
        // selected and no unselected.
        yesFlag = true;
        if (yesFlag) {
            yes_rb.setBackgroundResource(R.drawable.select);
        } else {
            yes_rb.setBackgroundResource(R.drawable.unselect);
        }
        if (noFlag) {
            no_rb.setBackgroundResource(R.drawable.select);
        } else {
            no_rb.setBackgroundResource(R.drawable.unselect);
        }

        yes_rb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Clicking the option that is already selected does nothing; clicking the other
                // one swaps both flags and both backgrounds.
                if (!yesFlag) {
                    yesFlag = true;
                    yes_rb.setBackgroundResource(R.drawable.select);
                    noFlag = false;
                    no_rb.setBackgroundResource(R.drawable.unselect);
                }
            }
        });
        no_rb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (!noFlag) {
                    noFlag = true;
                    no_rb.setBackgroundResource(R.drawable.select);
                    yesFlag = false;
                    yes_rb.setBackgroundResource(R.drawable.unselect);
                }
            }
        });


        sumbit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String msg = myName.getText().toString();
                // An empty name keeps the dialog open with a toast so the user can type one.
                if (StringUtils.isEmpty(msg)) {
                    Toast.makeText(context, "作品名称不能为空!", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    dismiss();
                    // The host is matched by simple class name rather than instanceof, so a
                    // subclass of one of these activities has a different name and receives no
                    // call.
                    if (yesFlag) {
                        if (context.getClass().getSimpleName()
                                .equals("Mp3LuYinActivity")) {
                            ((Mp3LuYinActivity) context).saveYes(msg);
                        } else if (context.getClass().getSimpleName()
                                .equals("HouQiActivity")) {
                            ((HouQiActivity) context).saveYes(msg);
                        } else if (context.getClass().getSimpleName()
                                .equals("WavLuYinActivity")) {
                            ((WavLuYinActivity) context).saveYes(msg);
                        }


                    } else {
                        if (context.getClass().getSimpleName()
                                .equals("Mp3LuYinActivity")) {
                            ((Mp3LuYinActivity) context).saveNo(msg);
                        } else if (context.getClass().getSimpleName()
                                .equals("HouQiActivity")) {
                            ((HouQiActivity) context).saveNo(msg);
                        } else if (context.getClass().getSimpleName()
                                .equals("WavLuYinActivity")) {
                            ((WavLuYinActivity) context).saveNo(msg);
                        }

                    }

                }
            }
        });


        // Closing makes no host call, so the host is not told that the save was dropped.
        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dismiss();
            }
        });

    }


}

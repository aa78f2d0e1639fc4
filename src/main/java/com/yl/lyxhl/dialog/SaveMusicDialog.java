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

/**
 * Dialog that asks for a work name and a yes/no choice, then calls saveYes or saveNo on the
 * hosting recording activity.
 */
public class SaveMusicDialog extends Dialog {


    private Context context;

    private TextView sumbit_btn, close_btn, yes_rb, no_rb;

    private LinearLayout yes_btn, no_btn;
    private EditText myName;
    private boolean yesFlag, noFlag;
    /**
     * This only warns once the text reaches 20 characters; it does not cut the input. The warning
     * fires again on every change while the length stays at 20 or more.
     */
    TextWatcher editTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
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


    /**
     * Both flags start false. show() then runs onCreate, which makes "yes" the default choice.
     */
    public SaveMusicDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        noFlag = false;
        yesFlag = false;
        show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View v = (View) getLayoutInflater()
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
        // "Yes" is preselected every time the dialog is created, so the else branch below never
        // runs here.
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

        // Yes and no act as a radio pair: picking one always clears the other. Clicking the one
        // already picked does nothing.
        yes_rb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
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
                // The name is passed on untrimmed. Whether whitespace-only input counts as empty
                // depends on StringUtils.isEmpty.
                String msg = myName.getText().toString();
                if (StringUtils.isEmpty(msg)) {
                    Toast.makeText(context, "作品名称不能为空!", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    // The dialog closes only once the name passes the check. Otherwise it stays
                    // open with the toast.
                    dismiss();
                    if (yesFlag) {
                        // The host is matched by simple class name, not instanceof, so subclasses
                        // or renamed activities get no callback. A context that matches none of
                        // the three is dismissed silently.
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


        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dismiss();
            }
        });

    }


}

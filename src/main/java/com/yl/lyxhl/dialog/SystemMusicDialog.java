/*
 * Lets the user pick a track from a list, previews it through the host activity's player, and
 * returns the choice to the host. setData fills the list and preselects its first entry. Tapping
 * an entry marks it selected, pauses whatever the host is playing and starts the tapped track's
 * path. Submit and close both dismiss and pause playback, and submit also passes the selected
 * entry to the host's mySubmit. Each host call is chosen by comparing the context's simple class
 * name with two recorder activities, whose public myVideoView field is driven directly; other
 * hosts get neither playback nor callbacks.
 */
package com.yl.lyxhl.dialog;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zallevia.audiorecorder.Mp3LuYinActivity;
import com.zallevia.audiorecorder.WavLuYinActivity;
import com.yl.lyxhl.R;
import com.yl.lyxhl.activity.luyin.SdMusicEntity;
import com.yl.lyxhl.adapter.MusicSelectAdapter;

import java.util.ArrayList;
import java.util.List;

public class SystemMusicDialog extends Dialog {


    private Context context;

    private TextView sumbit_btn, close_btn, myTitile;
    private ListView myListView;
    private MusicSelectAdapter myAdapter;
    /**
     * Starts as an empty list so the adapter built in onCreate has data. setData later replaces
     * the reference with the caller's list, which item clicks then read and modify.
     */
    private List<SdMusicEntity> dataList = new ArrayList<SdMusicEntity>();
    /**
     * The entry that submit hands to the host; it stays null until setData or a tap sets it.
     */
    private SdMusicEntity systemBean;
    private Uri mUri;

    /**
     * Must be called after construction, because myAdapter is created in onCreate, which the
     * constructor's show() runs. An empty list makes list.get(0) throw.
     */
    public void setData(List<SdMusicEntity> list) {
        dataList = list;
        systemBean = list.get(0);
        myAdapter.setData(list);
        myAdapter.notifyDataSetChanged();
    }

    public void setMyTitile(String _myTitile) {
        myTitile.setText(_myTitile);

    }

    public SystemMusicDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View v = getLayoutInflater()
                .inflate(R.layout.systemmusci_dialog, null);
        setContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        sumbit_btn = (TextView) v.findViewById(R.id.sumbit_btn);
        close_btn = (TextView) v.findViewById(R.id.close_btn);
        // Looked up on the dialog rather than on v, which works because setContentView has already
        // attached v.
        myTitile = (TextView) findViewById(R.id.myTitile);
        myListView = (ListView) v.findViewById(R.id.myListView);
        myAdapter = new MusicSelectAdapter(context, dataList);
        myListView.setAdapter(myAdapter);
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                try {
                    systemBean = dataList.get(arg2);
                    // Clears the select flag on every entry and then sets it on the tapped one, so
                    // exactly one row is marked. For example, tapping position 2 of four entries
                    // leaves 0, 1 and 3 false and 2 true.
                    for (int i = 0; i < dataList.size(); i++) {
                        dataList.get(i).setSelct(false);
                    }
                    dataList.get(arg2).setSelct(true);
                    myAdapter.notifyDataSetChanged();
                    // A playing host player is paused before the new track is loaded, and
                    // playMuscic repeats the same check.
                    if (context.getClass().getSimpleName()
                            .equals("Mp3LuYinActivity")) {
                        if (((Mp3LuYinActivity) context).myVideoView != null
                                && ((Mp3LuYinActivity) context).myVideoView
                                .isPlaying()) {
                            pauseVideo();
                        }

                    } else if (context.getClass().getSimpleName()
                            .equals("WavLuYinActivity")) {
                        if (((WavLuYinActivity) context).myVideoView != null
                                && ((WavLuYinActivity) context).myVideoView
                                .isPlaying()) {
                            pauseVideo();
                        }
                    }
                    playMuscic(systemBean.getSdData());

                } catch (Exception e) {
                    // Any exception from the position, the host player or starting playback is
                    // printed, and the tap is otherwise ignored.
                    e.printStackTrace();

                }
            }
        });

        sumbit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The dialog is dismissed before the host receives the entry, and the pause that
                // follows stops the preview once the choice is made.
                dismiss();
                if (context.getClass().getSimpleName()
                        .equals("Mp3LuYinActivity")) {
                    ((Mp3LuYinActivity) context).mySubmit(systemBean);
                    if (((Mp3LuYinActivity) context).myVideoView != null
                            && ((Mp3LuYinActivity) context).myVideoView
                            .isPlaying()) {
                        pauseVideo();
                    }
                } else if (context.getClass().getSimpleName()
                        .equals("WavLuYinActivity")) {
                    ((WavLuYinActivity) context).mySubmit(systemBean);
                    if (((WavLuYinActivity) context).myVideoView != null
                            && ((WavLuYinActivity) context).myVideoView
                            .isPlaying()) {
                        pauseVideo();
                    }
                }

            }
        });


        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Closing stops the preview but gives the host no selection.
                dismiss();
                if (context.getClass().getSimpleName()
                        .equals("Mp3LuYinActivity")) {
                    if (((Mp3LuYinActivity) context).myVideoView != null
                            && ((Mp3LuYinActivity) context).myVideoView
                            .isPlaying()) {
                        pauseVideo();
                    }
                } else if (context.getClass().getSimpleName()
                        .equals("WavLuYinActivity")) {
                    if (((WavLuYinActivity) context).myVideoView != null
                            && ((WavLuYinActivity) context).myVideoView
                            .isPlaying()) {
                        pauseVideo();
                    }
                }
            }
        });

    }


    /**
     * Pauses a playing host player, then loads and starts path. Errors anywhere in this chain are
     * printed instead of thrown.
     */
    public void playMuscic(String path) {
        try {
            if (context.getClass().getSimpleName()
                    .equals("Mp3LuYinActivity")) {
                if (((Mp3LuYinActivity) context).myVideoView != null
                        && ((Mp3LuYinActivity) context).myVideoView
                        .isPlaying()) {
                    pauseVideo();
                }
            } else if (context.getClass().getSimpleName()
                    .equals("WavLuYinActivity")) {
                if (((WavLuYinActivity) context).myVideoView != null
                        && ((WavLuYinActivity) context).myVideoView
                        .isPlaying()) {
                    pauseVideo();
                }
            }
            playVideo(path);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void playVideo(String path) {

        // The Mp3LuYinActivity host takes the Uri through setVideoURI, while the WavLuYinActivity
        // host takes it through setDataSource with the context.
        mUri = Uri.parse(path);
        if (context.getClass().getSimpleName()
                .equals("Mp3LuYinActivity")) {
            ((Mp3LuYinActivity) context).myVideoView.setVideoURI(mUri);
            ((Mp3LuYinActivity) context).myVideoView.start();
        } else if (context.getClass().getSimpleName()
                .equals("WavLuYinActivity")) {
            // A failed setDataSource is only printed, and start is still called on that player
            // afterwards.
            try {
                ((WavLuYinActivity) context).myVideoView.setDataSource(context,
                        mUri);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ((WavLuYinActivity) context).myVideoView.start();
        }
    }

    /**
     * Pauses without its own null or playing check. Every caller in this class calls it only after
     * checking that the host player is non-null and playing.
     */
    void pauseVideo() {
        if (context.getClass().getSimpleName()
                .equals("Mp3LuYinActivity")) {
            ((Mp3LuYinActivity) context).myVideoView.pause();
        } else if (context.getClass().getSimpleName()
                .equals("WavLuYinActivity")) {
            ((WavLuYinActivity) context).myVideoView.pause();
        }
    }
}

/*
 * Binds online MusicBean items into expandable rows whose action strip offers play/pause, share,
 * favourite toggle, download, ringtone setup and a more menu. Playback goes through the activity's
 * single MediaPlayer field mp, and the adapter-wide flags isPlay and isPause record whether the
 * last tap started or paused it. Favourite taps post to the server on a worker thread and hand the
 * reply to myHandler on the main thread, which updates the row's str flag and asks the activity to
 * refresh. The context must be a BanZouMusicActivity, because almost every click casts to it.
 */
package com.yl.lyxhl.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yl.lyxhl.R;
import com.yl.lyxhl.activity.BanZouMusicActivity;
import com.yl.lyxhl.activity.luyin.SdMusicEntity;
import com.yl.lyxhl.app.URLApiInfo;
import com.yl.lyxhl.dialog.MoreMenuDialog;
import com.yl.lyxhl.entity.DownBean;
import com.yl.lyxhl.entity.MusicBean;
import com.yl.lyxhl.utils.ContentData;
import com.yl.lyxhl.utils.HttpConnect;
import com.yl.lyxhl.utils.LogTools;
import com.yl.lyxhl.utils.StringUtils;
import com.yl.lyxhl.utils.Toast_Dialog_My;
import com.yl.lyxhl.wxapi.WXEntryActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 伴奏模式的适配器
 */
public class BanZouMusicAdapter extends BaseAdapter {

	private List<MusicBean> data;
	private MusicBean bean;
	private Context context;
	/**
	 * True after the play button last switched to the pause icon; one flag serves every row, not
	 * one per row.
	 */
	private boolean isPlay;
	/**
	 * Set when playMusic pauses the player, so the next playMusic call resumes instead of
	 * reloading the source.
	 */
	private boolean isPause;

	/**
	 * One rotation shared by every row's play circle.
	 */
	private RotateAnimation an;

	private Toast_Dialog_My toastMy;
	private ProgressDialog pd;
	/**
	 * lock guards bRunning, which stays true while a favourite request is in flight so further
	 * taps are ignored until pdClose clears it.
	 */
	Object lock = new Object();
	boolean bRunning = false;
	
	/**
	 * Message codes for myHandler; arg1 carries the row position and obj the reply JSON text.
	 */
	private final int SHOUCANGNUM = 111;
	private final int QUXIAOSHOUCANGNUM = 222;

	/**
	 * Created without an explicit Looper, so it is bound to the thread that builds the adapter,
	 * which must therefore have a Looper, normally the UI thread.
	 */
	private Handler myHandler = new Handler() {
		@SuppressWarnings("deprecation")
		public void handleMessage(Message msg) {
			// Runs before parsing for every message, so the progress dialog closes and bRunning
			// resets even when the reply below cannot be parsed.
			pdClose();
			switch (msg.what) {
			case SHOUCANGNUM://收藏
				try {
					// obj is an empty string when the worker could not parse the reply; new
					// JSONObject("") then throws, the exception is printed, and the row stays
					// unchanged.
					JSONObject js = new JSONObject((String) msg.obj);
					LogTools.printLog("--onResponse--" + js.toString());
					if (!StringUtils.JSONOK(js)) {
						try {
							String erro = js.getString("message");
							toastMy.toshow(StringUtils.isEmpty(erro) ? "收藏失败！"
									: erro);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						return;
					}
					// arg1 is the position captured at tap time; "1" marks the row as collected,
					// and the activity's updateAdapter is asked to redraw it.
					data.get(msg.arg1).setStr("1");
					((BanZouMusicActivity) context).updateAdapter();
					toastMy.toshow("收藏成功");

				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case QUXIAOSHOUCANGNUM://取消收藏
				try {
					JSONObject js = new JSONObject((String) msg.obj);
					LogTools.printLog("--onResponse--" + js.toString());
					if (!StringUtils.JSONOK(js)) {
						try {
							String erro = js.getString("message");
							toastMy.toshow(StringUtils.isEmpty(erro) ? "取消收藏失败！"
									: erro);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						return;
					}
					// "0" marks the row as not collected again, mirroring the collect branch.
					data.get(msg.arg1).setStr("0");
					((BanZouMusicActivity) context).updateAdapter();
					toastMy.toshow("取消收藏成功");
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}

		}

	};

	public BanZouMusicAdapter(List<MusicBean> data, Context context) {
		this.data = data;
		this.context = context;
		// Spins a full turn around the view's centre at constant speed: 1500 ms per turn, repeated
		// 10000 times, with fillAfter keeping the last angle when it stops.
		an = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		an.setInterpolator(new LinearInterpolator());
		an.setRepeatCount(10000);
		an.setFillAfter(true);
		an.setDuration(1500);
		toastMy = new Toast_Dialog_My(context);

	}

	/**
	 * Only replaces the reference; a redraw has to be requested separately.
	 */
	public void setData(List<MusicBean> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		bean = data.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_banzoumusic, null);

			holder = new ViewHolder();

			holder.tp_name = (TextView) convertView.findViewById(R.id.tp_name);
			holder.more_btn = (LinearLayout) convertView.findViewById(R.id.more_btn);
			holder.time_txt = (TextView) convertView.findViewById(R.id.time_txt);
			holder.shoucang_img = (TextView) convertView.findViewById(R.id.shoucang_img);
			holder.shoucang_txt = (TextView) convertView.findViewById(R.id.shoucang_txt);
			holder.icon_play = (TextView) convertView.findViewById(R.id.icon_play);
			holder.icon_pause = (TextView) convertView.findViewById(R.id.icon_pause);
			holder.downme = (LinearLayout) convertView.findViewById(R.id.downme);
			holder.set_btn = (LinearLayout) convertView.findViewById(R.id.set_btn);
			holder.jiantou = (LinearLayout) convertView.findViewById(R.id.jiantou);
			holder.showthis = (LinearLayout) convertView.findViewById(R.id.showthis);
			holder.fenxiang_btn = (LinearLayout) convertView
					.findViewById(R.id.fenxiang_btn);
			holder.shoucang_btn = (LinearLayout) convertView
					.findViewById(R.id.shoucang_btn);
			holder.index_play_btn = (LinearLayout) convertView
					.findViewById(R.id.index_play_btn);
			holder.right_layout = (LinearLayout) convertView
					.findViewById(R.id.right_layout);
			holder.index_play_yuan = (FrameLayout) convertView
					.findViewById(R.id.index_play_yuan);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tp_name.setText(bean.getName());
		holder.time_txt.setText(bean.getTime());

		// The activity's type "0" hides the ringtone button and shows the arrow entry instead; any
		// other value does the reverse.
		if ("0".equals(((BanZouMusicActivity) context).type)) {
			// 不可设置铃声
			holder.set_btn.setVisibility(View.GONE);
			holder.jiantou.setVisibility(View.VISIBLE);
		} else {
			holder.set_btn.setVisibility(View.VISIBLE);
			holder.jiantou.setVisibility(View.GONE);
		}
		if ("1".equals(bean.getStr())) {// 已经收藏过的
			holder.shoucang_img
					.setBackgroundResource(R.drawable.collection_hoverbg_icon);
		} else {
			holder.shoucang_img.setBackgroundResource(R.drawable.shoucang);
		}
		// isShow marks the expanded row: its play icon is reset, leftover animations are cleared,
		// and the two button groups slide in from opposite sides.
		if (bean.isShow()) {
			holder.showthis.setVisibility(View.VISIBLE);
			holder.index_play_yuan.clearAnimation();
			holder.index_play_btn.clearAnimation();
			holder.right_layout.clearAnimation();
			holder.icon_play.setVisibility(View.VISIBLE);
			holder.icon_pause.setVisibility(View.GONE);
			// 左右两边按钮动画
			Animation leftAnimation = AnimationUtils.loadAnimation(context,
					R.anim.lefttoright);
			leftAnimation.setFillAfter(true);
			Animation rightAnimation = AnimationUtils.loadAnimation(context,
					R.anim.righttoleft);
			rightAnimation.setFillAfter(true);
			holder.index_play_btn.setAnimation(leftAnimation);
			holder.right_layout.setAnimation(rightAnimation);
		} else {
			holder.showthis.setVisibility(View.GONE);
		}
		// 以下为一些监听事件
		holder.downme.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				isPause = false;
				isPlay = false;
				((BanZouMusicActivity) context).mp.release();
				((BanZouMusicActivity) context).mp = null;
				((BanZouMusicActivity) context).mp = new MediaPlayer();
				((BanZouMusicActivity) context).updateMy(position);
			}
		});
		holder.jiantou.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				isPause = false;
				isPlay = false;
				((BanZouMusicActivity) context).mp.release();
				((BanZouMusicActivity) context).mp = null;
				((BanZouMusicActivity) context).mp = new MediaPlayer();
				((BanZouMusicActivity) context).updateMy(position);
			}
		});
		holder.set_btn.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				// Copies the row into an SdMusicEntity for the activity's submitMy; times and
				// basetime both receive the duration text converted by ContentData.getMiao.
				SdMusicEntity ibean = new SdMusicEntity();
				ibean.setId(data.get(position).getId());
				ibean.setName(data.get(position).getName());
				ibean.setTimes(ContentData.getMiao(data.get(position).getTime()));
				ibean.setBasetime(ContentData.getMiao(data.get(position).getTime()));
				ibean.setLoadUrl(data.get(position).getUrl());
				((BanZouMusicActivity) context).submitMy(ibean);
			}
		});
		// Final copies let the listener reach the views this row view holds at bind time.
		final FrameLayout plays = holder.index_play_yuan;
		final TextView playc = holder.icon_play;
		final TextView pause = holder.icon_pause;
		holder.index_play_btn.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {

				plays.clearAnimation();

				// Shows the play icon again only when this adapter started playback and the player
				// is still playing; otherwise it shows the pause icon and spins the circle. In
				// both cases playMusic then decides what the player does.
				if (isPlay && ((BanZouMusicActivity) context).mp.isPlaying()) {
					playc.setVisibility(View.VISIBLE);
					pause.setVisibility(View.GONE);
					isPlay = false;
				} else {
					playc.setVisibility(View.GONE);
					pause.setVisibility(View.VISIBLE);
					isPlay = true;
					plays.setAnimation(an);
				}
				playMusic(data.get(position).getUrl());
			}
		});
		// 分享
		holder.fenxiang_btn.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				// The share link is URLApiInfo.sharePage with the row id appended, passed to
				// WXEntryActivity with a title built from the row name.
				String title = "铃音秀作品【" + data.get(position).getName() + "】";
				String id = URLApiInfo.sharePage
						+ data.get(position).getId();
				Intent i = new Intent(context, WXEntryActivity.class);
				i.putExtra("title", title);
				i.putExtra("weburl", id);
				context.startActivity(i);
			}
		});
		// 收藏
		holder.shoucang_btn.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				shouCang(position);
			}
		});
		// 更多
		holder.more_btn.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				// Fills a DownBean with the row's id, URL, name and size and hands it to a new
				// MoreMenuDialog.
				DownBean downBean = new DownBean();
				downBean.setTaid(data.get(position).getId());
				downBean.setDownurl(data.get(position).getUrl());
				downBean.setDownname(data.get(position).getName());
				downBean.setAllsize(data.get(position).getSize());
				MoreMenuDialog mo = new MoreMenuDialog(context,
						R.style.dialog);
				mo.setData(downBean);
			}
		});
		return convertView;

	}

	/**
	 * Toggles playback on the activity's shared player: pauses if playing, resumes if previously
	 * paused, otherwise sets the source and starts once the stream is prepared.
	 * An empty path does nothing.
	 */
	public void playMusic(String path) {

		if (StringUtils.isEmpty(path)) {
			return;
		}

		try {
			// path matters only in the load branch; pause and resume act on whatever source the
			// player already holds.
			if (((BanZouMusicActivity) context).mp.isPlaying()) {
				((BanZouMusicActivity) context).mp.pause();
				isPause = true;
			} else {
				if (isPause) {
					isPause = false;
					((BanZouMusicActivity) context).mp.start();
				} else {
					((BanZouMusicActivity) context).mp.reset();
					((BanZouMusicActivity) context).mp
							.setDataSource(path);
					((BanZouMusicActivity) context).mp
							.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
								public void onPrepared(MediaPlayer mp) {
									mp.start();
								}
							});
					((BanZouMusicActivity) context).mp.prepareAsync();
				}
			}
		} catch (Exception e) {
			// Failures such as an unreadable source are only printed, and the icon already changed
			// by the caller stays as it is.
			e.printStackTrace();
		}
	}

	/**
	 * Creates the dialog once and reuses it; it is not cancelable, so it stays up until pdClose
	 * runs.
	 */
	private void pdShow() {
		if (pd == null) {
			pd = new ProgressDialog(context);
			pd.setMessage("努力加载中...");
			pd.setCancelable(false);
		}
		pd.show();
	}

	private void pdClose() {

		synchronized (lock) {
			bRunning = false;
		}
		if (pd != null)
			pd.cancel();
	}

	/**
	 * The check-and-set under lock lets only one favourite request run at a time; bRunning is
	 * cleared by pdClose when the reply is handled, or in the catch below if the thread cannot
	 * start.
	 */
	private void shouCang(final int nums) {
		// 防止多次点击
		synchronized (lock) {
			if (bRunning) {
				return;
			} else {
				bRunning = true;
			}
		}
		try {
			pdShow();
			new Thread(new Runnable() {
				@Override
				public void run() {
					Map<String, String> map = new HashMap<String, String>();
					// The same endpoint and toneId are posted for collect and uncollect; the row's
					// current str only decides which message code the reply goes to.
					map.put("toneId", data.get(nums).getId());
					String restult = HttpConnect.myPost(
							URLApiInfo.collection, map);
					// jss stays null when the reply is not valid JSON.
					JSONObject jss = null;
					try {
						jss = new JSONObject(restult);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					// 解析失败时交给 handler 处理，以便关闭进度框
					String json = jss == null ? "" : jss.toString();
					// Reads str on the worker thread, after the request returns, to pick the
					// message code.
					if ("1".equals(data.get(nums).getStr())) {// 取消收藏
						myHandler
								.obtainMessage(QUXIAOSHOUCANGNUM, nums, 0, json)
								.sendToTarget();
					} else {// 收藏
						myHandler
								.obtainMessage(SHOUCANGNUM, nums, 0, json)
								.sendToTarget();
					}
				}

			}).start();
		} catch (Exception ex) {
			ex.printStackTrace();
			synchronized (lock) {
				bRunning = false;
			}
		}

	}

	class ViewHolder {
		TextView tp_name;// 标题
		LinearLayout more_btn;// 更多
		TextView time_txt;// 时间长度
		TextView shoucang_img;// 收藏图片
		TextView shoucang_txt;// 收藏文字
		TextView icon_play;// 播放
		TextView icon_pause;// 暂停
		LinearLayout fenxiang_btn;// 分享
		LinearLayout shoucang_btn;// 收藏
		LinearLayout downme;// 下载
		LinearLayout set_btn;// 设置
		LinearLayout jiantou;// 搬走模式
		LinearLayout showthis;// 调用出来的播放等内容
		LinearLayout index_play_btn;// 播放
		LinearLayout right_layout;// 右边按钮
		FrameLayout index_play_yuan;// 播放
	}
}

/*
 * Binds each downloaded audio entry to a list row and lets the row play the file, set it as a
 * ringtone or delete it. Playback goes through the MediaPlayer held in the hosting
 * DownWellActivity's mp field, so the context passed in must be that activity. Two adapter-wide
 * flags, isPlay and isPause, are shared by every row and decide whether a play click starts,
 * pauses or resumes. Clicks on downme reset the player and hand the position to the activity's
 * updateMy, and deletions go back through updateAdapter, so list changes are owned by the
 * activity.
 */
package com.yl.lyxhl.adapter;

import android.content.Context;
import android.media.MediaPlayer;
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
import com.yl.lyxhl.activity.downcenter.DownWellActivity;
import com.yl.lyxhl.dialog.Common_Two_Dialog;
import com.yl.lyxhl.dialog.info.CallBackDialog;
import com.yl.lyxhl.entity.DownBean;
import com.yl.lyxhl.utils.ContentData;
import com.yl.lyxhl.utils.MyRingUtils;
import com.yl.lyxhl.utils.StringUtils;

import java.io.File;
import java.util.List;

public class DownWellAdapter extends BaseAdapter {
	private List<DownBean> data;
	/**
	 * Last entry bound by getView; it is overwritten on every call, so it only describes the row
	 * of the current call.
	 */
	private DownBean bean;
	private Context context;
	
	private MyRingUtils myRingUtils;
	
	/**
	 * Shared by all rows: set by a play click that starts or resumes, cleared by a click that
	 * pauses or by the downme reset.
	 */
	private boolean isPlay = false;
	/**
	 * Set by playMusic when it pauses, so the next call resumes with start() instead of reloading
	 * the file.
	 */
	private boolean isPause = false;
	
	private RotateAnimation rotateAnimation;

	public DownWellAdapter(List<DownBean> data,Context context) {
		this.data = data;
		this.context = context;

		// Used by the three ringtone dialogs; each passes the entry's sdname path and a type code.
		myRingUtils = new MyRingUtils(context);
		// 创建旋转动画
		rotateAnimation = new RotateAnimation(0, 360,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		LinearInterpolator lin = new LinearInterpolator();// 设置插值器
		rotateAnimation.setInterpolator(lin);
		// One turn takes 1500 ms and it repeats 10000 times, so uninterrupted it spins for about
		// (10000 + 1) × 1.5 s ≈ 15,000 s; this single instance is shared by whichever row is
		// playing.
		rotateAnimation.setRepeatCount(10000);// 设置重复次数
		rotateAnimation.setFillAfter(true);// 停在末尾
		rotateAnimation.setDuration(1500);// 时长
	}

	public void setData(List<DownBean> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the DownBean; code needing the entry reads the list
		// directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The listeners below read data.get(position) again when clicked, so they use the list
		// present at click time rather than this field.
		bean = data.get(position);
		// A view is inflated and its children cached in a ViewHolder tag only once; recycled views
		// reuse the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_downwell, null);
			holder = new ViewHolder();
			holder.tp_name = (TextView) convertView.findViewById(R.id.tp_name);
			holder.tp_del = (LinearLayout) convertView.findViewById(R.id.tp_del);
			holder.tp_size = (TextView) convertView.findViewById(R.id.tp_size);
			holder.icon_play = (TextView) convertView.findViewById(R.id.icon_play);
			holder.icon_pause = (TextView) convertView.findViewById(R.id.icon_pause);
			holder.downme = (LinearLayout) convertView.findViewById(R.id.downme);
			holder.showthis = (LinearLayout) convertView.findViewById(R.id.showthis);
			holder.laidian_btn = (LinearLayout) convertView.findViewById(R.id.laidian_btn);
			holder.tongzhi_btn = (LinearLayout) convertView.findViewById(R.id.tongzhi_btn);
			holder.laoling_btn = (LinearLayout) convertView.findViewById(R.id.laoling_btn);
			holder.index_play_btn = (LinearLayout) convertView.findViewById(R.id.index_play_btn);
			holder.right_layout = (LinearLayout) convertView.findViewById(R.id.right_layout);
			holder.index_play_yuan = (FrameLayout) convertView.findViewById(R.id.index_play_yuan);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.tp_name.setText(bean.getDownname());
		holder.tp_size.setText(ContentData.changeSize(bean.getAllsize()) + " M");
		// An expanded row always starts in the stopped look: spin cleared, play icon shown, and
		// both slide animations reloaded so the buttons slide in again on each rebind.
		if(bean.isShow()){
			holder.showthis.setVisibility(View.VISIBLE);
			
			holder.index_play_yuan.clearAnimation();
			holder.icon_play.setVisibility(View.VISIBLE);
			holder.icon_pause.setVisibility(View.GONE);

			holder.index_play_btn.clearAnimation();
			holder.right_layout.clearAnimation();
			// 从左到右
			Animation lefttoright = AnimationUtils.loadAnimation(context, R.anim.lefttoright); // 加载动画效果
			lefttoright.setFillAfter(true); // 设置动画后 layout保持动画后的位置
			// 从右到左
			Animation righttoleft = AnimationUtils.loadAnimation(context, R.anim.righttoleft); // 加载动画效果
			righttoleft.setFillAfter(true); // 设置动画后 layout保持动画后的位置
			holder.index_play_btn.setAnimation(lefttoright);
			holder.right_layout.setAnimation(righttoleft);
		}else{
			holder.showthis.setVisibility(View.GONE);
		}
		holder.downme.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing both flags and installing a fresh MediaPlayer before updateMy makes the
				// next play click take the reset-and-prepare path for the newly chosen entry.
				isPlay = false;
				isPause = false;
				// 重置MediaPlayer---下载的音频的播放
				((DownWellActivity)context).mp.release();
				((DownWellActivity)context).mp = null;
				((DownWellActivity)context).mp = new MediaPlayer();
				((DownWellActivity)context).updateMy(position);
			}
		});
		
		// Final copies so the listener changes this row's icons. Trace: first click shows pause,
		// spins, and playMusic loads and starts; second click while playing shows play and pauses;
		// third shows pause again and resumes.
		final FrameLayout plays = holder.index_play_yuan;
		final TextView playc = holder.icon_play;
		final TextView pause = holder.icon_pause;
		// 播放音频---下载的音频的播放
		holder.index_play_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				plays.clearAnimation(); // 清除动画
				if (isPlay && ((DownWellActivity)context).mp.isPlaying()) {
					playc.setVisibility(View.VISIBLE);
					pause.setVisibility(View.GONE);
					isPlay = false;
				} else {
					playc.setVisibility(View.GONE);
					pause.setVisibility(View.VISIBLE);
					isPlay = true;
					plays.setAnimation(rotateAnimation);
				}
				playMusic(data.get(position).getSdname());
			}
		});
		// 来电铃声
		holder.laidian_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog asks whether to use the file as the call ringtone; only the yes
				// callback acts, passing type code 0.
				Common_Two_Dialog twoD = new Common_Two_Dialog(context, R.style.dialog);
				twoD.setMyTitile("信息提示");
				twoD.setMyContent("是否设置为来电铃声?");
				twoD.setTwo_btn("是", "否");
				CallBackDialog cdb = new CallBackDialog() {
					@Override
					public void yes_btn(String path) {
						myRingUtils.setMyRingtone(DownWellAdapter.this.data.get(position).getSdname(), 0);
					}

					@Override
					public void no_btn(String data) {}
				};
				twoD.setCallBackDialog(cdb);
			}
		});
		// 通知铃声
		holder.tongzhi_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same flow as the call ringtone button, but confirming passes type code 2.
				Common_Two_Dialog twoD = new Common_Two_Dialog(context, R.style.dialog);
				twoD.setMyTitile("信息提示");
				twoD.setMyContent("是否设置为通知铃声?");
				twoD.setTwo_btn("是", "否");
				CallBackDialog cdb = new CallBackDialog() {
					
					@Override
					public void yes_btn(String data) {
						myRingUtils.setMyRingtone(DownWellAdapter.this.data.get(position).getSdname(), 2);
					}
					@Override
					public void no_btn(String data) {}
				};
				twoD.setCallBackDialog(cdb);
			}
		});
		// 闹钟铃声
		holder.laoling_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same flow again, with type code 1 on confirmation.
				Common_Two_Dialog twoD = new Common_Two_Dialog(context, R.style.dialog);
				twoD.setMyTitile("信息提示");
				twoD.setMyContent("是否设置为闹铃铃声?");
				twoD.setTwo_btn("是", "否");
				CallBackDialog cdb = new CallBackDialog() {
					
					@Override
					public void yes_btn(String data) {
						myRingUtils.setMyRingtone(DownWellAdapter.this.data.get(position).getSdname(), 1);
					}
					@Override
					public void no_btn(String data) {}
				};
				twoD.setCallBackDialog(cdb);
			}
		});
		// 删除
		holder.tp_del.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Common_Two_Dialog twoD = new Common_Two_Dialog(context, R.style.dialog);
				twoD.setMyTitile("信息提示");
				// The prompt reads the name from the list field; inside the callback the parameter
				// named data hides that field, hence DownWellAdapter.this.data.
				twoD.setMyContent("是否删除--" + data.get(position).getDownname());
				twoD.setTwo_btn("是", "否");
				CallBackDialog cdb = new CallBackDialog() {
					@Override
					public void yes_btn(String data) {
						File file = new File(DownWellAdapter.this.data.get(position).getSdname());
						// The file is removed only if present, and updateAdapter runs either way
						// with the position and the entry's taid.
						if(file.exists()){
							file.delete();
						}
						((DownWellActivity)context).updateAdapter(position, DownWellAdapter.this.data.
								get(position).getTaid());
					}
					@Override
					public void no_btn(String data) {}
				};
				twoD.setCallBackDialog(cdb);
			}
		});
		return convertView;
	}

	/**
	 * Toggles the shared player: pauses if playing, resumes if paused earlier, otherwise loads url
	 * and starts it.
	 */
	public void playMusic(String url) {
		if (!StringUtils.isEmpty(url)) {
			try {
				// isPlaying is tested before isPause, so isPause only matters when nothing is
				// sounding; in the load branch prepare() is synchronous, so start() follows
				// directly once the click thread has waited for the file.
				if (((DownWellActivity)context).mp.isPlaying()) {
					// 暂停播放
					((DownWellActivity)context).mp.pause();
					isPause = true;
				} else if (isPause) {
					// 继续播放
					isPause = false;
					((DownWellActivity)context).mp.start();
				} else {
					// 准备播放
					((DownWellActivity)context).mp.reset();
					((DownWellActivity)context).mp.setDataSource(url);
					((DownWellActivity)context).mp.prepare();
					((DownWellActivity)context).mp.start();
				}
			} catch (Exception e) {
				// Errors are only printed; the row's icons and isPlay keep what the click already
				// set.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Caches one row's child views so findViewById runs only when a view is first inflated.
	 */
	class ViewHolder{
		TextView tp_name;
		TextView tp_size;
		LinearLayout tp_del;
		TextView icon_play;
		TextView icon_pause;
		LinearLayout downme;
		LinearLayout showthis;
		LinearLayout laidian_btn;
		LinearLayout tongzhi_btn;
		LinearLayout laoling_btn;
		LinearLayout index_play_btn;
		LinearLayout right_layout;
		FrameLayout index_play_yuan;
	}
}

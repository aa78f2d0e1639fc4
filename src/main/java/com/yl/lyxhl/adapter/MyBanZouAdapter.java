/*
 * Binds MusicBean tracks to list rows and wires each row's actions: play or pause through the
 * MediaPlayer in the hosting MyBanZouActivity, choose the track, rename, share and open a
 * more-actions dialog. The context must be a MyBanZouActivity, whose type field decides whether a
 * row shows set_btn or jiantou. Play state lives in two adapter-wide flags shared by all rows, and
 * list changes are delegated back to the activity through updateMy, submitMy and updateMusicName.
 */
package com.yl.lyxhl.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.yl.lyxhl.activity.MyBanZouActivity;
import com.yl.lyxhl.activity.luyin.SdMusicEntity;
import com.yl.lyxhl.app.URLApiInfo;
import com.yl.lyxhl.dialog.MoreMenuDialog;
import com.yl.lyxhl.dialog.UpdateMusci_Dialog;
import com.yl.lyxhl.dialog.info.CallBackDialog;
import com.yl.lyxhl.entity.DownBean;
import com.yl.lyxhl.entity.MusicBean;
import com.yl.lyxhl.utils.ContentData;
import com.yl.lyxhl.utils.StringUtils;
import com.yl.lyxhl.utils.Toast_Dialog_My;
import com.yl.lyxhl.wxapi.WXEntryActivity;

import java.util.List;

public class MyBanZouAdapter extends BaseAdapter {
	private List<MusicBean> data;
	/**
	 * Row currently being bound; reassigned on each getView call.
	 */
	private MusicBean bean;
	private Context context;

	/**
	 * isPlay mirrors the icon state of the last play click; isPause records that playMusic paused
	 * the player so the next call resumes it.
	 */
	private boolean isPlay = false;
	private boolean isPause = false;
	
	private Toast_Dialog_My toastMy;
	
	private RotateAnimation rotateAnimation; // 旋转动画

	public MyBanZouAdapter(List<MusicBean> data,Context context) {
		this.data = data;
		this.context = context;
		
		// 创建旋转动画
		rotateAnimation = new RotateAnimation(0, 360,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		LinearInterpolator lin = new LinearInterpolator();// 设置插值器
		rotateAnimation.setInterpolator(lin);
		// 1500 ms per turn, repeated 10000 times: roughly 15,000 s of linear spin around the
		// view's centre, one instance shared by all rows.
		rotateAnimation.setRepeatCount(10000);// 设置重复次数
		rotateAnimation.setFillAfter(true);// 停在末尾
		rotateAnimation.setDuration(1500);// 时长
		
		toastMy = new Toast_Dialog_My(context);
	}

	public void setData(List<MusicBean> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the index, not the MusicBean.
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
		// New rows are inflated and their children cached in a ViewHolder tag; recycled rows skip
		// the lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_mybanzoumusic, null);
			holder = new ViewHolder();
     		holder.more_btn = (LinearLayout) convertView.findViewById(R.id.more_btn);
			holder.tp_name = (TextView) convertView.findViewById(R.id.tp_name);
			holder.time_txt = (TextView) convertView.findViewById(R.id.time_txt);
			holder.shoucang_img = (TextView) convertView.findViewById(R.id.shoucang_img);
			holder.shoucang_txt = (TextView) convertView.findViewById(R.id.shoucang_txt);
			holder.downme = (LinearLayout) convertView.findViewById(R.id.downme);
			holder.set_btn = (LinearLayout) convertView.findViewById(R.id.set_btn);
			holder.jiantou = (LinearLayout) convertView.findViewById(R.id.jiantou);
			holder.showthis = (LinearLayout) convertView.findViewById(R.id.showthis);
			holder.icon_play = (TextView) convertView.findViewById(R.id.icon_play);
			holder.icon_pause = (TextView) convertView.findViewById(R.id.icon_pause);
			holder.fenxiang_btn = (LinearLayout) convertView.findViewById(R.id.fenxiang_btn);
			holder.updateName = (LinearLayout) convertView.findViewById(R.id.updateName);
			holder.index_play_btn = (LinearLayout) convertView.findViewById(R.id.index_play_btn);
			holder.right_layout = (LinearLayout) convertView.findViewById(R.id.right_layout);
			holder.index_play_yuan = (FrameLayout) convertView.findViewById(R.id.index_play_yuan);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.tp_name.setText(bean.getName());
		holder.time_txt.setText(bean.getTime());
		// type "0" shows jiantou instead of set_btn; any other value, including null, shows
		// set_btn, and the literal comes first so a null type does not throw.
		if("0".equals(((MyBanZouActivity) context).type)){
			holder.set_btn.setVisibility(View.GONE);
			holder.jiantou.setVisibility(View.VISIBLE);
		}else{
			holder.set_btn.setVisibility(View.VISIBLE);
			holder.jiantou.setVisibility(View.GONE);
		}
		// Expanded rows are reset to the stopped look and replay the slide-in animations on every
		// rebind.
		if(bean.isShow()){
			holder.showthis.setVisibility(View.VISIBLE);
			
			holder.index_play_yuan.clearAnimation(); // 清除动画
			holder.index_play_btn.clearAnimation();
			holder.icon_play.setVisibility(View.VISIBLE);
			holder.icon_pause.setVisibility(View.GONE);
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
				// Both flags cleared and a new MediaPlayer installed before updateMy, so the next
				// play click loads the newly chosen track from scratch.
				isPlay = false;
				isPause = false;
				// 重置MediaPlayer
				((MyBanZouActivity)context).mp.release();
				((MyBanZouActivity)context).mp = null;
				((MyBanZouActivity)context).mp = new MediaPlayer();
				((MyBanZouActivity)context).updateMy(position);
			}
		});
		// Identical to the downme listener, so the jiantou button shown for type "0" does the same
		// reset and updateMy call.
		holder.jiantou.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isPlay = false;
				isPause = false;
				// 重置MediaPlayer
				((MyBanZouActivity)context).mp.release();
				((MyBanZouActivity)context).mp = null;
				((MyBanZouActivity)context).mp = new MediaPlayer();
				((MyBanZouActivity)context).updateMy(position);
			}
		});
		holder.set_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Copies the track into an SdMusicEntity for submitMy; times and basetime both get
				// the same value converted by ContentData.getMiao from the time string.
				SdMusicEntity ibean = new SdMusicEntity();
				ibean.setId(data.get(position).getId());
				ibean.setName(data.get(position).getName());
				ibean.setTimes(ContentData.getMiao(data.get(position).getTime()));
				ibean.setBasetime(ContentData.getMiao(data.get(position).getTime()));
				ibean.setLoadUrl(data.get(position).getUrl());
				
				((MyBanZouActivity)context).submitMy(ibean);
			}
		});

		// Captured for the listener. Example: first click shows pause and spins while playMusic
		// prepares asynchronously; a click while playing shows play and pauses; the next one
		// resumes.
		final FrameLayout plays = holder.index_play_yuan;
		final TextView playc = holder.icon_play;
		final TextView pause = holder.icon_pause;
		// 播放音频
		holder.index_play_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				plays.clearAnimation(); // 清除动画
				// Icons only flip to play when both the flag and the player report playback;
				// otherwise the click is handled as a start or resume.
				if (isPlay && ((MyBanZouActivity)context).mp.isPlaying()) {
					playc.setVisibility(View.VISIBLE);
					pause.setVisibility(View.GONE);
					isPlay = false;
				} else {
					playc.setVisibility(View.GONE);
					pause.setVisibility(View.VISIBLE);
					isPlay = true;
					plays.setAnimation(rotateAnimation);
				}

				playMusic(data.get(position).getUrl());
			}
		});
		// 分享
		holder.fenxiang_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The title wraps the track name in 【】 and the link is URLApiInfo.sharePage
				// followed by the track id; both go as extras to WXEntryActivity.
				String shareName = "铃音秀作品【" + data.get(position).getName() + "】";
				String shareUrl = URLApiInfo.sharePage + data.get(position).getId();
				Intent mIntent = new Intent(MyBanZouAdapter.this.context, WXEntryActivity.class);
				mIntent.putExtra("title", shareName);
				mIntent.putExtra("weburl", shareUrl);
				context.startActivity(mIntent);
			}
		});
		// 修改名称
		holder.updateName.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is prefilled with the current name; in the yes callback the parameter
				// data is the edited text, hiding the list field, and goes to updateMusicName with
				// the row position.
				UpdateMusci_Dialog umDialog = new UpdateMusci_Dialog(context, R.style.dialog);
				umDialog.setMyContent(data.get(position).getName());
				CallBackDialog callBackDialog = new CallBackDialog() {
					@Override
					public void yes_btn(String data) {
						((MyBanZouActivity) context).updateMusicName(data, position);
					}

					@Override
					public void no_btn(String data) {}
				};
				umDialog.setCallBackDialog(callBackDialog);
			}
		});
		// 更多
		holder.more_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 更多
				DownBean downBean = new DownBean();
				// Maps the MusicBean into a DownBean for MoreMenuDialog: id to taid, url to
				// downurl, name to downname, size to allsize.
				downBean.setTaid(data.get(position).getId());
				downBean.setDownurl(data.get(position).getUrl());
				downBean.setDownname(data.get(position).getName());
				downBean.setAllsize(data.get(position).getSize());
				MoreMenuDialog mo = new MoreMenuDialog(context, R.style.dialog);
				mo.setData(downBean);
			}
		});
		return convertView;
	}

	/**
	 * Same shared-player toggle as in the download list: pause, resume, or load and start once
	 * the stream is prepared; empty url is ignored and errors only logged.
	 */
	public void playMusic(String url) {
		if (!StringUtils.isEmpty(url)) {
			try {
				if (((MyBanZouActivity)context).mp.isPlaying()) {
					((MyBanZouActivity)context).mp.pause();
					isPause = true;
				} else if (isPause) {
					isPause = false;
					((MyBanZouActivity)context).mp.start();
				} else {
					((MyBanZouActivity)context).mp.reset();
					((MyBanZouActivity)context).mp.setDataSource(url);
					((MyBanZouActivity)context).mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer mp) {
							mp.start();
						}
					});
					((MyBanZouActivity)context).mp.prepareAsync();
				}
			} catch (Exception e) {
				// Failures such as a bad data source are only printed; flags and icons keep what
				// the click set.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Holds one row's child views, filled once at inflation.
	 */
	class ViewHolder{
		TextView tp_name;
		TextView time_txt;
		TextView shoucang_img;
		TextView shoucang_txt;
		LinearLayout downme;
		LinearLayout fenxiang_btn;
		LinearLayout set_btn;
		LinearLayout more_btn;
		LinearLayout showthis;
		LinearLayout jiantou;
		TextView icon_play;
		TextView icon_pause;
		LinearLayout updateName;
		LinearLayout index_play_btn;
		LinearLayout right_layout;
		FrameLayout index_play_yuan;
	}
}

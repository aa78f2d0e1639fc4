/*
 * Offers a menu for one downloadable audio item: use it as the call, SMS or alarm tone, only
 * download it, or open it in an editor. One row is selected at a time and recorded in selectNum,
 * and the submit button acts on that choice. If the file is not yet complete on storage, submit
 * starts a background download. Its progress, success and failure come back as messages to
 * myHandler, which updates the submit button and, at 100%, applies the chosen tone if flag is
 * still true. setData must be called before submit, since every submit path reads myBean.
 */
package com.yl.lyxhl.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.yl.lyxhl.R;
import com.yl.lyxhl.activity.luyin.SdMusicEntity;
import com.yl.lyxhl.db.DBService;
import com.yl.lyxhl.downutil.FileDowmThread;
import com.yl.lyxhl.downutil.MyThread;
import com.yl.lyxhl.downutil.MyThreadUtil;
import com.yl.lyxhl.entity.DownBean;
import com.yl.lyxhl.utils.ContentData;
import com.yl.lyxhl.utils.MyRingUtils;
import com.yl.lyxhl.utils.StringUtils;
import com.yl.lyxhl.utils.Toast_Dialog_My;

import java.io.File;

public class MoreMenuDialog extends Dialog implements
		android.view.View.OnClickListener {

	private DBService db = null;

	/**
	 * Item being acted on; setData sets it, and downmusic replaces it with the stored database
	 * record when one exists.
	 */
	private DownBean myBean = null;

	private Context context;

	private TextView close_btn, sumbit_btn;

	private LinearLayout ldls_btn,// 来电铃声
			dxls_btn, // 短信铃声
			nlls_btn, // 闹钟铃声
			downls_btn, // 仅下载
			editls_btn;// 编辑铃声

	private TextView myTitile;

	private TextView slecect1, slecect2, slecect3, slecect4, slecect5;

	private Gson gson;

	private Toast_Dialog_My toastMy;

	/**
	 * Chosen row: 0 for the first row, 2 for the second, 1 for the third, 3 for download only and
	 * 4 for edit. The values 0, 1 and 2 are passed to setMyRingtone as the tone kind.
	 */
	private int selectNum = -1;

	/**
	 * Whether reaching 100% should also set the tone. Download-only and the close button clear it,
	 * so a running download then only dismisses the dialog.
	 */
	private boolean flag = true;

	/******* msgType type start *******/
	private final int SUCCESSENUM = 111;
	private final int ERRRORNUM = 222;
	private final int UPDATENUM = 333;

	/*************** handler start **************/
	private Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			try {
				String msgs = "";
				switch (msg.what) {
				case SUCCESSENUM:
					if (myBean != null) {
						msgs = myBean.getDownname();
					}
					toastMy.toshow(msgs + "--下载成功!");
					break;
				case ERRRORNUM:
					if (myBean != null) {
						msgs = myBean.getDownname();
					}
					toastMy.toshow(msgs + "--下载失败!");
					break;
				// arg1 carries the percentage from pronum. The button text is rewritten on every
				// update, and the dialog closes once the value reaches 100.
				case UPDATENUM:
					if (sumbit_btn != null) {
						sumbit_btn.setText("下载进度:" + msg.arg1 + "%");
					}
					if (100 == msg.arg1) {
						if (flag) {
							myRingUtils.setMyRingtone(myBean.getSdname(), selectNum);
							toastMy.toshow("设置成功!");
						}
						dismiss();
					}
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};
	private MyRingUtils myRingUtils;

	/*************** handler end **************/

	public MoreMenuDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		toastMy = new Toast_Dialog_My(context);
		db = new DBService(context);
		gson = new Gson();
		// The helpers are created before show() so they exist by the time onCreate or any handler
		// message runs.
		myRingUtils = new MyRingUtils(context);
		show();

	}

	public void setData(DownBean downBean) {
		myBean = downBean;
		// Overwrites the storage path with one derived from the download URL; chekcFile and
		// setMyRingtone look for the file there.
		myBean.setSdname(ContentData.getThemeRingsFileName(myBean.getDownurl()));
	}

	public void setEdit(boolean flag) {
		if (flag) {
			editls_btn.setVisibility(View.VISIBLE);
		} else {
			editls_btn.setVisibility(View.GONE);
		}
	}

	public void setMyTitile(String value) {
		myTitile.setText(value);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = getLayoutInflater().inflate(R.layout.moremenu_dialog, null);
		this.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		close_btn = (TextView) view.findViewById(R.id.close_btn);
		sumbit_btn = (TextView) findViewById(R.id.sumbit_btn);
		ldls_btn = (LinearLayout) view.findViewById(R.id.ldls_btn);
		dxls_btn = (LinearLayout) view.findViewById(R.id.dxls_btn);
		nlls_btn = (LinearLayout) view.findViewById(R.id.nlls_btn);
		downls_btn = (LinearLayout) view.findViewById(R.id.downls_btn);
		editls_btn = (LinearLayout) view.findViewById(R.id.editls_btn);
		myTitile = (TextView) findViewById(R.id.myTitile);
		slecect1 = (TextView) findViewById(R.id.slecect1);
		slecect2 = (TextView) findViewById(R.id.slecect2);
		slecect3 = (TextView) findViewById(R.id.slecect3);
		slecect4 = (TextView) findViewById(R.id.slecect4);
		slecect5 = (TextView) findViewById(R.id.slecect5);
		close_btn.setOnClickListener(this);
		ldls_btn.setOnClickListener(this);
		dxls_btn.setOnClickListener(this);
		nlls_btn.setOnClickListener(this);
		downls_btn.setOnClickListener(this);
		editls_btn.setOnClickListener(this);
		sumbit_btn.setOnClickListener(this);
		// Starts with the first row chosen, matching the highlighted first marker.
		selectNum = 0;
		slecect1.setBackgroundResource(R.drawable.select);
		slecect2.setBackgroundResource(R.drawable.unselect);
		slecect3.setBackgroundResource(R.drawable.unselect);
		slecect4.setBackgroundResource(R.drawable.unselect);
		slecect5.setBackgroundResource(R.drawable.unselect);
	}

	/****************** 下载 *************************/
	public void downmusic() {
		// allsize is a byte count held as a string. Empty, non-numeric or non-positive values such
		// as "0" or "abc" end here with a failure toast.
		String times = myBean.getAllsize();
		try {
			if (StringUtils.isEmpty(times) || Long.parseLong(times) <= 0) {
				toastMy.toshow(myBean.getDownname() + "--下载失败!音频文件有问题!");
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			toastMy.toshow(myBean.getDownname() + "--下载失败!音频文件有问题!");
			return;
		}
		// A stored record with the same taid takes over myBean, so its stored path and counters
		// are used from here on. A shownum of 100 means the download is complete.
		DownBean dbean = db.down_Query_Bean(myBean.getTaid());
		if (dbean != null) {
			myBean = dbean;
			if (dbean.getShownum() == 100) {
				String msgs = "";
				if (myBean != null) {
					msgs = myBean.getDownname();
				}
				toastMy.toshow(msgs + "--已下载!");
				return;
			}
		}
		// A false result from chechTask is treated as the task already running: only a toast is
		// shown and no thread is added.
		if (!MyThreadUtil.myThreadPoolManager.chechTask(myBean.getTaid())) {
			String msgs = "";
			if (myBean != null) {
				msgs = myBean.getDownname();
			}
			toastMy.toshow(msgs + "--下载中!");
		} else {
			String msgs = "";
			if (myBean != null) {
				msgs = myBean.getDownname();
			}
			toastMy.toshow(msgs + "--下载");
			MyThread mt = new FileDowmThread(context, myBean) {
				/**
				 * 数字
				 */
				public void pronum(int nums) {
					// The percentage travels in arg1, which the UPDATENUM case shows on the
					// button.
					myHandler.obtainMessage(UPDATENUM, nums, 1).sendToTarget();
				}

				/**
				 * 是否异常
				 */
				public void iserror() {
					super.iserror();
					myHandler.obtainMessage(ERRRORNUM).sendToTarget();
				}

				/**
				 * 是否完成
				 */
				public void isend(com.yl.lyxhl.entity.DownBean bean) {
					super.isend(bean);
					try {
						// Success is reported only for the bean this dialog started, and only once
						// its shownum reaches 100.
						if (bean.getTaid().equals(myBean.getTaid())
								&& (bean.getShownum() >= 100)) {
							myHandler.obtainMessage(SUCCESSENUM).sendToTarget();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			MyThreadUtil.addThread(mt, context);
		}
	}

	/****************** 检查文件是否存在 *************************/
	private boolean chekcFile() {
		// Returns true when the file still has to be fetched: no path, no file on disk, or no
		// database record. It returns false only when the file exists and its record shows allsize
		// equal to nowsieze, for example "2048" and "2048". A file that exists with an incomplete
		// record raises a wait dialog and still returns true.
		boolean flag = true;
		if (!StringUtils.isEmpty(myBean.getSdname())) {
			if (new File(myBean.getSdname()).exists()) {
				DownBean dbean = db.down_Query_Bean(myBean.getTaid());
				if (dbean != null) {
					if (!dbean.getAllsize().equals(dbean.getNowsieze())) {
						toastMy.toDialog("请等此音乐下载完成!");
					} else {
						flag = false;
					}
				}
			}
		}
		return flag;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close_btn:
			flag = false;
			dismiss();
			break;
		case R.id.ldls_btn:
			selectNum = 0;
			slecect1.setBackgroundResource(R.drawable.select);
			slecect2.setBackgroundResource(R.drawable.unselect);
			slecect3.setBackgroundResource(R.drawable.unselect);
			slecect4.setBackgroundResource(R.drawable.unselect);
			slecect5.setBackgroundResource(R.drawable.unselect);
			break;
		case R.id.dxls_btn:
			// The second row stores 2 and the third row stores 1, so row order and selectNum
			// values differ.
			selectNum = 2;
			slecect1.setBackgroundResource(R.drawable.unselect);
			slecect2.setBackgroundResource(R.drawable.select);
			slecect3.setBackgroundResource(R.drawable.unselect);
			slecect4.setBackgroundResource(R.drawable.unselect);
			slecect5.setBackgroundResource(R.drawable.unselect);
			break;
		case R.id.nlls_btn:
			selectNum = 1;
			slecect1.setBackgroundResource(R.drawable.unselect);
			slecect2.setBackgroundResource(R.drawable.unselect);
			slecect3.setBackgroundResource(R.drawable.select);
			slecect4.setBackgroundResource(R.drawable.unselect);
			slecect5.setBackgroundResource(R.drawable.unselect);
			break;
		case R.id.downls_btn:
			selectNum = 3;
			slecect1.setBackgroundResource(R.drawable.unselect);
			slecect2.setBackgroundResource(R.drawable.unselect);
			slecect3.setBackgroundResource(R.drawable.unselect);
			slecect4.setBackgroundResource(R.drawable.select);
			slecect5.setBackgroundResource(R.drawable.unselect);
			break;
		case R.id.editls_btn:
			selectNum = 4;
			slecect1.setBackgroundResource(R.drawable.unselect);
			slecect2.setBackgroundResource(R.drawable.unselect);
			slecect3.setBackgroundResource(R.drawable.unselect);
			slecect4.setBackgroundResource(R.drawable.unselect);
			slecect5.setBackgroundResource(R.drawable.select);
			break;
		case R.id.sumbit_btn:
			if (-1 == selectNum) {
				toastMy.toDialog("至少选择一个!");
			} else {
				switch (selectNum) {
				case 0:
				case 1:
				case 2:
					// Tone rows set flag so the handler applies the tone when the download reaches
					// 100%.
					flag = true;
					if (chekcFile()) {
						if (null == myBean
								|| StringUtils.isEmpty(myBean.getDownurl())) {
							toastMy.toDialog("下载地址不能为空!");
							dismiss();
						} else {
							// keep the dialog open to show the download progress
							downmusic();
							sumbit_btn.setText("0%");
							sumbit_btn.setEnabled(false);
						}
						return;
					} else {
						// The file is already complete, so the tone is applied at once and the
						// dismiss below closes the dialog.
						myRingUtils.setMyRingtone(myBean.getSdname(), selectNum);
					}
					break;
				case 3:
					// Download only: clearing flag keeps the handler from setting a tone. The
					// dialog closes right after the download is queued, while its toasts still
					// arrive.
					flag = false;
					if (null == myBean
							|| StringUtils.isEmpty(myBean.getDownurl())) {
						toastMy.toDialog("下载地址不能为空!");
						dismiss();
						return;
					} else {
						downmusic();
					}
					break;
				case 4:
					// Editing needs the complete file; otherwise the dialog simply closes.
					if (chekcFile()) {
						dismiss();
						return;
					} else {
						DownBean dbean = db.down_Query_Bean(myBean.getTaid());
						if (dbean == null) {
							toastMy.toDialog("请先下载改音乐!");
							return;
						} else if (!dbean.getAllsize()
								.equals(dbean.getNowsieze())) {
							toastMy.toDialog("请等改音乐下载完成!");
							return;
						} else {
							SdMusicEntity muys = new SdMusicEntity();
							// The stored path is parsed as the data URI, and the editor is named
							// by explicit class. A SdMusicEntity carrying only the title goes
							// under "bean".
							Intent intent = new Intent(Intent.ACTION_EDIT,
									Uri.parse(myBean.getSdname()));
							intent.putExtra("was_get_content_intent", false);
							intent.setClassName("com.yl.lyxhl",
									"com.yl.lyxhl.activity.ringutile.RingdroidEditActivity");
							Bundle bd = new Bundle();
							muys.setTitle(myBean.getDownname());
							bd.putSerializable("bean", muys);
							intent.putExtras(bd);
							context.startActivity(intent);
						}
					}
					break;
				}
				// Every branch that did not return reaches this line, including download-only, so
				// the dialog closes without waiting for the download.
				dismiss();
			}
			break;
		}

	}
}

package com.yl.lyxhl.activity.downcenter;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.yl.lyxhl.R;
import com.yl.lyxhl.adapter.DownBadAdapter;
import com.yl.lyxhl.app.BaseActivity;
import com.yl.lyxhl.downutil.FileDowmThread;
import com.yl.lyxhl.downutil.MyThread;
import com.yl.lyxhl.downutil.MyThreadUtil;
import com.yl.lyxhl.entity.DownBean;
import com.yl.lyxhl.myviews.PullRefreshLayout;
import com.yl.lyxhl.utils.ContentData;
import com.yl.lyxhl.utils.LogTools;
import com.yl.lyxhl.utils.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Lists download records returned by db.down_GetBad, with pull-to-refresh, and keeps the rows live
 * while the screen is resumed. queryData loads the records on a worker thread, guarded by bRunning
 * under lock. It marks each record as downloading when the thread pool already holds its task,
 * then refreshes the adapter on the UI thread. listenThread polls every 500 ms while
 * isListenThreadFlag is set. It copies newer progress from the database into each row's bar and
 * size text and removes rows whose shownum reached 100. onResume restarts both the polling and the
 * query, and onPause ends the polling.
 */
public class DownBadActivity extends BaseActivity implements PullRefreshLayout.OnPullListener,PullRefreshLayout.OnPullStateListener{

	private View mProgress;//进度条
	private PullRefreshLayout mPullLayout;
	private TextView erro_show,mActionText,mTimeText;//刷新字体
	private ListView myListView;
	private Animation mRotateUpAnimation;
	private Animation mRotateDownAnimation;
	private View mActionImage;//弹起图标
	private List<DownBean> dataList;
	private DownBadAdapter myAdapter;
	/**
	 * Guarded by lock so that only one queryData load runs at a time; pdClose resets it.
	 */
	boolean bRunning = false;// 是否运行中
	Object lock = new Object();
	/**
	 * True from onSnapToTop until closePullRF, and it blocks the pull arrow animations during a
	 * refresh.
	 */
	private boolean mInLoading = false;
	/**
	 * Set false in onPause to stop the polling loop; onResume sets it true and starts the loop
	 * again.
	 */
	private boolean isListenThreadFlag=true;
	private List<DownBean> delList=new ArrayList<DownBean>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_down);
		dataList = new ArrayList<DownBean>();
		dataList.clear();
		initAll();
	}

	@Override
	protected void onResume() {
		super.onResume();
		isListenThreadFlag=true;
		// Each resume starts a new polling thread; the previous one exits after its current sleep,
		// once onPause has cleared the flag.
		listenThread();
		queryData();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		isListenThreadFlag=false;
	}
	
	@Override
	public void initAll() {
		initView();
		initData();
		initViewData();
		initEvent();
	}

	@Override
	public void initView() {
		myListView = (ListView)findViewById(R.id.myListView);
		initPullRf();
	}

	@Override
	public void onClick(View arg0) {
	}
	
	private void initPullRf(){
		mPullLayout = (PullRefreshLayout) findViewById(R.id.pull_container);
		mRotateUpAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_up);
		mRotateDownAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_down);
		mPullLayout = (PullRefreshLayout)findViewById(R.id.pull_container);
		mPullLayout.setOnActionPullListener(this);
		mPullLayout.setOnPullStateChangeListener(this);
		mActionImage = findViewById(android.R.id.icon);
		mActionText = (TextView)findViewById(R.id.pull_note);
		mTimeText = (TextView)findViewById(R.id.refresh_time);
		erro_show = (TextView)findViewById(R.id.erro_show);
		mProgress = findViewById(android.R.id.progress);
		mTimeText.setText(R.string.note_not_update);
		mActionText.setText(R.string.note_pull_down);
	}
	
	@Override
	public void initData() {
		erro_show.setVisibility(View.GONE);
		erro_show.setText("亲！没有文件正在下载！");
		myAdapter = new DownBadAdapter(dataList,context);
		myListView.setDivider(null);
		myListView.setAdapter(myAdapter);
		
	}

	@Override
	public void initViewData() {
		
	}

	@Override
	public void initEvent() {
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
			
			}
		});
	}

	public void updateAdapter(){
		if(StringUtils.isList(dataList)){
			erro_show.setVisibility(View.VISIBLE);
		}else{
			erro_show.setVisibility(View.GONE);
		}
		myAdapter.setData(dataList);
		myAdapter.notifyDataSetChanged();
	}
	
	
	/**
	 * Starts a download thread for the record with this task id, unless the record is missing or
	 * already finished.
	 */
	public void addTask(String taid){
		if(StringUtils.isEmpty(taid)){
			LogTools.printLog("任务ID不能为空!");
			return;
		}
		DownBean dbean = db.down_Query_Bean(taid);
		if(dbean==null){
			// The database is queried a second time when the first lookup returns nothing.
			dbean = db.down_Query_Bean(taid);
		}
		if(dbean==null){
			LogTools.printLog("taid is"+taid+"数据库为空！");
		}else{
			// A shownum of 100 means the record is complete, so its row is dropped instead of
			// starting a task.
			if(dbean.getShownum()==100){
				int j=-1;
				for(int i=0;i<dataList.size();i++){
					if(dataList.get(i).getTaid().equals(taid)){
						j=i;
						break;
					}
				}
				if(-1!=j){
					dataList.remove(j);
					updateAdapter();
				}
				return;
			}
			// chechTask returning true is read as the task not yet being in the pool, the same
			// reading setIsDown uses, so a running download is not started twice.
			if(MyThreadUtil.myThreadPoolManager.chechTask(taid)){
				MyThread mt = new FileDowmThread(context, dbean){
					@Override
					public void pronum(int nums) {
					}
					
					@Override
					public void isend(DownBean bean) {
						super.isend(bean);
					}
				};
				MyThreadUtil.addThread(mt, context);
			}
		}
	}
	

	private void pdShow() {
		if (null == pd) {
			pd = new ProgressDialog(context);
			pd.setMessage("查询中...");
			pd.setCancelable(false);
		}
		pd.show();
	}
	
	/**
	 * Clears bRunning under the same lock queryData checks, so the next pull or resume can load
	 * again.
	 */
	private void pdClose() {
		synchronized (lock) {
			bRunning = false;
		}
		closePullRF();
		if (null != pd) {
			pd.cancel();
		}
	}

	/**
	 * 查询坏数据
	 */
	private void queryData() {
		// A second call while a load is in flight, such as a pull during the onResume query,
		// returns at once without loading.
		synchronized (lock) {
			if (bRunning) {
				return;
			}
			bRunning = true;
		}
		try {
			pdShow();
			new Thread(new Runnable(){
				@Override
				public void run() {
					// Replaces dataList with a fresh list from the worker thread, and the poll
					// loop picks up the new list on its next pass.
					dataList = db.down_GetBad();
					setIsDown();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							pdClose();
							if(StringUtils.isList(dataList)){
								updateAdapter();
								erro_show.setVisibility(View.VISIBLE);
							}else{
								erro_show.setVisibility(View.GONE);
								myAdapter.setData(dataList);
								myAdapter.notifyDataSetChanged();
							}
						}
					});
				}
			}).start();
		} catch (Exception ex) {
			ex.printStackTrace();
			synchronized (lock) {
				bRunning = false;
			}
		}
	}
	
	//判断是否正在下载
	public void setIsDown(){
		try{
			if(!StringUtils.isList(dataList)){
				for(int i=0;i<dataList.size();i++){
					// isDown is set to true when chechTask returns false for that task id.
					dataList.get(i).setDown(MyThreadUtil.myThreadPoolManager.chechTask(dataList.get(i).getTaid())?false:true);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 关闭刷新框
	 */
	private void closePullRF(){
		// Runs only after a pull refresh. If the header is still pulled out, it shows the release
		// prompt with the up arrow, otherwise the pull-down prompt, and it stamps the refresh
		// time.
		if(mInLoading){
			mInLoading = false;
		mPullLayout.setEnableStopInActionView(false);
		mPullLayout.hideActionView();
		mActionImage.setVisibility(View.VISIBLE);
		mProgress.setVisibility(View.GONE);
		if(mPullLayout.isPullOut()){
			mActionText.setText(R.string.note_pull_refresh);
			mActionImage.clearAnimation();
			mActionImage.startAnimation(mRotateUpAnimation);
		}else{
			mActionText.setText(R.string.note_pull_down);
		}
		mTimeText.setText(getString(R.string.note_update_at, DateFormat.getTimeFormat(this).format(new Date(System.currentTimeMillis()))));
		}	
	}
	
	@Override
	public void onPullOut() {
		if(!mInLoading){
			mActionText.setText(R.string.note_pull_refresh);
			mActionImage.clearAnimation();
			mActionImage.startAnimation(mRotateUpAnimation);
		}
	}
	
	@Override
	public void onPullIn() {
		if(!mInLoading){
			mActionText.setText(R.string.note_pull_down);	
			mActionImage.clearAnimation();
			mActionImage.startAnimation(mRotateDownAnimation);
		}
	}
	
	/**
	 * Reaching the top with the header out starts a refresh: a spinner replaces the arrow and the
	 * list is emptied before reloading.
	 */
	@Override
	public void onSnapToTop() {
		if(!mInLoading){
			mInLoading = true;
			mPullLayout.setEnableStopInActionView(true);
			mActionImage.clearAnimation();
			mActionImage.setVisibility(View.GONE);
			mProgress.setVisibility(View.VISIBLE);
			mActionText.setText(R.string.note_pull_loading);
			dataList.clear();
			queryData();
		}		
	}
	
	@Override
	public void onShow() {
		
	}
	
	@Override
	public void onHide() {
		
	}
	
	private void listenThread(){
		new Thread(new Runnable(){
			@Override
			public void run() {
				while(isListenThreadFlag){
					try{
					// delList is reused on every pass, so it is copied into dels before being
					// posted to the UI thread.
					delList.clear();
					if(!StringUtils.isList(dataList)){
						for(int i=0;i<dataList.size();i++){
							// The list can be replaced or shrunk by the UI thread during the loop,
							// so the index is checked again before each get.
							if(i>=dataList.size()||i>dataList.size()-1){
								break;
							}
							DownBean tempBean = dataList.get(i);
							DownBean ibean = db.down_Query_Bean(tempBean.getTaid());
							if(ibean.getShownum()==100){
								delList.add(tempBean);
							}
							if(tempBean.isDown()){
								// Only forward progress is copied: a row at 40 with the database
								// at 55 is updated, while a lower or equal database value is
								// ignored.
								if(ibean.getShownum()>tempBean.getShownum()){
									dataList.get(i).setShownum(ibean.getShownum());
									dataList.get(i).setNowsieze(ibean.getNowsieze());
									// 每个任务只更新自己那一行，UI线程里再检查一次下标
									final int num=i;
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											if(!StringUtils.isList(dataList)&&num<=dataList.size()-1){
												if(dataList.get(num).getIndex_level()!=null){
													dataList.get(num).getIndex_level().setLevels(Integer.parseInt(dataList.get(num).getNowsieze()), Integer.parseInt(dataList.get(num).getAllsize()));
												}
												if(dataList.get(num).getTp_size()!=null){
													dataList.get(num).getTp_size().setText(ContentData.changeSize(dataList.get(num).getNowsieze())+"/"+ContentData.changeSize(dataList.get(num).getAllsize()));
												}
											}
										}
									});
								}
							}
						}
						// 按条目删除下载完的行
						final List<DownBean> dels=new ArrayList<DownBean>(delList);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if(!StringUtils.isList(dels)){
									// Removes rows by object rather than index, so rows already
									// replaced by a reload are unaffected.
									for(int k=dels.size()-1;k>=0;k--){
										dataList.remove(dels.get(k));
									}
									updateAdapter();
								}
							}
						});
					}
					}catch(Exception e){
						e.printStackTrace();
					}
					// 出错时也要等待，以免空转
					try{
						// The sleep sits outside the first try, so a pass that throws still waits
						// 500 ms before the loop runs again.
						Thread.sleep(500);
					}catch(InterruptedException e){
						e.printStackTrace();
					}
				}
			}
		}).start();
	}
	
	class UpdateView{
	}
}

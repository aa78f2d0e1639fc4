/*
 * Shows DownBean downloads with name, size progress and a pause/download toggle. Each bind hands
 * the row's progress view and size text to its entity so download code can update them in place. A
 * tap either removes the task from MyThreadUtil's pool manager or asks DownBadActivity to add it,
 * then flips isDown and asks the activity to refresh.
 */
package com.yl.lyxhl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yl.lyxhl.R;
import com.yl.lyxhl.activity.downcenter.DownBadActivity;
import com.yl.lyxhl.downutil.MyThreadUtil;
import com.yl.lyxhl.entity.DownBean;
import com.yl.lyxhl.myviews.LevelView;
import com.yl.lyxhl.utils.ContentData;
import com.yl.lyxhl.utils.LogTools;

import java.util.List;

public class DownBadAdapter extends BaseAdapter{

	private List<DownBean> data;
	private DownBean bean;
	private Context context;
	
	public void setData(List<DownBean> data) {
		this.data = data;
	}

	public DownBadAdapter(List<DownBean> data, Context context){
		this.data = data;
		this.context = context;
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
		// bean is a shared field holding only the row being bound.
		bean = data.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_downbad, null);
			holder = new ViewHolder();
			holder.tp_name = (TextView) convertView.findViewById(R.id.tp_name);
			holder.tp_del = (TextView) convertView.findViewById(R.id.tp_del);
			holder.tp_size = (TextView) convertView.findViewById(R.id.tp_size);
			holder.index_level = (LevelView) convertView.findViewById(R.id.index_level);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// The label names the action a tap will take: "暂停" while downloading, "下载" otherwise.
		if(bean.isDown()){
			holder.tp_del.setText("暂停");
		}else{
			holder.tp_del.setText("下载");
		}
		// Shows current and total size, each passed through ContentData.changeSize, joined by "/".
		holder.tp_size.setText(ContentData.changeSize(bean.getNowsieze())+"/"+ContentData.changeSize(bean.getAllsize()));
		// Stores the row's progress view and size text on the entity so download code can update
		// them directly; a recycled view is first taken from the entity it showed before.
		for (DownBean other : data) {
			// Views are compared by reference, so only the entity that last held this exact
			// recycled view is detached.
			if (other.getTp_size() == holder.tp_size) {
				other.setIndex_level(null);
				other.setTp_size(null);
			}
		}
		data.get(position).setIndex_level(holder.index_level);
		data.get(position).setTp_size(holder.tp_size);
		holder.tp_name.setText(bean.getDownname());
		// Both sizes must be integer strings within int range: a value like "3000000000" is above
		// 2147483647, so Integer.parseInt throws NumberFormatException out of getView.
		holder.index_level.setLevels(Integer.parseInt(bean.getNowsieze()), Integer.parseInt(bean.getAllsize()));
		holder.tp_del.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				LogTools.printLog("arg0 is:"+position);
				// The current isDown value decides the action first; only then is it flipped, so
				// the flag describes the new state when the list redraws.
				if(data.get(position).isDown()){
					MyThreadUtil.myThreadPoolManager.delTaskName(data.get(position).getTaid());
				}else{
					((DownBadActivity)context).addTask(data.get(position).getTaid());
				}
				data.get(position).setDown(!data.get(position).isDown());
				((DownBadActivity)context).updateAdapter();
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView tp_name;// 标题
		TextView tp_del;// 暂停/下载
		TextView tp_size;// 大小
		LevelView index_level;//进度条
	}
	
}

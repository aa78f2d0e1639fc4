/*
 * Lists SdMusicEntity items, each row showing a name and a checked or unchecked marker taken from
 * the entity's isSelct flag; selection is changed outside this adapter and shown once the list is
 * redrawn.
 */
package com.yl.lyxhl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yl.lyxhl.R;
import com.yl.lyxhl.activity.luyin.SdMusicEntity;

import java.util.List;

public class MusicSelectAdapter extends BaseAdapter {
	private List<SdMusicEntity> data;
	private SdMusicEntity bean;
	private Context context;

	public MusicSelectAdapter(Context context, List<SdMusicEntity> data) {
		this.data = data;
		this.context = context;
	}

	public void setData(List<SdMusicEntity> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the entity.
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
		// Only new rows are inflated and cached; recycled rows reuse the tagged ViewHolder.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_music, null);
			holder = new ViewHolder();
			holder.myName = (TextView) convertView.findViewById(R.id.myName);
			holder.myRb = (TextView) convertView.findViewById(R.id.myRb);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Both branches set the background every time, so a recycled row never keeps the previous
		// item's marker.
		if(bean.isSelct()){
			holder.myRb.setBackgroundResource(R.drawable.checked);
		}else{
			holder.myRb.setBackgroundResource(R.drawable.uncheck);
		}
		holder.myName.setText(bean.getName());
		return convertView;
	}

	class ViewHolder{
		TextView myName;
		TextView myRb;
	}
}

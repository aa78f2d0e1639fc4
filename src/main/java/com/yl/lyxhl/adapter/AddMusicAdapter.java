/*
 * Lists SdMusicEntity items as rows showing each item's name, a formatted duration and a checked
 * or unchecked box that follows the entity's isSelct flag.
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
import com.yl.lyxhl.utils.ContentData;

import java.util.List;

public class AddMusicAdapter extends BaseAdapter {
		private List<SdMusicEntity> data;
		private SdMusicEntity bean;
		private Context context;
		
	

		/**
		 * Only swaps the list reference; nothing here asks the list view to redraw, so
		 * notifyDataSetChanged has to follow for the new list to show.
		 */
		public void setData(List<SdMusicEntity> data) {
			this.data = data;
		}

		public AddMusicAdapter(Context context, List<SdMusicEntity> data) {
			this.data = data;
			this.context = context;
		}

		@Override
		public int getCount() {
			// The list must not be null, since it is dereferenced here and in getView with no
			// check.
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the entity, so getItem yields an Integer index.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// bean is a field overwritten on every call, so it only ever holds the row currently
			// being bound.
			bean = data.get(position);
			// A new row is inflated only when there is no view to recycle; recycled rows reuse the
			// ViewHolder kept in the view's tag, so findViewById runs once per row view.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.adapter_add_music, null);

				holder = new ViewHolder();

				holder.myName = (TextView) convertView.findViewById(R.id.myName);
				holder.myRb = (TextView) convertView.findViewById(R.id.myRb);
				holder.time_txt = (TextView) convertView.findViewById(R.id.time_txt);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (bean.isSelct()) {
				holder.myRb.setBackgroundResource(R.drawable.checkbox);
			} else {
				holder.myRb.setBackgroundResource(R.drawable.checkbox_un);
			}
			// basetime must be a numeric string: Long.parseLong throws NumberFormatException on an
			// empty or non-numeric value, and that exception leaves getView.
			holder.time_txt
					.setText(ContentData.getTimeFormatValue2(Long
							.parseLong(bean.getBasetime())));
			holder.myName.setText(bean.getName());

			return convertView;

		}

		class ViewHolder {
			TextView myName;// 名字
			TextView myRb;// 选择
			TextView time_txt;// 时间长度

		}

	}

/*
 * Lists published notices as rows of publication date and title, both read from Gonggao getters. A
 * ViewHolder stored in each row's tag lets recycled rows skip the findViewById lookups.
 */
package com.example.binzhoutraffic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.binzhoutraffic.R;
import com.example.binzhoutraffic.model.Gonggao;

import java.util.List;

public class GonggaoListAdapter extends BaseAdapter {

	/**
	 * Backing list kept by reference; getCount and getView both read it, so its size must not
	 * change between binds without notifyDataSetChanged.
	 */
	private List<Gonggao> gonggaoModelList;
	private Context mContext;
	private LayoutInflater inflater;

	public GonggaoListAdapter(Context con, List<Gonggao> gonggaoList) {
		inflater = LayoutInflater.from(con);
		gonggaoModelList = gonggaoList;
	}

	@Override
	public int getCount() {
		return gonggaoModelList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		if (convertView == null) {

			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_gonggao, null);
			viewHolder.timeTv = (TextView) convertView
					.findViewById(R.id.item_gonggao_time);
			viewHolder.titleTv = (TextView) convertView
					.findViewById(R.id.item_gonggao_title);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Positions run from 0 to getCount()-1, so this lookup stays within the list.
		Gonggao model = gonggaoModelList.get(position);

		viewHolder.timeTv.setText(model.getPubDate());
		viewHolder.titleTv.setText(model.getTitle());

		return convertView;

	}

	class ViewHolder {
		public TextView timeTv;
		public TextView titleTv; 
	}

}

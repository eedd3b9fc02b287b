/*
 * Binds a list of PersonalMsg to rows showing title, type and time. The list is kept by reference,
 * so changes the caller makes to it appear after notifyDataSetChanged. Rows are recycled through a
 * ViewHolder stored in each row's tag, so the three findViewById calls run once per inflated row.
 */
package com.example.binzhoutraffic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.binzhoutraffic.R;
import com.example.binzhoutraffic.model.PersonalMsg;

import java.util.List;

/**
 * 个人消息列表，每行显示标题、类型和时间
 */
public class PersonalMsgAdapter extends BaseAdapter {

	private List<PersonalMsg> msgList;
	private LayoutInflater inflater;

	public PersonalMsgAdapter(Context con, List<PersonalMsg> list) {
		inflater = LayoutInflater.from(con);
		msgList = list;
	}

	@Override
	public int getCount() {
		return msgList.size();
	}

	@Override
	public Object getItem(int position) {
		return msgList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_personal_msg, null);
			viewHolder.titleTv = (TextView) convertView.findViewById(R.id.item_personal_msg_title);
			viewHolder.typeTv = (TextView) convertView.findViewById(R.id.item_personal_msg_type);
			viewHolder.timeTv = (TextView) convertView.findViewById(R.id.item_personal_msg_time);
			convertView.setTag(viewHolder);
		} else {
			// A recycled row already carries the holder that was set when it was first inflated.
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Every field is rewritten on each call, so a recycled row shows no text from its previous
		// item.
		PersonalMsg msg = msgList.get(position);
		viewHolder.titleTv.setText(msg.title);
		viewHolder.typeTv.setText(msg.type);
		viewHolder.timeTv.setText(msg.time);

		return convertView;
	}

	class ViewHolder {
		public TextView titleTv;
		public TextView typeTv;
		public TextView timeTv;
	}
}

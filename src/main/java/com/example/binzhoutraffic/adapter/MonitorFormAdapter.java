/*
 * Shows monitoring form records as rows of number type, number, licence, owner and getWho value,
 * each read through a MonitorForm getter. The form is fetched before the row is prepared, and rows
 * reuse their five TextViews through a ViewHolder in the view tag.
 */
package com.example.binzhoutraffic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.binzhoutraffic.R;
import com.example.binzhoutraffic.model.MonitorForm;

import java.util.List;

public class MonitorFormAdapter extends BaseAdapter {

	private Context context;
	private List<MonitorForm> forms;
	
	class ViewHolder{
		TextView tv_number_type;
		TextView tv_number;
		TextView tv_licence;
		TextView tv_owner;
		TextView tv_who;
	}

	public MonitorFormAdapter(Context context,List<MonitorForm> forms) {
		this.context = context;
		this.forms = forms;
	}

	@Override
	public int getCount() {
		return forms.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem returns the actual form and getItemId the position, so selection listeners can
		// use them directly.
		return forms.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		MonitorForm form = forms.get(position);
		
		ViewHolder holder;
		if (convertView == null) {
			// Inflated with a null parent, so the layout root's own layout params are not applied
			// and the list supplies defaults.
			convertView=  LayoutInflater.from(context).inflate(R.layout.item_monitor_form, null);
			holder = new ViewHolder();
			holder.tv_number_type = (TextView) convertView.findViewById(R.id.tv_number_type);
			holder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
			holder.tv_licence = (TextView) convertView.findViewById(R.id.tv_licence);
			holder.tv_owner = (TextView) convertView.findViewById(R.id.tv_owner);
			holder.tv_who = (TextView) convertView.findViewById(R.id.tv_who);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.tv_number_type.setText(form.getNumberType());
		holder.tv_number.setText(form.getNumber());
		holder.tv_licence.setText(form.getLicence());
		holder.tv_owner.setText(form.getOwner());
		holder.tv_who.setText(form.getWho());
		
		return convertView;
	}

}

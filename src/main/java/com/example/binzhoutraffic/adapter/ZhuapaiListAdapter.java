/*
 * Adapts a list of captured violation reports for display. Each row shows the location, the
 * action, the plate type, the plate number and the date. Depending on the model's isUploaded flag,
 * the row shows either an upload button or an uploaded label. Rows are recycled through a
 * ViewHolder in the view's tag. getItem returns null and getItemId returns 0.
 */
package com.example.binzhoutraffic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.example.binzhoutraffic.R;
import com.example.binzhoutraffic.model.ZhuapaiModel;

import java.util.List;

public class ZhuapaiListAdapter extends BaseAdapter{
	
	private LayoutInflater inflater;
	/**
	 * The list is held by reference; its size gives the row count, and an empty list shows no
	 * rows.
	 */
	private List<ZhuapaiModel>data;
	
	public ZhuapaiListAdapter(Context c,List<ZhuapaiModel>modelList){
		inflater=LayoutInflater.from(c);
		this.data=modelList;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int index, View view, ViewGroup arg2) {
		ViewHolder holder;
		// A new row is inflated only when no recycled view is passed in. All seven child views are
		// looked up once and cached on the tag.
		if(view==null){
			holder=new ViewHolder();
			view=inflater.inflate(R.layout.item_zhuapailist,null);
			holder.addrTv=(TextView)view.findViewById(R.id.item_zhuapailist_addr_tv);
			holder.actionTv=(TextView)view.findViewById(R.id.item_zhuapailist_action_tv);
			holder.carTv=(TextView)view.findViewById(R.id.item_zhuapailist_haopaileixing_tv);
			holder.haomaTv=(TextView)view.findViewById(R.id.item_zhuapailist_haoma_tv);
			holder.dateTv=(TextView)view.findViewById(R.id.item_zhuapailist_riqi_tv);
			holder.uploadBtn=(Button)view.findViewById(R.id.item_zhuapailist_upload_btn);
			holder.uploadedTv=(TextView)view.findViewById(R.id.item_zhuapailist_uploaded_tv);

			view.setTag(holder);
		}else{
			holder=(ViewHolder)view.getTag();
		}
		
		ZhuapaiModel model=data.get(index);
		
		holder.addrTv.setText("地理位置:"+model.address);
		holder.actionTv.setText("违法行为:"+model.action);
		holder.carTv.setText("号牌种类:"+model.car);
		holder.haomaTv.setText("号牌号码:"+model.haoma);
		// The date is shown as stored, with no label prefix, unlike the other fields.
		holder.dateTv.setText(model.date);
		
		// Both visibilities are set in each branch because a recycled row may still show the other
		// state. Setting only one view would leave the button and the label both visible, or both
		// hidden.
		if(model.isUploaded){
			holder.uploadBtn.setVisibility(View.GONE);
			holder.uploadedTv.setVisibility(View.VISIBLE);
		}else{
			holder.uploadBtn.setVisibility(View.VISIBLE);
			holder.uploadedTv.setVisibility(View.GONE);
		}

		return view;
	}

	class ViewHolder{
		TextView addrTv;
		TextView actionTv;
		TextView carTv;
		TextView haomaTv;
		TextView dateTv;
		TextView uploadedTv;
		Button uploadBtn;
	}

}

/*
 * Renders a list of traffic violation records, one row each, with a 1-based index, the address,
 * the action, the time, the fine and the points. A status label is derived by setState from clzt,
 * clbj and jkbj. The row layout and ViewHolder wiring match the payment list adapter, but the
 * status rules and the codes they test differ. getItem returns null and getItemId returns 0.
 */
package com.example.binzhoutraffic.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.binzhoutraffic.R;
import com.example.binzhoutraffic.model.WeifaModel;

import java.util.List;

public class WeifaListAdapter extends BaseAdapter{
	
	private LayoutInflater inflater;
	private List<WeifaModel> modelList;

	public WeifaListAdapter(Context c,List<WeifaModel>data){
		inflater=LayoutInflater.from(c);
		this.modelList=data;
	}

	@Override
	public int getCount() {
		return modelList.size();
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
		// The row is inflated only when there is no recycled view. Its label views are cached in a
		// ViewHolder stored in the tag.
		if(view==null){
			holder=new ViewHolder();
			view=inflater.inflate(R.layout.item_weifa_querylist,null);
			holder.indexTv=(TextView)view.findViewById(R.id.item_weifa_querylist_index_tv);
			holder.addrTv=(TextView)view.findViewById(R.id.item_weifa_querylist_addr_tv);
			holder.timeTv=(TextView)view.findViewById(R.id.item_weifa_querylist_time_tv);
			holder.actionTv=(TextView)view.findViewById(R.id.item_weifa_querylist_action_tv);
			holder.moneyTv=(TextView)view.findViewById(R.id.item_weifa_querylist_fakuan_tv);
			holder.jifenTv=(TextView)view.findViewById(R.id.item_weifa_querylist_jifen_tv);
			holder.stateTv=(TextView)view.findViewById(R.id.item_weifa_querylist_state_tv);

			view.setTag(holder);
		}else{
			holder=(ViewHolder)view.getTag();
		}
		
		WeifaModel model=modelList.get(index);
		
		// The displayed index is the position plus one, so position 0 shows "1".
		holder.indexTv.setText(String.valueOf(index+1));
		holder.addrTv.setText(model.addrStr);
		holder.actionTv.setText("违法行为:"+model.action);
		holder.timeTv.setText("违法时间:"+model.time);
		holder.moneyTv.setText("罚款:"+model.money);
		holder.jifenTv.setText("记分:"+model.jifen);
		setState(model,holder.stateTv);

		return view;
	}

	class ViewHolder{
		TextView indexTv;
		TextView addrTv;
		TextView timeTv;
		TextView actionTv;
		TextView moneyTv;
		TextView jifenTv;
		TextView stateTv;
	}

	/**
	 * The colour defaults to red before the branches below run. Codes are matched
	 * case-sensitively, and this adapter tests the uppercase "M", "F" and "CF", unlike the payment
	 * list adapter.
	 */
	private void setState(WeifaModel response, TextView stateTv) {
		stateTv.setTextColor(Color.RED);
		// Without clzt, the pair clbj/jkbj decides the label. For example, "1"/"0" gives the
		// #ccb50e colour and "1"/"2" gives green, because any jkbj other than "0" counts as paid
		// here. The pair "0"/"1" matches no branch, so the text is left unchanged.
		if(response.clzt==null){
			if(response.clbj.equals("0")&&response.jkbj.equals("0")){
				stateTv.setText("未处理未缴款");
			}else if(response.clbj.equals("1")&&response.jkbj.equals("0")){
				stateTv.setText("已处理未缴款");
				stateTv.setTextColor(Color.parseColor("#ccb50e"));
			}else if(response.clbj.equals("1")&&!response.jkbj.equals("0")){
				stateTv.setText("已处理已缴款");
				stateTv.setTextColor(Color.GREEN);
			}

		}else{
			if(response.clzt.equals("0")) {
				if(response.jkbj.equals("1")) {
					stateTv.setText("处理中已缴款");
					stateTv.setTextColor(Color.GREEN);
				}else{
					stateTv.setText("处理中未缴款");
					stateTv.setTextColor(Color.parseColor("#ccb50e"));
				}
			}else if(response.clzt.equals("O")){
				stateTv.setText("已处理已缴款");
				stateTv.setTextColor(Color.GREEN);
			}else if(response.clzt.equals("T")){
				if(response.clbj.equals("0")&&response.jkbj.equals("0")){
					stateTv.setText("未处理未缴款");
					return;
				}else if(response.clbj.equals("1")&&response.jkbj.equals("0")){
					stateTv.setText("已处理未缴款");
					stateTv.setTextColor(Color.parseColor("#ccb50e"));
					return;
				}else if(response.clbj.equals("1")&&response.jkbj.equals("1")){
					stateTv.setText("已处理已缴款");
					stateTv.setTextColor(Color.GREEN);
					return;
				}
			}else if(response.clzt.equals("M")){//缴款中
				stateTv.setText("正在缴款处理中");
				stateTv.setTextColor(Color.parseColor("#ccb50e"));
			}else if(response.clzt.equals("F")){//缴款失败
				stateTv.setText("缴款失败");
			}else if(response.clzt.equals("CF")){
				stateTv.setText("缴款成功，处理失败");
			}
		}

	}

}

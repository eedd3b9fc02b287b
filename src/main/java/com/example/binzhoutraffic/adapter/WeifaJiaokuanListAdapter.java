/*
 * Renders a list of traffic violation records in the payment view. Each row shows a 1-based
 * sequence number, the address, the action, the time, the fine and the points, plus a status
 * label. setState builds that label's text and colour from the clzt and jkbj codes. getView logs
 * every model it binds through SysLog. getItem returns null and getItemId returns 0, so callers
 * can use only getView and getCount.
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
import com.example.binzhoutraffic.util.SysLog;

import java.util.List;

public class WeifaJiaokuanListAdapter extends BaseAdapter{
	
	private LayoutInflater inflater;
	private List<WeifaModel> modelList;

	public WeifaJiaokuanListAdapter(Context c,List<WeifaModel>data){
		inflater=LayoutInflater.from(c);
		this.modelList=data;
	}

	@Override
	public int getCount() {
		// The row count follows the list passed in; an empty list shows no rows.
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
		// The row is inflated only when no recycled view is supplied. The seven label views are
		// cached in a ViewHolder on the tag so that recycled rows reuse them.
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
		// Logs every bind, including rebinds while scrolling, so the log grows with scrolling and
		// not just with data changes.
		SysLog.logInfo("WeifajiaokuanListAdapter","model="+model.toString());

		// Numbering starts at 1, so position 0 displays "1".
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
	 * Red is set first as the default colour. Each branch below then overrides it to green or to
	 * #ccb50e, or leaves it red. Codes are compared case-sensitively, so the letter "O" and the
	 * digit "0" lead to different branches. For example, clzt "T" with jkbj "1" gives the #ccb50e
	 * colour, while clzt "T" with jkbj "0" stays red.
	 */
	private void setState(WeifaModel response, TextView stateTv) {
        stateTv.setTextColor(Color.RED);
        // With no clzt, only jkbj decides the label: "1" means green paid, and any other value
        // means red unpaid. jkbj is dereferenced here, so it must be non-null on this path.
        if(response.clzt == null){
            if(response.jkbj.equals("1")){
                stateTv.setText("已缴款");
                stateTv.setTextColor(Color.GREEN);
            }else{
                stateTv.setText("已处理未缴款");
            }
        }else if(response.clzt.equals("O")){
            stateTv.setText("已缴款");
            stateTv.setTextColor(Color.GREEN);
        }else if(response.clzt.equals("T")){
            if(response.jkbj.equals("0")) {
                stateTv.setText("解锁失败未缴款");
            }else{
                stateTv.setText("解锁失败已缴款");
                stateTv.setTextColor(Color.parseColor("#ccb50e"));
            }
        }else if(response.clzt.equals("0")) {
            if(response.jkbj.equals("0")) {
                stateTv.setText("处理中未缴款");
            }else{
                stateTv.setText("已处理已缴款");
                stateTv.setTextColor(Color.GREEN);
            }
        }else if(response.clzt.equals("m")){//正在缴费
            stateTv.setText("已处理缴款中");
            stateTv.setTextColor(Color.parseColor("#ccb50e"));
        }else if(response.clzt.equals("f")){//缴费失败
            stateTv.setText("已处理缴费失败");
        }else if(response.clzt.equals("cf")){
            stateTv.setText("已处理,缴费成功银行对账失败");
        }
	}

}

/*
 * Binds a list of BiantuoModel records to rows that show an address plus a labelled violation
 * time, violation action and fine amount. getView reuses rows through a ViewHolder stored in the
 * view tag, so each row's TextViews are looked up only once.
 */
package com.example.binzhoutraffic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.binzhoutraffic.R;
import com.example.binzhoutraffic.model.BiantuoModel;

import java.util.List;

public class BiantuoListAdapter extends BaseAdapter {

    /**
     * Held by reference, so changes to the caller's list appear after notifyDataSetChanged; its
     * size drives getCount.
     */
    private List<BiantuoModel> data;
    private Context mContext;
    private LayoutInflater inflater;

    public BiantuoListAdapter(Context con, List<BiantuoModel> dataSrc) {
        mContext = con;
        this.data = dataSrc;
        inflater = LayoutInflater.from(con);
    }

    @Override
    public int getCount() {
        return this.data.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder viewHolder;

        if (view == null) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.biantuolist_item, null);
            viewHolder.addressTv = (TextView) view.findViewById(R.id.biantuolist_item_addr_tv);
            viewHolder.timeTv = (TextView) view.findViewById(R.id.biantuolist_item_time_tv);
            viewHolder.actionTv = (TextView) view.findViewById(R.id.biantuolist_item_action_tv);
            viewHolder.moneyTv = (TextView) view.findViewById(R.id.biantuolist_item_money_tv);
            view.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Every field is overwritten on each bind, so a recycled row never shows text from an
        // earlier record. The labels are added here, so the model holds only the raw value: money
        // 200 is shown as 罚款金额:200.
        BiantuoModel model = data.get(i);
        viewHolder.addressTv.setText(model.address);
        viewHolder.timeTv.setText("违法时间:" + model.time);
        viewHolder.actionTv.setText("违法行为:" + model.action);
        viewHolder.moneyTv.setText("罚款金额:" + model.money);
        return view;
    }

    class ViewHolder {
        TextView addressTv;
        TextView timeTv;
        TextView actionTv;
        TextView moneyTv;
    }

}

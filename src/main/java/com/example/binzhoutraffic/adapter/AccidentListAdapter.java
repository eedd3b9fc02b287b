/*
 * Shows an array of AccidentItemModel as item_accident rows, each with address, date and a
 * handling-state label. The state text comes from AccidentHandleActivity.handlingResultText, given
 * the row's IsExamine value. New rows cache their three text views in a ViewHolder tag, and
 * recycled rows reuse it.
 */
package com.example.binzhoutraffic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.binzhoutraffic.R;
import com.example.binzhoutraffic.activity.AccidentHandleActivity;
import com.example.binzhoutraffic.model.AccidentItemModel;

public class AccidentListAdapter extends BaseAdapter {
    private Context mContext;
    private AccidentItemModel[] data;
    private LayoutInflater inflater;

    public AccidentListAdapter(Context context, AccidentItemModel[] data){
        mContext = context;
        this.data = data;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        // Count is the array's length; the array is kept as passed, so changes to its elements
        // show on the next rebind.
        return data.length;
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
        // A null convertView means the list has no row to recycle, so one is inflated and its
        // holder attached.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_accident, null);
            viewHolder.addrTv = convertView.findViewById(R.id.item_acd_addr_tv);
            viewHolder.timeTv = convertView.findViewById(R.id.item_acd_time_tv);
            viewHolder.stateTv = convertView.findViewById(R.id.item_acd_state_tv);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Position comes from the list widget and lies between 0 and length - 1.
        AccidentItemModel accident = data[position];

        viewHolder.addrTv.setText(accident.Address);
        // IsExamine is a 0-based index into HandlingResult.
        viewHolder.stateTv.setText(AccidentHandleActivity.handlingResultText(accident.IsExamine));
        viewHolder.timeTv.setText(accident.CurDate);

        return convertView;
    }

    class ViewHolder {
        TextView addrTv, timeTv, stateTv;
    }
}

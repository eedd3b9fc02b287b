/*
 * Lists appointment time slots, one TiemTableModel per row, showing the slot time and its people
 * count. Rows reuse their two TextViews through a ViewHolder in the view tag.
 */
package com.example.binzhoutraffic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.binzhoutraffic.R;
import com.example.binzhoutraffic.model.TiemTableModel;

import java.util.List;

public class ChejianYuyueTimetableAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * The caller's list is kept by reference and getCount reads its current size, so entries
     * should be added or removed before calling notifyDataSetChanged.
     */
    private List<TiemTableModel> modelList;

    public ChejianYuyueTimetableAdapter(Context con, List<TiemTableModel> dataSrc) {
        inflater = LayoutInflater.from(con);
        modelList = dataSrc;
    }

    @Override
    public int getCount() {
        return modelList.size();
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
        // Only a new row is inflated and has its views looked up; recycled rows reuse the holder
        // stored in their tag.
        if (view == null) {

            view = inflater.inflate(R.layout.item_cjyy_timetable, null);
            viewHolder = new ViewHolder();
            viewHolder.numTv = (TextView) view.findViewById(R.id.item_cjyy_timetable_nums_tv);
            viewHolder.timeTv = (TextView) view.findViewById(R.id.item_cjyy_timetable_time_tv);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Both fields are rewritten on every bind, so a recycled row carries nothing over from the
        // slot it showed before.
        TiemTableModel modle = modelList.get(i);
        viewHolder.numTv.setText(modle.peopleNum);
        viewHolder.timeTv.setText(modle.time);

        return view;
    }


    class ViewHolder {
        TextView timeTv;
        TextView numTv;
    }

}

/*
 * Feeds a CustomAdapter-based layout with one button per string in the list, the button's text
 * being that string. The row's Button itself, not a ViewHolder, is stored in the view tag for
 * reuse on recycled rows.
 */
package com.example.binzhoutraffic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.custom.vg.list.CustomAdapter;
import com.example.binzhoutraffic.R;

import java.util.List;

import org.apache.commons.collections4.BidiMap;

public class MainSexangleAdapter extends CustomAdapter {

    private Context con;
    private List<String> list;
    private LayoutInflater inflater;
    BidiMap<String, String> bidiMap;

    public MainSexangleAdapter(Context con, List<String> list, BidiMap<String, String> BidiMaps) {
        this.con = con;
        this.list = list;
        this.bidiMap = BidiMaps;
        inflater = LayoutInflater.from(this.con);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        // getItem returns the position itself, not the string, so callers that need the label
        // should read it from the list.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        Button buton = new Button(con);
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.item, null);
            buton = (Button) convertView.findViewById(R.id.btnOK);
            buton.getLayoutParams();

            // Later binds read the tag back as a Button, so the tag must stay a Button for the
            // cast on recycled rows to succeed.
            convertView.setTag(buton);
        } else {
            buton = (Button) convertView.getTag();
        }
        String str = list.get(position);
        buton.setText(str);
        return convertView;
    }


    public class ViewHolder {
        public Button tv;
    }

}

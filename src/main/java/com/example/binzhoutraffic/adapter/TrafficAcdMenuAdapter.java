/*
 * Binds MenuItem entries to cells with an icon and a title. The list is kept by reference.
 * Recycled views are reused, but their two child views are looked up by id on every call and both
 * are overwritten, so no stale content remains.
 */
package com.example.binzhoutraffic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.binzhoutraffic.R;

import java.util.List;

/**
 * 事故处理菜单：每项一个图标和名称
 */
public class TrafficAcdMenuAdapter extends BaseAdapter {
    private List<MenuItem> menus;
    private Context mContext;

    public TrafficAcdMenuAdapter(List<MenuItem> menus, Context context) {
        this.menus = menus;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return menus.size();
    }

    @Override
    public Object getItem(int position) {
        return menus.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            // Inflating against the parent without attaching it keeps the layout params declared
            // by the item's root.
            view = LayoutInflater.from(mContext).inflate(R.layout.item_acd_menu, viewGroup, false);
        }
        ((ImageView) view.findViewById(R.id.item_acd_menu_img)).setImageResource(menus.get(position).menuIconId);
        ((TextView) view.findViewById(R.id.item_acd_menu_tv)).setText(menus.get(position).menuTitle);
        return view;
    }
}

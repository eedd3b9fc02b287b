/*
 * Pages a list of ready-made ImageViews, using each ImageView itself as the page key.
 */
package com.example.binzhoutraffic.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

public class NewsPagerAdapter extends PagerAdapter {

    private List<ImageView> imgViewList;
    private Context mContext;

    public NewsPagerAdapter(Context con, List<ImageView> imgViewList) {
        mContext = con;
        this.imgViewList = imgViewList;
    }

    @Override
    public int getCount() {
        return imgViewList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Adds the view to the container and returns it as the key; each ImageView must have no
        // other parent, or addView throws IllegalStateException.
        container.addView(imgViewList.get(position));
        return imgViewList.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same list entry that instantiateItem added for this position.
        container.removeView(imgViewList.get(position));
    }
}

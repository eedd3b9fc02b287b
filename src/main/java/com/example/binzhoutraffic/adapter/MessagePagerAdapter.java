/*
 * Pages a fixed list of fragments in a ViewPager, with tab titles for the first three pages.
 */
package com.example.binzhoutraffic.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public class MessagePagerAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> data;
    private Context context;
    private FragmentManager fragmentManager;
    /**
     * Titles exist for positions 0 to 2 only; a fourth fragment in data would make getPageTitle
     * throw ArrayIndexOutOfBoundsException.
     */
    private String tabTitles[] = new String[]{"交警动态", "我的消息", "警民互动"};

    public MessagePagerAdapter(FragmentManager fm, List<Fragment> dataSrc) {
        super(fm);
        fragmentManager = fm;
        data = dataSrc;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and recreate every page after notifyDataSetChanged.
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }


    @Override
    public Fragment getItem(int position) {
        return data.get(position);
    }

    @Override
    public int getCount() {

        return data.size();
    }
}

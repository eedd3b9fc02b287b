/*
 * Lists accident search results in a RecyclerView as numbered rows, each with the accident date,
 * address and handling status. The connector above the first row is hidden, and so is the one
 * below the last. Data lives in adcSearchingResponses. addDateData appends, and upDateData swaps
 * in the caller's list itself, after which later appends and removals change that list. Tapping a
 * row starts AcdDetailsActivity with the tapped result put in the extras under "detailsModel".
 */
package com.example.binzhoutraffic.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.example.binzhoutraffic.R;
import com.example.binzhoutraffic.func.policeacd.AcdDetailsActivity;
import com.example.binzhoutraffic.model.response.AdcSearchingModel;
import com.example.binzhoutraffic.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 事故查询的适配器
 */

public class AcdSearchingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<AdcSearchingModel> adcSearchingResponses = new ArrayList<>();
    /**
     * Highest position animated so far by setAnimation; -1 means none yet.
     */
    private int lastPosition = -1;

    public AcdSearchingAdapter(Context context) {
        mContext = context;
    }

    /**
     * Each position has its own view type, so a holder is only ever reused for the same position.
     * The one-way hiding of the first row's line below relies on this, because it never restores visibility.
     */
    public int getItemViewType(int position) {
        return position;
    }

    public void addDateData(List<AdcSearchingModel> AdcSearchingResponses) {
        adcSearchingResponses.addAll(AdcSearchingResponses);
        notifyDataSetChanged();
    }


    public void upDateData(List<AdcSearchingModel> AdcSearchingResponses) {
        // The caller's list becomes the adapter's own, so an unmodifiable list would make
        // removeData and addDateData throw.
        adcSearchingResponses = AdcSearchingResponses;
        notifyDataSetChanged();
    }

    public void removeData(int position) {
        // An index outside the list throws IndexOutOfBoundsException, and later items move up by
        // one.
        adcSearchingResponses.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public int getItemCount() {
        // Count is the current list's size.
        return adcSearchingResponses.size();
    }

    /**
     * Clzt must be a numeric string for Integer.valueOf, or binding throws NumberFormatException.
     * The row number shown is position + 1, so the first row reads "1".
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        ((ReporingSearchHolder) holder).tv_time.setText(adcSearchingResponses.get(position).getShiguriqi());
        ((ReporingSearchHolder) holder).tv_address.setText(adcSearchingResponses.get(position).getAddr());
        ((ReporingSearchHolder) holder).tv_position.setText(String.valueOf(position + 1));
        ((ReporingSearchHolder) holder).tv_status.setText(Utils.getDealwithStatus(Integer.valueOf(adcSearchingResponses.get(position).getClzt())));
        if (position == 0) {
            ((ReporingSearchHolder) holder).line.setVisibility(View.INVISIBLE);

        }
        // Unlike the top line, this one is restored on other rows. With 3 items, row 2 hides it,
        // and after addDateData adds more, rebinding row 2 shows it again.
        if (adcSearchingResponses.size() - 1 == position) {
            ((ReporingSearchHolder) holder).line1.setVisibility(View.INVISIBLE);
        } else {
            ((ReporingSearchHolder) holder).line1.setVisibility(View.VISIBLE);
        }
       /*事故信息点击详情*/
        ((ReporingSearchHolder) holder).layout_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, not at bind time, so the right item opens
                // after rows shift. NO_POSITION, seen while a row is being removed or laid out, is
                // ignored.
                int currentPosition = holder.getAdapterPosition();
                if (currentPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(mContext, AcdDetailsActivity.class);
                Bundle bundle = new Bundle();
                // The cast throws ClassCastException unless AdcSearchingModel is Serializable.
                bundle.putSerializable("detailsModel", (Serializable) adcSearchingResponses.get(currentPosition));
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });
    }

    private void setAnimation(View viewToAnimate, int position) {
        // Only positions past the highest already animated are animated, so scrolling back up does
        // not replay the slide-in.
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(viewToAnimate.getContext(), R.anim.bottomitem_in);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        RecyclerView.ViewHolder holder = null;
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        // Every view type inflates the same row layout, so the per-position types only keep
        // holders from being shared between positions.
        v = mInflater.inflate(R.layout.item_reporting_search, parent, false);
        holder = new ReporingSearchHolder(v);
        return holder;
    }

    class ReporingSearchHolder extends RecyclerView.ViewHolder {
        public TextView tv_position, tv_time, tv_address, tv_status;
        public View line, line1;
        public ViewGroup layout_content;

        public ReporingSearchHolder(View itemView) {
            super(itemView);
            tv_position = (TextView) itemView.findViewById(R.id.tv_position);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_address = (TextView) itemView.findViewById(R.id.tv_address);
            tv_status = (TextView) itemView.findViewById(R.id.tv_status);
            layout_content = (ViewGroup) itemView.findViewById(R.id.layout_content);
            line = itemView.findViewById(R.id.line);
            line1 = itemView.findViewById(R.id.line1);

        }
    }
}

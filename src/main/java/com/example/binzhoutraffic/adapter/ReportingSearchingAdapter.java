/*
 * Shows ReportSearchingModel records one row each, with a 1-based number, time, address and status
 * text, and hides the divider lines at the list's two ends. Records arrive through addDateData,
 * which appends, or upDateData, which replaces the list reference. Tapping a row opens
 * ReportingDetailsActivity with the tapped record in the intent's bundle under "detailsModel".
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
import com.example.binzhoutraffic.func.reporting.ReportingDetailsActivity;
import com.example.binzhoutraffic.model.ReportSearchingModel;
import com.example.binzhoutraffic.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ReportingSearchingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<ReportSearchingModel> reportSearchingModelList = new ArrayList<>();//举报查询记录
    private int lastPosition = -1;

    public ReportingSearchingAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * The view type equals the position, so a holder is only reused for the same position. The
     * divider visibility below is set on every bind.
     */
    @Override
    public int getItemViewType(int position) {

        return position;
    }

    class ReporingSearchHolder extends RecyclerView.ViewHolder {
        public TextView tv_position;
        public TextView tv_time;
        public TextView tv_address;
        public TextView tv_status;
        public ViewGroup layout_content;
        public View line;
        public View line1;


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

    /**
     * Appends to the current list, so calling twice with the same records shows them twice.
     */
    public void addDateData(List<ReportSearchingModel> reportList) {
        reportSearchingModelList.addAll(reportList);
        notifyDataSetChanged();
    }

    public void upDateData(List<ReportSearchingModel> reportSearchingList) {
        // Keeps the caller's list itself, so removeData removes from that list too.
        reportSearchingModelList = reportSearchingList;
        notifyDataSetChanged();
    }

    public void removeData(int position) {
        // Announces only the removed position, so the other rows keep the numbers and dividers
        // from their last bind until they are bound again.
        reportSearchingModelList.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public int getItemCount() {
        return reportSearchingModelList.size();
    }

    /**
     * The row number shown is position + 1. The status code is parsed from the record's string
     * with Integer.valueOf, so a non-numeric value throws NumberFormatException, and
     * Utils.getDealwithStatus turns that number into the shown text. line is hidden on the first
     * row and line1 on the last: with three records, row 0 hides line, row 2 hides line1 and row 1
     * shows both. INVISIBLE keeps each line's space, so all rows stay the same height.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        ((ReporingSearchHolder) holder).tv_time.setText(reportSearchingModelList.get(position).getWeifa_time());
        ((ReporingSearchHolder) holder).tv_address.setText(reportSearchingModelList.get(position).getAddr());
        ((ReporingSearchHolder) holder).tv_position.setText(String.valueOf(position + 1));
        ((ReporingSearchHolder) holder).tv_status.setText(Utils.getDealwithStatus(Integer.valueOf(reportSearchingModelList.get(position).getClzt())));
        ((ReporingSearchHolder) holder).line.setVisibility(0 == position ? View.INVISIBLE : View.VISIBLE);

        ((ReporingSearchHolder) holder).line1.setVisibility(reportSearchingModelList.size() - 1 == position ? View.INVISIBLE : View.VISIBLE);
        ((ReporingSearchHolder) holder).layout_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the position at tap time. NO_POSITION means the row no longer maps to an
                // item, for example while it is being removed, so the tap is ignored.
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(mContext, ReportingDetailsActivity.class);
                Bundle bundle = new Bundle();
                // The record must implement Serializable, otherwise this cast throws
                // ClassCastException.
                bundle.putSerializable("detailsModel", (Serializable) reportSearchingModelList.get(adapterPosition));
                intent.putExtras(bundle);
                mContext.startActivity(intent);

            }
        });

    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parents, int viewType) {
        RecyclerView.ViewHolder holder = null;
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        // Every view type inflates the same layout and holder.
        View v = mInflater.inflate(R.layout.item_reporting_search, parents, false);
        holder = new ReporingSearchHolder(v);
        return holder;
    }

    private void setAnimation(View viewToAnimate, int position) {
        // Animates a view only when its position exceeds the highest one animated so far, starting
        // from -1.
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(viewToAnimate.getContext(), R.anim.bottomitem_in);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }
}

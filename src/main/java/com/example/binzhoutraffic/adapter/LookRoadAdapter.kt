/*
 * Shows each string of the list as a button in a RecyclerView and hands the tapped string to the
 * activity's listener. The RecyclerView asks getItemCount for the row count, inflates rows through
 * onCreateViewHolder, then onBindViewHolder sets each button's text and click handler.
 */
package com.example.binzhoutraffic.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import com.example.binzhoutraffic.R
import com.example.binzhoutraffic.activity.LookRoadActivity

/**
 * 查看路况adapter
 */
class LookRoadAdapter(
    data: List<String>,
    context: Context,
    var listener: LookRoadActivity.RoadClickListener
) : RecyclerView.Adapter<LookRoadAdapter.MyViewHolder>() {
    var dataList: List<String>? = data
    var mContext: Context? = context
    //用于展开列表项布局
    var inflater: LayoutInflater? = LayoutInflater.from(mContext)


    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): MyViewHolder {

        // Passing false leaves attaching the row to the RecyclerView.
        val view = inflater!!.inflate(R.layout.item, parent, false)
        return MyViewHolder(view)
    }

    override fun getItemCount() = dataList!!.size

    override fun onBindViewHolder(holder: MyViewHolder?, position: Int) {
        holder!!.roadTv!!.setText(dataList!![position])
        holder!!.roadTv!!.setOnClickListener {
            // The listener gets the row's string, not its index.
            listener.onClick(dataList!![position])
        }
    }

    inner class MyViewHolder(var view: View) : RecyclerView.ViewHolder(view) {
        var roadTv: Button? = view.findViewById(R.id.btnOK)
    }


}

/*
 * Fetches a list of districts from the server and shows them in a vertical RecyclerView, two names
 * per row. onCreate wires an empty shared list into the adapter and then starts the request.
 * MyCallBack parses the JSON reply, filters the districts, adds one extra entry and refreshes the
 * adapter. A tap on a name goes through LukouClickListener to ImplListener, which opens
 * LookRoadActivity with that district's id.
 */
package com.example.binzhoutraffic.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.example.binzhoutraffic.R
import com.example.binzhoutraffic.model.Xiaqu
import com.google.gson.Gson
import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x
import com.example.binzhoutraffic.util.HttpUtil

class LookRoadCityNew:BaseBackActivity() {
    var cityRecycleView:RecyclerView? = null
    var datas:MutableList<Xiaqu>? = null

    internal var recycleAdapter:MyRecycleAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_look_road_city_new)
        setTitle(R.id.top_title_tv,"路口视频")
        setBack(R.id.top_title_back)

        cityRecycleView = findViewById(R.id.act_lookroad_city_rcy) as RecyclerView

        datas = ArrayList<Xiaqu>()
        // The adapter holds the same list object that the callback later clears and refills. The
        // view therefore starts with zero rows until the reply arrives.
        recycleAdapter = MyRecycleAdapter(mContext,datas!!,ImplListener())

        val llm = LinearLayoutManager(this)
        cityRecycleView!!.layoutManager = llm
        llm.orientation = LinearLayoutManager.VERTICAL
        cityRecycleView!!.adapter = recycleAdapter
        cityRecycleView!!.itemAnimator = DefaultItemAnimator()

        httpGetXiaqu()
    }

    private fun httpGetXiaqu(){
        // The dialog shown here is dismissed in onFinished.
        buildProgressDialog()
        val params = RequestParams(HttpUtil.BASE_IP + "/api/SecondFunc/GetXiaqu")
        x.http().get(params,MyCallBack())
    }

    inner class MyCallBack:Callback.CommonCallback<String>{
        override fun onSuccess(result: String?) {
            // The reply must be a JSON object with a boolean isSuc. When isSuc is true, resultObj
            // holds a JSON array string of Xiaqu.
            val rJsonObj = JSONObject(result)
            val isSuc = rJsonObj.getBoolean("isSuc")

            if (isSuc){
                val gson = Gson()
                val ares = gson.fromJson(rJsonObj.getString("resultObj"),Array<Xiaqu>::class.java)
                // The list is cleared before refilling so that a repeated reply does not duplicate
                // entries.
                datas!!.clear()
                // Only for a non-empty array is the extra entry appended and the adapter
                // refreshed.
                if (ares.size>0){
                    for (i in ares.indices){
                        val item = ares[i]
                        // these two districts are left out of the list
                        if (item.xiaqu == "经济开发区" ||
                                item.xiaqu == "滨城区"){
                        }else{
                            datas!!.add(item)
                        }
                    }

                    // Because it is added after the loop, this entry with id 0 is always the last
                    // item in the list.
                    val temp = Xiaqu(0, "制高点全景")
                    datas!!.add(temp)

                    recycleAdapter!!.setData(datas!!)
                }

            }else{
                Toasters("获取数据失败")
            }
        }

        override fun onCancelled(cex: Callback.CancelledException?) {
        }

        override fun onError(ex: Throwable?, isOnCallback: Boolean) {
            Toasters("请求失败")
        }

        override fun onFinished() {
            // Closes the progress dialog opened in httpGetXiaqu, once the request has finished.
            cancelProgressDialog()
        }
    }

    interface LukouClickListener{
        fun onClick(xiaqu:Xiaqu)
    }
    inner class ImplListener:LukouClickListener{
        override fun onClick(xiaqu: Xiaqu) {
            val intent = Intent(mContext,LookRoadActivity::class.java)
            // Only the district id is passed, under the key "xiaqu".
            intent.putExtra("xiaqu",xiaqu.id)
            startActivity(intent)
        }
    }

    /**
     * The adapter reads whichever list reference it currently holds. setData replaces that
     * reference and redraws every row.
     */
    inner class MyRecycleAdapter(context: Context,datas:List<Xiaqu>,var listener:LukouClickListener?=null):RecyclerView.Adapter<MyRecycleAdapter.MyViewHolder>(){
        var mDatas:List<Xiaqu>? = datas
        var mContext: Context? = context
        var inflater: LayoutInflater? = LayoutInflater.from(mContext)

        fun setData(datas: List<Xiaqu>){
            this.mDatas = datas
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): MyViewHolder {
            val view = inflater!!.inflate(R.layout.item_lookroad_city,parent,false)
            val viewHolder = MyViewHolder(view)
            return viewHolder
        }

        // each row shows two items
        override fun getItemCount(): Int {
            // For example, 5 items give 5/2 + 5%2 = 2 + 1 = 3 rows.
            return (mDatas!!.size/2) + (mDatas!!.size % 2)
        }

        override fun onBindViewHolder(holder: MyViewHolder?, position: Int) {
            // Row p shows list indices 2p and 2p+1. With 5 items, row 2 has only index 4, so its
            // second slot fails the later check.
            if (position*2 <= mDatas!!.size-1){
                holder!!.name1!!.text = mDatas!!.get(position*2).xiaqu
                // The click handler captures this row's index at bind time. Binding the holder
                // again replaces the handler.
                holder!!.name1!!.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(view: View?) {
                        listener!!.onClick(mDatas!!.get(position*2))
                    }
                })
            }

            if (position*2+1 <= mDatas!!.size-1){
                // Visibility is set in both branches because recycled holders may arrive with
                // name2 hidden.
                holder!!.name2!!.visibility = View.VISIBLE
                holder!!.name2!!.text = mDatas!!.get(position*2+1).xiaqu
                holder!!.name2!!.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(view: View?) {
                        listener!!.onClick(mDatas!!.get(position*2+1))
                    }
                })
            }else{
                // INVISIBLE keeps the slot's layout space, unlike GONE, so the lone name keeps its
                // usual position.
                holder!!.name2!!.visibility = View.INVISIBLE
            }
        }

        inner class MyViewHolder:RecyclerView.ViewHolder{
            var name1: TextView? = null
            var name2: TextView? = null

            constructor(view:View):super(view){
                name1 = view.findViewById(R.id.item_lookroad_city_name1) as TextView
                name2 = view.findViewById(R.id.item_lookroad_city_name2) as TextView
            }
        }

    }
}

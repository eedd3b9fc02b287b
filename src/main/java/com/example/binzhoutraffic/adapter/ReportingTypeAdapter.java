/*
 * Adapts a list of reporting types for an Android list or grid: each row shows the type's image
 * and text, and a tap on the image passes that type's int code back to the Context that built the
 * adapter. Rows are recycled through a ViewHolder kept in the view's tag. The Context must
 * implement OnTypeClickListener.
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
import com.example.binzhoutraffic.model.ReportingTypeModel;

import java.util.List;

public class ReportingTypeAdapter extends BaseAdapter
{

    private Context mContext;
    private List<ReportingTypeModel> reportingTypeModelList;
    private OnTypeClickListener onTypeClickListener;

    public ReportingTypeAdapter(Context context, List<ReportingTypeModel> reportingTypeModels) {
        mContext = context;
        // The same Context serves both as the inflater source and as the click receiver. If it
        // does not implement OnTypeClickListener, this cast throws ClassCastException at
        // construction.
        onTypeClickListener = (OnTypeClickListener) context;
        // The list is kept by reference, not copied, so changes made to it by the caller show up
        // after the next refresh.
        reportingTypeModelList = reportingTypeModels;
    }

    @Override
    public int getCount() {
        return reportingTypeModelList.size();
    }

    @Override
    public Object getItem(int position) {
        return reportingTypeModelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when items are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        // A null convertView means no row is available to reuse. The row is inflated once and its
        // child views are cached in the tag, so later binds skip findViewById.
        if(convertView == null){
            vh = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_reporting_item, null);
            vh.photoImg = (ImageView) convertView.findViewById(R.id.iv_photo);
            vh.tvContent = (TextView) convertView.findViewById(R.id.tv_content);

            convertView.setTag(vh);
        }else {
            vh = (ViewHolder)convertView.getTag();
        }

        vh.photoImg.setImageResource(reportingTypeModelList.get(position).getImgId());
        // The listener is replaced on every bind and captures the final position. A recycled row
        // therefore reports the type of the item it now shows, not the one it was created for.
        vh.photoImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onTypeClickListener.onTypeClick(reportingTypeModelList.get(position).getType());
            }
        });
        vh.tvContent.setText(reportingTypeModelList.get(position).getContent());
        return convertView;
    }

    class ViewHolder{
        ImageView photoImg;
        TextView tvContent;
    }

    /**
     * Implemented by the hosting Context. It receives the getType() value of the tapped item.
     */
    public interface OnTypeClickListener{
        void onTypeClick(int type);
    }
}

/*
 * Backs an AdapterView with a list of image paths: each non-empty path shows its picture with a
 * delete icon, and an empty path shows a blank cell with no icon. The list reference passed in is
 * kept, not copied, so changes the caller makes appear on the next refresh. Deletes go by position
 * to the host Context, which must implement OnVideoOperate.
 */
package com.example.binzhoutraffic.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.binzhoutraffic.R;

import java.util.List;

import org.xutils.x;

public class ReportAddPhotoAdapter extends BaseAdapter {
   private List<String> pathList;
   private Context mContext;
   private OnVideoOperate onVideoOperate;

    public ReportAddPhotoAdapter(Context mContext, List<String> pathList) {
        this.pathList = pathList;
        this.mContext = mContext;
        this.onVideoOperate=(OnVideoOperate)mContext;
    }

    @Override
    public int getCount() {
        return pathList.size();
    }

    @Override
    public Object getItem(int position) {
        return pathList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Reuses the holder tagged on convertView when one is given, so findViewById runs only for
        // newly inflated views.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_report_photo, null);
            viewHolder.photoImg = (ImageView) convertView.findViewById(R.id.item_acdphoto_img);
            viewHolder.photoDelect=convertView.findViewById(R.id.iv_delect);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Empty paths clear the image, since a recycled view may still show an earlier picture.
        if (!TextUtils.isEmpty(pathList.get(position))) {
            viewHolder.photoDelect.setVisibility(View.VISIBLE);
            viewHolder.photoDelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position captured at this bind, which is the list index of the
                    // tapped cell.
                    onVideoOperate.delect(position);
                }
            });
            x.image().bind(viewHolder.photoImg, pathList.get(position));
        }else {
            viewHolder.photoDelect.setVisibility(View.GONE);
            viewHolder.photoImg.setImageDrawable(null);
        }
        return convertView;
    }

    public interface OnVideoOperate {
        void delect(int position);
    }
    class ViewHolder {
        ImageView photoImg;
        ImageView photoDelect;
    }

}

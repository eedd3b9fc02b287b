/*
 * Builds photo tiles from PicPathTable entries for a grid or list, with a delete badge on each
 * tile. Position 0 is never deleted and no image is bound to it. An entry with an empty path gets
 * a blank tile and no badge. Any other entry has its path loaded through the xUtils image binder
 * and keeps the badge only while its status is not above zero. Badge taps report the position to
 * the host context, which has to implement OnVideoOperate and change the list itself.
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
import com.example.binzhoutraffic.db.PicPathTable;

import java.util.List;

import org.xutils.x;

public class AcdPhotoAdapter extends BaseAdapter {
    private List<PicPathTable> pathList;
    private Context mContext;
    private OnVideoOperate onVideoOperate;

    public AcdPhotoAdapter(Context context, List<PicPathTable> data) {
        pathList = data;
        mContext = context;
        // The cast throws ClassCastException if the context does not implement OnVideoOperate.
        onVideoOperate = (OnVideoOperate) context;
    }

    @Override
    public int getCount() {
        return pathList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {

        // The item id is the position itself.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        ViewHolder viewHolder;

        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_acdphoto, null);
            viewHolder.photoImg = (ImageView) view.findViewById(R.id.item_acdphoto_img);
            viewHolder.photoDelect = view.findViewById(R.id.iv_delect);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // The badge is shown by default on every bind, because a recycled tile may keep a state
        // set for another position.
        viewHolder.photoDelect.setVisibility(View.VISIBLE);
        if (position > 0) {
            if (!TextUtils.isEmpty(pathList.get(position).getPath())) {
                viewHolder.photoDelect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onVideoOperate.delect(position);
                    }
                });
                x.image().bind(viewHolder.photoImg,  pathList.get(position).getPath());
                // A status above zero hides the badge, which leaves that photo with no delete
                // control.
                if (pathList.get(position).getStatus() > 0) {
                    viewHolder.photoDelect.setVisibility(View.GONE);
                }
            } else {
                // Clearing the listener stops a recycled tile from sending a delete for an empty
                // entry.
                viewHolder.photoDelect.setOnClickListener(null);
                viewHolder.photoDelect.setVisibility(View.GONE);
                viewHolder.photoImg.setImageDrawable(null);
            }
        } else {
            // For position 0 the badge stays hidden, and the image is left as the tile had it.
            viewHolder.photoDelect.setVisibility(View.GONE);
        }

        return view;
    }

    class ViewHolder {
        ImageView photoImg;
        ImageView photoDelect;
    }

    public interface OnVideoOperate {
        void delect(int position);
    }
}

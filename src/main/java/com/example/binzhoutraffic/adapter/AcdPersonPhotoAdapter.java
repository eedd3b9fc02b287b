/*
 * Shows a list of PicPathTable entries as photo tiles, each with a delete badge. Position 0 never
 * gets its badge or an image in getView. Other positions with an empty path get a cleared tile and
 * no badge. Any other position loads its path with the xUtils image binder and shows the badge,
 * unless its status is above zero. A badge tap sends the position to the host context through
 * OnVideoOperate, and it is the host that changes the list.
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

public class AcdPersonPhotoAdapter extends BaseAdapter {
    private List<PicPathTable> pathList;
    private Context mContext;
    private OnVideoOperate onVideoOperate;

    public AcdPersonPhotoAdapter(Context context, List<PicPathTable> data){
        pathList = data;
        mContext = context;
        // The context must implement OnVideoOperate, or construction throws ClassCastException.
        onVideoOperate = (OnVideoOperate) context;
    }
    @Override
    public int getCount() {
        return pathList.size();
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {

        // Each item's id is its position.
        return arg0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        ViewHolder viewHolder;

        if (view == null){
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_acdphoto, null);
            viewHolder.photoImg = (ImageView) view.findViewById(R.id.item_acdphoto_img);
            viewHolder.photoDelect = view.findViewById(R.id.iv_delect);

            view.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Visibility is reset on every bind because a recycled tile may have had its badge hidden
        // for another entry.
        viewHolder.photoDelect.setVisibility(View.VISIBLE);
        if (position>0){
            if (!TextUtils.isEmpty(pathList.get(position).getPath())){
                viewHolder.photoDelect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onVideoOperate.delect(position);
                    }
                });
                x.image().bind(viewHolder.photoImg,  pathList.get(position).getPath());
                // A status above zero hides the badge, so such a photo cannot be deleted from this
                // tile.
                if (pathList.get(position).getStatus() > 0){
                    viewHolder.photoDelect.setVisibility(View.GONE);
                }
            }else {
                // The listener is removed so a recycled tile cannot report a delete for an empty
                // slot.
                viewHolder.photoDelect.setOnClickListener(null);
                viewHolder.photoDelect.setVisibility(View.GONE);
                viewHolder.photoImg.setImageDrawable(null);
            }
        }else {
            // Position 0 is handled apart: its badge is always hidden and its image is not bound
            // here.
            viewHolder.photoDelect.setVisibility(View.GONE);
        }

        return view;
    }
    class ViewHolder{
        ImageView photoImg;
        ImageView photoDelect;
    }
    public interface OnVideoOperate{
        void delect(int position);
    }
}

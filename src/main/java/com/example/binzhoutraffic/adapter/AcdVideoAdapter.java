/*
 * Shows a list of video thumbnails, one Bitmap per row, and passes taps on a row's play and delete
 * icons to the hosting context through OnVideoOperate, with the row's position. A null entry in
 * the list is drawn as an empty slot with both icons hidden.
 */
package com.example.binzhoutraffic.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.binzhoutraffic.R;

import java.util.List;

public class AcdVideoAdapter extends BaseAdapter {

	private List<Bitmap> pathList;
	private OnVideoOperate onVideoOperate;
	private Context mContext;
	class ViewHolder{
		ImageView photoImg;
		ImageView photoPlay;
		ImageView photoDelect;
	}
	/**
	 * The context must implement OnVideoOperate, otherwise the cast throws ClassCastException when
	 * the adapter is built.
	 */
	public AcdVideoAdapter(Context context,List<Bitmap> pathList){
		this.pathList=pathList;
		this.mContext=context;
		onVideoOperate=(OnVideoOperate) context;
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
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder=new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_video, null);
			viewHolder.photoImg=(ImageView) convertView.findViewById(R.id.iv_photo);
			viewHolder.photoPlay=(ImageView) convertView.findViewById(R.id.iv_play);
			viewHolder.photoDelect=(ImageView) convertView.findViewById(R.id.iv_delect);
			convertView.setTag(viewHolder);
		}else{
			viewHolder= (ViewHolder) convertView.getTag();
		}
		// Both listeners are set again on every bind because a recycled row would otherwise report
		// the position it was first built for; a row reused for position 4 must call paly(4), not
		// the earlier index.
		if (pathList.get(position)!=null) {
			//点击播放视频
			viewHolder.photoPlay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onVideoOperate.paly(position);
				}
			});
			//删除视频
			viewHolder.photoDelect.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onVideoOperate.delect(position);
				}
			});
			viewHolder.photoImg.setImageBitmap(pathList.get(position));
			viewHolder.photoPlay.setVisibility(View.VISIBLE);
			viewHolder.photoDelect.setVisibility(View.VISIBLE);
		}else{
			// Clearing the image and hiding both icons stops a recycled row from keeping an
			// earlier thumbnail and clickable controls.
			viewHolder.photoImg.setImageDrawable(null);
			viewHolder.photoPlay.setVisibility(View.GONE);
			viewHolder.photoDelect.setVisibility(View.GONE);
		}
		return convertView;
	}
	public interface OnVideoOperate{
		void paly(int position);
		void delect(int position);
	}
}

/*
 * Feeds a RecyclerView with one kind of row, fixed at construction: path strings whose images are
 * fetched by URL (type 0), plain path rows (type 1), path rows shown with a stored bitmap (type
 * 2), or vehicle records (type 3). Callers fill the path list, the paired bitmap list or the
 * vehicle list through the add methods, and each of these triggers a full refresh. Taps go back to
 * the hosting context, which must implement OnItemClick. A row slides in when it is bound at a
 * position beyond every earlier animated one, and its animation is cleared when it leaves the
 * window.
 */
package com.example.binzhoutraffic.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.binzhoutraffic.R;
import com.example.binzhoutraffic.model.ReportCarMessageModel;
import com.example.binzhoutraffic.util.SysConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xutils.x;
import com.example.binzhoutraffic.util.HttpUtil;

public class ReportingDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<String> list = new ArrayList<>();
    /**
     * Bitmaps paired with list by index and read only for item type 2, where position n shows
     * voideList.get(n).
     */
    private List<Bitmap> voideList = new ArrayList<>();//视频图片
    private List<ReportCarMessageModel> reportCarMessageModelList = new ArrayList<>();//车辆信息
    private OnItemClick onItemClick;
    private Context mContext;
    /**
     * Set once in the constructor and returned for every position, so all rows share one layout.
     * Types 0, 1 and 2 use ReporingHolder with different layouts, and type 3 uses
     * ReporingCarHolder.
     */
    private int itemType = 0;
    /**
     * Highest position animated so far. It starts at -1 so that position 0 animates, and it is
     * never lowered.
     */
    private int lastPosition = -1;

    public ReportingDetailsAdapter(Context context, int type) {
        this.mContext = context;
        this.itemType = type;
        // The context itself must implement OnItemClick, otherwise this cast throws
        // ClassCastException.
        onItemClick = (OnItemClick) mContext;
    }

    @Override
    public int getItemViewType(int position) {
        return itemType;
    }

    class ReporingHolder extends RecyclerView.ViewHolder {
        public ImageView iv_photo;
        public ViewGroup layout_content;

        public ReporingHolder(View itemView) {
            super(itemView);
            iv_photo = (ImageView) itemView.findViewById(R.id.iv_photo);
            layout_content = (ViewGroup) itemView.findViewById(R.id.layout_content);
        }
    }

    class ReporingCarHolder extends RecyclerView.ViewHolder {
        public ViewGroup layout_content;
        public TextView tvCarName;
        public TextView tvCarType;
        public TextView tvCarNumber;

        public ReporingCarHolder(View itemView) {
            super(itemView);
            tvCarName = (TextView) itemView.findViewById(R.id.tv_name);
            tvCarType = (TextView) itemView.findViewById(R.id.tv_car_type);
            tvCarNumber = (TextView) itemView.findViewById(R.id.tv_car_number);
            layout_content = (ViewGroup) itemView.findViewById(R.id.layout_content);
        }
    }


    /**
     * Appends rather than replaces, so calling twice with the same list shows every path twice.
     */
    public void addDate(List<String> datasList1) {
        list.addAll(datasList1);
        notifyDataSetChanged();
    }

    /**
     * Replaces both lists together so that path n and bitmap n stay paired for type 2 rows.
     */
    public void addVoideDate(List<String> datasList1, List<Bitmap> datasList2) {
        list.clear();
        voideList.clear();
        list.addAll(datasList1);
        voideList.addAll(datasList2);
        notifyDataSetChanged();
    }

    /**
     * Appends, like addDate; these records are counted only when itemType is 3.
     */
    public void addCarDate(List<ReportCarMessageModel> reportCarMessageModelList) {
        this.reportCarMessageModelList.addAll(reportCarMessageModelList);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        int count;
        // Type 3 counts vehicle records, and types 0, 1 and 2 count path strings, so for type 2
        // the bitmap list does not set the row count.
        if (3 == itemType) {
            count = reportCarMessageModelList.size();
        } else {
            count = list.size();
        }
        return count;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The car branch looks up the record's car type in SysConfig.PlateIdList and shows the
        // PlateTypesList entry at the same index; for example, a type found at index 2 shows
        // PlateTypesList[2].
        if (holder instanceof ReporingHolder) {
            if (0 == itemType) {
                // Builds the URL as the base address, a slash and the stored path, so a path
                // "img/a.jpg" becomes BASE_IP + "/img/a.jpg". xUtils then loads that URL into the
                // ImageView.
                x.image().bind(((ReporingHolder) holder).iv_photo, HttpUtil.BASE_IP + "/" + list.get(position));
                ((ReporingHolder) holder).iv_photo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The listener keeps the position from bind time and reads list at that
                        // index when tapped.
                        ReportingDetailsAdapter.this.onItemClick.LookBigPhoto(list.get(position));
                    }
                });
            } else if (2 == itemType) {
                if (voideList != null && voideList.size() > 0) {
                    // A null entry skips setImageBitmap, so the ImageView keeps whatever image the
                    // recycled view last held.
                    if (voideList.get(position) != null) {
                        ((ReporingHolder) holder).iv_photo.setImageBitmap(voideList.get(position));
                    }

                }
            }
            ((ReporingHolder) holder).layout_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the path together with the adapter's item type, so one handler can
                    // tell the row kinds apart.
                    ReportingDetailsAdapter.this.onItemClick.onItemClick(list.get(position), itemType);
                }
            });
            ((ReporingHolder) holder).iv_photo.setTag(Integer.valueOf(position));
            setAnimation(((ReporingHolder) holder).layout_content, position);
        } else if (holder instanceof ReporingCarHolder) {
            ((ReporingCarHolder) holder).tvCarType.setText(SysConfig.PlateTypesList[Arrays.asList(SysConfig.PlateIdList).indexOf(reportCarMessageModelList.get(position).getCarType())]);
            ((ReporingCarHolder) holder).tvCarNumber.setText(reportCarMessageModelList.get(position).getCarPlateNo());
            setAnimation(((ReporingCarHolder) holder).layout_content, position);
        }

    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Clears any entry animation still running when a row scrolls out, so the recycled view
        // starts without it.
        if (holder instanceof ReporingHolder) {
            ((ReporingHolder) holder).layout_content.clearAnimation();
        } else if (holder instanceof ReporingCarHolder) {
            ((ReporingCarHolder) holder).layout_content.clearAnimation();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parents, int viewType) {
        RecyclerView.ViewHolder holder = null;
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        // Types 0 to 2 share ReporingHolder and differ only in layout and in how they are bound;
        // type 3 gets the vehicle holder.
        switch (viewType) {
            case 0:
                View v = mInflater.inflate(R.layout.item_photo, parents, false);
                holder = new ReporingHolder(v);
                break;
            case 1:
                View v1 = mInflater.inflate(R.layout.item_voice, parents, false);
                holder = new ReporingHolder(v1);
                break;
            case 2:
                View v2 = mInflater.inflate(R.layout.item_video_details, parents, false);
                holder = new ReporingHolder(v2);
                break;
            case 3:
                View v3 = mInflater.inflate(R.layout.item_carmessage, parents, false);
                holder = new ReporingCarHolder(v3);
                break;
        }
        return holder;
    }

    private void setAnimation(View viewToAnimate, int position) {
        // Animates only positions past the highest one already animated, so scrolling back up
        // shows rows without the slide-in. Because lastPosition is never reset, rows up to the old
        // maximum also stay unanimated after the lists are replaced.
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(viewToAnimate.getContext(), R.anim.bottomitem_in);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    /**
     * Implemented by the hosting context. onItemClick fires for taps on a row's content area, and
     * LookBigPhoto fires for taps on the image in type 0 rows.
     */
    public interface OnItemClick {
        void onItemClick(String photoPath, int typePosition);
        void LookBigPhoto(String photoPath);
    }


}

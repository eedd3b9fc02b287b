/*
 * Shows one kind of accident-detail item per adapter instance, chosen by the type given to the
 * constructor: 0 photos, 1 voice, 2 video thumbnails, 3 cars, 4 persons. getItemViewType returns
 * that one type for every position. onCreateViewHolder therefore inflates a single layout, and
 * onBindViewHolder picks its branch by the holder's class. Types 0 to 2 share the string list and
 * AcdHolder, type 3 uses carsList and type 4 uses personsList. Remote images are loaded with the
 * xUtils image binder from HttpUtil.BASE_IP plus "/" plus a relative path, and taps go to the
 * hosting context through OnItemClick.
 */
package com.example.binzhoutraffic.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.binzhoutraffic.R;
import com.example.binzhoutraffic.model.response.AcdDetailsModel;
import com.example.binzhoutraffic.util.SysConfig;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;
import com.example.binzhoutraffic.util.HttpUtil;

/**
 * 事故详情的适配器
 */

public class AcdDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<String> list = new ArrayList<>();
    private List<Bitmap> voideList = new ArrayList<>();
    private List<AcdDetailsModel.Cars> carsList = new ArrayList<>();
    private List<AcdDetailsModel.Persons> personsList = new ArrayList<>();
    private int itemType = 0;//0=图片，1=语音，2=视频，3=车，4=人
    private int lastPosition = -1;
    private OnItemClick onItemClick;

    public AcdDetailsAdapter(Context context, int type) {
        mContext = context;
        itemType = type;
        // The context must implement OnItemClick, or this cast throws ClassCastException while the
        // adapter is being built.
        onItemClick = (OnItemClick) context;
    }

    /**
     * Every position gets the constructor's type, so onCreateViewHolder only ever receives that
     * one value.
     */
    public int getItemViewType(int position) {
        return itemType;
    }

    /**
     * Appends rather than replaces, so calling it twice with the same paths shows each path twice.
     */
    public void addDate(List<String> data) {
        list.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Replaces both lists together; entry i of voideData is the thumbnail drawn for path i, so the
     * two lists are meant to line up by index.
     */
    public void addVoideDate(List<String> data, List<Bitmap> voideData) {
        list.clear();
        voideList.clear();
        list.addAll(data);
        voideList.addAll(voideData);
        notifyDataSetChanged();
    }

    /**
     * Appends cars for type 3; earlier cars are kept.
     */
    public void addCarDate(List<AcdDetailsModel.Cars> data) {
        carsList.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Appends persons for type 4; earlier persons are kept.
     */
    public void addPersonsDate(List<AcdDetailsModel.Persons> data) {
        personsList.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Count follows the list that matches the type, e.g. type 3 with two cars gives 2, and
        // types 0 to 2 count the path list.
        int count = 0;
        if (3 == itemType) {
            count = carsList.size();
        } else if (4 == itemType) {
            count = personsList.size();
        } else {
            count = list.size();
        }
        return count;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof AcdHolder) {
            if (itemType == 0) {
                // A stored path such as "upload/a.jpg" becomes BASE_IP + "/upload/a.jpg"; an
                // absolute URL here would be prefixed as well.
                x.image().bind(((AcdHolder) holder).iv_photo, HttpUtil.BASE_IP + "/" + list.get(position));
                ((AcdHolder) holder).iv_photo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The host receives the relative path, not the full URL built above.
                        onItemClick.LookBigPhoto(list.get(position));
                    }
                });
            } else if (2 == itemType) {
                // An empty bitmap list, or a null entry, leaves the image unchanged. A non-empty
                // list needs an entry for every position in the path list, or get throws.
                if (voideList != null && voideList.size() > 0 && voideList.get(position) != null) {
                    ((AcdHolder) holder).iv_photo.setImageBitmap(voideList.get(position));
                }
            }
            ((AcdHolder) holder).layout_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps on the content area of photo, voice or video rows report that row's
                    // relative path together with the adapter's type.
                    onItemClick.onItemClick(list.get(position), itemType);
                }
            });
            ((AcdHolder) holder).iv_photo.setTag(position);
        } else if (holder instanceof AcdCarHolder) {
            // 未匹配到号牌种类时显示第一项
            int tempPosition = 0;
            // The loop below does a linear search of PlateIdList for the car's plate-type code,
            // and the index it finds is then used in PlateTypesList. The two arrays must be
            // parallel, e.g. a match at index 2 shows PlateTypesList[2].
            int i = 0;
            for (i = 0; i < SysConfig.PlateIdList.length; i++) {
                // A null plate type never equals an id, so it falls back to index 0.
                if (SysConfig.PlateIdList[i].equals(carsList.get(position).getCar_plate_type())) {
                    tempPosition = i;
                    break;
                }
            }

            ((AcdCarHolder) holder).tvCarType.setText(SysConfig.PlateTypesList[tempPosition]);
            ((AcdCarHolder) holder).tvCarNumber.setText(carsList.get(position).getCar_plate_no());
            ((AcdCarHolder) holder).iv_one.setImageDrawable(null);
            ((AcdCarHolder) holder).iv_two.setVisibility(View.GONE);
            ((AcdCarHolder) holder).iv_three.setVisibility(View.GONE);
            // The three image views were cleared and hidden just above, so a recycled row shows no
            // photos left over from another car. Photos 0 to 2 fill the first to third views, and
            // any photo past the third is skipped by the switch.
            if (carsList.get(position).getPhotos() != null && carsList.get(position).getPhotos().size() > 0) {
                for (i = 0; i < carsList.get(position).getPhotos().size(); i++) {
                    switch (i) {
                        case 0:
                            x.image().bind(((AcdCarHolder) holder).iv_one, HttpUtil.BASE_IP + "/" + carsList.get(position).getPhotos().get(i));
                            break;
                        case 1:
                            x.image().bind(((AcdCarHolder) holder).iv_two, HttpUtil.BASE_IP + "/" + carsList.get(position).getPhotos().get(i));
                            ((AcdCarHolder) holder).iv_two.setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            x.image().bind(((AcdCarHolder) holder).iv_three, HttpUtil.BASE_IP + "/" + carsList.get(position).getPhotos().get(i));
                            ((AcdCarHolder) holder).iv_three.setVisibility(View.VISIBLE);
                            break;
                    }
                }
            }
        } else if (holder instanceof AcdPersonsHolder) {
            ((AcdPersonsHolder) holder).tvPersonName.setText(personsList.get(position).getDsr_name());
            ((AcdPersonsHolder) holder).tvPersonNum.setText(personsList.get(position).getDsr_sfz());
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        // A type outside 0 to 4 matches no case and leaves the holder null.
        RecyclerView.ViewHolder holder = null;
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        switch (viewType) {
            case 0:
                v = mInflater.inflate(R.layout.item_photo, parent, false);
                holder = new AcdHolder(v);
                break;
            case 1:
                v = mInflater.inflate(R.layout.item_voice, parent, false);
                holder = new AcdHolder(v);
                break;
            case 2:
                v = mInflater.inflate(R.layout.item_video_details, parent, false);
                holder = new AcdHolder(v);
                break;
            case 3:
                v = mInflater.inflate(R.layout.item_acd_carmessage, parent, false);
                holder = new AcdCarHolder(v);
                break;
            case 4:
                v = mInflater.inflate(R.layout.item_person, parent, false);
                holder = new AcdPersonsHolder(v);
                break;
        }
        return holder;
    }

    /**
     * Used for types 0, 1 and 2, so all three layouts must provide iv_photo and layout_content.
     */
    class AcdHolder extends RecyclerView.ViewHolder {
        public ImageView iv_photo;
        public ViewGroup layout_content;

        public AcdHolder(View itemView) {
            super(itemView);
            iv_photo = (ImageView) itemView.findViewById(R.id.iv_photo);
            layout_content = (ViewGroup) itemView.findViewById(R.id.layout_content);
        }
    }

    /**
     * Holds the car type and plate number texts and up to three photo views for one car row.
     */
    class AcdCarHolder extends RecyclerView.ViewHolder {
        public TextView tvCarName;
        public TextView tvCarType;
        public TextView tvCarNumber;
        public ViewGroup layout_content;
        public ImageView iv_one;
        public ImageView iv_two;
        public ImageView iv_three;

        public AcdCarHolder(View itemView) {
            super(itemView);
            tvCarName = (TextView) itemView.findViewById(R.id.tv_name);
            tvCarType = (TextView) itemView.findViewById(R.id.tv_car_type);
            tvCarNumber = (TextView) itemView.findViewById(R.id.tv_car_number);
            layout_content = (ViewGroup) itemView.findViewById(R.id.layout_content);
            iv_one = (ImageView) itemView.findViewById(R.id.iv_one);
            iv_two = (ImageView) itemView.findViewById(R.id.iv_two);
            iv_three = (ImageView) itemView.findViewById(R.id.iv_three);

        }
    }

    /**
     * Holds the name and ID-card number texts for one person row.
     */
    class AcdPersonsHolder extends RecyclerView.ViewHolder {
        public TextView tvPersonName;
        public TextView tvPersonNum;

        public AcdPersonsHolder(View itemView) {
            super(itemView);
            tvPersonName = (TextView) itemView.findViewById(R.id.person_name);
            tvPersonNum = (TextView) itemView.findViewById(R.id.person_card_number);
        }
    }

    /**
     * Implemented by the hosting context: onItemClick receives a relative path and the item type,
     * and LookBigPhoto receives a photo's relative path.
     */
    public interface OnItemClick {
        void onItemClick(String url, int type);

        void LookBigPhoto(String url);
    }
}

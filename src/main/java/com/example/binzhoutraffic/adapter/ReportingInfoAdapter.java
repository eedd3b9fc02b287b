/*
 * Builds a reporting form as a RecyclerView: one swipeable row per vehicle record, then one
 * add-vehicle row, then a last row holding a description field, photo, voice and video buttons and
 * a submit button. getItemViewType derives the row kind from the vehicle count, so every data
 * change moves the two fixed rows. All taps are forwarded to the hosting context, which must
 * implement IonSlidingViewClickListener. Each vehicle row reports back when its sliding menu opens
 * or is touched. The adapter keeps the one open menu in mMenu, so a tap or touch elsewhere closes
 * it first.
 */
package com.example.binzhoutraffic.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.binzhoutraffic.R;
import com.example.binzhoutraffic.model.ReportCarMessageModel;
import com.example.binzhoutraffic.util.SlidingButtonView;
import com.example.binzhoutraffic.util.SysConfig;
import com.example.binzhoutraffic.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class ReportingInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SlidingButtonView.IonSlidingButtonListener {
    private int lastPosition = -1;
    private Context mContext;
    private IonSlidingViewClickListener mIDeleteBtnClickListener;
    private List<ReportCarMessageModel> carDatasList = new ArrayList<>();
    /**
     * Set above zero by setImageViewPic. While it is positive, binding the last row swaps the
     * photo icon for its completed image; the next two fields do the same for voice and video.
     */
    private int otherViewImgType = 0;//大于0时显示已完成图标
    private int otherViewVoiceType = 0;
    private int otherViewVideoType = 0;
    /**
     * The vehicle row whose sliding menu is open, or null when none is; menuIsOpen checks only
     * this field.
     */
    private SlidingButtonView mMenu = null;
    public final static int ONE_ITEM = 1;
    public final static int TWO_ITEM = 2;
    public final static int THREE_ITEM = 3;
    /**
     * The holder most recently created for the last row; onBindViewHolder changes the completed
     * icons through this reference.
     */
    private OtherViewHolder otherViewHolder;

    @Override
    public int getItemViewType(int position) {
        // With n vehicle records, positions 0 to n-1 give ONE_ITEM, n gives TWO_ITEM and n+1 gives
        // THREE_ITEM. For example, n = 2 yields 1, 1, 2, 3, and n = 0 yields 2, 3. For positions
        // inside getItemCount the default 0 is never returned.
        int type = 0;
        if (carDatasList.size() != 0 && position < carDatasList.size()) {
            type = ONE_ITEM;
        } else if (position == carDatasList.size()) {
            type = TWO_ITEM;
        } else if (position == getItemCount() - 1) {
            type = THREE_ITEM;
        }

        return type;
    }

    class CarViewHolder extends RecyclerView.ViewHolder {
        public ViewGroup layout_content;
        public TextView btn_Delete;
        public TextView car_sort;
        public TextView car_number;
        public Button btn_upload;

        /**
         * The row view must be a SlidingButtonView, because the constructor casts it. Registering
         * the adapter routes the row's menu-open and touch events to onMenuIsOpen and
         * onDownOrMove.
         */
        public CarViewHolder(View itemView) {
            super(itemView);
            btn_Delete = (TextView) itemView.findViewById(R.id.tv_delete);
            car_sort = (TextView) itemView.findViewById(R.id.car_sort);
            car_number = (TextView) itemView.findViewById(R.id.car_number);
            btn_upload = (Button) itemView.findViewById(R.id.btn_upload);
            layout_content = (ViewGroup) itemView.findViewById(R.id.layout_content);
            ((SlidingButtonView) itemView).setSlidingButtonListener(ReportingInfoAdapter.this);
        }
    }

    class AddCarViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout llAddCar;
        public LinearLayout llRoot;

        public AddCarViewHolder(View itemView) {
            super(itemView);
            llAddCar = (LinearLayout) itemView.findViewById(R.id.ll_addcar);
            llRoot = (LinearLayout) itemView.findViewById(R.id.ll_root);
        }
    }

    class OtherViewHolder extends RecyclerView.ViewHolder {
        public ViewGroup layout_content;
        public EditText etDescribe;
        public ImageView ivVideo;
        public ImageView ivPhoto;
        public ImageView ivVoice;
        public Button btOk;

        public OtherViewHolder(View itemView) {
            super(itemView);
            layout_content = (ViewGroup) itemView.findViewById(R.id.layout_content);
            etDescribe = (EditText) itemView.findViewById(R.id.et_descrice);
            ivVideo = (ImageView) itemView.findViewById(R.id.iv_video);
            ivPhoto = (ImageView) itemView.findViewById(R.id.iv_photo);
            ivVoice = (ImageView) itemView.findViewById(R.id.iv_voice);
            btOk = (Button) itemView.findViewById(R.id.btn_ok);
        }
    }

    public ReportingInfoAdapter(Context context) {
        this.mContext = context;
        // The context must implement IonSlidingViewClickListener, otherwise this cast throws
        // ClassCastException.
        mIDeleteBtnClickListener = (IonSlidingViewClickListener) mContext;
    }

    /**
     * Copies into the adapter's own list, so later removals leave the caller's list untouched.
     */
    public void addDateData(List<ReportCarMessageModel> datasList) {
        this.carDatasList.clear();
        this.carDatasList.addAll(datasList);
        notifyDataSetChanged();
    }

    public void upDateData(List<ReportCarMessageModel> datasList) {
        // Keeps the caller's list itself, so removeData removes from that list, and that list must
        // support removal.
        this.carDatasList = datasList;
        notifyDataSetChanged();
    }

    public void removeData(int position) {
        // Announces only the removed row. The add-vehicle row and the last row move up one
        // position because getItemViewType works from the new size.
        carDatasList.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public int getItemCount() {
        // Two fixed rows always follow the vehicle rows, so an empty list still shows the
        // add-vehicle row and the last row.
        return carDatasList.size() + 2;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof CarViewHolder) {
            //设置内容布局的宽为屏幕宽度
            ((CarViewHolder) holder).layout_content.getLayoutParams().width = Utils.getScreenWidth(mContext);

            //侧滑菜单打开时，点击该Item只关闭菜单
            ((CarViewHolder) holder).layout_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //判断是否有删除菜单打开
                    if (menuIsOpen()) {
                        //关闭菜单
                        closeMenu();
                    } else {
                        // Reads the layout position at tap time instead of the bound position,
                        // which can be out of date once removeData has shifted the rows.
                        int n = ((CarViewHolder) holder).getLayoutPosition();
                        mIDeleteBtnClickListener.onItemClick(v, n, carDatasList.get(n).getType());
                    }
                }
            });

            ((CarViewHolder) holder).btn_Delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int n = ((CarViewHolder) holder).getLayoutPosition();
                    mIDeleteBtnClickListener.onDeleteBtnCilck(v, n, carDatasList.get(n).getType());
                }
            });

            // Records of type 1 get the textColor_itemTwo background on both buttons, and any
            // other type gets a red delete button and a white upload button. Both branches set
            // both colors, so a recycled row never keeps the previous record's colors. The plate
            // type label then indexes PlateTypesList directly by the record's sort position, so
            // that position must lie inside the array.
            if (1 == carDatasList.get(position).getType()) {
                ((CarViewHolder) holder).btn_Delete.setBackgroundColor(mContext.getResources().getColor(R.color.textColor_itemTwo));
                ((CarViewHolder) holder).btn_upload.setBackgroundColor(mContext.getResources().getColor(R.color.textColor_itemTwo));
            } else {
                ((CarViewHolder) holder).btn_Delete.setBackgroundColor(mContext.getResources().getColor(R.color.red));
                ((CarViewHolder) holder).btn_upload.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            }
            ((CarViewHolder) holder).car_sort.setText(SysConfig.PlateTypesList[carDatasList.get(position).getCarSortPosition()]);
            ((CarViewHolder) holder).car_number.setText(carDatasList.get(position).getCarPlateNo());
            setAnimation(((CarViewHolder) holder).layout_content, position);
        } else if (holder instanceof AddCarViewHolder) {
            ((AddCarViewHolder) holder).llAddCar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mIDeleteBtnClickListener.onAddCar();
                }
            });

            ((AddCarViewHolder) holder).llRoot.setVisibility(View.GONE);
        } else if (holder instanceof OtherViewHolder) {
            // The completed icons are set only while a flag is positive. A flag back at zero
            // leaves whatever image the view already shows.
            if (otherViewVideoType > 0) {
                otherViewHolder.ivVideo.setImageResource(R.drawable.shipinwancheng);
            }
            if (otherViewImgType > 0) {
                otherViewHolder.ivPhoto.setImageResource(R.drawable.tupianwancheng);
            }
            if (otherViewVoiceType > 0) {
                otherViewHolder.ivVoice.setImageResource(R.drawable.yuyinwancheng);
            }
            ((OtherViewHolder) holder).ivVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mIDeleteBtnClickListener.addVideo();
                }
            });

            ((OtherViewHolder) holder).ivPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mIDeleteBtnClickListener.addPhoto();
                }
            });
            ((OtherViewHolder) holder).ivVoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mIDeleteBtnClickListener.addVoice();
                }
            });
            ((OtherViewHolder) holder).btOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sends the description with leading and trailing whitespace trimmed, so an
                    // empty or blank field gives an empty string.
                    mIDeleteBtnClickListener.onUpload(((OtherViewHolder) holder).etDescribe.getText().toString().trim());
                }
            });
            setAnimation(((OtherViewHolder) holder).layout_content, position);
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // The add-vehicle row is never animated, so only vehicle rows and the last row need their
        // animation cleared.
        if (holder instanceof CarViewHolder) {
            ((CarViewHolder) holder).layout_content.clearAnimation();
        } else if (holder instanceof OtherViewHolder) {
            ((OtherViewHolder) holder).layout_content.clearAnimation();
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parents, int viewType) {
        RecyclerView.ViewHolder holder = null;
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        // Types come from getItemViewType: 1 is a vehicle row, 2 the add-vehicle row and 3 the
        // last row.
        if (1 == viewType) {
            View v = mInflater.inflate(R.layout.item_info_car, parents, false);
            holder = new CarViewHolder(v);
        } else if (2 == viewType) {
            View v1 = mInflater.inflate(R.layout.car_item, parents, false);
            holder = new AddCarViewHolder(v1);
        } else if (3 == viewType) {
            View v2 = mInflater.inflate(R.layout.item_other_info, parents, false);
            holder = new OtherViewHolder(v2);
            // Saved so that onBindViewHolder can update the completed icons.
            otherViewHolder = (OtherViewHolder) holder;
        }
        return holder;
    }

    private void setAnimation(View viewToAnimate, int position) {
        // Slides a row in only when its position is beyond every position animated before. Since
        // lastPosition is never lowered, rows that return into view or move up after a removal
        // appear without animation.
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(viewToAnimate.getContext(), R.anim.bottomitem_in);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    /**
     * Implemented by the hosting context. onItemClick and onDeleteBtnCilck receive the layout
     * position read at tap time together with the record's type.
     */
    public interface IonSlidingViewClickListener {
        void onItemClick(View view, int position, int type);

        void onDeleteBtnCilck(View view, int position, int type);

        void onAddCar();

        void addVideo();

        void addPhoto();

        void addVoice();

        void onUpload(String describe);
    }


    /**
     * 关闭菜单
     */
    public void closeMenu() {
        // Assumes a menu is open, since mMenu is null otherwise; both callers here check
        // menuIsOpen first. Clearing the field afterwards records that no menu is open.
        mMenu.closeMenu();
        mMenu = null;
    }

    @Override
    public void onMenuIsOpen(View view) {
        // Called by a SlidingButtonView when its menu opens; the adapter remembers only that one
        // row.
        mMenu = (SlidingButtonView) view;
    }

    @Override
    public void onDownOrMove(SlidingButtonView slidingButtonView) {
        // A touch on a different row closes the open menu, and a touch on the open row leaves it
        // open here.
        if (menuIsOpen()) {
            if (mMenu != slidingButtonView) {
                closeMenu();
            }
        }
    }

    /**
     * 判断侧滑菜单是否打开
     */
    public Boolean menuIsOpen() {
        if (mMenu != null) {
            return true;
        }
        return false;
    }

    /**
     * 设置图片、语音、视频的完成状态图标
     *
     * @param b1 图片是否完成
     * @param b2 语音是否完成
     * @param b3 视频是否完成
     */
    public void setImageViewPic(boolean b1, boolean b2, boolean b3) {
        // The parameters come in the order photo, voice, video, while the fields are set in the
        // order photo, video, voice. No notify call is made here, so the new icons appear only on
        // the next bind of the last row.
        otherViewImgType = b1 ? 1 : 0;
        otherViewVideoType = b3 ? 1 : 0;
        otherViewVoiceType = b2 ? 1 : 0;
    }
}

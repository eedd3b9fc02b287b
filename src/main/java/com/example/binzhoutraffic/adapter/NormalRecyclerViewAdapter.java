/*
 * Shows car records and person records in one RecyclerView list. Car rows come first, then one
 * add-car row, then the person rows, then one add-person row last. addDateData or upDateData
 * copies the data in and refreshes the list. getItemViewType maps each position to one of four row
 * kinds, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills the row and
 * sends its clicks to the hosting context. Car and person rows are SlidingButtonViews that report
 * to this adapter, which tracks the single open swipe menu so a tap or a touch on another row
 * closes it first.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.binzhoutraffic.R;
import com.example.binzhoutraffic.model.CarMessageModel;
import com.example.binzhoutraffic.model.PersonMessageModel;
import com.example.binzhoutraffic.util.SlidingButtonView;
import com.example.binzhoutraffic.util.SysConfig;
import com.example.binzhoutraffic.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

public class NormalRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SlidingButtonView.IonSlidingButtonListener {

    /**
     * Backing lists for the two data sections. They are filled only by copying in addDateData, so
     * callers' lists are never held.
     */
    private List<CarMessageModel> carDatasList = new ArrayList<>();
    private List<PersonMessageModel> personDatasList = new ArrayList<>();
    private Context mContext;
    /**
     * The host context itself, cast in the constructor. It receives row clicks, delete and upload
     * taps, and add-row taps.
     */
    private IonSlidingViewClickListener mIDeleteBtnClickListener;
    /**
     * Highest position that has played the slide-in animation so far; -1 means none yet, so
     * position 0 animates.
     */
    private int lastPosition = -1;
    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder: car row,
     * add-car row, person row, add-person row.
     */
    public static final int ONE_ITEM = 1;
    public static final int TWO_ITEM = 2;
    public static final int THREE_ITEM = 3;
    public static final int FOUR_ITEM =4;
    public NormalRecyclerViewAdapter(Context context) {
        mContext = context;
        // The context must implement IonSlidingViewClickListener, or this cast throws
        // ClassCastException when the adapter is created.
        mIDeleteBtnClickListener = (IonSlidingViewClickListener) context;
    }

    /**
     * 按位置返回条目类型：车辆 ONE，添加车辆 TWO，人员 THREE，添加人员 FOUR
     * @param position
     * @return
     */
    public int getItemViewType(int position) {
        int flag = 0;
        // Example with 2 cars and 3 persons (item count 7): positions 0 and 1 are cars, 2 is
        // add-car, 3 to 5 are persons, and 6 is add-person.
        if (carDatasList.size() != 0 && position < carDatasList.size()) {
            flag = ONE_ITEM;
        } else if (position == carDatasList.size()) {
            flag = TWO_ITEM;
        }else if (personDatasList.size() != 0 && position >= carDatasList.size() && position < getItemCount() - 1) {
            flag = THREE_ITEM;
        } else if(position == getItemCount() - 1){
            flag = FOUR_ITEM;
        }
        return flag;
    }

    /**
     * 更新 添加数据
     * @param carDatas
     * @param personDatas
     */
    public void addDateData(List<CarMessageModel> carDatas,List<PersonMessageModel> personDatas){
        // Clearing before adding replaces the whole content instead of appending to it.
        carDatasList.clear();
        personDatasList.clear();
        carDatasList.addAll(carDatas);
        personDatasList.addAll(personDatas);
        // A full refresh, because both sections and the add-person row's position can change at
        // once.
        notifyDataSetChanged();

    }


    /**
     * 更新 数据
     * @param carMessageModels
     * @param personDatas
     */
    public void upDateData(List<CarMessageModel> carMessageModels, List<PersonMessageModel> personDatas){
        // Copies the entries as addDateData does: sharing the caller's lists made a later
        // addDateData clear them, and removeData remove each entry twice.
        addDateData(carMessageModels, personDatas);

    }

    /**
     * 删除数据
     * @param position 索引
     */
    public void removeData(int position,int type) {
        // type follows the kind value given to the listener callbacks: 0 for a car, anything else
        // for a person. position is the adapter position, not a list index.
        if (0 == type){
            carDatasList.remove(position);
        } else {
            // Person rows start after the cars and the add-car row. With 2 cars, adapter position
            // 3 maps to person index 0.
            personDatasList.remove(position - carDatasList.size() - 1);
        }
        // Only the removed row is announced. The rows after it shift up by one and are rebound by
        // the RecyclerView.
        notifyItemRemoved(position);
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {

        // The extra 2 counts the add-car and add-person rows, which are always present even when
        // both lists are empty.
        return carDatasList.size() + personDatasList.size() + 2;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Car and person rows are stretched to the screen width so the content fills the view and
        // the slide buttons start off to the right.
        if (holder instanceof NormalRecyclerViewAdapter.CarViewHolder) {
            ((CarViewHolder) holder).layout_content.getLayoutParams().width = Utils.getScreenWidth(mContext);

            ((CarViewHolder) holder).layout_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //如果有菜单打开,则关闭菜单,否则打开界面
                    if (menuIsOpen()) {
                        // While any swipe menu is open, a tap only closes it and does not report
                        // the click.
                        closeMenu();
                    } else {
                        // n is read when the click happens, and the type comes from the item at n.
                        final int n = ((CarViewHolder) holder).getLayoutPosition();
                        // Car rows start at adapter position 0, so the layout position is also the
                        // index into carDatasList. kind 0 marks a car.
                        mIDeleteBtnClickListener.onItemClick(v, n,0,carDatasList.get(n).getType());
                    }
                }
            });

            ((CarViewHolder) holder).btn_Delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time, not captured at bind time, so it stays
                    // right after rows above are removed.
                    final int n = ((CarViewHolder) holder).getLayoutPosition();
                    mIDeleteBtnClickListener.onDeleteBtnCilck(v, n,0,carDatasList.get(n).getType());


                }
            });

            ((CarViewHolder) holder).btn_upload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int n = ((CarViewHolder) holder).getLayoutPosition();
                    mIDeleteBtnClickListener.onUploadItem(v, n,0,carDatasList.get(n).getType());
                }
            });


            // A model type of 1 shows both buttons in textColor_itemTwo; any other type shows a
            // red delete button and a white upload button.
            if (1 == carDatasList.get(position).getType()) {
                ((CarViewHolder) holder).btn_Delete.setBackgroundColor(mContext.getResources().getColor(R.color.textColor_itemTwo));
                ((CarViewHolder) holder).btn_upload.setBackgroundColor(mContext.getResources().getColor(R.color.textColor_itemTwo));
            }else {
                ((CarViewHolder) holder).btn_Delete.setBackgroundColor(mContext.getResources().getColor(R.color.red));
                ((CarViewHolder) holder).btn_upload.setBackgroundColor(mContext.getResources().getColor(R.color.white));

            }

            ((CarViewHolder) holder).car_sort.setText(SysConfig.PlateTypesList[carDatasList.get(position).getCarSortPosition()]);
            ((CarViewHolder) holder).car_number.setText(carDatasList.get(position).getCarNumber());
            ((CarViewHolder) holder).card_number.setText(carDatasList.get(position).getDrivingNumber());
            // Loads the three pictures through xUtils into the row's image views from the values
            // held by the model.
            x.image().bind(((CarViewHolder) holder).iv_one,carDatasList.get(position).getPicOne());
            x.image().bind(((CarViewHolder) holder).iv_two,carDatasList.get(position).getPicTwo());
            x.image().bind(((CarViewHolder) holder).iv_three,carDatasList.get(position).getPicThree());

            // Uses the adapter position, so car and person rows share one running lastPosition.
            setAnimation(((CarViewHolder) holder).layout_content,position);
        } else if (holder instanceof NormalRecyclerViewAdapter.PsersonViewHolder) {

            ((PsersonViewHolder) holder).layout_content.getLayoutParams().width = Utils.getScreenWidth(mContext);
            // Index of this row in personDatasList, skipping the car rows and the add-car row. It
            // is used only for the texts and colours set below.
            final int positionIndex = position - carDatasList.size() - 1;
            ((PsersonViewHolder) holder).layout_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //如果有菜单打开,则关闭菜单,否则打开界面
                    if (menuIsOpen()) {
                        closeMenu();
                    } else {
                        final int n = ((PsersonViewHolder) holder).getLayoutPosition();
                        // Click handlers recompute the person index from the live layout position,
                        // the same way removeData maps positions. kind 1 marks a person.
                        mIDeleteBtnClickListener.onItemClick(v, n,1,personDatasList.get(n - carDatasList.size() - 1).getType());
                    }
                }
            });

            ((PsersonViewHolder) holder).btn_Delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int n = ((PsersonViewHolder) holder).getLayoutPosition();
                    mIDeleteBtnClickListener.onDeleteBtnCilck(v, n,1,personDatasList.get(n - carDatasList.size() - 1).getType());


                }
            });

            ((PsersonViewHolder) holder).btn_upload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int n = ((PsersonViewHolder) holder).getLayoutPosition();
                    mIDeleteBtnClickListener.onUploadItem(v, n,1,personDatasList.get(n - carDatasList.size() - 1).getType());
                }
            });

            ((PsersonViewHolder) holder).person_name.setText(personDatasList.get(positionIndex).getName());
            ((PsersonViewHolder) holder).person_card_number.setText(personDatasList.get(positionIndex).getCardNumber());

            // Same colour rule as car rows, based on the person model's type.
            if (1 == personDatasList.get(positionIndex).getType()) {
                ((PsersonViewHolder) holder).btn_Delete.setBackgroundColor(mContext.getResources().getColor(R.color.textColor_itemTwo));
                ((PsersonViewHolder) holder).btn_upload.setBackgroundColor(mContext.getResources().getColor(R.color.textColor_itemTwo));
            } else {
                ((PsersonViewHolder) holder).btn_Delete.setBackgroundColor(mContext.getResources().getColor(R.color.red));
                ((PsersonViewHolder) holder).btn_upload.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            }
            setAnimation(((PsersonViewHolder) holder).layout_content,position);
        } else if (holder instanceof NormalRecyclerViewAdapter.AddCarViewHolder) {
            ((AddCarViewHolder) holder).llAddCar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The add rows pass no position or data, only the request to add an entry.
                    mIDeleteBtnClickListener.onAddCar();
                }
            });
        } else if (holder instanceof NormalRecyclerViewAdapter.AddPsersonViewHolder) {
            ((AddPsersonViewHolder) holder).llAddPerson.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mIDeleteBtnClickListener.onAddPerson();

                }
            });
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Clears any slide-in animation still running, so a recycled view does not carry it into
        // its next binding.
        if ((holder instanceof CarViewHolder)){
            ((CarViewHolder)holder).layout_content.clearAnimation();

        } else if (holder instanceof PsersonViewHolder){
            ((PsersonViewHolder) holder).layout_content.clearAnimation();
        }
    }

    /**
     * Holds the views of a car row. Its delete and upload buttons sit in the slide-out part of the
     * SlidingButtonView root.
     */
    class CarViewHolder extends RecyclerView.ViewHolder {
        public TextView btn_Delete;
        public TextView car_sort;
        public TextView car_number;
        public TextView card_number;
        public Button btn_upload;
        public ViewGroup layout_content;
        public ImageView iv_one;
        public ImageView iv_two;
        public ImageView iv_three;

        public CarViewHolder(View itemView) {
            super(itemView);

            btn_Delete = (TextView) itemView.findViewById(R.id.tv_delete);
            car_sort= (TextView) itemView.findViewById(R.id.car_sort);
            car_number= (TextView) itemView.findViewById(R.id.car_number);
            card_number= (TextView) itemView.findViewById(R.id.card_number);
            btn_upload = (Button) itemView.findViewById(R.id.btn_upload);
            iv_one = (ImageView) itemView.findViewById(R.id.iv_one);
            iv_two = (ImageView) itemView.findViewById(R.id.iv_two);
            iv_three = (ImageView) itemView.findViewById(R.id.iv_three);
            // layout_content is the part that is stretched to screen width and that takes the row
            // click.
            layout_content = (ViewGroup) itemView.findViewById(R.id.layout_content);

            ((SlidingButtonView) itemView).setSlidingButtonListener(NormalRecyclerViewAdapter.this);
        }

    }

    /**
     * Holds the views of a person row. It is laid out like the car row but has name and card
     * number text instead of pictures.
     */
    class PsersonViewHolder extends RecyclerView.ViewHolder {
        public TextView btn_Delete;
        public TextView person_card_number;
        public TextView person_name;
        public Button btn_upload;
        public ViewGroup layout_content;



        public PsersonViewHolder(View itemView) {
            super(itemView);

            btn_Delete = (TextView) itemView.findViewById(R.id.tv_delete);
            person_card_number= (TextView) itemView.findViewById(R.id.person_card_number);
            person_name= (TextView) itemView.findViewById(R.id.person_name);
            btn_upload = (Button) itemView.findViewById(R.id.btn_upload);

            // The root of layout_item_two must be a SlidingButtonView for the cast below to work,
            // as with layout_item for cars.
            layout_content = (ViewGroup) itemView.findViewById(R.id.layout_content);

            ((SlidingButtonView) itemView).setSlidingButtonListener(NormalRecyclerViewAdapter.this);
        }

    }

    /**
     * Add-car row. Only its inner LinearLayout is wired to onAddCar.
     */
    class AddCarViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout llAddCar;

        public AddCarViewHolder(View itemView) {
            super(itemView);
            llAddCar = (LinearLayout) itemView.findViewById(R.id.ll_addcar);
        }
    }
    /**
     * Add-person row. Only its inner LinearLayout is wired to onAddPerson.
     */
    class AddPsersonViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout llAddPerson;

        public AddPsersonViewHolder(View itemView) {
            super(itemView);
            llAddPerson = (LinearLayout) itemView.findViewById(R.id.ll_addperson);

        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        LayoutInflater mInflater = LayoutInflater.from(mContext);
        // Stays null for a code other than the four constants. getItemViewType returns one of them
        // for every position below getItemCount.
        RecyclerView.ViewHolder holder = null;
        if (ONE_ITEM == viewType) {
            View v = mInflater.inflate(R.layout.layout_item, viewGroup, false);
            holder = new CarViewHolder(v);
        } else if (TWO_ITEM == viewType) {
            View v = mInflater.inflate(R.layout.car_item, viewGroup, false);
            holder = new AddCarViewHolder(v);
        } else if (THREE_ITEM == viewType){
            View v = mInflater.inflate(R.layout.layout_item_two, viewGroup, false);
            holder = new PsersonViewHolder(v);
        } else if (FOUR_ITEM == viewType){
            View v = mInflater.inflate(R.layout.person_item, viewGroup, false);
            holder = new AddPsersonViewHolder(v);
        }
        return holder;
    }

    /**
     * Since lastPosition only grows, a row slides in the first time a position deeper than any
     * earlier one is bound. Scrolling back up does not animate, and neither does a refresh via
     * addDateData.
     */
    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(viewToAnimate.getContext(), R.anim.bottomitem_in);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    /**
     * 监听器:
     * 定义一个删除item的接口，外面的类实现该接口，当删除产生的时候就会回调该接口
     */
    public interface IonSlidingViewClickListener {
        /**
         * kind is 0 for a car row and 1 for a person row, position is the adapter position, and
         * type is the model's own type value.
         */
        void onItemClick(View view, int position,int kind,int type);

        /**
         * The receiver can pass position and kind back to removeData to drop the row.
         */
        void onDeleteBtnCilck(View view, int position,int kind,int type);

        void onUploadItem(View view, int position, int kind, int type);

        /**
         * Triggered from the add-car row, which has no data attached.
         */
        void onAddCar();

        void onAddPerson();
    }


    /**
     * The SlidingButtonView whose menu is currently open, or null when none is. At most one is
     * tracked.
     */
    private SlidingButtonView mMenu = null;

    @Override
    public void onMenuIsOpen(View view) {
        // Called by a row when its menu finishes opening. It replaces any earlier record without
        // closing it.
        mMenu = (SlidingButtonView) view;
    }

    @Override
    public void onDownOrMove(SlidingButtonView slidingButtonView) {
        // A touch on another row closes the open menu. A touch on the open row itself is left to
        // that view to handle.
        if (menuIsOpen()) {
            if (mMenu != slidingButtonView) {
                closeMenu();
            }
        }
    }

    /**
     * Needs an open menu, because mMenu is dereferenced. Every caller here checks menuIsOpen
     * first.
     */
    public void closeMenu() {
        mMenu.closeMenu();
        mMenu = null;
    }

    /**
     * Returns a boxed Boolean that is unboxed in the if checks here. It is true exactly while
     * mMenu is set.
     */
    public Boolean menuIsOpen() {
        if (mMenu != null) {
            return true;
        }
        return false;
    }


}

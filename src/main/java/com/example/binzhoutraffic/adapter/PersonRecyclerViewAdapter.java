/*
 * Shows one list built from two data lists: car entries, then an "add car" row, then person
 * entries, then an "add person" row, so the row count is both list sizes plus two. getItemViewType
 * maps each adapter position to one of the four row kinds. onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder fills it and turns taps into calls on the host Context,
 * which must implement IonSlidingViewClickListener. Car and person rows are SlidingButtonViews
 * that report back to this adapter, which tracks a single open menu in mMenu and closes it before
 * another tap counts. Person list indexes come from adapter positions minus the car count, minus
 * one more for the add-car row.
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

public class PersonRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
        SlidingButtonView.IonSlidingButtonListener{
    private Context mContext;
    /**
     * The host Context cast to the callback interface; every row tap, delete, upload and add
     * action is forwarded here.
     */
    private IonSlidingViewClickListener mIDeleteBtnClickListener;
    /**
     * The sliding row whose button menu is currently open, or null when none is; set by
     * onMenuIsOpen and cleared by closeMenu.
     */
    private SlidingButtonView mMenu=null;

    private List<CarMessageModel> carDatasList=new ArrayList<>();
    private List<PersonMessageModel> personDatasList=new ArrayList<>();

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder: car row,
     * add-car row, person row, add-person row.
     */
    public static final int ONE_ITEM=1;
    public static final int TWO_ITEM=2;
    public static final int THREE_ITEM=3;
    public static final int FOUR_ITEM=4;

    public PersonRecyclerViewAdapter(Context mContext) {
        this.mContext = mContext;
        // Throws ClassCastException unless the Context passed in implements
        // IonSlidingViewClickListener.
        this.mIDeleteBtnClickListener=(IonSlidingViewClickListener)mContext;
    }

    @Override
    public int getItemViewType(int position) {
        // Example with 2 cars and 3 persons (7 rows): positions 0-1 give 1, 2 gives 2, 3-5 give 3
        // and 6 gives 4. With no persons, the row after the add-car row is the last one and gets
        // 4. For any position from 0 to getItemCount()-1 one branch matches, so 0 is not returned
        // there.
        int flag=0;
        if (carDatasList.size()!=0&&position<carDatasList.size()){
            flag=1;
        }else if (position==carDatasList.size()){
            flag=2;
        }else if(personDatasList.size()!=0&&position>=carDatasList.size()&&position<(getItemCount()-1)){
            flag=3;
        }else if (position==(getItemCount()-1)){
            flag=4;
        }
        return flag;
    }

    /**
     * Replaces both lists by copying the given entries into the adapter's own lists, so later
     * changes to the caller's lists do not show until this is called again; null lists throw from
     * addAll.
     */
    public void addDateData(List<CarMessageModel> carList,List<PersonMessageModel> personList){
        carDatasList.clear();
        personDatasList.clear();
        carDatasList.addAll(carList);
        personDatasList.addAll(personList);
        notifyDataSetChanged();
    }
    /**
     * Copies the entries as addDateData does, so the caller's lists are not shared.
     */
    public void upDateData(List<CarMessageModel> carList,List<PersonMessageModel> personList){
        addDateData(carList,personList);
    }

    /**
     * localPersonOrCar 0 removes from the car list at the adapter position itself. Any other value
     * converts the position to a person index by skipping the car rows and the add-car row; for
     * example, 2 cars and position 4 give person index 1.
     */
    public void removeData(int position, int localPersonOrCar) {
        if (localPersonOrCar==0){
            carDatasList.remove(position);
        }else {
            personDatasList.remove(position-(carDatasList.size()+1));

        }
        // Only the removed row is announced; rows below shift up, and their click handlers read
        // getLayoutPosition at tap time rather than the position they were bound with.
        notifyItemRemoved(position);
    }

    @Override
    public int getItemCount() {
        // The add-car and add-person rows are counted even when both lists are empty.
        return carDatasList.size()+personDatasList.size()+2;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof CarViewHolder){
            ((CarViewHolder) holder).layout_content.getLayoutParams().width=Utils.getScreenWidth(mContext);
            ((CarViewHolder) holder).layout_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap while any row's menu is open only closes that menu and is not reported
                    // as an item click.
                    if (menuIsOpen()) {
                        closeMenu();
                    } else {
                        // Read at tap time, not at bind time; for car rows the layout position is
                        // also the car list index.
                        int n = ((CarViewHolder) holder).getLayoutPosition();
                        mIDeleteBtnClickListener.onItemClick(v, n,0,carDatasList.get(n).getType());
                    }
                }
            });
            ((CarViewHolder) holder).btn_Delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int n = ((CarViewHolder) holder).getLayoutPosition();
                    mIDeleteBtnClickListener.onDeleteBtnCilck(v, n,0,carDatasList.get(n).getType());
                }
            });
            ((CarViewHolder) holder).btn_upload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int n = ((CarViewHolder) holder).getLayoutPosition();
                    mIDeleteBtnClickListener.onUploadItem(v, n,0,carDatasList.get(n).getType());
                }
            });
            // Type 1 entries get both buttons in textColor_itemTwo, and every other type gets a
            // red delete button and a white upload button. Both branches set the colours, so a
            // recycled view does not keep the previous entry's.
            if (1==carDatasList.get(position).getType()) {
                ((CarViewHolder) holder).btn_Delete.setBackgroundColor(mContext.getResources().getColor(R.color.textColor_itemTwo));
                ((CarViewHolder) holder).btn_upload.setBackgroundColor(mContext.getResources().getColor(R.color.textColor_itemTwo));
            }else {
                ((CarViewHolder) holder).btn_Delete.setBackgroundColor(mContext.getResources().getColor(R.color.red));
                ((CarViewHolder) holder).btn_upload.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            }
            ((CarViewHolder) holder).car_sort.setText(SysConfig.PlateTypesList[carDatasList.get(position).getCarSortPosition()]);
            ((CarViewHolder) holder).car_number.setText(carDatasList.get(position).getCarNumber());
            ((CarViewHolder) holder).card_number.setText(carDatasList.get(position).getDrivingNumber());
            // Loads the three pictures with the xUtils image loader into the row's ImageViews.
            x.image().bind(((CarViewHolder) holder).iv_one,carDatasList.get(position).getPicOne());
            x.image().bind(((CarViewHolder) holder).iv_two,carDatasList.get(position).getPicTwo());
            x.image().bind(((CarViewHolder) holder).iv_three,carDatasList.get(position).getPicThree());
            // Animates the row only at a position beyond any animated before; see setAnimation.
            setAnimation(((CarViewHolder) holder).layout_content, position);
        }else if(holder instanceof PsersonViewHolder){
            ((PsersonViewHolder) holder).layout_content.getLayoutParams().width=Utils.getScreenWidth(mContext);
            // Person list index for this row: with 2 cars, position 3 maps to index 0, because
            // positions 0-1 are cars and 2 is the add-car row.
            final int positionIndex=position-carDatasList.size()-1;
            ((PsersonViewHolder) holder).layout_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (menuIsOpen()) {
                        closeMenu();
                    } else {
                        int n = ((PsersonViewHolder) holder).getLayoutPosition();
                        // Reports localPersonOrCar 1 with the adapter position; the type lookup
                        // repeats the index conversion using the tap-time position.
                        mIDeleteBtnClickListener.onItemClick(v, n,1,personDatasList.get(n-carDatasList.size()-1).getType());
                    }
                }
            });
            ((PsersonViewHolder) holder).btn_Delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int n = ((PsersonViewHolder) holder).getLayoutPosition();
                    mIDeleteBtnClickListener.onDeleteBtnCilck(v, n,1,personDatasList.get(n-carDatasList.size()-1).getType());
                }
            });
            ((PsersonViewHolder) holder).btn_upload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int n = ((PsersonViewHolder) holder).getLayoutPosition();
                    mIDeleteBtnClickListener.onUploadItem(v, n,1,personDatasList.get(n-carDatasList.size()-1).getType());
                }
            });
            ((PsersonViewHolder) holder).person_name.setText(personDatasList.get(positionIndex).getName());
            ((PsersonViewHolder) holder).person_card_number.setText(personDatasList.get(positionIndex).getCardNumber());
            // Same colour rule as the car rows.
            if (1==personDatasList.get(positionIndex).getType()) {
                ((PsersonViewHolder) holder).btn_Delete.setBackgroundColor(mContext.getResources().getColor(R.color.textColor_itemTwo));
                ((PsersonViewHolder) holder).btn_upload.setBackgroundColor(mContext.getResources().getColor(R.color.textColor_itemTwo));
            }else {
                ((PsersonViewHolder) holder).btn_Delete.setBackgroundColor(mContext.getResources().getColor(R.color.red));
                ((PsersonViewHolder) holder).btn_upload.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            }
            setAnimation(((PsersonViewHolder) holder).layout_content, position);
        }else if(holder instanceof AddCarViewHolder){
            ((AddCarViewHolder) holder).llAddCar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Add rows carry no data and only notify the host.
                    mIDeleteBtnClickListener.onAddCar();
                }
            });
        }else if(holder instanceof AddPsersonViewHolder){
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
        // Stops a running slide-in animation when the row leaves the window, so a reused view does
        // not resume it.
        if (holder instanceof CarViewHolder){
            ((CarViewHolder) holder).layout_content.clearAnimation();
        }else if (holder instanceof PsersonViewHolder){
            ((PsersonViewHolder) holder).layout_content.clearAnimation();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        RecyclerView.ViewHolder holder=null;
        // Each view type has its own layout; a type outside 1-4 leaves holder null.
        if (ONE_ITEM==viewType) {
            View v = mInflater.inflate(R.layout.layout_item, parent, false);
            holder = new CarViewHolder(v);
        }else if (TWO_ITEM==viewType){
            View v = mInflater.inflate(R.layout.car_item, parent, false);
            holder = new AddCarViewHolder(v);
        }else if(THREE_ITEM==viewType){
            View v = mInflater.inflate(R.layout.layout_item_two, parent, false);
            holder = new PsersonViewHolder(v);
        }else if(FOUR_ITEM==viewType){
            View v = mInflater.inflate(R.layout.person_item, parent, false);
            holder = new AddPsersonViewHolder(v);
        }
        return holder;
    }

    /**
     * Highest position animated so far. It starts at -1 so that position 0 animates on its first
     * bind, and addDateData does not reset it, so after a refresh only positions beyond it
     * animate.
     */
    private int lastPosition = -1;
    /**
     * 设置item出现时的动画
     */
    private void setAnimation(View viewToAnimate, int position) {
        // Scrolling back up binds lower positions, which fail this test and appear without
        // animation.
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(viewToAnimate.getContext(), R.anim.bottomitem_in);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }
    /**
     * Holds the views of a car row. The row layout's root must be a SlidingButtonView, because the
     * constructor casts itemView to it and registers this adapter so menu opens and touches reach
     * onMenuIsOpen and onDownOrMove.
     */
    class CarViewHolder extends RecyclerView.ViewHolder {
        public TextView btn_Delete;
        public TextView car_sort;
        public TextView car_number;
        public TextView card_number;
        public ImageView iv_one;
        public ImageView iv_two;
        public ImageView iv_three;
        public Button btn_upload;
        public ViewGroup layout_content;

        public CarViewHolder(View itemView) {
            super(itemView);
            btn_Delete = (TextView) itemView.findViewById(R.id.tv_delete);
            car_sort=itemView.findViewById(R.id.car_sort);
            car_number=itemView.findViewById(R.id.car_number);
            card_number=itemView.findViewById(R.id.card_number);
            btn_upload=itemView.findViewById(R.id.btn_upload);
            iv_one=itemView.findViewById(R.id.iv_one);
            iv_two=itemView.findViewById(R.id.iv_two);
            iv_three=itemView.findViewById(R.id.iv_three);
            layout_content = (ViewGroup) itemView.findViewById(R.id.layout_content);
            ((SlidingButtonView) itemView).setSlidingButtonListener(PersonRecyclerViewAdapter.this);
        }
    }
    /**
     * Person row counterpart of CarViewHolder, holding the name and card number text. Its root is
     * likewise cast to SlidingButtonView and registered with this adapter.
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
            person_card_number=itemView.findViewById(R.id.person_card_number);
            person_name=itemView.findViewById(R.id.person_name);
            btn_upload=itemView.findViewById(R.id.btn_upload);
            layout_content = (ViewGroup) itemView.findViewById(R.id.layout_content);
            ((SlidingButtonView) itemView).setSlidingButtonListener(PersonRecyclerViewAdapter.this);
        }
    }
     class AddCarViewHolder extends RecyclerView.ViewHolder{
        public LinearLayout llAddCar;

        public AddCarViewHolder(View itemView) {
            super(itemView);
            llAddCar=itemView.findViewById(R.id.ll_addcar);
        }
    }
    class AddPsersonViewHolder extends RecyclerView.ViewHolder{
        public LinearLayout llAddPerson;

        public AddPsersonViewHolder(View itemView) {
            super(itemView);
            llAddPerson=itemView.findViewById(R.id.ll_addperson);
        }
    }
    /**
     * 删除菜单打开信息接收
     */
    @Override
    public void onMenuIsOpen(View view) {
             // Remembers the row whose menu opened. Only one row is tracked, and onDownOrMove
             // closes it when another row is touched.
             mMenu = (SlidingButtonView) view;
    }
    /**
     * 滑动或者点击了Item监听
     */
    @Override
    public void onDownOrMove(SlidingButtonView slidingButtonView) {
        // A touch on the row whose menu is already open leaves the menu open; a touch on any other
        // row closes it.
        if(menuIsOpen()){
            if(mMenu != slidingButtonView){
                closeMenu();
            }
        }
    }
    /**
     * 关闭菜单
     */
    public void closeMenu() {
        // Requires an open menu, because with mMenu null this throws; every call to it in this
        // class first checks menuIsOpen.
        mMenu.closeMenu();
        mMenu = null;
    }
    /**
     * 判断当前是否是打开状态
     */
    public Boolean menuIsOpen() {
        // True exactly when a menu was recorded and not yet closed.
        if(mMenu != null){
            return true;
        }
        return false;
    }

    /**
     * Callbacks implemented by the host Context. position is the adapter position, which for
     * persons includes the car rows and the add-car row. localPersonOrCar is 0 for car rows and 1
     * for person rows, and type is the entry's getType value.
     */
    public interface IonSlidingViewClickListener{
        void onItemClick(View view ,int position,int localPersonOrCar,int type);
        void onDeleteBtnCilck(View view ,int position,int localPersonOrCar,int type);
        void onUploadItem(View view ,int position,int localPersonOrCar,int type);
        void onAddCar();
        void onAddPerson();
    }
}

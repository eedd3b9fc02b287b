/*
 * Binds each AccidentCar of a list to an item_accidentcar row. The row's text views are looked up
 * once and kept in a ViewHolder stored as the view's tag, so a recycled row skips findViewById.
 * Plate type, insurer and non-motor type text come from arrays on AccidentHandleActivity, indexed
 * by 1-based codes held as strings in the model. The adapter keeps the caller's list itself, not a
 * copy, so its count and rows follow that list's current contents.
 */
package com.example.binzhoutraffic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.binzhoutraffic.R;
import com.example.binzhoutraffic.activity.AccidentHandleActivity;
import com.example.binzhoutraffic.model.AccidentCar;

import java.util.List;

public class AccidentCarAdapter extends BaseAdapter {

    private Context mContext;
    private List<AccidentCar> carList;
    private LayoutInflater layoutInflater;

    public AccidentCarAdapter(Context context,List<AccidentCar> data){
        layoutInflater = LayoutInflater.from(context);
        carList = data;
    }
    @Override
    public int getCount() {
        // Row count is the size of the list passed to the constructor; a null list throws here.
        return carList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {
            // 凭借布局文件，装成view对象
            convertView =  layoutInflater.inflate(R.layout.item_accidentcar, null);
            viewHolder = new ViewHolder();
            viewHolder.titleTv = convertView.findViewById(R.id.item_acdcar_title_tv);
            viewHolder.hplxTv = convertView.findViewById(R.id.item_acdcar_hplx_tv);
            viewHolder.hphmTv = convertView.findViewById(R.id.item_acdcar_hphm_tv);
            viewHolder.driverNameTv = convertView.findViewById(R.id.item_acd_car_drivername_tv);
            viewHolder.driverIdTv = convertView.findViewById(R.id.item_acd_car_driverid_tv);
            viewHolder.driverPhoneTv = convertView.findViewById(R.id.item_acdcar_driverphone_tv);
            viewHolder.insuranceTv = convertView.findViewById(R.id.item_acdcar_insurance_tv);
            viewHolder.zerenTv = convertView.findViewById(R.id.item_acdcar_zeren_tv);

            // 将viewholder装入convertview
            convertView.setTag(viewHolder);
        } else {
            // 直接取到附带的viewholder对象即可
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // ListView passes positions from 0 to getCount() - 1, so this get stays in range while the
        // list is not changed between count and bind.
        AccidentCar accidentCar = carList.get(position);
        viewHolder.titleTv.setText(accidentCar.title);

        // Transportation must be a numeric string, or parseInt throws. "1" fills plate type, plate
        // number and insurer. "2" fills only the type, from the non-motor list. Plate number and
        // insurer are cleared first. Other values leave the type untouched.
        viewHolder.hphmTv.setText("");
        viewHolder.insuranceTv.setText("");
        switch (Integer.parseInt(accidentCar.Transportation)){
            case 1:
                // CarType is a 1-based code: "1" selects PlateType[0]; "0", a non-number or a
                // value past the array's length throws.
                viewHolder.hplxTv.setText(AccidentHandleActivity.PlateType[Integer.parseInt(accidentCar.CarType) - 1]);
                viewHolder.hphmTv.setText(accidentCar.CarNo);
                // Bx follows the same 1-based rule, so "3" shows InsurerList[2].
                viewHolder.insuranceTv.setText(AccidentHandleActivity.InsurerList[Integer.parseInt(accidentCar.Bx) - 1]);
                break;
            case 2:
                // Same 1-based CarType lookup, but into the non-motor list, e.g. "2" shows
                // NonMontorType[1].
                viewHolder.hplxTv.setText(AccidentHandleActivity.NonMontorType[Integer.parseInt(accidentCar.CarType) - 1]);
                break;
        }
        viewHolder.driverNameTv.setText(accidentCar.Driver);
        viewHolder.driverIdTv.setText(accidentCar.IdNumber);
        viewHolder.driverPhoneTv.setText(accidentCar.Phone);
        // The default is set on every bind because a recycled row still holds the previous car's
        // text; "-1" means no status and shows 无, and a null Status throws at equals.
        viewHolder.zerenTv.setText("无");
        if (!accidentCar.Status.equals("-1")){
            viewHolder.zerenTv.setText(accidentCar.Status);
        }

        return convertView;
    }

    /**
     * Caches the eight text views of one row so getView only looks them up when it inflates a new
     * row.
     */
    class ViewHolder {
        TextView titleTv, hplxTv, hphmTv, driverNameTv, driverIdTv, driverPhoneTv, insuranceTv,zerenTv;
    }
}

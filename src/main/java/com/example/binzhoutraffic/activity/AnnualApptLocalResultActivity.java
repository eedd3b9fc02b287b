/*
 * Shows the open annual-inspection time slots passed in as a JSON array string under the
 * "annualApptRes" extra. init parses that string into ApptList before it builds the adapter, so
 * the list is filled once and the adapter reads that same list object. Each row shows the slot and
 * how many places are left, in red when the slot is full. Tapping a slot with places left opens
 * AnnualApptSubmitActivity with the slot's batch, date, time id and description, while a full slot
 * only shows a toast.
 */
package com.example.binzhoutraffic.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.example.binzhoutraffic.R;
import com.example.binzhoutraffic.model.AnnualApptClass;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 车检预约 (年检预约)
 */

public class AnnualApptLocalResultActivity extends BaseBackActivity {

    private static final String TAG = AnnualApptLocalResultActivity.class.getCanonicalName();
    /**
     * Filled only by parseJsonApptTimeList. The adapter holds this same list, so its order sets
     * the row positions that the click listener reads.
     */
    private ArrayList<AnnualApptClass> ApptList = new ArrayList<AnnualApptClass>();
    private ApptAdapter mApptAdapter = null;
    private ImageButton HomeBackBtn;
    private ListView ResultListView = null;
    private TextView Title;
    private Button top_title_back;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_police_news);

        init();
    }

    private TextView top_title_tv;

    private void init() {

        top_title_tv = (TextView) findViewById(R.id.top_title_tv);
        top_title_tv.setText("车检预约时间表");
        String res = getIntent().getStringExtra("annualApptRes");

        top_title_back = (Button) findViewById(R.id.top_title_back);
        top_title_back.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                finish();
            }
        });

        // Parsing runs before the adapter is attached, so the first layout already has every
        // parsed row.
        parseJsonApptTimeList(res);

        ResultListView = (ListView) findViewById(R.id.police_news_list);
        mApptAdapter = new ApptAdapter(this, ApptList);
        ResultListView.setAdapter(mApptAdapter);

        ResultListView.setOnItemClickListener(ItemClickListener);
    }

    private AdapterView.OnItemClickListener ItemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Uses the same capacity test as the row colouring: with max 20 and current 20 the
            // slot counts as full and only the toast appears.
            if (ApptList.get(position).getCurrAppt() < ApptList.get(position).getMaxAppt()) {
                Intent intent = new Intent(AnnualApptLocalResultActivity.this, AnnualApptSubmitActivity.class);
                intent.putExtra("apptBatch", ApptList.get(position).getApptBatch());
                intent.putExtra("apptDate", ApptList.get(position).getApptDate());
                // Concatenating with an empty string makes the extra a String whatever type
                // getTimeId returns.
                intent.putExtra("timeId", ApptList.get(position).getTimeId() + "");
                intent.putExtra("timeDesc", ApptList.get(position).getTimeDesc());
                startActivity(intent);
            } else {
                Toasters(AnnualApptLocalResultActivity.this, "当前时间段已经预约满");
            }
        }
    };

    /**
     * Row adapter over the shared slot list. The click listener indexes ApptList directly rather
     * than going through getItem or getItemId.
     */
    private class ApptAdapter extends BaseAdapter {

        private ArrayList<AnnualApptClass> mArrayList;
        private Context mContext;
        private LayoutInflater mInflater;

        public ApptAdapter(Context context, ArrayList<AnnualApptClass> arraylist) {
            mContext = context;
            mInflater = LayoutInflater.from(mContext);
            mArrayList = arraylist;
        }

        public int getCount() {
            return mArrayList.size();
        }

        public Object getItem(int arg0) {
            return null;
        }

        public long getItemId(int arg0) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is inflated only when no recycled view is offered. Text and colour are set
            // again on every call, so a reused row never keeps an older slot's state.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.annual_appt_res_item,
                        null);
            }

            TextView appt_textview = (TextView) convertView.findViewById(R.id.study_time_text);

            // Row text is the time id, the part of the date before its first space, then the
            // description. A date with no space is used whole.
            String des_content = mArrayList.get(position).getTimeId() + ". "
                    + mArrayList.get(position).getApptDate().split(" ")[0] + " "
                    + mArrayList.get(position).getTimeDesc();
            TextView appt_number = (TextView) convertView.findViewById(R.id.study_number_text);

            if (mArrayList.get(position).getCurrAppt() < mArrayList.get(position).getMaxAppt()) {
                appt_textview.setTextColor(getResources().getColor(R.color.black));
                appt_number.setTextColor(getResources().getColor(R.color.black));
            } else {
                appt_textview.setTextColor(getResources().getColor(R.color.red));
                appt_number.setTextColor(getResources().getColor(R.color.red));
            }

            appt_textview.setText(des_content);
            // Remaining places: max 20 minus current 15 shows 5. The leading tabs indent the line.
            int num = mArrayList.get(position).getMaxAppt() - mArrayList.get(position).getCurrAppt();
            appt_number.setText("\t\t当前时间段可预约人数为: " + num + "人");
            return convertView;
        }
    }


    public boolean isValidPeriod() {
        return false;

    }

    /**
     * Builds one AnnualApptClass per array element, using a fixed centre name. RSXZ and YYRS are
     * parsed from strings to integers. Any exception, such as a missing key, a non-numeric count
     * or an unparsable string, stops the loop, and the slots added so far are kept.
     */
    private void parseJsonApptTimeList(String res) {
        try {
            JSONArray jsonObjs = new JSONArray(res);
            for (int i = 0; i < jsonObjs.length(); i++) {
                JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
                AnnualApptClass appt = new AnnualApptClass(jsonObj.getString("YYPC"),
                        "滨州市安宝机动车检测中心", jsonObj.getString("YYRQ"), jsonObj.getString("SJDID"), jsonObj.getString("SJDMS"), Integer.valueOf(jsonObj.getString("RSXZ")), Integer.valueOf(jsonObj.getString("YYRS")));
                ApptList.add(appt);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

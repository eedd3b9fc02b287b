/*
 * Lists the user's existing inspection bookings from a JSON array string and opens a detail screen
 * for a tapped booking. The raw string lives in the static GlobalParam.ViolResults field. init
 * copies the "queryRes" extra into it only when the field is null, then parses whatever the field
 * holds into ApptList before attaching the adapter. Both the title back button and the back key
 * clear that field before finishing, so the next visit reads a fresh extra. A tap passes the
 * booking's fields to AnnualApptResContentActivity, with the plate type turned into its label.
 */
package com.example.binzhoutraffic.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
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
import com.example.binzhoutraffic.model.GlobalParam;
import com.example.binzhoutraffic.model.QueryApptClass;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnnualApptQueryResultActivity extends Activity {

    private static final String TAG = AnnualApptQueryResultActivity.class.getCanonicalName();
    private ArrayList<QueryApptClass> ApptList = new ArrayList<QueryApptClass>();
    private ApptAdapter mApptAdapter = null;
    private ImageButton HomeBackBtn;
    private ListView ResultListView = null;
    private TextView Title;
    private Button top_title_back;

    /**
     * Labels indexed by the zero-based plate type that the parser stores. Codes 1 to 8 from the
     * server map to positions 0 to 7.
     */
    private String[] PlateTypesList = new String[]{
            "大型汽车", "小型汽车", "普通摩托车", "轻便摩托车", "低速车", "拖拉机", "挂车", "教练汽车"
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_police_news);

        init();
    }

    private TextView top_title_tv;

    private void init() {

        top_title_tv = (TextView) findViewById(R.id.top_title_tv);
        top_title_tv.setText("车检预约查询结果");
        // While the static field is non-null it takes priority over the intent, so a re-created
        // instance shows the same results even without the extra.
        if (GlobalParam.ViolResults == null) {
            GlobalParam.ViolResults = getIntent().getStringExtra("queryRes");
        }

        top_title_back = (Button) findViewById(R.id.top_title_back);
        top_title_back.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Cleared before leaving so that a later query does not read these results.
                GlobalParam.ViolResults = null;
                finish();
            }
        });


        parseJsonQueryApptList(GlobalParam.ViolResults);

        ResultListView = (ListView) findViewById(R.id.police_news_list);
        mApptAdapter = new ApptAdapter(this, ApptList);
        ResultListView.setAdapter(mApptAdapter);

        ResultListView.setOnItemClickListener(ItemClickListener);
    }

    private AdapterView.OnItemClickListener ItemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(AnnualApptQueryResultActivity.this, AnnualApptResContentActivity.class);
            intent.putExtra("ApptName", ApptList.get(position).getApptName());
            intent.putExtra("ApptTel", ApptList.get(position).getApptTel());
            // The index comes from Hpzl minus one: for Hpzl "2" it is 1, which gives "小型汽车". Only
            // codes 1 to 8 have a label in the array.
            intent.putExtra("PlateType", PlateTypesList[ApptList.get(position).getPlateType()]);
            intent.putExtra("PlateNum", ApptList.get(position).getPlateNum());
            intent.putExtra("VehicleNum", ApptList.get(position).getVehicleNum());
            intent.putExtra("ApptTime", ApptList.get(position).getApptDate());
            startActivity(intent);
        }
    };

    private class ApptAdapter extends BaseAdapter {

        private ArrayList<QueryApptClass> mArrayList;
        private Context mContext;
        private LayoutInflater mInflater;

        public ApptAdapter(Context context, ArrayList<QueryApptClass> arraylist) {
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
            ViewHolder viewHolder = null;
            // Views are looked up once per inflated row and cached in the row's tag. Recycled rows
            // reuse that holder and only receive new text.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.query_study_listview_item, null);

                viewHolder = new ViewHolder();
                viewHolder.numberTv = (TextView) convertView.findViewById(R.id.cjyy_item_number);
                viewHolder.carNumTv = (TextView) convertView.findViewById(R.id.cjyy_item_carnum);
                viewHolder.peopleTv = (TextView) convertView.findViewById(R.id.cjyy_item_people);
                viewHolder.timeTv = (TextView) convertView.findViewById(R.id.cjyy_item_time);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            String des_content = mArrayList.get(position).getApptDate();
            // Numbering is one-based and comes from the list position, not from any server field.
            viewHolder.numberTv.setText(position + 1 + ". ");
            viewHolder.timeTv.setText(des_content);
            viewHolder.carNumTv.setText(mArrayList.get(position).getPlateNum());
            viewHolder.peopleTv.setText(mArrayList.get(position).getApptName());
            return convertView;
        }

        /**
         * Holds the four text views of one row, so getView does not call findViewById again for
         * recycled rows.
         */
        class ViewHolder {
            TextView numberTv;
            TextView carNumTv;
            TextView peopleTv;
            TextView timeTv;
        }
    }


    private void parseJsonQueryApptList(String res) {
        try {
            JSONArray jsonObjs = new JSONArray(res);
            for (int i = 0; i < jsonObjs.length(); i++) {
                JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
                // Plate type is stored zero-based to match PlateTypesList. The plate number joins
                // Qgjc and Hphm. The shown time is the first space-separated token of Yyrq, a
                // space, then Sjdms. Any exception stops the loop and keeps the rows parsed so
                // far.
                QueryApptClass appt = new QueryApptClass(jsonObj.getString("Yypc"), jsonObj.getString("Name"),
                        jsonObj.getString("Sjhm"), Integer.valueOf(jsonObj.getString("Hpzl")) - 1,
                        jsonObj.getString("Qgjc") + jsonObj.getString("Hphm"), jsonObj.getString("Clsbdh"),
                        jsonObj.getString("Yyrq").split(" ")[0] + " " + jsonObj.getString("Sjdms"), "", "");
                ApptList.add(appt);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The back key clears the shared result just as the title button does, so both exits leave the
     * same state.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            GlobalParam.ViolResults = null;
            finish();
        }
        return false;
    }
}

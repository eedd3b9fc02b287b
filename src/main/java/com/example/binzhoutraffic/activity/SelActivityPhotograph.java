/*
 * Loads the current user's question list for the category passed in as "iconType", and shows it
 * with a reply indicator on each row. The request goes to SelT_Complaint with the saved user ID
 * and the category. The JSON array in the reply is turned into entities with shortened text, which
 * QuestionAdapters renders. The raw response is kept so that tapping an answered row can pass it,
 * along with the row position, to SelActivityPhotographDetail; this screen then closes.
 */
package com.example.binzhoutraffic.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.binzhoutraffic.R;
import com.example.binzhoutraffic.model.T_ComplaintEntity;
import com.example.binzhoutraffic.util.JSONUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;
import com.example.binzhoutraffic.util.HttpUtil;

public class SelActivityPhotograph extends BaseBackActivity {
	private final static String TAG = SelActivityPhotograph.class
			.getCanonicalName();
	/**
	 * These are static, so every instance shares them, and each onCreate or response overwrites
	 * them. json holds the last raw response, which the click listener forwards.
	 */
	private static String key;
	private static String json;
	private static String titleName;
	/**
	 * Filled by parseJsonQuestionList. The adapter and the click listener both index it by row
	 * position.
	 */
	private ArrayList<T_ComplaintEntity> QuestionList = new ArrayList<T_ComplaintEntity>();
	private QuestionAdapters mQuestionAdapter = null;
	private ListView QuestionListView = null;
	private ImageButton HomeBackBtn ;
    private TextView Title ;
    private Button top_title_back ;
    private TextView top_title_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actvity_complaint);
		key = getIntent().getStringExtra("iconType");
		titleName = getIntent().getStringExtra("titleName");
		// The request is asynchronous and its callback runs after onCreate returns, so init has
		// found QuestionListView before parsing uses it.
		HttpPost();
		init();
	}

    private void init() {
        top_title_tv = (TextView) findViewById(R.id.top_title_tv) ;
        top_title_tv.setText(titleName + "问题列表");
        top_title_back = (Button) findViewById(R.id.top_title_back) ;
        top_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelActivityPhotograph.this.finish();
            }
        });
		QuestionListView = (ListView) findViewById(R.id.police_news_list);
	}

	/**
	 * Loads the question list of the current user
	 */
	private void HttpPost() {
		RequestParams params = new RequestParams(HttpUtil.PATH + "/SelT_Complaint/" +
				GetUserID() + "/" + key);
		// The modal dialog covers the request and is dismissed in onSuccess or onError.
		final ProgressDialog WaitProgress = ProgressDialog.show(
				SelActivityPhotograph.this, "", "内容加载过程中，请稍候……");
		x.http().get(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				JSONUtils.GetValueByColum(result,"ID");
				if (WaitProgress != null) {
					WaitProgress.dismiss();
				}
				parseJsonQuestionList(result);
				// json is set after parsing, and only on success. If the request failed it keeps
				// any earlier value.
				json=result ;
			}

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
				Toast.makeText(SelActivityPhotograph.this,"网络异常",Toast.LENGTH_SHORT).show();
				WaitProgress.dismiss() ;
            }

            @Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onFinished() {

			}
		});
	}

    /**
     * 读取本地保存的用户编号
	 */
	private String GetUserID() {
		SharedPreferences settings = getSharedPreferences("user_info",Context.MODE_PRIVATE);
		// With no saved ID the default "0" is used, so the request path becomes
		// /SelT_Complaint/0/key.
		String UserID = settings.getString("userID", "0");
		return UserID;
	}

	@SuppressWarnings("deprecation")
	private void parseJsonQuestionList(String res) {
		try {
			// The response must be a JSON array. Any parse failure is caught and printed before
			// the adapter is set, so no rows are shown even if some entities were already added.
			JSONArray jsonObjs = new JSONArray(res);
			for (int i = 0; i < jsonObjs.length(); i++) {
				JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
				T_ComplaintEntity entity = new T_ComplaintEntity();
				entity.setId(jsonObj.getString("ID"));
				String contentTitle  = jsonObj.getString("ComplaintContent") ;
				// Text longer than 10 characters is cut to its first 10 and given five dots. For
				// example, 15 characters become 10 plus "....."; exactly 10 stays unchanged.
				if(contentTitle.length() > 10 )
				{
					contentTitle = contentTitle.substring(0,10);
					contentTitle +=".....";
				}
				entity.setComplaintContent(contentTitle);
				// An empty ReplyContent marks the question as unanswered for both getView and the
				// click listener.
				entity.setPeplyContent(jsonObj.getString("ReplyContent"));
				QuestionList.add(entity);
			}
			mQuestionAdapter = new QuestionAdapters(
					SelActivityPhotograph.this, QuestionList);
			QuestionListView.setAdapter(mQuestionAdapter);
			QuestionListView.setOnItemClickListener(ItemClickListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Class QuestionAdapters
	 */
	private class QuestionAdapters extends BaseAdapter {
		private LayoutInflater mInflater;
		private Context mContext;
		private ArrayList<T_ComplaintEntity> mArrayList;

		/**
		 * Initialization
		 *
		 * @param context context used to inflate the rows
		 * @param arraylist questions to show
		 */
		public QuestionAdapters(Context context,
                                ArrayList<T_ComplaintEntity> arraylist) {
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
			mArrayList = arraylist;
		}

		@Override
		public int getCount() {
			return mArrayList.size();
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
			// Rows are inflated only when there is no recycled view. The child views are looked up
			// on each call because no holder is cached.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.question_listview_item, null);
			}
			TextView question_content = (TextView) convertView
					.findViewById(R.id.question_content);
			ImageView reply_checkbox = (ImageView) convertView
					.findViewById(R.id.reply_checkbox);
			
			// INVISIBLE hides the indicator but keeps its space, so all rows stay aligned.
			if(QuestionList.get(position).getPeplyContent().length() == 0)
			{
				reply_checkbox.setVisibility(View.INVISIBLE) ;
			}
			else
			{
				reply_checkbox.setVisibility(View.VISIBLE) ;
			}
			
			// Numbering starts at 1, so position 0 shows as number 1.
			question_content.setText("问题编号" + (position + 1) + ": "
					+ QuestionList.get(position).getComplaintContent());
			return convertView;
		}
	}

	/**
	 * Class item click
	 */
	private AdapterView.OnItemClickListener ItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View rowView,
				int position, long id) {
			// Only answered questions open the detail screen. The "id" extra is the row position
			// as a string, which matches the index in the forwarded JSON array because the list
			// was built in array order.
			if (QuestionList.get(position).getPeplyContent().length() > 0) {
				Intent intent = new Intent(SelActivityPhotograph.this,
						SelActivityPhotographDetail.class);

				intent.putExtra("json", json);
				intent.putExtra("iconType", key);
				intent.putExtra("titleName", titleName);
				intent.putExtra("id", String.valueOf(position));
				startActivity(intent);
				SelActivityPhotograph.this.finish(); // Close page this
			} else {
				Toasters(SelActivityPhotograph.this, "您当前的问题尚未回复\n请耐心等待");
			}
		}
	};

}

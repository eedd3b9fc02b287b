/*
 * Shows a list of message titles for one of four content types and opens the chosen message in
 * WebViewCommonActivity. init reads the type from the "commonType" extra, sets the title from
 * MsgTitleList and starts an asynchronous xUtils GET. Its callback hands the response text to
 * parseJsonMsgList, which fills FixContentList and only then attaches FixContentAdapter and the
 * item click listener. The adapter and the click listener read the same list object, so a row
 * position maps directly to the message whose ID is sent on. A progress dialog stays up from the
 * request until the callback or the back key dismisses it.
 */
package com.example.binzhoutraffic.activity;

import android.app.Activity;
import android.app.ProgressDialog;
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
import android.widget.Toast;

import com.example.binzhoutraffic.R;
import com.example.binzhoutraffic.model.FixedContentClass;
import com.example.binzhoutraffic.util.JSONUtils;

import java.util.ArrayList;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;
import com.example.binzhoutraffic.util.HttpUtil;

public class CommonFixedContentActivity extends Activity {
    private static final String TAG = CommonFixedContentActivity.class.getCanonicalName();


    private Timer Timer1, Timer2;
    private TextView Title;
    private ImageButton HomeBackBtn;


    public TextView top_title_tv;
    public Button top_title_back;


    //传入WebView
    private int MsgType = 0;
    /**
     * Titles indexed by MsgType, so the incoming type must lie in 0 to 3 or the lookup in init
     * throws ArrayIndexOutOfBoundsException.
     */
    public static String[] MsgTitleList = {
            "办事指南", "驾驶技巧", "交通法规", "模拟考试"
    };

    //ListView 相关定义
    private ArrayList<FixedContentClass> FixContentList = new ArrayList<>();
    private FixContentAdapter mFixContentAdapter = null;
    private ListView CommonListView = null;
    private ProgressDialog WaitProgress = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_police_news);
        init();
    }

    private void init() {
        // Defaults to 0 when the extra is absent, which selects the first title and server type 3.
        MsgType = getIntent().getIntExtra("commonType", 0);
        top_title_tv = (TextView) findViewById(R.id.top_title_tv);
        top_title_tv.setText(MsgTitleList[MsgType]);
        CommonListView = (ListView) findViewById(R.id.police_news_list);
        top_title_back = (Button) findViewById(R.id.top_title_back);
        top_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonFixedContentActivity.this.finish();
            }
        });
        httpGetToGetTitleList();
    }


    // 获取当前类型的标题列表，服务端类型值为 MsgType + 3
    private void httpGetToGetTitleList() {
        // For MsgType 2 this requests PATH + "/SelT_Message/5".
        RequestParams params = new RequestParams(HttpUtil.PATH + "/SelT_Message/" + (MsgType + 3));
        // Kept in a field so onSuccess, onError and onKeyDown can all dismiss it.
        WaitProgress = ProgressDialog.show(this, MsgTitleList[MsgType], "内容加载过程中，请稍候……");
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                JSONUtils.GetValueByColum(result, "ID");
                // The dialog is closed before parsing, so it is gone whether parsing fills the
                // list or shows an error toast.
                if (WaitProgress != null) {
                    WaitProgress.dismiss();
                }
                parseJsonMsgList(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(CommonFixedContentActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                WaitProgress.dismiss();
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
     * Expects a JSON array of objects with "MessageID" and "MessageTitle". Returns false for an
     * empty array. A parse error is logged and shown to the user, and false is returned with no
     * adapter set.
     */
    private boolean parseJsonMsgList(final String res) {
        try {
            // The whole body must be a JSON array; an object or non-JSON text throws here and
            // lands in the catch below.
            JSONArray jsonObjs = new JSONArray(res);
            for (int i = 0; i < jsonObjs.length(); i++) {
                // Each element must be a JSON object, and getString throws if either key is
                // missing; that ends the loop with the rows read so far kept in the list but no
                // adapter set.
                JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
                FixedContentClass content =
                        new FixedContentClass(jsonObj.getString("MessageID"),
                                jsonObj.getString("MessageTitle"));
                FixContentList.add(content);
            }
            if (FixContentList.size() == 0) {
                Toast.makeText(this, "暂无相关显示内容", Toast.LENGTH_SHORT).show();
                return false;
            }
            mFixContentAdapter = new FixContentAdapter(this, FixContentList);
            CommonListView.setAdapter(mFixContentAdapter);
            // The click listener is attached only after data exists, so a click always indexes a
            // filled list.
            CommonListView.setOnItemClickListener(ItemClickListener);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "数据异常", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Built at construction and attached in parseJsonMsgList; position is used directly as an
     * index into FixContentList.
     */
    private AdapterView.OnItemClickListener ItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(CommonFixedContentActivity.this, WebViewCommonActivity.class);
            intent.putExtra("msgType", MsgType);
            // Every type builds the same relative page path from the row's message ID, e.g. ID 12
            // gives banshizhinan/list.aspx?id=12; the type travels separately as msgType.
            intent.putExtra("webUrl",
                    "banshizhinan/list.aspx?id="
                            + FixContentList.get(position).getMsgId()
            );
            CommonFixedContentActivity.this.startActivity(intent);
        }
    };


    /**
     * Binds each FixedContentClass to one row showing only its title; it keeps the list passed in,
     * not a copy, so it reflects FixContentList.
     */
    private class FixContentAdapter extends BaseAdapter {
        private Context mContext;
        private LayoutInflater mInflater;
        private ArrayList<FixedContentClass> mArrayList;


        public FixContentAdapter(Context context, ArrayList<FixedContentClass> arraylist) {
            this.mContext = context;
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
            // A view handed back by the ListView is reused, so only the text is reset for the new
            // position.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.fixed_content_item, null);
            }
            TextView content_title = (TextView) convertView.findViewById(R.id.police_item_text);
            content_title.setText(mArrayList.get(position).getMsgTitle());
            return convertView;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the loading dialog as well as the screen; returning false leaves the key
        // event marked as not handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            WaitProgress.dismiss();
            finish();
        }
        return false;
    }
}

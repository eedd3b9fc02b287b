/*
 * Shows the outcome of a fine payment and decides where back navigation leads. With "src" 1 the
 * result code comes as a string extra that maps to one of three messages. Otherwise the sticky
 * YhdzResponse on EventBus supplies the result, order number and time. The back key and the title
 * back button follow one rule: a failed payment just finishes, and any other result starts the
 * list screen chosen by flag with CLEAR_TOP. The sticky event is removed on destroy unless the
 * activity is being recreated for a configuration change.
 */
package com.example.binzhoutraffic.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.example.binzhoutraffic.R;
import com.example.binzhoutraffic.request.YhdzResponse;

import de.greenrobot.event.EventBus;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_jkresult)
public class JkResultActivity extends BaseActivity {
    @ViewInject(R.id.act_jkresult_result_tv)
    private TextView resultTv;
    @ViewInject(R.id.act_jkresult_orderno_tv)
    private TextView orderNoTv;
    @ViewInject(R.id.act_jkresult_ordertime_tv)
    private TextView orderTimeTv;
    private YhdzResponse response;
    private Context mContext;
    private String result;
    private int flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setTitle(R.id.top_title_tv, "缴费结果");
        Intent intent = getIntent();
        flag = intent.getIntExtra("src", 0);
        if (flag == 1) {
            result = intent.getStringExtra("result");
            // The extra must be a numeric string, or parseInt throws. Values other than 0, 1 or 2
            // leave the result text as the layout set it.
            switch (Integer.parseInt(result)) {
                case 0:
                    resultTv.setText("失败");
                    break;
                case 1:
                    resultTv.setText("处理写入成功，缴费信息写入失败");
                    break;
                case 2:
                    resultTv.setText("缴费成功");
                    break;
            }
        } else {
            // A YhdzResponse must have been posted sticky before this screen starts, because
            // getStickyEvent gives null when none exists.
            response = EventBus.getDefault().getStickyEvent(YhdzResponse.class);
            // Only "0" counts as failure, so any other result string shows success.
            resultTv.setText(response.result.equals("0") ? "失败" : "成功");
            orderNoTv.setText(response.orderNo);
            orderTimeTv.setText(response.orderDatetime);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // During rotation the event is kept so the recreated activity can read it again in
        // onCreate.
        if (!isChangingConfigurations()) {
            EventBus.getDefault().removeStickyEvent(YhdzResponse.class);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is handled. The method returns false for every key, so the event is
        // reported as not consumed here.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // flag 1 carries its result in the intent, the others in the sticky response
            if (response != null ? response.result.equals("0") : "0".equals(result)) {
                finish();
            } else {
                Intent intent = null;
                switch (flag) {
                    case 1:
                        intent = new Intent(mContext, MonitorIllegalListActivity.class);
                        break;
                    case 2:
                        intent = new Intent(mContext, WeifaJiaofeiListActivity.class);
                        break;
                }
                // CLEAR_TOP finishes any activities above an existing instance of the list screen
                // in the task, so the user returns to it rather than stacking another copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }
        return false;
    }

    /**
     * Applies the same failed-versus-success rule as the back key, so both exits behave alike.
     */
    @Event(R.id.top_title_back)
    private void onClick(View view) {
        if (response != null ? response.result.equals("0") : "0".equals(result)) {
            finish();
        } else {
            Intent intent = null;
            switch (flag) {
                case 1:
                    intent = new Intent(mContext, MonitorIllegalListActivity.class);
                    break;
                case 2:
                    intent = new Intent(mContext, WeifaJiaofeiListActivity.class);
                    break;
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }
}

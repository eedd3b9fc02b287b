/*
 * Menu of traffic-law functions. The xUtils @ContentView annotation sets the layout, and @Event
 * routes clicks from the six listed buttons to btnClick. The biantuo button opens BtcxActivity.
 * The chehuo button opens AcdMainActivity only when SysConfig.isLogin is true. Three other buttons
 * show a toast saying the feature is under development.
 */
package com.example.binzhoutraffic.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.example.binzhoutraffic.R;
import com.example.binzhoutraffic.func.btwfcx.view.BtcxActivity;
import com.example.binzhoutraffic.func.policeacd.AcdMainActivity;
import com.example.binzhoutraffic.util.SysConfig;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

@ContentView(R.layout.activity_trafficlaw)
public class TrafficLawActivity extends BaseBackActivity {
	/**
	 * Set to this activity in onCreate and used to build the accident-info intent.
	 */
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Only ids listed here reach btnClick, so a new button needs both an entry here and a matching
	 * case below.
	 */
	@Event(value = { R.id.top_title_back, R.id.act_trafficlaw_illegalphoto_btn, R.id.act_trafficlaw_passportmanage_btn,
			R.id.act_trafficlaw_livevideo_btn, R.id.act_trafficlaw_illegalbiantuo_btn,
			R.id.act_trafficlaw_chehuo_btn })
	private void btnClick(View view) {
		switch (view.getId()) {
		  case R.id.top_title_back:
			// 返回按钮
			finish();
			break;
		  case R.id.act_trafficlaw_passportmanage_btn:
			Toast.makeText(this, "当前功能正在开发中，敬请期待", Toast.LENGTH_SHORT).show();
			break;

		  case R.id.act_trafficlaw_illegalphoto_btn:
			Toast.makeText(this, "当前功能正在开发中，敬请期待", Toast.LENGTH_SHORT).show();
			break;

		  case R.id.act_trafficlaw_illegalbiantuo_btn:
			Intent a_intent = new Intent(this, BtcxActivity.class);
			startActivity(a_intent);
			break;
		  case R.id.act_trafficlaw_livevideo_btn:
			Toast.makeText(this, "当前功能正在开发中，敬请期待", Toast.LENGTH_SHORT).show();
			break;
			case R.id.act_trafficlaw_chehuo_btn:
				// 车祸信息，需要先登录
				if (SysConfig.isLogin) {
					// SysConfig.isLogin is read at click time, so a login made after the page
					// opened is taken into account.
					Intent a_intent2 = new Intent(mContext, AcdMainActivity.class);
					startActivity(a_intent2);
				}else {
					Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
				}
				break;

			default:
				break;
		}
	}

}

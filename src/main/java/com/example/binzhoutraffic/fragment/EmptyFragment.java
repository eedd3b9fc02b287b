/*
 * Shows the frag_chat_nologin layout with its no-data panel visible and a fixed warning asking the
 * user to log in or connect.
 */
package com.example.binzhoutraffic.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.binzhoutraffic.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.frag_chat_nologin)
public class EmptyFragment extends BaseFragment {
	@ViewInject(R.id.warning_nodata_rl)
	private RelativeLayout nodataRl;
	@ViewInject(R.id.warning_tv)
	private TextView warningTv;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		warningTv.setText("请先登录或联网");
		// The panel is made visible here whatever its visibility in the layout.
		nodataRl.setVisibility(View.VISIBLE);
	}
}

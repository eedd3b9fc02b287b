/*
 * Base for fragments whose layout comes from a ContentView annotation. onCreateView lets xUtils
 * inflate that layout and fill the ViewInject fields, so subclasses can use those fields from
 * onViewCreated on. onAttach stores the activity as both mContext and mActivity. A single
 * ProgressDialog is created on first use and reused for every later show.
 */
package com.example.binzhoutraffic.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.example.binzhoutraffic.R;

import org.xutils.x;

public class BaseFragment extends Fragment {
	protected Context mContext;
	protected Activity mActivity;
	private ProgressDialog progressDialog;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Set before onCreateView runs, so mContext is ready when subclasses build their views.
		mActivity = activity;
		mContext = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// xUtils inflates the layout named by the subclass's ContentView annotation and injects
		// its views.
		return x.view().inject(this, inflater, container);
	}

	public void Toasters(Context context, String str) {
		Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
	}

	/******************************   显示进度条   *****************************/
	public void buildProgressDialog() {
		if (progressDialog == null) {
			// Built with the activity stored in onAttach, so the fragment must be attached first.
			progressDialog = new ProgressDialog(mContext);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		}
		// The message is set on every call because a reused dialog would otherwise keep the text
		// of an earlier buildProgressDialog(int).
		progressDialog.setMessage(getString(R.string.loading));
		// Cancelable, so the back key dismisses the dialog without stopping the work behind it.
		progressDialog.setCancelable(true);
		progressDialog.show();
	}

	/******************************   显示进度条   *****************************/
	public void buildProgressDialog(int msgId) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(mContext);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		}
		progressDialog.setMessage(getString(msgId));
		progressDialog.setCancelable(true);
		progressDialog.show();
	}

	/******************************   取消进度条   *****************************/
	public void cancelProgressDialog() {
		// Does nothing when no dialog was built or it is already hidden, so callers can call it
		// after any outcome.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}

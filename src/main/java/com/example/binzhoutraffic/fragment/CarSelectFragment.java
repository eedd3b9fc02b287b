/*
 * Lists the vehicles registered to the ID number in User.IDNO and opens the details of a tapped
 * one. On view creation sendHttp queries by that ID number, filters the records by status, and
 * appends each kept record both as a MonitorForm row for the adapter and as a raw record in
 * showedJdcInfos at the same index. A tap takes the record at that index and calls sendHttp2,
 * which queries again by plate number, plate type and the last six characters of clsbdh, then
 * posts the first result as a sticky EventBus event before starting CarCheckResultActivity.
 */
package com.example.binzhoutraffic.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.example.binzhoutraffic.R;
import com.example.binzhoutraffic.activity.CarCheckResultActivity;
import com.example.binzhoutraffic.adapter.MonitorFormAdapter;
import com.example.binzhoutraffic.model.AllResponseMode;
import com.example.binzhoutraffic.model.GetJdcInfoResponse;
import com.example.binzhoutraffic.model.MonitorForm;
import com.example.binzhoutraffic.request.AllRequestModel;
import com.example.binzhoutraffic.request.GetJdcInfo;
import com.example.binzhoutraffic.util.SysConfig;
import com.example.binzhoutraffic.util.SysLog;
import com.example.binzhoutraffic.util.SysUtil;
import com.example.binzhoutraffic.util.User;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 车辆查询界面
 */
@ContentView(R.layout.frag_carselect)
public class CarSelectFragment extends BaseFragment {
	/**
	 * Display rows; index i here always describes showedJdcInfos.get(i), since both are appended
	 * together.
	 */
	private List<MonitorForm> forms;
	private MonitorFormAdapter adapter;
	@ViewInject(R.id.frag_carselect_cars_lv)
	private ListView carsLv;
	/**
	 * Holds the full parsed reply, including records the status filter hides.
	 */
	private GetJdcInfoResponse[] getJdcInfoResponses;
	private List<GetJdcInfoResponse> showedJdcInfos;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Must run before sendHttp, because the callback appends to forms and notifies the adapter
		// created here.
		initData();
		// 查询车辆
		sendHttp();
	}

	private void initData() {
		// Both lists are rebuilt on every view creation, so rows from an earlier view do not carry
		// over.
		forms = new ArrayList<MonitorForm>();
		showedJdcInfos=new ArrayList<GetJdcInfoResponse>();
		adapter = new MonitorFormAdapter(getActivity(), forms);
		carsLv.setAdapter(adapter);
	}

	/**
	 * 通过身份证号查询车辆
	 */
	private void sendHttp() {

		// With no ID number bound, no request is sent and the list stays empty.
		if (User.IDNO.isEmpty()) {
			Toast.makeText(mContext, "请先绑定用户身份证号", Toast.LENGTH_SHORT).show();
		} else {
			AllRequestModel allRequest = new AllRequestModel();
			allRequest.code = "4001";
			GetJdcInfo getJdcInfo = new GetJdcInfo();
			SysLog.logInfo("MonitorCars", "身份证号码=" + User.IDNO);
			// Only sfzmhm is set here, unlike sendHttp2, which sends plate number, plate type and
			// clsbdh instead.
			getJdcInfo.sfzmhm = User.IDNO;
			Gson gson = new Gson();
			allRequest.data = SysUtil.jiami(gson.toJson(getJdcInfo));
			allRequest.setConnectTimeout(SysConfig.TIME_OUT);
			allRequest.setReadTimeout(SysConfig.TIME_OUT);
			buildProgressDialog();
			x.http().post(allRequest,
					new Callback.CommonCallback<AllResponseMode>() {
						@Override
						public void onCancelled(Callback.CancelledException cex) {

						}

						@Override
						public void onError(Throwable ex, boolean isOnCallback) {
							cancelProgressDialog();

							Toast.makeText(mContext, "请求失败",
									Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onFinished() {

						}

						@Override
						public void onSuccess(AllResponseMode response) {
							cancelProgressDialog();
							Gson gson = new Gson();
							if (response.getCode().equals("200")) {
								String result = SysUtil.jiemi(response
										.getData());
								SysLog.logInfo("CarSelectFragment", "result="
										+ result);
								getJdcInfoResponses = gson.fromJson(result,
										GetJdcInfoResponse[].class);
								if (getJdcInfoResponses.length > 0) {
									// 跳过状态含B或E的车辆
									for (GetJdcInfoResponse info : getJdcInfoResponses) {
										if (!info.getZt().contains("B") && (!info.getZt().contains("E"))) {
											// Turns the plate-type code into its label through the
											// parallel arrays: if hpzl equals PlateIdList[1], the
											// label is PlateTypesList[1]; a code not in the list
											// is shown as is.
											int plateIndex = java.util.Arrays.asList(SysConfig.PlateIdList).indexOf(info.getHpzl());
											MonitorForm form = new MonitorForm(plateIndex >= 0 ? SysConfig.PlateTypesList[plateIndex] : info.getHpzl(),
													info.getHphm(),
													info.getFzjg(),
													info.getSyr(), "本人机动车");
											forms.add(form);
											// Added right after its form so that a list position
											// maps back to the same record in onItemClick.
											showedJdcInfos.add(info);
										}
									}
									// Runs only when the reply is non-empty, even if the filter
									// kept no records.
									adapter.notifyDataSetChanged();
								} else {

									Toast.makeText(mContext, "无当前机动车相关信息\n请确认用户身份证信息是否正确",
											Toast.LENGTH_LONG).show();
								}
							} else {

								Toast.makeText(mContext, "无机动车相关信息\n请确认用户身份证信息是否正确",
										Toast.LENGTH_LONG).show();
							}
						}
					});
		}
	}

	/**
	 * 车辆点击事件
	 * 
	 * @param parent
	 * @param view
	 * @param position
	 * @param id
	 */
	@Event(type = AdapterView.OnItemClickListener.class, value = R.id.frag_carselect_cars_lv)
	private void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position is used directly because showedJdcInfos and the adapter's forms share indices.
		GetJdcInfoResponse response = this.showedJdcInfos.get(position);
		// Sends only the last six characters of clsbdh, e.g. characters 11 to 16 of a 17-character
		// value, matching the six-character form CarCheckFragment requires; clsbdh must have at
		// least six characters.
		sendHttp2(response.getHphm(), response.getHpzl(), response.getClsbdh().substring(response.getClsbdh().length() - 6, response.getClsbdh().length()));

	}

	/**
	 * 通过号牌查询该车辆信息
	 * 
	 * @param hphm
	 * @param hpzl
	 * @param clsbdh
	 */
	private void sendHttp2(String hphm, String hpzl, String clsbdh) {
		// Builds the same request as CarCheckFragment, but hphm is used as received, without an
		// "M" prefix, and no history row is saved.
		AllRequestModel allRequest = new AllRequestModel();
		allRequest.code = "4001";
		GetJdcInfo getJdcInfo = new GetJdcInfo();
		getJdcInfo.hphm = hphm;
		getJdcInfo.clsbdh = clsbdh;
		getJdcInfo.hpzl = hpzl;
		Gson gson = new Gson();
		allRequest.data = SysUtil.jiami(gson.toJson(getJdcInfo));
		allRequest.setConnectTimeout(SysConfig.TIME_OUT);
		allRequest.setReadTimeout(SysConfig.TIME_OUT);
		buildProgressDialog();
		x.http().post(allRequest,
				new Callback.CommonCallback<AllResponseMode>() {
					@Override
					public void onCancelled(Callback.CancelledException cex) {

					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						cancelProgressDialog();
						Toast.makeText(getActivity(), "请求失败",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onFinished() {

					}

					@Override
					public void onSuccess(AllResponseMode response) {
						cancelProgressDialog();
						Gson gson = new Gson();
						if (response.getCode().equals("200")) {
							String result = SysUtil.jiemi(response
									.getData());
							GetJdcInfoResponse[] getJdcInfoResponses = gson
									.fromJson(result,
											GetJdcInfoResponse[].class);
							if (getJdcInfoResponses.length > 0) {
								// Only the first returned record is posted, before the activity
								// starts, so the result screen can pick it up as a sticky event.
								EventBus.getDefault().postSticky(
										getJdcInfoResponses[0]);
								startActivity(new Intent(mContext,
										CarCheckResultActivity.class));
							} else {
								Toast.makeText(getActivity(),
										"无当前机动车相关信息\n请确认信息是否填写正确",
										Toast.LENGTH_LONG).show();
							}

						} else {
							Toast.makeText(getActivity(),
									"无当前机动车相关信息\n请确认信息是否填写正确",
									Toast.LENGTH_LONG).show();
						}
					}
				});
	}
}

/*
 * Shows the user's unpaid traffic violations in a list, with totals for count, points and fines,
 * and opens an order screen for a tapped row. onCreate starts a fixed chain of POST requests,
 * where each callback starts the next one: a query-switch check, a pay-switch check, the list of
 * violations currently being paid, and then the encrypted violation query. The chain stops early
 * only when a switch check succeeds and reports "off". The paying map built by the third step is
 * read by the fourth step to override row statuses. modelList feeds the adapter, and
 * showedJszWeifaList holds the matching raw responses at the same positions.
 */
package com.example.binzhoutraffic.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.binzhoutraffic.R;
import com.example.binzhoutraffic.adapter.WeifaJiaokuanListAdapter;
import com.example.binzhoutraffic.application.SysApplication;
import com.example.binzhoutraffic.db.WeifaJiaokuanTable;
import com.example.binzhoutraffic.model.AllResponseMode;
import com.example.binzhoutraffic.model.GetJszWeifaModel;
import com.example.binzhoutraffic.model.GetJszWeifaResponse;
import com.example.binzhoutraffic.model.WeifaInfo;
import com.example.binzhoutraffic.model.WeifaModel;
import com.example.binzhoutraffic.request.AllRequestModel;
import com.example.binzhoutraffic.request.QueryMyPayingWeifaResponse;
import com.example.binzhoutraffic.util.SysConfig;
import com.example.binzhoutraffic.util.SysLog;
import com.example.binzhoutraffic.util.SysUtil;
import com.example.binzhoutraffic.util.User;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import zrc.widget.ZrcListView;
import com.example.binzhoutraffic.util.HttpUtil;

@ContentView(R.layout.act_weifajiaofei)
public class WeifaJiaofeiListActivity extends BaseBackActivity {

	@ViewInject(R.id.top_title_tv)
	private TextView titleTv;
	@ViewInject(R.id.act_weifajiaofei_zlv)
	private ZrcListView weifaLv;
	private Context mContext;
	private WeifaJiaokuanListAdapter weifaListAdapter;
	/**
	 * Rows rendered by the adapter. The list is cleared and refilled in place so the adapter's
	 * reference stays valid, and index i matches index i of showedJszWeifaList.
	 */
	private List<WeifaModel> modelList;

	private DbManager.DaoConfig daoConfig;
	private DbManager dbManager;

	/**
	 * Last decrypted response array, including rows that were filtered out and not shown.
	 */
	private GetJszWeifaResponse[] getJszWeifaResponses;
	private WeifaInfo[] weifa;

	/**
	 * Running totals for the summary bar. They are reset before each rebuild and summed only over
	 * shown rows.
	 */
	private int jifen;
	private float money;

	@ViewInject(R.id.weifa_tongji_nums_tv)
	private TextView weifaTotalNumsTv;
	@ViewInject(R.id.weifa_tongji_jifen_tv)
	private TextView weifaTotalJifenTv;
	@ViewInject(R.id.weifa_tongji_money_tv)
	private TextView weifaTotalMoneyTv;
	@ViewInject(R.id.warning_nodata_rl)
	private RelativeLayout nodataRl;
	@ViewInject(R.id.warning_tv)
	private TextView warningTv;

	private List<WeifaJiaokuanTable> weifaJiaokuanTables;
	/**
	 * Null whenever the paid-list request fails, reports false or returns no contents, so sendHttp
	 * must null-check it.
	 */
	private HashMap<String, String> payingWeifaMap;  //正在缴纳的违法编号Map

	/**
	 * Kept in step with modelList so a click position picks the right raw record.
	 */
	private List<GetJszWeifaResponse> showedJszWeifaList;   //向用户展示的违法信息

	private Gson gson = new Gson();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		titleTv.setText("违法列表");
		setBack(R.id.top_title_back);
		daoConfig = SysApplication.getDaoConfig();
		dbManager = x.getDb(daoConfig);

		modelList = new ArrayList<>();
		showedJszWeifaList = new ArrayList<>();
		// The adapter keeps this list instance, so later updates mutate it and then call
		// notifyDataSetChanged instead of replacing it.
		weifaListAdapter = new WeifaJiaokuanListAdapter(mContext, modelList);
		weifaLv.setAdapter(weifaListAdapter);
		weifaLv.setItemAnimForTopIn(R.anim.topitem_in);
		weifaLv.setItemAnimForBottomIn(R.anim.bottomitem_in);

		// Starts the request chain; the list is loaded only after both switch checks have
		// answered.
		queryIsQueryEnabled();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Reruns from the paid-list step and skips the switch checks, refreshing row statuses
		// whenever the activity receives a new intent.
		queryMyDealingWeifa();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Event(value = R.id.act_weifajiaofei_zlv, type = ZrcListView.OnItemClickListener.class)
	private void onItemClick(ZrcListView parent, View view, int position, long id) {
		// Posted sticky so the order activity can still read it after it starts; position indexes
		// the list kept in step with the adapter rows.
		EventBus.getDefault().postSticky(showedJszWeifaList.get(position));
		startActivity(new Intent(mContext, WeifajiaofeiOrderActivity.class));
	}

	/**
	 * 查询正在缴款中的违法，完成后再请求违法列表
	 */
	private void queryMyDealingWeifa() {
		RequestParams requestParams = new RequestParams(HttpUtil.BASE_IP + "/api/ThirdPay/getViolationChargePaidList");
		// The JSON body carries the user's ID number under the key jszh.
		requestParams.setBodyContent("{\"jszh\":\"" + User.IDNO + "\"}");
		requestParams.setAsJsonContent(true);
		requestParams.setConnectTimeout(SysConfig.TIME_OUT);
		requestParams.setReadTimeout(SysConfig.TIME_OUT);

		x.http().post(requestParams, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				LogUtil.d("查询缴款中的违法 result=" + result);
				Gson gson = new Gson();
				QueryMyPayingWeifaResponse response = gson.fromJson(result, QueryMyPayingWeifaResponse.class);
				// Cleared first so a failed or empty response leaves no statuses from an earlier
				// call.
				payingWeifaMap = null;
				if (response.result) {
					if (response.contents == null) {
						// Returning here still triggers onFinished, so the violation query runs
						// without a map.
						return;
					}
					payingWeifaMap = new HashMap<>();
					for (QueryMyPayingWeifaResponse.MyPayingWeifa myPayingWeifa : response.contents) {
						// If a violation number appears twice, the later status overwrites the
						// earlier one.
						payingWeifaMap.put(myPayingWeifa.wfbh, myPayingWeifa.status);
					}
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// The error is only logged; onFinished still runs sendHttp with a null map.
				LogUtil.d("查询我的违法失败，cause=" + ex.getMessage());
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {

			}

			@Override
			public void onFinished() {
				// onFinished follows success, error and cancellation alike, so the violation query
				// always runs after this request.
				sendHttp();
			}
		});
	}

	private void sendHttp() {
		// With no ID number the chain ends here with a toast; no progress dialog is opened.
		if (User.IDNO.isEmpty()) {
			Toast.makeText(mContext, "请先绑定用户身份证号", Toast.LENGTH_SHORT).show();
		} else {
			AllRequestModel allRequest = new AllRequestModel();
			// Generic envelope: code selects the operation and data carries the encrypted JSON of
			// the query model.
			allRequest.code = "4004";

			GetJszWeifaModel getJszWeifa = new GetJszWeifaModel();
			getJszWeifa.sfzmhm = User.IDNO;
			SysLog.logInfo("WeifaJiaofeiList", "user idno=" + User.IDNO);

			Gson gson = new Gson();
			allRequest.data = SysUtil.jiami(gson.toJson(getJszWeifa));
			allRequest.setConnectTimeout(SysConfig.TIME_OUT);
			allRequest.setReadTimeout(SysConfig.TIME_OUT);
			// Closed in onSuccess or onError.
			buildProgressDialog();
			x.http().post(allRequest, new Callback.CommonCallback<AllResponseMode>() {

				@Override
				public void onCancelled(Callback.CancelledException cex) {

				}

				@Override
				public void onError(Throwable throwable, boolean isOnCallback) {
					cancelProgressDialog();
					weifaLv.setVisibility(View.GONE);
					nodataRl.setVisibility(View.VISIBLE);
					warningTv.setText("请求失败");
					SysLog.logInfo("WeifaJiaofeiList", "失败信息" + throwable.getMessage());
				}

				@Override
				public void onFinished() {
				}

				@Override
				public void onSuccess(AllResponseMode allResponseMode) {
					cancelProgressDialog();
					Gson gson = new Gson();
					SysLog.logInfo("WeifaJiaofeiList", allResponseMode.toString());
					if (allResponseMode.getCode().equals("200")) {
						// The payload is decrypted and then parsed as an array of violation
						// records.
						String result = SysUtil.jiemi(allResponseMode.getData());
						SysLog.logInfo("WeifaJiaofeiList", result);
						getJszWeifaResponses = gson.fromJson(result, GetJszWeifaResponse[].class);
						// An empty array shows the no-data message but leaves the previous
						// contents of modelList and the totals unchanged.
						if (getJszWeifaResponses.length > 0) {
							showedJszWeifaList.clear();
							modelList.clear();
							jifen = 0;
							money = 0;
							for (GetJszWeifaResponse info : getJszWeifaResponses) {
								SysLog.logInfo("WeifaJiaofeiList", "info=" + info.toString());
								// A row is shown when clzt is null and jkbj is "0", or when clzt
								// is "T" or "0"; every other record is skipped and adds nothing to
								// the totals.
								if (info.getClzt() == null && info.getJkbj().equals("0")) {
									// 按缴款中的状态修改处理状态
									if (payingWeifaMap != null && payingWeifaMap.containsKey(info.getWfbh())) {
										// Paying status "2" becomes clzt "m" and "4" becomes "cf";
										// any other status leaves clzt null. The new clzt is
										// copied into the model below.
										if (payingWeifaMap.get(info.getWfbh()).equals("2")) {
											info.setClzt("m");
										}
										if (payingWeifaMap.get(info.getWfbh()).equals("4")) {
											info.setClzt("cf");
										}
									}

									WeifaModel model = new WeifaModel();
									model.action = SysConfig.weifaXwMc.get(info.getWfxw());
									model.addrStr = info.getWfdz();
									model.jifen = SysConfig.weifaJifen.get(info.getWfxw());
									model.money = info.getFkje();
									// The fine is parsed as a float, and points come from
									// SysConfig keyed by the violation code. For example, fines
									// "200" and "50" with points "3" and "0" give money 250.0 and
									// jifen 3. A null or non-numeric value throws here.
									money = money + Float.parseFloat(info.getFkje());
									jifen += Integer.parseInt(SysConfig.weifaJifen.get(info.getWfxw()));
									model.time = info.getWfsj();
									model.clzt = info.getClzt();
									model.jkbj = info.getJkbj();
									modelList.add(model);
									showedJszWeifaList.add(info);
								} else if (info.getClzt() != null) {
									// Builds the model exactly like the branch above, but without
									// the paying-map override.
									if (info.getClzt().equals("T")) {
										WeifaModel model = new WeifaModel();
										model.action = SysConfig.weifaXwMc.get(info.getWfxw());
										model.addrStr = info.getWfdz();
										model.jifen = SysConfig.weifaJifen.get(info.getWfxw());
										model.money = info.getFkje();
										money = money + Float.parseFloat(info.getFkje());
										jifen += Integer.parseInt(SysConfig.weifaJifen.get(info.getWfxw()));
										model.time = info.getWfsj();
										model.clzt = info.getClzt();
										model.jkbj = info.getJkbj();
										modelList.add(model);
										showedJszWeifaList.add(info);
									} else if (info.getClzt().equals("0")) {
										WeifaModel model = new WeifaModel();
										model.action = SysConfig.weifaXwMc.get(info.getWfxw());
										model.addrStr = info.getWfdz();
										model.jifen = SysConfig.weifaJifen.get(info.getWfxw());
										model.money = info.getFkje();
										money = money + Float.parseFloat(info.getFkje());
										jifen += Integer.parseInt(SysConfig.weifaJifen.get(info.getWfxw()));
										model.time = info.getWfsj();
										model.clzt = info.getClzt();
										model.jkbj = info.getJkbj();
										modelList.add(model);
										showedJszWeifaList.add(info);
									}
								}

							}
							// Records came back, but every one was filtered out by the rules
							// above.
							if (modelList.size() == 0) {
								weifaLv.setVisibility(View.GONE);
								nodataRl.setVisibility(View.VISIBLE);
								warningTv.setText("您当前没有需要缴款的信息");
							} else {
								weifaTotalNumsTv.setText("总条数:" + modelList.size());
								weifaTotalJifenTv.setText("总扣分:" + jifen);
								// Printed as a float, so 250 shows as "250.0".
								weifaTotalMoneyTv.setText("总罚款:" + money);
								weifaLv.setVisibility(View.VISIBLE);
								nodataRl.setVisibility(View.GONE);
								// Called only after both parallel lists have been rebuilt.
								weifaListAdapter.notifyDataSetChanged();
							}
						} else {
							weifaLv.setVisibility(View.GONE);
							nodataRl.setVisibility(View.VISIBLE);
							warningTv.setText("没有查询到您的您需要缴款的信息");
						}

					} else {
						weifaLv.setVisibility(View.GONE);
						nodataRl.setVisibility(View.VISIBLE);
						// Any response code other than "200" is treated as a failed query.
						warningTv.setText("查询信息失败");
					}
				}

			});

		}
	}

	/**
	 * 检查违法查询接口是否开启
	 */
	private void queryIsQueryEnabled() {
		RequestParams requestParams = new RequestParams(HttpUtil.BASE_IP + "/api/ThirdPay/getAnChangInterfaceSwitch");
		// The same switch endpoint is used for both checks; type selects which switch is asked
		// ("search" here, "pay" in queryIsPayEnabled).
		requestParams.setBodyContent("{\"type\":\"search\"}");
		requestParams.setAsJsonContent(true);
		// This dialog stays open through queryIsPayEnabled, which is what closes it.
		buildProgressDialog();
		x.http().post(requestParams, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				SysLog.logInfo("WeifaJiaofeiOrder", "result=" + result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					boolean isSuccess = jsonObject.getBoolean("result");
					if (isSuccess) {
						// Only a successful response with code "off" stops the chain. A false
						// result, a JSON error or a network error all go on to the pay check.
						if (jsonObject.getString("code").equals("off")) {
							// The chain ends here, so the dialog must be closed now.
							cancelProgressDialog();
							Toasters(mApplicationContext, "系统正在升级，不能进行违法查询");
						} else {
							queryIsPayEnabled();
						}
					} else {
						queryIsPayEnabled();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					queryIsPayEnabled();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				queryIsPayEnabled();
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {

			}

			@Override
			public void onFinished() {

			}
		});
	}

	/**
	 * 检查违法缴款接口是否开启
	 */
	private void queryIsPayEnabled() {
		RequestParams requestParams = new RequestParams(HttpUtil.BASE_IP + "/api/ThirdPay/getAnChangInterfaceSwitch");
		requestParams.setBodyContent("{\"type\":\"pay\"}");
		requestParams.setAsJsonContent(true);

		x.http().post(requestParams, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				// Closes the dialog opened in queryIsQueryEnabled before sendHttp opens its own.
				cancelProgressDialog();
				SysLog.logInfo("WeifaJiaofeiOrder", "result=" + result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					boolean isSuccess = jsonObject.getBoolean("result");
					if (isSuccess) {
						// "off" ends the chain with a toast, and the violation list is not loaded.
						if (jsonObject.getString("code").equals("off")) {
							Toasters(mApplicationContext, "系统正在升级，不能进行违法缴款");
						} else {
							queryMyDealingWeifa();
						}
					} else {
						queryMyDealingWeifa();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					queryMyDealingWeifa();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// Network failure does not block the list; the chain continues.
				cancelProgressDialog();
				queryMyDealingWeifa();
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {

			}

			@Override
			public void onFinished() {

			}
		});
	}

}

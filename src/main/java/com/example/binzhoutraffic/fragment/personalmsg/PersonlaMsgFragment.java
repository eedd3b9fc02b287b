/*
 * Lists the personal messages of the locally stored user, with pull-to-refresh and tap-to-open. On
 * view creation and on every refresh, httpGetData reads the first UserTable row, takes its mobile
 * number and requests that user's messages. A successful response replaces the contents of the
 * shared msgList, and the adapter is then notified. The refresh spinner is stopped when the
 * request finishes, or straight away when no request is sent. Tapping a row opens one of two
 * detail screens, chosen by the message type.
 */
package com.example.binzhoutraffic.fragment.personalmsg;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.example.binzhoutraffic.R;
import com.example.binzhoutraffic.adapter.PersonalMsgAdapter;
import com.example.binzhoutraffic.application.SysApplication;
import com.example.binzhoutraffic.db.UserTable;
import com.example.binzhoutraffic.fragment.BaseFragment;
import com.example.binzhoutraffic.func.personmsg.PersonalFankuiAct;
import com.example.binzhoutraffic.func.personmsg.PersonalTongzhiAct;
import com.example.binzhoutraffic.model.PersonalMsg;
import com.example.binzhoutraffic.util.SysLog;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;
import com.example.binzhoutraffic.util.HttpUtil;

/**
 * 个人消息Fragment
 */
@ContentView(R.layout.frag_personalmsg)
public class PersonlaMsgFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener
{
    @ViewInject(R.id.frag_pers_msg_lv)private ListView msgLv;
    @ViewInject(R.id.frag_personal_msg_swipeLayout) private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Set in onViewCreated before the first httpGetData call, which queries it.
     */
    private DbManager dbManager;
    /**
     * Shared with the adapter and with the click listener, which looks up rows by position; it is
     * cleared and refilled in place so all three stay in step.
     */
    private List<PersonalMsg>msgList;
    private PersonalMsgAdapter adapter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        dbManager=x.getDb(SysApplication.getDaoConfig());
        msgList=new ArrayList<PersonalMsg>();
        adapter=new PersonalMsgAdapter(mContext,msgList);
        msgLv.setAdapter(adapter);
        msgLv.setOnItemClickListener(new MsgItemClickListener());
        // The first load runs without showing the refresh spinner; onFinished only hides the
        // spinner when it is showing.
        httpGetData();
        swipeRefreshLayout.setColorSchemeColors(Color.BLUE, Color.GREEN, Color.YELLOW, Color.RED);  //刷新圈的颜色
        swipeRefreshLayout.setDistanceToTriggerSync(300);  //下拉多少距离才会触发刷新
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);  //圆圈的背景色
        swipeRefreshLayout.setSize(0);  //圈圈的大小，0为大号
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    private void httpGetData()
    {
        try
        {
            List<UserTable> user=dbManager.selector(UserTable.class).findAll();
            UserTable userTable=null;
            // The code allows for both a null and an empty result; when there are several rows,
            // only the first user is used.
            if (user!=null&&user.size()>0)
            {
                userTable=user.get(0);
            }
            if (userTable!=null)
            {
                SysLog.logInfo("welcome","userTable="+userTable);
                // A null mobile becomes an empty string, so the request is still sent, as "phone="
                // with no value.
                String s=(userTable.getMobile()!=null)?userTable.getMobile():"";
                RequestParams params=new RequestParams(HttpUtil.host("http://203.0.113.2:9033") + "/api/SecondFunc/getPersonalMsg?phone="+ s);

                x.http().get(params, new Callback.CommonCallback<String>()
                {
                    @Override
                    public void onSuccess(String result)
                    {
                        LogUtil.d(result);
                        try
                        {
                            JSONObject jsonObject=new JSONObject(result);

                            // A missing "isSuc" throws JSONException, which is caught below, and
                            // the current list is left untouched.
                            if(jsonObject.getBoolean("isSuc"))
                            {
                                Gson gson=new Gson();
                                // The old messages are dropped before parsing, so a successful
                                // response replaces the list rather than adding to it.
                                msgList.clear();
                                // resultObj is read as text and parsed by Gson into message
                                // records.
                                PersonalMsg[]data=gson.fromJson(jsonObject.getString("resultObj"),PersonalMsg[].class);
                                if(data!=null)
                                {
                                    for(PersonalMsg msg:data)
                                    {
                                        msgList.add(msg);
                                    }
                                    adapter.notifyDataSetChanged();
                                }

                            }
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback)
                    {
                        // The fragment may already be detached when the callback arrives; without
                        // this check, no activity is available for the toast.
                        if (getActivity()!=null)
                        {
                            Toast.makeText(getActivity(),"网络异常",Toast.LENGTH_SHORT).show();
                        }
                        LogUtil.e(ex.getMessage());
                    }

                    @Override
                    public void onCancelled(CancelledException cex)
                    {

                    }

                    @Override
                    public void onFinished()
                    {
                        // Runs after success or error, which ends a pull-to-refresh started by the
                        // user.
                        if (swipeRefreshLayout.isRefreshing())
                        {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                });

            }
            else
            {
                // With no stored user, no request is sent and onFinished never runs, so the
                // spinner has to be stopped here.
                swipeRefreshLayout.setRefreshing(false);
            }
        }
        catch (Exception e)
        {
            // Exceptions from the database query or from building the request end up here, and the
            // spinner is stopped so it does not keep spinning.
            LogUtil.e(e.getMessage());
            swipeRefreshLayout.setRefreshing(false);
        }

    }

    @Override
    public void onRefresh()
    {
        httpGetData();
    }

    private class MsgItemClickListener implements AdapterView.OnItemClickListener
    {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
        {
            // The row position i is also the index into msgList, because the adapter shows that
            // same list.
            PersonalMsg msg=msgList.get(i);
            // A "通知" message passes its title, time and content in a bundle under "data", while a
            // "反馈回复" message passes only its id; any other type does nothing when tapped.
            if(msg.type.equals("通知"))
            {
                Intent intent=new Intent(mContext, PersonalTongzhiAct.class);
                Bundle bundle=new Bundle();
                bundle.putString("title",msg.title);
                bundle.putString("time",msg.time);
                bundle.putString("content",msg.content);
                intent.putExtra("data",bundle);
                startActivity(intent);
            }
            if(msg.type.equals("反馈回复"))
            {
                Intent intent=new Intent(mContext, PersonalFankuiAct.class);
                intent.putExtra("id",msg.id);
                startActivity(intent);
            }
        }
    }

}

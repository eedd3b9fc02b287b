/*
 * Hosts the app's main screen: a ViewPager of four fragments (home, message, user, more) under a
 * bottom bar of four button/label pairs. onCreate starts an asynchronous check for a newer app
 * version, makes sure the root folder exists, builds the fragment list once and wires the pager so
 * that swiping and tapping a tab both call setSelectedItem, which highlights one tab pair. Back
 * must be pressed twice within two seconds to exit; isExit tracks this and mTimer resets it.
 * Activity results and some message actions are forwarded to the message fragment, so that
 * fragment must exist before they arrive.
 */
package com.example.binzhoutraffic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.example.binzhoutraffic.R;
import com.example.binzhoutraffic.application.SysApplication;
import com.example.binzhoutraffic.fragment.FirstPageFragment;
import com.example.binzhoutraffic.fragment.MessageFragment;
import com.example.binzhoutraffic.fragment.MoreFragment;
import com.example.binzhoutraffic.fragment.UserFragment;
import com.example.binzhoutraffic.model.ResultModel;
import com.example.binzhoutraffic.util.RemindPwdChaManager;
import com.example.binzhoutraffic.util.SysConfig;
import com.example.binzhoutraffic.util.SysLog;
import com.example.binzhoutraffic.util.UpdateManager;
import com.google.gson.Gson;
import com.umeng.socialize.UMShareAPI;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;
import com.example.binzhoutraffic.util.HttpUtil;

@ContentView(R.layout.activity_main)
public class MainActivity extends BaseActivity {
    //以下为底部的四个tab的button和tv
    @ViewInject(R.id.mainpage_shouye_btn)
    private Button shouyeBtn;

    @ViewInject(R.id.mainpage_message_btn)
    private Button messageBtn;

    @ViewInject(R.id.mainpage_user_btn)
    private Button userBtn;

    @ViewInject(R.id.mainpage_more_btn)
    private Button moreBtn;

    @ViewInject(R.id.mainpage_shouye_tv)
    private TextView shouyeTv;

    @ViewInject(R.id.mainpage_message_tv)
    private TextView messageTv;

    @ViewInject(R.id.mainpage_user_tv)
    private TextView userTv;

    @ViewInject(R.id.mainpage_more_tv)
    private TextView moreTv;

    @ViewInject(R.id.act_main_vp)
    private ViewPager viewPager;

    /**
     * Ordered to match pager positions 0 to 3.
     */
    private String[] tabNames={"首页","消息","用户","更多"};

    private int[] tabIcons={R.drawable.mainpage_first_bg,R.drawable.mainpage_message_bg,R.drawable.mainpage_user_bg,R.drawable.mainpage_more_bg};

    /**
     * The list order defines the page index (0 home, 1 message, 2 user, 3 more), and onClick and
     * setSelectedItem assume the same order.
     */
    private List<Fragment>fragmentList;
    private MyAdapter myAdapter;
    private FirstPageFragment firstPageFragment;
    private MessageFragment messageFragment;
    private UserFragment userFragment;
    private MoreFragment moreFragment;
    /**
     * True for two seconds after the first back press; it is set on the UI thread and cleared from
     * the Timer's thread.
     */
    private boolean isExit = false;
    private Timer mTimer;
    private UMShareAPI mShareAPI = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs asynchronously, so its callback may show a toast and the update prompt after
        // onCreate has returned.
        updateAPK();

        mTimer = new Timer();
        // The folder under SysConfig.ROOT_PATH is created if it is absent, so later file writes
        // have somewhere to go.
        File fileFolder = new File(SysConfig.ROOT_PATH);
        if (!fileFolder.exists()) {
            fileFolder.mkdir();//创建文件夹
        }
        fragmentList=new ArrayList<>();
        // Each case adds one fragment in the fixed page order. The null checks keep each field
        // pointing at the same instance that is in the list, which is how changeView and the
        // forwarding methods reach the message page.
        for(int i=0;i<4;i++){
            switch (i){
                case 0:
                    if(firstPageFragment==null){
                        firstPageFragment=new FirstPageFragment();
                    }
                    fragmentList.add(firstPageFragment);
                    break;
                case 1:
                    if(messageFragment==null){
                        messageFragment=new MessageFragment();
                    }
                    fragmentList.add(messageFragment);
                    break;
                case 2:
                    if(userFragment==null){
                        userFragment=new UserFragment();
                    }
                    fragmentList.add(userFragment);
                    break;
                case 3:
                    if(moreFragment==null){
                        moreFragment=new MoreFragment();
                    }
                    fragmentList.add(moreFragment);
                    break;
                default:
                    break;

            }
        }
        myAdapter=new MyAdapter(getSupportFragmentManager(),fragmentList);

        viewPager.setAdapter(myAdapter);
        viewPager.setCurrentItem(0);
        // Highlights the first tab directly, so the bar is correct at start without relying on a
        // page-change callback.
        setSelectedItem(0);
        // Returning false ignores drag-and-drop events; swiping between pages uses touch events
        // and is unaffected.
        viewPager.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                return false;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Keeps the bottom bar in step when the user swipes instead of tapping.
                setSelectedItem(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        RemindPwdChaManager.remindPwdCh(mContext);
        // Kept so onActivityResult can hand results to the share API.
        mShareAPI=UMShareAPI.get(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer thread so a pending isExit reset does not outlive the activity.
        mTimer.cancel();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The first press sets isExit and schedules a reset after 2000 ms. A second press inside
        // that window calls SysApplication.exit. For example, presses at 0 ms and 1500 ms exit,
        // while presses at 0 ms and 2500 ms only show the toast again.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if(isExit){
                SysApplication.exit();
            }else{
                isExit = true;
                Toast.makeText(this,"请再按返回键退出",Toast.LENGTH_SHORT).show();
                mTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        isExit = false;
                    }
                },2000);
            }
        }

        return false;
    }
    /**
     * xUtils binds the four tab containers to this method. Each branch moves the pager and
     * highlights the matching pair.
     */
    @Event({R.id.mainpage_shouye_ll,R.id.mainpage_message_ll,R.id.mainpage_user_ll,R.id.mainpage_more_ll})
    private void onClick(View v){
        int ID= v.getId();
        if(ID==R.id.mainpage_shouye_ll){
            viewPager.setCurrentItem(0);
            setSelectedItem(0);
        }else if(ID==R.id.mainpage_message_ll){
            viewPager.setCurrentItem(1);
            setSelectedItem(1);
        }else if(ID==R.id.mainpage_user_ll){
            viewPager.setCurrentItem(2);
            setSelectedItem(2);
        }else if(ID==R.id.mainpage_more_ll){
            viewPager.setCurrentItem(3);
            setSelectedItem(3);
        }
    }
    /**
     * Clears all eight views first, so at most one pair stays selected. An index outside 0 to 3
     * leaves every tab unselected.
     */
    private void setSelectedItem(int index){
            shouyeBtn.setSelected(false);
            shouyeTv.setSelected(false);
            messageBtn.setSelected(false);
            messageTv.setSelected(false);
            userBtn.setSelected(false);
            userTv.setSelected(false);
            moreBtn.setSelected(false);
            moreTv.setSelected(false);
            switch (index) {
                case 0:
                    shouyeTv.setSelected(true);
                    shouyeBtn.setSelected(true);
                    break;
                case 1:
                    messageTv.setSelected(true);
                    messageBtn.setSelected(true);
                    break;
                case 2:
                    userTv.setSelected(true);
                    userBtn.setSelected(true);
                    break;
                case 3:
                    moreTv.setSelected(true);
                    moreBtn.setSelected(true);
                    break;
                default:
                    break;
            }
    }
    /**
     * FragmentPagerAdapter keeps created fragments in the FragmentManager and calls getItem only
     * for a page it has not attached yet. The method returns the pre-built instances from the
     * shared list.
     */
    private class MyAdapter extends FragmentPagerAdapter {
        private List<Fragment>data;
        private LayoutInflater inflater;

        public MyAdapter(FragmentManager fm, List<Fragment> src) {
            super(fm);
            inflater= LayoutInflater.from(getApplicationContext());
            data=src;
        }

        @Override
        public int getCount() {
            // Four pages, one per entry in fragmentList.
            return data.size();
        }

        @Override
        public Fragment getItem(int position) {
            SysLog.logInfo("MainActivity","myadapter getItem"+data.size()+"......."+position);
            return data.get(position) ;
        }
    }
    private  void updateAPK(){
        LogUtil.d("mainactivity 更新APK");
        // Captured as final so the anonymous callback can compare against it.
        final int locationVersionCode= SysApplication.getAppVersionCode();
        RequestParams requestParam=new RequestParams(HttpUtil.BASE_IP + "/api/SecondFunc/getAppVersion");
        x.http().get(requestParam, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtil.d(s);
                Gson gson=new Gson();
                // The body is parsed into ResultModel, and only a response with isSuc set is acted
                // on.
                ResultModel resultModel=gson.fromJson(s, ResultModel.class);
                LogUtil.d(resultModel.toString());
                if(resultModel.isSuc){
                    // Gson turns JSON numbers inside an untyped Map into Double, hence the cast.
                    // For example, a VersionNo of 12 arrives as 12.0 and is compared with a local
                    // code of 11 widened to 11.0, which triggers the update.
                    double newWorkCode=(double)(((Map)(resultModel.resultObj)).get("VersionNo"));
                    if(newWorkCode>(double)locationVersionCode){
                        LogUtil.d("mainactivity 更新APK,有新版本");
                        // Without Wi-Fi the user only gets an extra warning toast; the update
                        // prompt below is still shown.
                        if(!SysApplication.isWifi()){
                            Toast.makeText(mContext,"系统有更新,建议开启wifi",Toast.LENGTH_LONG).show();
                        }
                        UpdateManager mUpdateManager=new UpdateManager(mContext);
                        // The VersionChange text is set as the notice before checkUpdateInfo runs.
                        mUpdateManager.setNoticeStr((String) ((Map) resultModel.resultObj).get("VersionChange"));
                        mUpdateManager.checkUpdateInfo();
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // Failures are only logged, and the app carries on without prompting for an
                // update.
                LogUtil.e("更新APK文件Error="+throwable.getMessage());
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The same request and result codes go to the share API first and then to the message
        // fragment, which onCreate always creates.
        mShareAPI.onActivityResult(requestCode, resultCode, data);
        SysLog.logInfo("MainActivity","onActivityResult");
        messageFragment.sendPicMessage(requestCode,resultCode,data);
    }

    /**
     * Lets code that holds a MainActivity reach the message page without a reference to the
     * fragment itself.
     */
    public void changeView() {
        messageFragment.changeView();
    }
    public void sendRobotMessage(String txtContent, String menuId){
        messageFragment.sendRobotMessage(txtContent,menuId);
    }
}

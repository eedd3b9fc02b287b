/*
 * Hosts a three-tab pager of message screens and rebuilds its tab list on request. onViewCreated
 * creates the list, fills it through loadFragment and hands it to the pager adapter and the tab
 * bar. Later, changeView posts a message to the handler, which refills the same list and notifies
 * the adapter, so the third tab can switch between the chat screen and a placeholder according to
 * the login flag in SysConfig. Child fragments are created lazily and kept in fields, so a rebuild
 * reuses the same instances. Picture and robot messages from outside are forwarded to the chat
 * fragment when one exists.
 */
package com.example.binzhoutraffic.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.example.binzhoutraffic.R;
import com.example.binzhoutraffic.adapter.MessagePagerAdapter;
import com.example.binzhoutraffic.fragment.personalmsg.PersonlaMsgFragment;
import com.example.binzhoutraffic.util.SysConfig;
import com.example.binzhoutraffic.util.SysLog;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 消息页面fragment
 */
@ContentView(R.layout.frag_message)
public class MessageFragment extends BaseFragment {
    @ViewInject(R.id.frag_message_tabs)
    private TabLayout tabLayout;
    @ViewInject(R.id.act_message_viewpager)
    private ViewPager viewPager;
    private MessagePagerAdapter messagePagerAdapter;
    private GonggaoFragment gonggaoFragment;
    private ChatFragment chatFragment;
    private PersonlaMsgFragment personlaMsgFragment;
    private JiaojingDongtaiFragment jiaojingDongtaiFragment;
    private EmptyFragment emptyFragment;
    private List<Fragment> fragList;
    private ProgressDialog progressDialog;


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("正在获取数据，请稍候");

        // fragList must exist before loadFragment, which locks on it, and before the pager adapter
        // receives the list it will keep reading from.
        fragList = new ArrayList<>();
        loadFragment();
        messagePagerAdapter = new MessagePagerAdapter(getChildFragmentManager(), fragList);
        viewPager.setAdapter(messagePagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabsFromPagerAdapter(messagePagerAdapter);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SysLog.logInfo("MessageFragment","onActivityResult");
    }

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that
     * constructs the fragment. changeView can therefore be called from another thread, and the
     * rebuild and adapter notification still happen on that looper.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                // Message 1 is the only code handled: the list is refilled in place, then the
                // adapter is told its contents changed.
                case 1:
                    loadFragment();
                    messagePagerAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    public void changeView(){
        mHandler.sendEmptyMessage(1);
    }

    public void sendPicMessage(int requestCode, int resultCode, Intent data){
        // Forwarding is skipped until a rebuild has created the chat tab. Once created, the
        // instance stays set even if a later rebuild shows the placeholder instead.
        if (chatFragment != null) {
            chatFragment.sendPicMessage(requestCode,resultCode,data);
        }
    }

    private void loadFragment() {
        // Locks on the list so that two rebuilds of the same list cannot interleave.
        synchronized (fragList) {
            if (fragList == null) {
                fragList = new ArrayList<>();
            }
            // Clearing and refilling the same list object keeps the adapter pointing at it. The
            // order of the adds fixes the tab order: police news, personal messages, then chat or
            // the placeholder.
            fragList.clear();
            for (int i = 0; i < 3; i++) {
                switch (i) {
                    case 0: {
                        if (jiaojingDongtaiFragment == null){
                            jiaojingDongtaiFragment = new JiaojingDongtaiFragment();
                        }
                        fragList.add(jiaojingDongtaiFragment);
                        break;
                    }
                    case 1: {
                        if (personlaMsgFragment == null) {
                            personlaMsgFragment = new PersonlaMsgFragment();
                        }
                        fragList.add(personlaMsgFragment);
                        break;
                    }
                    case 2: {
                        SysLog.logInfo("MessageFragment","changeview+SysConfig.isHunanxinLogin="+SysConfig.isHuanXinLogin);
                        // The third tab depends on the login flag as read at rebuild time. The
                        // chat fragment gets its userId argument from SysConfig.KEFU_ID only once,
                        // when it is first created.
                        if (SysConfig.isHuanXinLogin) {
                            if (chatFragment == null) {
                                chatFragment = new ChatFragment();
                                Bundle bundle = new Bundle();
                                bundle.putString("userId", SysConfig.KEFU_ID);
                                chatFragment.setArguments(bundle);
                            }
                            fragList.add(chatFragment);
                            break;
                        } else {
                            if (emptyFragment == null){
                                emptyFragment = new EmptyFragment();
                            }
                            fragList.add(emptyFragment);
                            break;
                        }
                    }
                }
            }
        }
    }

    public void sendRobotMessage(String txtContent,String menuId){
        // The message is dropped silently when no chat fragment has been created yet.
        if (chatFragment != null){
            chatFragment.sendRobotMessage(txtContent,menuId);
        }
    }
}

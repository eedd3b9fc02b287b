/*
 * Hosts the personal message list fragment and decides where the back key and the title's back
 * button lead. The "flag" intent extra picks the target: 1 starts the welcome screen and finishes,
 * 2 just finishes.
 */
package com.example.binzhoutraffic.func.personmsg;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.binzhoutraffic.R;
import com.example.binzhoutraffic.activity.WelcomeActivity;
import com.example.binzhoutraffic.fragment.personalmsg.PersonlaMsgFragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 个人消息
 */
@ContentView(R.layout.act_personalmsg)
public class PersonalMsgActivity extends FragmentActivity{

    @ViewInject(R.id.act_personalmsg_content_rl)
    private RelativeLayout contentRl;
    @ViewInject(R.id.top_title_tv)
    private TextView titleTv;

    private PersonlaMsgFragment msgFragment;

    /**
     * 标志
     * 返回时的去向
     * 1.跳转到欢迎页 2.直接关闭
     */
    private int flag;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the annotated layout and views. titleTv stays null until this runs, so it must
        // come before setText.
        x.view().inject(this);
        titleTv.setText("个人消息");
        // Defaults to 0 when absent. With any value other than 1 or 2, redirectPage does nothing,
        // so back neither closes the screen nor navigates.
        flag = getIntent().getIntExtra("flag",0);
        msgFragment = new PersonlaMsgFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.act_personalmsg_content_rl,msgFragment).commit();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the default finish never runs. Other keys
        // return false and are left unhandled.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
            redirectPage();
            return true;
        }
        return false;
    }

    @Event(R.id.top_title_back)
    private void onClick(View v){
        redirectPage();
    }

    /**
     *根据标志跳转到相应页面
     */
    private void redirectPage(){
        switch (flag){
            case 1:
                Intent intent = new Intent(PersonalMsgActivity.this,WelcomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
                break;
            case 2:
                finish();
                break;
        }

    }
}

/*
 * Hosts a child area that shows either the user info fragment or the login fragment, chosen from
 * the global SysConfig.isLogin flag. onStart lazily creates the child fragment manager and both
 * children, then swaps in the matching one. refreshView repeats that choice on demand and needs
 * onStart to have run first, because it uses fragmentManager without creating it.
 */
package com.example.binzhoutraffic.fragment;

import android.support.v4.app.FragmentManager;

import com.example.binzhoutraffic.R;
import com.example.binzhoutraffic.event.LoginEvent;
import com.example.binzhoutraffic.util.SysConfig;
import com.example.binzhoutraffic.util.SysLog;

import de.greenrobot.event.EventBus;

import org.xutils.view.annotation.ContentView;

/**
 * 用户界面
 */

@ContentView(R.layout.frag_user)
public class UserFragment extends BaseFragment {

    private FragmentManager fragmentManager;
    private UserInfoFragment userInfoFragment;
    private LoginFragment loginFragment;

    @Override
    public void onStart() {
        super.onStart();
        if (fragmentManager == null) {
            fragmentManager = getChildFragmentManager();
        }
        if (userInfoFragment == null) {
            userInfoFragment = new UserInfoFragment();
        }
        if (loginFragment == null) {
            loginFragment = new LoginFragment();
        }
        if (SysConfig.isLogin) {
            fragmentManager.beginTransaction().replace(R.id.frag_user_content_ll, userInfoFragment).commit();
        } else {
            fragmentManager.beginTransaction().replace(R.id.frag_user_content_ll, loginFragment).commit();
        }
        SysLog.logInfo("UserFragment", "加载页面完毕");
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void refreshView() {
        if (SysConfig.isLogin) {
            // A logged-in refresh broadcasts LoginEvent(true) on the default EventBus before
            // showing the info page.
            EventBus.getDefault().post(new LoginEvent(true));
            if (userInfoFragment == null) {
                userInfoFragment = new UserInfoFragment();
            }
            fragmentManager.beginTransaction().replace(R.id.frag_user_content_ll, userInfoFragment).commit();
        } else {
            // Dropping the info fragment on logout means the next login builds a new
            // UserInfoFragment instead of reusing the old one.
            userInfoFragment = null;
            fragmentManager.beginTransaction().replace(R.id.frag_user_content_ll, loginFragment).commit();
        }
        SysLog.logInfo("UserFragment", "加载页面完毕");
    }
}

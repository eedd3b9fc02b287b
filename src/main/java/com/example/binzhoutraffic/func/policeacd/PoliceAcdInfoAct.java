/*
 * Starts with only the setup done by BaseBackActivity's onCreate.
 */
package com.example.binzhoutraffic.func.policeacd;

import android.os.Bundle;

import com.example.binzhoutraffic.activity.BaseBackActivity;

public class PoliceAcdInfoAct extends BaseBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

}

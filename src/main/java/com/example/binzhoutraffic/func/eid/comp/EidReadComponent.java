/*
 * Declares the activity-scoped Dagger component that supplies EidReadModule's bindings and injects
 * them into EidReadActivity.
 */
package com.example.binzhoutraffic.func.eid.comp;

import com.example.binzhoutraffic.application.PerActivity;
import com.example.binzhoutraffic.func.eid.module.EidReadModule;
import com.example.binzhoutraffic.func.eid.view.EidReadActivity;

import dagger.Component;

@PerActivity
@Component(modules = {EidReadModule.class})
public interface EidReadComponent {
    void inject(EidReadActivity activity);
}

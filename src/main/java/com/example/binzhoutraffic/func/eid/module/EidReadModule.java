/*
 * Dagger module that holds the view passed at construction and returns that same instance whenever
 * an EidReadView is requested.
 */
package com.example.binzhoutraffic.func.eid.module;

import com.example.binzhoutraffic.func.eid.view.EidReadView;

import dagger.Module;
import dagger.Provides;

@Module
public class EidReadModule {
   private EidReadView eidReadView;
    public EidReadModule(EidReadView view){
        this.eidReadView=view;
    }
    @Provides
    public EidReadView privideEidReadView(){
        return eidReadView;
    }
}

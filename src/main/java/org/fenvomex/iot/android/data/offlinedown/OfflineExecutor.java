/*
 * Builds the download tree once in the constructor, with lands, fields and alarms under one
 * container. startOfflien() then runs them in that order on the calling thread.
 */
package org.fenvomex.iot.android.data.offlinedown;

/**
 * @FileName: org.fenvomex.iot.android.data.offlinedown.OfflineExecutor.java
 */
public class OfflineExecutor {
    private ComponentContainer container ;
    /**
     * Each call replaces the whole tree with a new container.
     */
    public void init(){
        container = new ComponentContainer();
        container.add(new LandComponent());
        container.add(new GetallIspFieldVOComponent());
        container.add(new GetallAlarmInfoVOComponent());
    }

    public OfflineExecutor(){
        init();
    }


    public void startOfflien(){
        container.offline();
    }
}

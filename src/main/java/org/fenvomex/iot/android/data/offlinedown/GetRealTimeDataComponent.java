/*
 * Leaf task that downloads the real-time readings of one collector, named by a collection id and a
 * slave id, and saves them with IspFieldMate under both ids.
 */
package org.fenvomex.iot.android.data.offlinedown;

import java.util.List;

import org.json.JSONObject;
import org.fenvomex.iot.android.data.mate.IspFieldMate;
import org.fenvomex.iot.android.service.IspFieldService;
import org.fenvomex.iot.context.IOTMobileApplication;

/**
 * @FileName: org.fenvomex.iot.android.data.offlinedown.GetRealTimeDataComponent.java
 */
public class GetRealTimeDataComponent extends LeafOfflineDownComponent {

    /**
     * Filled from a collector's "aid" value when GetCollectorByFieldIdISPComponent queues this
     * task.
     */
    private String collectionId;
    private String slaveId;

    public GetRealTimeDataComponent(String collectionId, String slaveId){
        this.collectionId = collectionId;
        this.slaveId = slaveId;
    }

    @Override
    public void offline() {
        List<JSONObject> res = IspFieldService.getInstance().getRealTimeData(collectionId, slaveId);
        new IspFieldMate(IOTMobileApplication.APPLICATION).setRealTimeData(res,collectionId,slaveId);

    }
}

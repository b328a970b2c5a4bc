/*
 * Composite task for one field id given as a string. It fetches the field's collectors, saves them
 * under that id, then queues one real-time-data task per collector and runs those tasks.
 */
package org.fenvomex.iot.android.data.offlinedown;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.fenvomex.iot.android.data.mate.IspFieldMate;
import org.fenvomex.iot.android.service.IspFieldService;
import org.fenvomex.iot.context.IOTMobileApplication;

/**
 * @FileName: org.fenvomex.iot.android.data.offlinedown.GetCollectorByFieldIdISPComponent.java
 */
public class GetCollectorByFieldIdISPComponent extends TwigOfflineDownComponent {
    private String fieldId;
    public GetCollectorByFieldIdISPComponent(String fieldId){
        this.fieldId = fieldId;
    }

    @Override
    public void offline() {
        List<JSONObject> res = IspFieldService.getInstance().getCollectorByFieldId(fieldId);
        new IspFieldMate(IOTMobileApplication.APPLICATION).setCollectorByFieldId(res,fieldId);
        for(JSONObject json : res){
            try {
                // Each collector's "aid" and "slaveId" become the child's collection and slave
                // ids. A collector missing either key is skipped after its stack trace is printed,
                // and the rest are still queued.
                add(new GetRealTimeDataComponent(json.getString("aid"), json.getString("slaveId")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The children are added before this call, so the real-time downloads start only after the
        // collector list has been saved.
        super.offline();
    }
}

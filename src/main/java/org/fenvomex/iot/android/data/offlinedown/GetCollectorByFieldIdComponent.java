/*
 * Leaf task that downloads the collector list for one numeric field id through LandService and
 * saves the returned JSON array under that same id with LandMate, so the list can be read offline.
 */
package org.fenvomex.iot.android.data.offlinedown;

import org.json.JSONArray;
import org.fenvomex.iot.android.data.mate.LandMate;
import org.fenvomex.iot.android.service.LandService;
import org.fenvomex.iot.context.IOTMobileApplication;

/**
 * @FileName: org.fenvomex.iot.android.data.offlinedown.GetCollectorByFieldIdComponent.java
 */
public class GetCollectorByFieldIdComponent extends LeafOfflineDownComponent {

    private int fieldId;
    public GetCollectorByFieldIdComponent(int fieldId){
        this.fieldId = fieldId;
    }

    @Override
    public void offline() {
        JSONArray res = LandService.getInstance().getCollectorByFieldId(fieldId);
        new LandMate(IOTMobileApplication.APPLICATION).saveGetCollectorByFieldId(res, fieldId);
    }
}

/*
 * Leaf task that fetches the equipment and model records for one field id, given as a string, from
 * IspFieldService and saves the list under that id with IspFieldMate.
 */
package org.fenvomex.iot.android.data.offlinedown;

import java.util.List;

import org.json.JSONObject;
import org.fenvomex.iot.android.data.mate.IspFieldMate;
import org.fenvomex.iot.android.service.IspFieldService;
import org.fenvomex.iot.context.IOTMobileApplication;

/**
 * @FileName: org.fenvomex.iot.android.data.offlinedown.GetEquipAndModelByFieldIdComponent.java
 */
public class GetEquipAndModelByFieldIdComponent extends LeafOfflineDownComponent {
    private String fieldId;
    public GetEquipAndModelByFieldIdComponent(String fieldId){
        this.fieldId = fieldId;
    }
    @Override
    public void offline() {
        // The same id string goes to both the service call and the store, which keys the saved
        // list by it.
        List<JSONObject> res = IspFieldService.getInstance().getEquipAndModelByFieldId(fieldId);
        new IspFieldMate(IOTMobileApplication.APPLICATION).setEquipAndModelByFieldId(res,fieldId);
    }
}

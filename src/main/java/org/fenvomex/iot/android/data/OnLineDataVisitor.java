/*
 * Answers every DataVisitor call by forwarding its arguments unchanged to the LandService or
 * IspFieldService singleton, fetched on each call, so this class keeps no state. Land listing, the
 * int-keyed collector lookup and both history queries go to LandService. Field, string-keyed
 * collector, real-time, equipment and alarm queries go to IspFieldService. Results come back
 * exactly as the services return them.
 */
package org.fenvomex.iot.android.data;

import com.iot.isp.web.da.item.vo.AlarmInfoVO;
import com.iot.isp.web.system.field.vo.IspFieldVO;
import com.iot.isp.web.system.model.BaseInfoVOs;
import com.iot.isp.web.system.model.EquipmentNew;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.fenvomex.iot.android.service.IspFieldService;
import org.fenvomex.iot.android.service.LandService;

public class OnLineDataVisitor implements DataVisitor {
	public IspFieldVO[] getLands() {
		return LandService.getInstance().getLands();
	}
	public JSONArray getCollectorByFieldId(int fieldId) {
		// The int overload returns a JSONArray from LandService, while the String overload below
		// returns a List from IspFieldService.
		return LandService.getInstance().getCollectorByFieldId(fieldId);
	}
	public List<IspFieldVO> getallIspFieldVO(Integer userId,
			BaseInfoVOs baseInfoVOs) {
		// Both userId and baseInfoVOs are forwarded, whereas the offline visitor uses only the id
		// of baseInfoVOs.
		return IspFieldService.getInstance().getallIspFieldVO(userId,baseInfoVOs);
	}

	@Override
	public List<JSONObject> getCollectorByFieldId(String fieldId) {
		return IspFieldService.getInstance().getCollectorByFieldId(fieldId);
	}

	@Override
	public List<JSONObject> getRealTimeData(String collectionId, String slaveId) {
		return IspFieldService.getInstance().getRealTimeData(collectionId,slaveId);
	}

	@Override
	public List<JSONObject> getEquipAndModelByFieldId(String fieldId) {

		return IspFieldService.getInstance().getEquipAndModelByFieldId(fieldId);

	}

	@Override
	public List<EquipmentNew> getEquipAndModelByFieldIdTcp(String fieldId) {
		return IspFieldService.getInstance().getEquipAndModelByFieldIdTcp(fieldId);
	}

	@Override
	public List<AlarmInfoVO> getallAlarmInfoVO(String type, String baseId) {
		return IspFieldService.getInstance().getallAlarmInfoVO(type,baseId);
	}
	@Override
	public JSONArray findColumsHistory(int pageSize, int currenpage, String slaveId, String startTime, String endTime,
			String code) {
		// Paging values are forwarded as given, with no range check here.
		JSONArray array = LandService.getInstance().findColumsHistory(pageSize, currenpage, slaveId, startTime, endTime, code);
		return array;
	}
	@Override
	public JSONArray ifaceGetAllColumsHistoryLimit(String startDate, String endDate, int field_id, int collector_id,
			String dataitem_ids, String interval_num, String interval_unit) {
		JSONArray array = LandService.getInstance().ifaceGetAllColumsHistoryLimit(startDate, endDate, field_id, collector_id, dataitem_ids, interval_num, interval_unit);
		return array;
	}
}

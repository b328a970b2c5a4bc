/*
 * Answers DataVisitor calls from local storage. Land calls go to a LandMate, and field,
 * string-keyed collector, real-time, equipment and alarm calls go to an IspFieldMate. Both are
 * built on the application context when the visitor is created. When AppUtils.isDebug() is true,
 * four methods return three fixed sample entries instead of reading storage. The TCP equipment
 * query and both history queries return null.
 */
package org.fenvomex.iot.android.data;

import com.iot.isp.web.da.item.vo.AlarmInfoVO;
import com.iot.isp.web.system.field.vo.IspFieldVO;
import com.iot.isp.web.system.model.BaseInfoVOs;
import com.iot.isp.web.system.model.EquipmentNew;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.fenvomex.iot.android.data.mate.IspFieldMate;
import org.fenvomex.iot.android.data.mate.LandMate;
import org.fenvomex.iot.context.IOTMobileApplication;
import org.fenvomex.iot.util.AppUtils;

public class OfflineDataVisitor implements DataVisitor {
	/**
	 * Both mates are created once per visitor, and the offline factory keeps one visitor, so all
	 * callers share them.
	 */
	private LandMate landMate = new LandMate(IOTMobileApplication.APPLICATION);
	private IspFieldMate fieldMate = new IspFieldMate(IOTMobileApplication.APPLICATION);
	public IspFieldVO[] getLands() {
		return landMate.getLands();
	}
	public JSONArray getCollectorByFieldId(int fieldId) {
		return landMate.getCollectorByFieldId(fieldId);
	}
	@Override
	public List<IspFieldVO> getallIspFieldVO(Integer userId,BaseInfoVOs baseInfoVOs) {
		if (AppUtils.isDebug()) {
			List<IspFieldVO> ispFieldVOs = new ArrayList<IspFieldVO>();
			for (int i = 0; i < 3; i++) {
				IspFieldVO ispFieldVO = new IspFieldVO();
				// The sample fields get ids 0, 1 and 2, named xxxx0 to xxxx2.
				ispFieldVO.setId(i);
				ispFieldVO.setFieldName("xxxx" + i);
				ispFieldVO.setFieldArea("100 m2");
				ispFieldVO.setDescription("no no no ");
				ispFieldVO.setOpreateEquips(true);
				ispFieldVO.setMeasureOfArea("120");
				ispFieldVO.setLat(10.0);
				ispFieldVO.setLng(20.0);
				ispFieldVOs.add(ispFieldVO);
			}
			return ispFieldVOs;
		} else {
			// Only baseInfoVOs.getId() is passed on and userId is not used here. A null
			// baseInfoVOs throws a NullPointerException.
			return fieldMate.getallIspFieldVO(baseInfoVOs.getId());
		}
	}

	@Override
	public List<JSONObject> getCollectorByFieldId(String fieldId) {
		if (AppUtils.isDebug()) {
			try {
				List<JSONObject> ispFieldVOs = new ArrayList<JSONObject>();
				for (int i = 0; i < 3; i++) {
					JSONObject item = new JSONObject();
					item.put("name", "name " + i);
					item.put("aid", "1");
					// All three sample collectors share aid "1" and slaveId "1" and differ only in
					// name.
					item.put("slaveId", "1");
					ispFieldVOs.add(item);
				}
				return ispFieldVOs;
			} catch (Exception ex) {
				ex.printStackTrace();
				return new ArrayList<JSONObject>();
			}
		} else {
			return fieldMate.getCollectorByFieldId(fieldId);
		}
	}

	@Override
	public List<JSONObject> getRealTimeData(String collectionId, String slaveId) {
		if (AppUtils.isDebug()) {
			try {
				List<JSONObject> ispFieldVOs = new ArrayList<JSONObject>();
				for (int i = 0; i < 3; i++) {
					JSONObject item = new JSONObject();
					item.put("id", "id " + i);
					item.put("icon", "icon " + i);
					item.put("name", "name " + i);
					item.put("number", "number " + i);
					item.put("unitkey", "unitkey " + i);
					item.put("code", "code " + i);
					ispFieldVOs.add(item);
				}
				return ispFieldVOs;
			} catch (Exception ex) {
				ex.printStackTrace();
				return new ArrayList<JSONObject>();
			}
		} else {
			return fieldMate.getRealTimeData(collectionId, slaveId);
		}
	}

	@Override
	public List<JSONObject> getEquipAndModelByFieldId(String fieldId) {
		if (AppUtils.isDebug()) {
			try {
				List<JSONObject> ispFieldVOs = new ArrayList<JSONObject>();
				for (int i = 0; i < 3; i++) {
					JSONObject item = new JSONObject();
					item.put("platinfo", "xxxx");
					item.put("platinfoKey", 0);
					JSONObject es = new JSONObject();
					// Each sample item holds one equipment, with howmanystates 1, inside an
					// "equipments" array.
					es.put("howmanystates", 1);
					es.put("equipCode", "123123");
					es.put("equipid", "123123");
					JSONArray ess = new JSONArray();
					ess.put(es);
					item.put("equipments", ess);
					ispFieldVOs.add(item);
				}
				return ispFieldVOs;
			} catch (Exception ex) {
				ex.printStackTrace();
				return new ArrayList<JSONObject>();
			}
		} else {
			return fieldMate.getEquipAndModelByFieldId(fieldId);
		}
	}

	@Override
	public List<EquipmentNew> getEquipAndModelByFieldIdTcp(String fieldId) {
		// Offline callers get null here, so they must check before iterating.
		return null;
	}

	@Override
	public List<AlarmInfoVO> getallAlarmInfoVO(String type, String baseId) {
		// There is no debug branch here; this always reads through fieldMate.
		return fieldMate.getallAlarmInfoVO(type, baseId);
	}
	@Override
	public JSONArray findColumsHistory(int pageSize, int currenpage, String slaveId, String startTime, String endTime,
			String code) {
		return null;
	}
	@Override
	public JSONArray ifaceGetAllColumsHistoryLimit(String startDate, String endDate, int field_id, int collector_id,
			String dataitem_ids, String interval_num, String interval_unit) {
		return null;
	}
}

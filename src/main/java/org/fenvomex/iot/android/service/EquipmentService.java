package org.fenvomex.iot.android.service;

import org.json.JSONArray;

public class EquipmentService {

	private static EquipmentService service = null;

	public static EquipmentService getInstance() {
		if (service == null) {
			service = new EquipmentService();
		}
		return service;
	}

	/**
	 *  获取用户可见的所有监控设备(硬盘录像机、云摄像机)
	 * @param userId
	 * @return [{IP, PORT, USER, PASSWORD, NAME, DESCRIPTION, SERIALNUM, baseInfo:{id}, CHANNEL:[{CHANNELNO, NAME}]}], null on failure
	 */
	public JSONArray getAllDvr(int userId) {
		return toArray(InvokeWebService.call("iot.isp.ws.ifaceGetAllDvrByUserId", userId + ""));
	}

	/**
	 *  获取地块的视频通道
	 * @param fieldId
	 * @return [{ip, port, login, password, channelNo, name, serialnum}], null on failure
	 */
	public JSONArray getAllVideoByFieldId(int fieldId) {
		return toArray(InvokeWebService.call("iot.isp.ws.ifaceGetAllVideoByFieldId", fieldId + ""));
	}

	private JSONArray toArray(String res) {
		JSONArray array = null;
		try {
			array = new JSONArray(res);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return array;
	}
}

/*
 * Fetches field, collector and history data from the web service, returning raw JSONArray replies
 * or IspFieldVO beans. The methods that return a JSONArray return null when parsing the reply
 * fails, so callers must check for null.
 */
package org.fenvomex.iot.android.service;

import com.iot.isp.web.system.field.vo.IspFieldVO;

import org.json.JSONArray;
import org.json.JSONException;

public class LandService {

	private static LandService service = null;

	public static LandService getInstance() {
		if (service == null) {
			service = new LandService();
		}
		return service;
	}

	
	/**
	 *  获取采集器信息
	 * @param fieldId
	 * @return
	 */
	public JSONArray getCollectorByFieldId(int fieldId) {
		String res = InvokeWebService.call("iot.isp.ws.ifaceGetCollectorByFieldId", fieldId + "");
		JSONArray array = null;
		try {
			array = new JSONArray(res);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return array;

	}
	
	public IspFieldVO[] getLands() {
		// No arguments are passed, so args1 is an empty string. The result is null on any failure
		// inside call(Class,...).
		IspFieldVO[] res = InvokeWebService.call(IspFieldVO[].class, "iot.isp.ws.ifaceListField");
		return res;
	}
	
	/**
	 *  获取采集器下历史数据
	 * @param pageSize
	 * @param currentPage
	 * @param slaveId
	 * @param start_date
	 * @param end_date
	 * @param code
	 * @return
	 */
	public JSONArray findColumsHistory(int pageSize,int currentPage,String slaveId,String start_date,String end_date,String code) {
		// Sends the constant 1 first, then pageSize and currentPage, then the slave id, the date
		// range and the code, in that order.
		String res = InvokeWebService.call("iot.isp.ws.ifaceFindColumsHistoryWebService", "1" , pageSize + "",currentPage+"", slaveId,start_date,end_date,code);
		JSONArray array = null;
		try {
			
			array = new JSONArray(res);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return array;	
	}
	
	
	/**
	 *  获取采集器下历史数据,根据开始结束时间
	 * @param startTime
	 * @param endTime
	 * @param fieldId
	 * @param dataCollectorId
	 * @param dataItemIds
	 * @param num
	 * @param unit
	 * @return
	 */
	public JSONArray ifaceGetAllColumsHistoryLimit(String startTime,String endTime,int fieldId,int dataCollectorId,String dataItemIds,String num,String unit) {
		String res = InvokeWebService.call("iot.isp.ws.ifaceGetAllColumsHistoryLimit", startTime,endTime,fieldId+"" ,dataCollectorId+"" ,dataItemIds,num,unit);

		JSONArray array = null;
		try {
			
			// Every exception is caught here, so any parsing failure leaves array null.
			array = new JSONArray(res);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return array;	
	}
	
}

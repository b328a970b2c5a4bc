/*
 * Wraps the web service's field, collector, equipment and alarm interfaces, with each method
 * making one InvokeWebService call and reshaping the reply. getallIspFieldVO,
 * getCollectorByFieldId, getEquipAndModelByFieldId and getallAlarmInfoVO return an empty list
 * rather than null when the call or parsing fails. getRealTimeData does the same, but its empty
 * list is immutable. The two equipment-operation methods turn the reply into a status string: OK
 * on success, otherwise the server's msg or a fixed error message.
 */
package org.fenvomex.iot.android.service;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.iot.isp.web.da.item.vo.AlarmInfoVO;
import com.iot.isp.web.system.field.vo.IspFieldVO;
import com.iot.isp.web.system.model.BaseInfoVOs;
import com.iot.isp.web.system.model.EquipmentNew;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.fenvomex.iot.util.SetValue;

public class IspFieldService {
	private static IspFieldService service = null;

	public static IspFieldService getInstance() {
		if (service == null) {
			service = new IspFieldService();
		}
		return service;
	}

	/**
	 * @todo: 获取IspField列表
	 * @param user_id
	 * @param baseInfoVOs
	 */
	public List<IspFieldVO> getallIspFieldVO(Integer user_id,
			BaseInfoVOs baseInfoVOs) {
		List<IspFieldVO> volist = new ArrayList<IspFieldVO>();
		try {
			// The arguments are the constants 1 and 1000, followed by the field base id and the
			// user id. If baseInfoVOs or user_id is null, the resulting exception is caught and an
			// empty list is returned.
			String res = InvokeWebService.call(
					"iot.isp.ws.ifaceGetLiseField", "1",
					"1000", baseInfoVOs.getId() + "" ,
					user_id.toString());
			JSONArray resultJSON = new JSONArray(res);

			// The beans sit under the result key of the first element of the reply array, as in
			// [{"result":[{...},{...}]}].
			resultJSON = resultJSON.getJSONObject(0).getJSONArray("result");
			// This evaluates to IspFieldVO.class, the element type that SetValue binds each JSON
			// object to.
			Class<?> tclass = IspFieldVO[].class.getComponentType();
			IspFieldVO[] result = (IspFieldVO[]) SetValue.bindInstance(tclass,
					resultJSON);
			if (null != result && result.length > 0) {
				for (int i = 0; i < result.length; i++) {
					volist.add(result[i]);
				}
				return volist;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return volist;
	}

	/**
	 *  获取采集器信息
	 * @param field_id
	 * @return
	 */
	public List<JSONObject> getCollectorByFieldId(String field_id) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONObject jsonObject = null;
		try {

			String str = InvokeWebService.call(
					"iot.isp.ws.ifaceGetCollectorByFieldId", field_id);
			// A null or empty reply returns the empty list before any parsing is attempted.
			if (TextUtils.isEmpty(str))
				return list;
			JSONArray array = new JSONArray(str);
			if (array.length() <= 0)
				return list;
			for (int i = 0; i < array.length(); i++) {
				jsonObject = (JSONObject) array.get(i);
				list.add(jsonObject);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 *  实时数据
	 * @param collectionId
	 * @param slaveId
	 * @return
	 */
	@SuppressWarnings({ "unchecked" })
	public List<JSONObject> getRealTimeData(String collectionId,String slaveId) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONObject jsonObject = null;
		try {
			String str = InvokeWebService.call(
					"iot.isp.ws.ifaceGetRealTimeData", collectionId,slaveId );
			JSONArray array = new JSONArray(str);
			if (array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					jsonObject = new JSONObject();
					jsonObject = (JSONObject) array.get(i);
					list.add(jsonObject);
				}
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including a null reply, returns Collections.EMPTY_LIST. That list is
			// immutable, unlike the ArrayList returned on success.
			return Collections.EMPTY_LIST;
		}
	}

	/**
	 * GetEquipAndModelByFieldId
	 * 
	 * @param field_id
	 * @return
	 */
	public List<JSONObject> getEquipAndModelByFieldId(String field_id) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONObject jsonObject = null;
		try {
			String str = InvokeWebService.call(
					"iot.isp.ws.ifaceGetEquipAndModelByFieldId", field_id);
			JSONArray array = new JSONArray(str);
			if (array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					jsonObject = new JSONObject();
					jsonObject = (JSONObject) array.get(i);
					list.add(jsonObject);
				}
			}
		} catch (Exception e) {
			// Also a failed call, whose null reply cannot be parsed: the list stays empty.
			e.printStackTrace();
		}
		return list;
	}

	public List<AlarmInfoVO> getallAlarmInfoVO(String type, String baseId) {
		List<AlarmInfoVO> volist = new ArrayList<AlarmInfoVO>();
		// call(Class,...) already returns null on call or parse failures, so this method then
		// returns an empty list rather than throwing.
		AlarmInfoVO[] result = InvokeWebService.call(AlarmInfoVO[].class,
				"iot.isp.ws.ifacegetAlarmInfosByType", type, baseId);
		if (null != result && result.length > 0) {
			for (int i = 0; i < result.length; i++) {
				volist.add(result[i]);
			}
			return volist;
		}

		return volist;
	}
	
	/**
	 * The initial 0 is replaced on every path. It becomes OK when the first element's result
	 * equals success, or that element's msg otherwise. It becomes a fixed message for an empty
	 * array, an unparsable reply or any other failure.
	 */
	public Object getIfacesend(String equipTypeCode, String equipId, String newState) {
		String result = "0";
		Object str;
		try {
			str = InvokeWebService.callObj(
					"iot.isp.ws.ifaceoprateEquipment", equipTypeCode, equipId, newState);
			// The string form of the response must be a JSON array. A null response throws
			// NullPointerException, and the general handler catches it.
			JSONArray array = new JSONArray(str.toString());
			JSONObject jsonObject = new JSONObject();
			if (array.length() > 0) {
					jsonObject = (JSONObject) array.get(0);
					// get throws JSONException when the result key is missing, which produces the
					// conversion-failure message.
					if(jsonObject.get("result").equals("success")){
						result = "OK";
					}else{
						result = jsonObject.get("msg").toString();
					}
			} else {
				result = "连接操作接口失败！";
			}
		} catch (JSONException e) {
			e.printStackTrace();
			result = "返回值转换失败！";
		} catch (Exception e) {
			e.printStackTrace();
			result = "连接操作接口失败！";
		}
		return result;
	}

	/**
	 * 控制设备操作
	 * @param field_id
	 * @param equipment_id
	 * @param open_state
	 * @return
	 */
	public Object oprateEquipment(String field_id, String equipment_id,
			String open_state) {
		Object str;
		String result = "";
		JSONObject jsonObject = new JSONObject();
		try {
			// Unlike getIfacesend, this reply is a single JSON object, the third argument is fixed
			// at 0, and success is a boolean key.
			str = InvokeWebService.call(
					"iot.isp.ws.ifacegetOperEquipment", field_id, equipment_id, "0",
					open_state);
			jsonObject = new JSONObject(str.toString());
			// A missing or false success key falls through to msg. A missing msg throws
			// JSONException, which produces the conversion-failure message.
			if(jsonObject.has("success") && jsonObject.getBoolean("success")){
				return "OK";
			}else{
				result = jsonObject.get("msg").toString();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			result = "返回值转换失败！";
		} catch (Exception e) {
			e.printStackTrace();
			result ="连接操作接口失败！";
		}
		return result;
	}
	
	public List<EquipmentNew> getEquipAndModelByFieldIdTcp(String field_id) {
		// Gson exceptions are not caught here and reach the caller. A null reply gives null
		// instead of a list.
		return InvokeWebService
						.callByGson(
								new TypeToken<List<EquipmentNew>>() {
								}.getType(),
								"iot.isp.ws.ifacegetGetAllEquipmentByFieldIdTcp",
								field_id);

	}

	
	
}

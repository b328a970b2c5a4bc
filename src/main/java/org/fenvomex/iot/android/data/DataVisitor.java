package org.fenvomex.iot.android.data;

import com.iot.isp.web.da.item.vo.AlarmInfoVO;
import com.iot.isp.web.system.field.vo.IspFieldVO;
import com.iot.isp.web.system.model.BaseInfoVOs;
import com.iot.isp.web.system.model.EquipmentNew;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Data access contract with an online and an offline implementation; obtain one through
 * AbstractDataVisitorFactory.getInstance().createDataVisitor() so it matches the current mode.
 */
public interface DataVisitor {
	/**
	 * 获取项目信息
	 * @return
	 */
	public IspFieldVO[] getLands();
	/**
	 * Overload of getCollectorByFieldId(String) with a different return type; the argument type,
	 * int or String, decides which one is called.
	 */
	public JSONArray getCollectorByFieldId(int fieldId);
	/**
	 * 获得用户 所有 项目地块 列表
	 * */
	public List<IspFieldVO> getallIspFieldVO(Integer userId, BaseInfoVOs baseInfoVOs);

	/**
	 * 方法名: getCollectorByFieldId</br>
	 * 返回值：List</br>
	 * 描述：根据地块id获得所有控制器的信息</br>
	 * @param fieldId
	 * @return
	 */
	public List<JSONObject> getCollectorByFieldId(String fieldId);

	/**
	 * 方法名: getRealTimeData</br>
	 * 返回值：List</br>
	 * 描述：获得控制器关联的所有设备的实时信息</br>
	 * @param collectionId
	 * @param slaveId
	 * @return
	 */
	public List<JSONObject> getRealTimeData(String collectionId, String slaveId);

	/**
	 * 方法名: getEquipAndModelByFieldId</br>
	 * 返回值：List<JSONObject></br>
	 * 描述：通过地块id获得实时数据</br>
	 * @param fieldId
	 * @return
	 */
	public List<JSONObject> getEquipAndModelByFieldId(String fieldId);

	/**
	 * 方法名: getEquipAndModelByFieldIdTcp</br>
	 * 返回值：List<EquipmentNew></br>
	 * 描述：通过地块id获得实时数据Tcp</br>
	 * @param fieldId
	 * @return
	 */
	public List<EquipmentNew> getEquipAndModelByFieldIdTcp(String fieldId);

	/**
	 * 方法名: getallAlarmInfoVO</br>
	 * 返回值：List<AlarmInfoVO></br>
	 * 描述：获得报警信息</br>
	 * @param type
	 * @param baseId
	 * @return
	 */
	public List<AlarmInfoVO> getallAlarmInfoVO(String type, String baseId);

	/**
	 * 方法名: findColumsHistory</br>
	 * 返回值：JSONArray</br>
	 * 描述：分页查询历史数据</br>
	 * @param pageSize
	 * @param currenpage
	 * @param slaveId
	 * @param startTime
	 * @param endTime
	 * @param code
	 * @return
	 */
	public JSONArray findColumsHistory(int pageSize, int currenpage, String slaveId, String startTime, String endTime,
									   String code);

	/**
	 * 方法名: ifaceGetAllColumsHistoryLimit</br>
	 * 返回值：JSONArray</br>
	 * 描述：查询表中所有数据(按字段进行查询，并分段数据)</br>
	 * @param startDate
	 * @param endDate
	 * @param field_id
	 * @param collector_id
	 * @param dataitem_ids
	 * @param interval_num
	 * @param interval_unit
	 * @return
	 */
	public JSONArray ifaceGetAllColumsHistoryLimit(String startDate, String endDate, int field_id, int collector_id,
			String dataitem_ids, String interval_num, String interval_unit);
}

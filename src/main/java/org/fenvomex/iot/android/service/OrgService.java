/*
 * Looks up organisations and field or collector state through InvokeWebService's Gson overload,
 * passing numeric ids as strings. The two state methods take the first element of the reply array
 * and return null when the reply is empty or null.
 */
package org.fenvomex.iot.android.service;

import com.iot.isp.web.system.model.BaseProperty;
import com.iot.isp.web.system.model.OrgInfoVOs;

public class OrgService {

	private static OrgService service = null;

	public static OrgService getInstance() {
		if (service == null) {
			service = new OrgService();
		}
		return service;
	}
	
	public OrgInfoVOs[] getOrgListByUserId(int userId) {
		// Gson parse errors are not caught here and reach the caller. A null reply returns null.
		OrgInfoVOs[] res = InvokeWebService.callByGson(OrgInfoVOs[].class, "iot.isp.ws.ifaceGetOrgListByUserId", userId+"");
		return res;
	}
	
	public BaseProperty getFieldState(int fieldId) {
		BaseProperty[] res = InvokeWebService.callByGson(BaseProperty[].class, "iot.isp.ws.ifaceGetFieldState", fieldId+"");
		if(res != null && res.length > 0)
			return res[0];
		return null;
	}
	
	public BaseProperty getCollectorState(String collectorNo) {
		BaseProperty[] res = InvokeWebService.callByGson(BaseProperty[].class, "iot.isp.ws.ifaceGetCollectorState", collectorNo);
		if(res != null && res.length > 0)
			return res[0];
		return null;
	}
}

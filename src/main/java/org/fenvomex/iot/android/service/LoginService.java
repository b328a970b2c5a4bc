/*
 * Logs in by name and password through InvokeWebService. It returns the first UserVO of the reply,
 * or null when the reply is empty or any exception is thrown.
 */
package org.fenvomex.iot.android.service;

import android.util.Log;

import com.iot.isp.web.system.user.vo.UserVO;

import org.fenvomex.iot.config.ConfigManager;

public class LoginService {
	private static final String NAMESPACE = "http://login.system.service.isp.iot.com";
	private static final String WSDL = ConfigManager.getInstance().getConfig().getWsHost() + "LoginService" ;
	private static LoginService service = null;

	public static LoginService getInstance() {
		if (service == null) {
			service = new LoginService();
		}
		return service;
	}

	public UserVO login(String userName, String password) {
		try {
			UserVO[] res = InvokeWebService.call(UserVO[].class, "iot.isp.ws.ifaceLoginByNameAndPwd", userName, password);

			// An empty reply array is treated the same as a failed login and yields null.
			if (res != null && res.length > 0)
				return res[0];
		} catch (Exception e) {
			Log.e("System.out", "error", e);
		}
		return null;
	}
}

/*
 * Sends a user's updated profile fields to the web service and returns the first UserVO of the
 * parsed reply. It returns null when the reply is empty or any exception is thrown.
 */
package org.fenvomex.iot.android.service;

import android.util.Log;

import com.iot.isp.web.system.user.vo.UserVO;

public class ChangeInfoService {

	private static ChangeInfoService service = null;

	public static ChangeInfoService getInstance() {
		if (service == null)
			return new ChangeInfoService();
		return service;
	}

	public UserVO update(String id, String name, String pwd,
			String phone, String cellphone, String mail) {
		try {
			UserVO[] res = InvokeWebService
					.call(UserVO[].class,
							"iot.isp.ws.ifaceUpdateInfo", id, name, pwd,
							phone, cellphone, mail);
			if (res != null && res.length > 0)
				return res[0];
		} catch (Exception e) {
			Log.e("System.out", "error", e);
		}
		return null;
	}

}

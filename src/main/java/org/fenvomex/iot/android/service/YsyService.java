package org.fenvomex.iot.android.service;

import org.json.JSONObject;
import org.fenvomex.iot.context.AppSessionCache;

public class YsyService {

	private static YsyService service = null;

	public static YsyService getInstance() {
		if (service == null) {
			service = new YsyService();
		}
		return service;
	}

	/**
	 *  获取萤石云accessToken，存入缓存：10 token，11 过期时间(毫秒)
	 * @return the token, null on failure (the cache is then left as it was)
	 */
	public String getAccessToken() {
		String res = InvokeWebService.call("iot.isp.ws.ifaceGetYsyAccessToken");
		try {
			JSONObject obj = new JSONObject(res);
			String token = obj.getString("accessToken");
			AppSessionCache.getInstance().put(10, token);
			AppSessionCache.getInstance().put(11, obj.getLong("expireTime") + "");
			return token;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}

/*
 * Gateway for calls to the server's invokeMethod SOAP operation. The interface name goes in args0
 * and the arguments, joined with #, go in args1. The endpoint URL is built from the configured
 * web-service host and rebuilt whenever the config object notifies its observers, so calls made
 * after a config change use the new host. The String overloads return the raw reply text, the
 * Class and Type overloads parse it into beans with SetValue or Gson, and callObj returns the
 * response object unconverted.
 */
package org.fenvomex.iot.android.service;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.brivinix.android.commons.WSHelper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.fenvomex.iot.config.ConfigManager;
import org.fenvomex.iot.util.ArrayUtil;
import org.fenvomex.iot.util.SetValue;

/**
 * @todo 调用webservice的调用方法 <br />
 *       地址随配置变化而更新
 *       <p>
 *       wsname: 接口名， paramString：参数集合，用#分开
 *       </p>
 */
public class InvokeWebService {
	private static final String NAMESPACE = "http://webservice.service.isp.iot.com";
	/**
	 * setWsdl rewrites this whenever the config notifies its observers. Each call reads whatever
	 * value it holds at that moment.
	 */
	private static String WSDL = null;
	private static final boolean P = false;
	static {
		setWsdl();
		// The observer is registered once, when the class is initialized. It ignores the
		// notification's data argument and simply re-reads the host.
		ConfigManager.getInstance().getConfig().addObserver(new Observer() {
			@Override
			public void update(Observable observable, Object data) {
				setWsdl();
			}
		});
	}

	private static void setWsdl() {
		// The host string is concatenated as is. For example, a host of h/services/ gives
		// h/services/IotWebService.
		WSDL = ConfigManager.getInstance().getConfig().getWsHost()
				+ "IotWebService";
	}

	/**
	 * @todo 根据接口名，执行相应的web端方法
	 * @param wsname
	 *            接口名
	 * @param callParams
	 *            参数集合，多个参数用#隔开
	 * @return 返回内容str
	 */
	public static String call(String wsname, String callParams) {
		// LinkedHashMap keeps insertion order, so args0 is iterated before args1.
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("args0", wsname);
		params.put("args1", callParams);
		try {
			Object res = WSHelper
					.getResponse(WSDL, NAMESPACE, "invokeMethod", params);
			// A null response makes toString throw, and the catch turns that into a null return.
			// Callers therefore get null on any failure.
			return res.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	/**
	 * Ignores both arguments and returns the same fixed, single-quoted JSON array of two records
	 * on every call.
	 */
	public static String calltest(String wsname, String callParams) {
		return "[{'content':'大连市气象台2014年05月11日14时27分发布暴雨蓝色预警信号:过去12小时大连、旅顺、金州、长海、庄河降雨量已达30毫米到50毫米，预计降雨还将持续，请注意防范。'" +
				",'id':477,'template':{'content':'','id':17,'notifytypeVOs':[],'templateTypeVO':null,'name':'','alarmGroupVOs':[]},'status':0," +
				"'description':'','slaveID':0,'code':'','createDate':'2014-05-11','repeatTime':'','updateDate':''}," +
				"{'content':'大连市气象台2014年5月11日17:00发布大雾橙色预警信号:预计11日下午到12日上午，大连地区有浓雾，能见度小于200米。请有关单位注意做好防雾工作，请驾驶人员必须严格控制车、船的行进速度。请减少户外活动。','id':478,'template':{'content':'','id':17,'notifytypeVOs':[],'templateTypeVO':null,'name':'','alarmGroupVOs':[]}," +
				"'status':0,'description':'','slaveID':0,'code':'','createDate':'2014-05-11','repeatTime':'','updateDate':''}]";
	}
	/**
	 * Null or zero arguments give an empty string. Otherwise the values are joined with #, so
	 * ("1","1000","5") becomes 1#1000#5.
	 */
	private static String buildParams(String... callParams) {
		if (callParams == null || callParams.length == 0)
			return "";
		String paramString = ArrayUtil.join(callParams, "#");
		return paramString;
	}

	/**
	 * @param wsname
	 *            接口名
	 * @param callParams
	 *            参数集合
	 * @return 返回内容str
	 */
	public static String call(String wsname, String... callParams) {
		return call(wsname, buildParams(callParams));
	}

	/**
	 * @param clazz
	 *            the return type
	 * @param wsname
	 *            接口名
	 * @param callParams
	 *            参数集合
	 * @return 返回的JavaBean对象
	 */
	public static <T> T call(Class<T> clazz, String wsname, String... callParams) {
		try {

			String res = call(wsname, buildParams(callParams));
			// For an array type, the reply must be a JSON array, and each element is bound to the
			// component type. Otherwise the reply must be a single JSON object. A null or
			// malformed reply throws inside the try and ends as a null return.
			if (clazz.isArray()) {
				Class<?> tclass = clazz.getComponentType();
				return (T) SetValue.bindInstance(tclass, new JSONArray(res));
			}
			return (T) SetValue.bindInstance(clazz, new JSONObject(res));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * @param clazz
	 *            the return type
	 * @param wsname
	 *            接口名
	 * @param callParams
	 *            参数集合
	 * @return 返回的JavaBean对象
	 */
	public static <T> T callByGson(Class<T> clazz, String wsname,
			String... callParams) {

		// Unlike call(Class,...), this method catches nothing, so malformed JSON throws Gson's
		// JsonSyntaxException to the caller. A null reply makes Gson return null.
		String res = call(wsname, buildParams(callParams));
		Gson gson = new Gson();
		return gson.fromJson(res, clazz);
	}

	/**
	 * @param typeToken
	 *            the return type, e.g.
	 *            <code>TypeToken&lt;List&lt;EccInfoVO&gt;&gt;() {}.getType()</code>
	 * @param wsname
	 *            接口名
	 * @param callParams
	 *            参数集合
	 * @return 返回的JavaBean对象
	 */
	public static <T> T callByGson(Type typeToken, String wsname,
			String... callParams) {

		// Handles errors the same way as the Class overload. The Type argument allows generic
		// results such as a List of beans.
		String res = call(wsname, buildParams(callParams));
		Gson gson = new Gson();
		return gson.fromJson(res, typeToken);
	}

	/**
	 * @param wsname
	 *            接口名
	 * @param callParams
	 *            参数集合
	 * @return 返回内容obj
	 */
	public static Object callObj(String wsname, String... callParams) {
		return callObj(wsname, buildParams(callParams));
	}

	/**
	 * @param wsname
	 *            接口名
	 * @param paramString
	 *            参数集合
	 * @return 返回内容obj
	 */
	public static Object callObj(String wsname, String paramString) {
		// Sends the same request as call(String,String) but returns the response object
		// unconverted, or null on any exception.
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("args0", wsname);
		params.put("args1", paramString);
		try {
			Object res = WSHelper
					.getResponse(WSDL, NAMESPACE, "invokeMethod", params);
			return res;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}

package org.fenvomex.iot.android.service;

import com.iot.isp.web.WeatherInfo;
import com.iot.isp.web.system.model.WeatherInfoV2;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.fenvomex.iot.util.SetValue;

public class WeatherService {

	private static WeatherService service = null;

	public static WeatherService getInstance() {
		if (service == null) {
			service = new WeatherService();
		}
		return service;
	}

	/**
	 *  按城市获取天气
	 * @param city
	 * @return null when the call fails or has no day from today on
	 */
	public WeatherInfo getWeather(String city) {
		return getWeatherInfo("iot.isp.ws.ifaceGetWeatherByCity", city);
	}

	/**
	 *  按机构(基站)获取天气
	 * @param id
	 * @return null when the call fails or has no day from today on
	 */
	public WeatherInfo getWeatherV2(String id) {
		return getWeatherInfo("iot.isp.ws.ifaceGetWeatherByOrgId", id);
	}

	/**
	 * The platform sends one WeatherInfoV2 per day (date "yyyy-MM-dd"); today and the next three
	 * days fill day1..day4, the day's weather, temperature and wind standing for the night too.
	 */
	private WeatherInfo getWeatherInfo(String wsname, String param) {
		WeatherInfoV2[] days;
		try {
			days = InvokeWebService.callByGson(WeatherInfoV2[].class, wsname, param);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		if (days == null)
			return null;
		WeatherInfo info = new WeatherInfo();
		boolean found = false;
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		for (int i = 1; i <= 4; i++, calendar.add(Calendar.DAY_OF_MONTH, 1)) {
			String date = format.format(calendar.getTime());
			for (WeatherInfoV2 day : days) {
				if (!date.equals(day.getDate()))
					continue;
				found = true;
				info.setName(day.getLocation());
				String p = "day" + i + "_";
				SetValue.setValue(info, p + "name", day.getDate());
				SetValue.setValue(info, p + "day_wea", day.getWeather());
				SetValue.setValue(info, p + "day_tem", day.getTemperature());
				SetValue.setValue(info, p + "day_win", day.getWind());
				SetValue.setValue(info, p + "day_image", day.getDayPictureUrl());
				SetValue.setValue(info, p + "night_wea", day.getWeather());
				SetValue.setValue(info, p + "night_tem", day.getTemperature());
				SetValue.setValue(info, p + "night_win", day.getWind());
				SetValue.setValue(info, p + "night_image", day.getNightPictureUrl());
			}
		}
		return found ? info : null;
	}
}

/*
 * Flat serializable weather record keyed by org_id. It holds one date and one location, plus wind,
 * weather, temperature and pmTwoPointFive text and day and night picture URLs. Each field is
 * declared next to its accessors rather than at the top. Unlike WeatherInfo, the strings start
 * null and the picture getters return the stored value unchanged, so an empty URL stays empty.
 */
package com.iot.isp.web.system.model;

import java.io.Serializable;

public class WeatherInfoV2 implements Serializable{
	private int org_id;
	public void setOrg_id(int org_id){
		this.org_id=org_id;
	}
	public int getOrg_id(){
		return this.org_id;
	}
	private String wind;
	public void setWind(String wind){
		this.wind=wind;
	}
	public String getWind(){
		return this.wind;
	}
	private String dayPictureUrl;
	public void setDayPictureUrl(String dayPictureUrl){
		this.dayPictureUrl=dayPictureUrl;
	}
	public String getDayPictureUrl(){
		return this.dayPictureUrl;
	}
	private String location;
	public void setLocation(String location){
		this.location=location;
	}
	public String getLocation(){
		return this.location;
	}
	private String pmTwoPointFive;
	public void setPmTwoPointFive(String pmTwoPointFive){
		this.pmTwoPointFive=pmTwoPointFive;
	}
	public String getPmTwoPointFive(){
		return this.pmTwoPointFive;
	}
	private String weather;
	public void setWeather(String weather){
		this.weather=weather;
	}
	public String getWeather(){
		return this.weather;
	}
	private String nightPictureUrl;
	public void setNightPictureUrl(String nightPictureUrl){
		this.nightPictureUrl=nightPictureUrl;
	}
	public String getNightPictureUrl(){
		return this.nightPictureUrl;
	}
	private String date;
	public void setDate(String date){
		this.date=date;
	}
	public String getDate(){
		return this.date;
	}
	/**
	 * A plain int with no constants defined here; it is 0 until set.
	 */
	private int type;
	public void setType(int type){
		this.type=type;
	}
	public int getType(){
		return this.type;
	}
	private String temperature;
	public void setTemperature(String temperature){
		this.temperature=temperature;
	}
	public String getTemperature(){
		return this.temperature;
	}
}

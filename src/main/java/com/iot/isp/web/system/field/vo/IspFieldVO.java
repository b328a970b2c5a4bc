/*
 * Serializable value object for one field. It holds a name, an area and its measure as text, a
 * description, coordinates, a type, an equipment count, and the flags for operable equipment and
 * for the new-base case through tcpid. Every field has a plain getter and setter and no checks.
 */
package com.iot.isp.web.system.field.vo;

import java.io.Serializable;

/**
 * 地块信息
 */
public class IspFieldVO implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String fieldName;
	/**
	 * Text rather than a number, so any value passes and nothing is converted here.
	 */
	private String fieldArea;
	private String description;
	/**
	 * 地块下有可操作的设备
	 */
	private boolean opreateEquips;
	private String measureOfArea;
	/**
	 * Latitude and longitude default to 0.0 when never set, which cannot be told apart from a real
	 * zero coordinate.
	 */
	private double lat;
	private double lng;
	/**
	 * 非0为新基站地块
	 */
	private int tcpid;
	private String fieldType;
	/**
	 * Set by whoever fills this object; nothing here keeps it in step with any list of equipment.
	 */
	private int fieldEquipNum;
	public void setId(int id){
		this.id=id;
	}
	public int getId(){
		return this.id;
	}
	public void setFieldName(String fieldName){
		this.fieldName=fieldName;
	}
	public String getFieldName(){
		return this.fieldName;
	}
	public void setFieldArea(String fieldArea){
		this.fieldArea=fieldArea;
	}
	public String getFieldArea(){
		return this.fieldArea;
	}
	public void setDescription(String description){
		this.description=description;
	}
	public String getDescription(){
		return this.description;
	}
	public void setOpreateEquips(boolean opreateEquips){
		this.opreateEquips=opreateEquips;
	}
	public boolean isOpreateEquips(){
		return this.opreateEquips;
	}
	public void setMeasureOfArea(String measureOfArea){
		this.measureOfArea=measureOfArea;
	}
	public String getMeasureOfArea(){
		return this.measureOfArea;
	}
	public void setLat(double lat){
		this.lat=lat;
	}
	public double getLat(){
		return this.lat;
	}
	public void setLng(double lng){
		this.lng=lng;
	}
	public double getLng(){
		return this.lng;
	}
	public void setTcpid(int tcpid){
		this.tcpid=tcpid;
	}
	public int getTcpid(){
		return this.tcpid;
	}
	public void setFieldType(String fieldType){
		this.fieldType=fieldType;
	}
	public String getFieldType(){
		return this.fieldType;
	}
	public void setFieldEquipNum(int fieldEquipNum){
		this.fieldEquipNum=fieldEquipNum;
	}
	public int getFieldEquipNum(){
		return this.fieldEquipNum;
	}
}

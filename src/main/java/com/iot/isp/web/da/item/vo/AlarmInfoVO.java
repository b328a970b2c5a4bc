/*
 * Serializable value object for one alarm record: id, content text, a creation date and the int
 * slaveID it belongs to, each with a plain getter and setter.
 */
package com.iot.isp.web.da.item.vo;

import java.io.Serializable;

/**
 * 预警信息
 */
public class AlarmInfoVO implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String content;
	/**
	 * Kept as a String rather than a date type, so no parsing or format check happens here.
	 */
	private String createDate;
	private int slaveID;
	public void setId(int id){
		this.id=id;
	}
	public int getId(){
		return this.id;
	}
	public void setContent(String content){
		this.content=content;
	}
	public String getContent(){
		return this.content;
	}
	public void setCreateDate(String createDate){
		this.createDate=createDate;
	}
	public String getCreateDate(){
		return this.createDate;
	}
	public void setSlaveID(int slaveID){
		this.slaveID=slaveID;
	}
	public int getSlaveID(){
		return this.slaveID;
	}
}

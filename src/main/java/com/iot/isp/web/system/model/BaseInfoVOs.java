/*
 * Serializable record holding a numeric id, cityId, state, isdelete and tcpid, text for name, map,
 * addr and license, and a reference to an OrgInfoVOs. The accessors only copy values in and out,
 * with no checks.
 */
package com.iot.isp.web.system.model;

import java.io.Serializable;

/**
 * 设备基本信息
 */
public class BaseInfoVOs implements Serializable{
	private static final long serialVersionUID = -300052252227948064L;
	private int id;
	/**
	 * Held as an object reference rather than an id, so serializing this object also serializes
	 * the OrgInfoVOs, which must itself be serializable.
	 */
	private OrgInfoVOs orgVO;
	private int cityId;
	private String name;
	private String map;
	private int state;
	private int isdelete;
	private String addr;
	private String license;
	private int tcpid;
	public void setId(int id){
		this.id=id;
	}
	public int getId(){
		return this.id;
	}
	public void setOrgVO(OrgInfoVOs orgVO){
		this.orgVO=orgVO;
	}
	public OrgInfoVOs getOrgVO(){
		return this.orgVO;
	}
	public void setCityId(int cityId){
		this.cityId=cityId;
	}
	public int getCityId(){
		return this.cityId;
	}
	public void setName(String name){
		this.name=name;
	}
	public String getName(){
		return this.name;
	}
	public void setMap(String map){
		this.map=map;
	}
	public String getMap(){
		return this.map;
	}
	public void setState(int state){
		this.state=state;
	}
	public int getState(){
		return this.state;
	}
	public void setIsdelete(int isdelete){
		this.isdelete=isdelete;
	}
	public int getIsdelete(){
		return this.isdelete;
	}
	public void setAddr(String addr){
		this.addr=addr;
	}
	public String getAddr(){
		return this.addr;
	}
	public void setLicense(String license){
		this.license=license;
	}
	public String getLicense(){
		return this.license;
	}
	public void setTcpid(int tcpid){
		this.tcpid=tcpid;
	}
	public int getTcpid(){
		return this.tcpid;
	}
}

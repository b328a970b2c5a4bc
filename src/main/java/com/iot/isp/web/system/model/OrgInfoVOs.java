/*
 * Serializable value object for one organization: id, short name, full name, a logo path and the
 * list of its bases, each with a plain getter and setter.
 */
package com.iot.isp.web.system.model;

import java.io.Serializable;
import java.util.List;

/**
 * 机构信息
 */
public class OrgInfoVOs implements Serializable{
	private static final long serialVersionUID = 1L;
	private int id;
	private String name;
	private String fullname;
	/**
	 * 相对图片服务地址的路径
	 */
	private String logo;
	/**
	 * Stored by reference with no copy, and null until set, so callers check before iterating.
	 */
	private List<BaseInfoVOs> baseInfoVOs;
	public void setId(int id){
		this.id=id;
	}
	public int getId(){
		return this.id;
	}
	public void setName(String name){
		this.name=name;
	}
	public String getName(){
		return this.name;
	}
	public void setFullname(String fullname){
		this.fullname=fullname;
	}
	public String getFullname(){
		return this.fullname;
	}
	public void setLogo(String logo){
		this.logo=logo;
	}
	public String getLogo(){
		return this.logo;
	}
	public void setBaseInfoVOs(List<BaseInfoVOs> baseInfoVOs){
		this.baseInfoVOs=baseInfoVOs;
	}
	public List<BaseInfoVOs> getBaseInfoVOs(){
		return this.baseInfoVOs;
	}
}

/*
 * Mutable bean holding a name and eleven int fields, including id, model, state, howmanystates,
 * code and the l_no, m_no and u_no fields. Every int starts at 0 and the name at null, and the
 * setters accept any value without range checks.
 */
package com.iot.isp.web.system.model;

public class EquipmentNew {
	private int id;
	private int model;
	/**
	 * isOper is an int, not a boolean, so callers compare it with numbers rather than testing it
	 * as a condition.
	 */
	private int isOper;
	private String name;
	private int l_no;
	private int state;
	/**
	 * Stored independently of state; nothing in this class keeps the two consistent.
	 */
	private int howmanystates;
	private int m_no;
	private int field_id;
	private int u_no;
	private int para;
	private int code;
	public void setId(int id){
		this.id=id;
	}
	public int getId(){
		return this.id;
	}
	public void setModel(int model){
		this.model=model;
	}
	public int getModel(){
		return this.model;
	}
	public void setIsOper(int isOper){
		this.isOper=isOper;
	}
	public int getIsOper(){
		return this.isOper;
	}
	public void setName(String name){
		this.name=name;
	}
	public String getName(){
		return this.name;
	}
	public void setL_no(int l_no){
		this.l_no=l_no;
	}
	public int getL_no(){
		return this.l_no;
	}
	public void setState(int state){
		this.state=state;
	}
	public int getState(){
		return this.state;
	}
	public void setHowmanystates(int howmanystates){
		this.howmanystates=howmanystates;
	}
	public int getHowmanystates(){
		return this.howmanystates;
	}
	public void setM_no(int m_no){
		this.m_no=m_no;
	}
	public int getM_no(){
		return this.m_no;
	}
	public void setField_id(int field_id){
		this.field_id=field_id;
	}
	public int getField_id(){
		return this.field_id;
	}
	public void setU_no(int u_no){
		this.u_no=u_no;
	}
	public int getU_no(){
		return this.u_no;
	}
	public void setPara(int para){
		this.para=para;
	}
	public int getPara(){
		return this.para;
	}
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
}

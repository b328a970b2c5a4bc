/*
 * Serializable role record that holds only a boxed Integer id, which stays null until set.
 */
package com.iot.isp.web.system.role.vo;

import java.io.Serializable;

/**
 * 角色信息
 */
public class RoleVO implements Serializable {
	private static final long serialVersionUID = 1L;
	private Integer id;
	public void setId(Integer id){
		this.id=id;
	}
	public Integer getId(){
		return this.id;
	}
}

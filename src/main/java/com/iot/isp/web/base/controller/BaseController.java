/*
 * Generic contract for controllers over model type T: paged or full listing, lookup by id or code,
 * and string-returning writes.
 */
package com.iot.isp.web.base.controller;

import java.util.List;

public interface BaseController<T> {

	public String list(Integer page, Integer rows, Integer orgId);
	
	public T get(int id);
	
	public T get(String code);
	
	public List<T> list();
	
	public String delete(int[] ids);
	
	public String add(T model);
	
	public String update(T model);
	
}

/*
 * Declares a class with no instance fields or methods.
 */
package com.iot.isp.web.da.item.vo;

public class AlarmtemplateVO {
	private static final long serialVersionUID = -668843105057853467L;
}

/*
 * Serializable type with no fields beyond its serialVersionUID.
 */
package com.iot.isp.web.da.item.vo;

import java.io.Serializable;

/**
 * 实际数据点
 */
public class ShowItemVO implements Serializable {
	private static final long serialVersionUID = 1L;
}

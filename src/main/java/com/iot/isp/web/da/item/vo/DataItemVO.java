/*
 * Serializable type with no fields beyond its serialVersionUID.
 */
package com.iot.isp.web.da.item.vo;

import java.io.Serializable;

/**
 * 采集数据点
 */
public class DataItemVO implements Serializable {
	private static final long serialVersionUID = 1L;
}

/*
 * Links one DataItemVO to one ShowItemVO through plain accessors; both references start null, and
 * the setters store whatever is passed, including null.
 */
package com.iot.isp.web.da.item.vo;

/**
 * @Description DataItemVO 和ShowItemVO的关系
 */
public class ItemRelationshipVO {
	/**
	 * 采集数据点
	 */
	private DataItemVO dataItemVO;
	
	/**
	 * 实际数据点
	 */
	private ShowItemVO showItemVO;
	
	public DataItemVO getDataItemVO() {
		return dataItemVO;
	}
	public void setDataItemVO(DataItemVO dataItem) {
		this.dataItemVO = dataItem;
	}
	public ShowItemVO getShowItemVO() {
		return showItemVO;
	}
	public void setShowItemVO(ShowItemVO showItem) {
		this.showItemVO = showItem;
	}
	
}

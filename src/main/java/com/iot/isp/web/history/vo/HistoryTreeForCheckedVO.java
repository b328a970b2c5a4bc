/*
 * Adds a checked flag to a HistoryTreeVO node; the constructor hands all tree data to the parent
 * and leaves checked false until setChecked runs.
 */
package com.iot.isp.web.history.vo;

import java.util.List;

public class HistoryTreeForCheckedVO extends HistoryTreeVO {

	private boolean checked;
	
	public HistoryTreeForCheckedVO(String id, String parentId, String text,
			String code, List<HistoryTreeVO> children, boolean leaf) {
		super(id, parentId, text, code, children, leaf);
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	
	
}

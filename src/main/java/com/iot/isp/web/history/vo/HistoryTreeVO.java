/*
 * Serializable tree node with an id, a parent id, display text, a code, a child list and a leaf
 * flag. These are filled only by the six-argument constructor, because the class has no setters.
 */
package com.iot.isp.web.history.vo;

import java.io.Serializable;
import java.util.List;

/**
 * 历史数据树节点
 */
public class HistoryTreeVO implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String parentId;
	private String text;
	private String code;
	private List<HistoryTreeVO> children;
	private boolean leaf;

	/**
	 * Leaves every reference null and leaf false, and nothing in this class can fill them
	 * afterwards.
	 */
	public HistoryTreeVO() {
	}

	public HistoryTreeVO(String id, String parentId, String text,
			String code, List<HistoryTreeVO> children, boolean leaf) {
		this.id = id;
		this.parentId = parentId;
		this.text = text;
		this.code = code;
		// The list reference is stored as passed, so later changes to that list show through
		// getChildren.
		this.children = children;
		this.leaf = leaf;
	}

	public String getId() {
		return id;
	}

	public String getParentId() {
		return parentId;
	}

	public String getText() {
		return text;
	}

	public String getCode() {
		return code;
	}

	public List<HistoryTreeVO> getChildren() {
		return children;
	}

	public boolean isLeaf() {
		return leaf;
	}
}

package org.fenvomex.iot.android.components;

import android.content.Context;
import android.widget.TextView;

import com.unnamed.b.atv.model.TreeNode;

/**
 * Org node of the base tree: its icon and name, with a mark telling whether its bases are shown.
 */
public class HeaderHolder extends IconTreeItemHolder {
	private String label;

	public HeaderHolder(Context context) {
		super(context);
	}

	@Override
	public TextView createNodeView(TreeNode node, IconTreeItem value) {
		TextView view = super.createNodeView(node, value);
		label = view.getText().toString();
		toggle(node.isExpanded());
		return view;
	}

	@Override
	public void toggle(boolean active) {
		textView.setText((active ? "▾ " : "▸ ") + label);
	}
}

/*
 * Tree node view holder that shows a BaseInfoVOs as a single padded TextView with the base's name.
 */
package org.fenvomex.iot.android.components;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.iot.isp.web.system.model.BaseInfoVOs;
import com.unnamed.b.atv.model.TreeNode;

/**
 * Base node of the base tree: the base's name, indented under its org.
 */
public class SelectableItemHolder extends TreeNode.BaseNodeViewHolder<BaseInfoVOs> {

	public SelectableItemHolder(Context context) {
		super(context);
	}

	@Override
	public View createNodeView(TreeNode node, BaseInfoVOs value) {
		float density = context.getResources().getDisplayMetrics().density;
		TextView textView = new TextView(context);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		// The 36dp left padding, three times the 12dp used by IconTreeItemHolder, indents this
		// node under its parent. Multiplying by density turns dp into pixels, so at density 2.0,
		// 36dp gives 72px.
		textView.setPadding((int) (36 * density), (int) (10 * density), (int) (12 * density), (int) (10 * density));
		// A null name shows as empty text.
		textView.setText(value.getName());
		return textView;
	}
}

package org.fenvomex.iot.android.components;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.unnamed.b.atv.model.TreeNode;

/**
 * Tree node view showing an icon (a string resource, e.g. an icon-font glyph) followed by a text.
 */
public class IconTreeItemHolder extends TreeNode.BaseNodeViewHolder<IconTreeItemHolder.IconTreeItem> {
	protected TextView textView;

	public IconTreeItemHolder(Context context) {
		super(context);
	}

	@Override
	public TextView createNodeView(TreeNode node, IconTreeItem value) {
		float density = context.getResources().getDisplayMetrics().density;
		textView = new TextView(context);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		textView.setPadding((int) (12 * density), (int) (12 * density), (int) (12 * density), (int) (12 * density));
		textView.setText(context.getString(value.icon) + " " + value.text);
		return textView;
	}

	/**
	 * Value of a node: icon is a string resource id, text the label.
	 */
	public static class IconTreeItem {
		public int icon;
		public String text;

		public IconTreeItem(int icon, String text) {
			this.icon = icon;
			this.text = text;
		}
	}
}

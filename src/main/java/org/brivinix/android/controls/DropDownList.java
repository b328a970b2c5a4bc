/*
 * Shows the current item as text and, on click, opens a popup list of the data provider's items
 * beneath itself; choosing a row sets the text and selected item and notifies the listener. Labels
 * come from a field named by labelField, read by reflection, else from toString. setDataProvider
 * stores the list and calls notifyDataProviderChanged, which drops the cached popup list and
 * selects the first item, so set labelField before the data provider for the initial text to use
 * it.
 */
package org.brivinix.android.controls;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.util.List;

import org.fenvomex.iot.android.activity.R;

public class DropDownList extends TextView {

	private View popupContent;
	private PopupWindow popup;
	private List<Object> dataProvider;
	private Object selectedItem;
	private OnItemSelectedListener itemSelectedListener;
	private String labelField="label";

	public interface OnItemSelectedListener {
		void onSelected(DropDownList view,Object selectedItem);
	}

	public DropDownList(Context context) {
		super(context);
		init();
	}

	public DropDownList(Context context, AttributeSet attrs) {
		// The two-argument constructor defaults to the platform button style.
		super(context, attrs, android.R.attr.buttonStyle);
		init();
	}

	public DropDownList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
		this.itemSelectedListener = onItemSelectedListener;
	}
	private void init() {
		this.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View v) {
				// Any open popup is closed and a new PopupWindow is built on each click, 190
				// pixels tall and as wide as this view; with an empty or null provider nothing
				// opens.
				if (popup != null && popup.isShowing()) {
					popup.dismiss();
				}
				if (getDataProviderCount() == 0) {
					return;
				}
				popup = new PopupWindow(createPopup(), getWidth(), 190, true);
				popup.setBackgroundDrawable(new BitmapDrawable());
				popup.showAsDropDown(v);
			}
		});
	}

	private int getDataProviderCount() {
		if (dataProvider == null) {
			return 0;
		}
		return dataProvider.size();
	}

	public void notifyDataProviderChanged() {
		popupContent = null;
		selectedItem = null;
		if (getDataProviderCount() > 0) {
			selectedItem = dataProvider.get(0);
			setText(getText(dataProvider.get(0)));
		}
	}

	/**
	 * getDeclaredField sees only fields declared on the item's own class, not inherited ones; a
	 * missing field or a null value throws, is printed, and the result falls back to toString.
	 * E.g. an item whose label field holds "Kitchen" shows "Kitchen".
	 */
	protected String getText(Object obj) {
		try {
			Field field = obj.getClass().getDeclaredField(labelField);
			AccessibleObject.setAccessible(new AccessibleObject[] { field },
					true);
			return field.get(obj).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	private View createPopup() {
		// The list view is built once and reused until notifyDataProviderChanged clears it, while
		// the adapter reads dataProvider live.
		if (popupContent == null) {
			ListView list = (ListView) LayoutInflater.from(getContext()).inflate(
					R.layout.dropdownlist_popup, null, false);
			BaseAdapter adapter = new BaseAdapter() {
				public int getCount() {
					return getDataProviderCount();
				}

				public Object getItem(int position) {
					return dataProvider.get(position);
				}

				public long getItemId(int position) {
					return position;
				}

				public View getView(int position, View convertView,
						ViewGroup parent) {
					TextView tv = new TextView(getContext());
					tv.setText(getText(getItem(position)));
					tv.setGravity(Gravity.CENTER_HORIZONTAL);
					tv.setTextColor(getResources().getColor(R.color.white));
					tv.setBackgroundResource(R.drawable.drop_popup_list);
					tv.setGravity(Gravity.CENTER);
					// Each row is 70 pixels tall.
					tv.setLayoutParams(new AbsListView.LayoutParams(
							AbsListView.LayoutParams.WRAP_CONTENT, 70));
					return tv;
				}
			};
			list.setAdapter(adapter);
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The row position indexes dataProvider directly, and the row's shown text is
					// copied rather than recomputed.
					popup.dismiss();
					setText(((TextView) view).getText());
					setSelectedItem(dataProvider.get(position));
					if(itemSelectedListener!=null){
						itemSelectedListener.onSelected(DropDownList.this,getSelectedItem());
					}
				}
			});
			popupContent = list;
		}
		return popupContent;
	}

	public View getPopupContent() {
		return popupContent;
	}

	public void setPopupContent(View popupContent) {
		this.popupContent = popupContent;
	}

	public Object getSelectedItem() {
		return selectedItem;
	}

	public void setSelectedItem(Object selectedItem) {
		this.selectedItem = selectedItem;
	}

	public String getLabelField() {
		return labelField;
	}

	public void setLabelField(String labelField) {
		this.labelField = labelField;
	}

	public List<Object> getDataProvider() {
		return dataProvider;
	}

	/**
	 * The list is stored as given; after changing it in place, call notifyDataProviderChanged,
	 * which also resets the selection to the first item.
	 */
	public void setDataProvider(List dataProvider) {
		this.dataProvider = dataProvider;
		notifyDataProviderChanged();
	}
}

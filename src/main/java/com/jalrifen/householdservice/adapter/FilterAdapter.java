/*
 * Feeds CategoryItem entries into a filter popup list, inflating item_filter rows and marking one
 * fixed position as selected. The selection is set only in the constructor, so changing it means
 * building a new adapter.
 */
package com.jalrifen.householdservice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrifen.householdservice.R;
import com.jalrifen.householdservice.bean.CategoryItem;

import java.util.List;

/**
 * 筛选弹窗的选项，选中的一行被标出
 */
public class FilterAdapter extends BaseAdapter {
	private final Context context;
	/**
	 * Raw list; getView casts every element to CategoryItem, so an element of any other type fails
	 * when its row is drawn.
	 */
	private final List items;
	/**
	 * Position to highlight; a value outside the list, such as -1, highlights no row.
	 */
	private final int selected;

	public FilterAdapter(Context context, List items, int selected) {
		this.context = context;
		this.items = items;
		this.selected = selected;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused when given, and setSelected runs on every bind so a reused row
		// never keeps an earlier highlight.
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.item_filter, parent, false);
		TextView name = (TextView) convertView.findViewById(R.id.filter_name);
		name.setText(((CategoryItem) items.get(position)).name);
		name.setSelected(position == selected);
		return convertView;
	}
}

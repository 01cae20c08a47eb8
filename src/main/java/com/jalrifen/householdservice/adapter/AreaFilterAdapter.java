/*
 * Adapter for the area filter popup. It builds rows through FilterAdapter and makes each row
 * clickable, reporting the row's position to the listener supplied at construction.
 */
package com.jalrifen.householdservice.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 地区筛选的选项：点击一行交给选择监听
 */
public class AreaFilterAdapter extends FilterAdapter {
	/** 选中了第 position 个地区 */
	public interface OnAreaSelectListener {
		/**
		 * position indexes the areas list passed to the constructor.
		 */
		void onAreaSelected(int position);
	}

	private final OnAreaSelectListener listener;

	public AreaFilterAdapter(Context context, List areas, int selected, OnAreaSelectListener listener) {
		super(context, areas, selected);
		this.listener = listener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// A new listener is set on every getView call, so a recycled row reports its current
		// position, not the one it was first built for.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onAreaSelected(position);
			}
		});
		return view;
	}
}

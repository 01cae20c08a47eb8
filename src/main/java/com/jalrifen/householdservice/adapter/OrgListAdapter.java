/*
 * Shows service organizations as item_org rows, filling in the name, the address, a service-count
 * label and a distance label from each OrgItem. Labels are built straight from the string fields,
 * with no number parsing or formatting.
 */
package com.jalrifen.householdservice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrifen.householdservice.R;
import com.jalrifen.householdservice.bean.OrgItem;

import java.util.List;

/**
 * 机构列表：名称、地址、服务次数和距离
 */
public class OrgListAdapter extends BaseAdapter {
	private final Context context;
	/**
	 * Every element must be an OrgItem, since each is cast when its row is drawn.
	 */
	private final List orgs;

	public OrgListAdapter(Context context, List orgs, String typeId) {
		this.context = context;
		this.orgs = orgs;
	}

	@Override
	public int getCount() {
		return orgs.size();
	}

	@Override
	public Object getItem(int position) {
		return orgs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.item_org, parent, false);
		OrgItem org = (OrgItem) orgs.get(position);
		((TextView) convertView.findViewById(R.id.org_name)).setText(org.name);
		((TextView) convertView.findViewById(R.id.org_address)).setText(org.address);
		((TextView) convertView.findViewById(R.id.org_count)).setText("服务" + org.serviceNum + "次");
		((TextView) convertView.findViewById(R.id.org_distance)).setText(org.distance.equals("") ? "" : org.distance + "km");
		return convertView;
	}
}

/*
 * Binds each element, a JSONObject from the server, to an item_message row by copying its title,
 * content and sendtime fields into three text views. The caller owns the list and must call
 * notifyDataSetChanged after changing it.
 */
package com.jalrifen.householdservice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrifen.householdservice.R;

import java.util.List;

import org.json.JSONObject;

/**
 * 消息列表：每行一条服务器发来的消息（标题、内容、时间）
 */
public class MessageAdapter extends BaseAdapter {
	private final Context context;
	/**
	 * Every element must be an org.json JSONObject, because getView casts without checking.
	 */
	private final List messages;

	public MessageAdapter(Context context, List messages, int type) {
		this.context = context;
		this.messages = messages;
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.item_message, parent, false);
		// optString gives an empty string for a missing key, so a message lacking a field shows a
		// blank view instead of failing.
		JSONObject message = (JSONObject) messages.get(position);
		((TextView) convertView.findViewById(R.id.message_title)).setText(message.optString("title"));
		((TextView) convertView.findViewById(R.id.message_content)).setText(message.optString("content"));
		((TextView) convertView.findViewById(R.id.message_time)).setText(message.optString("sendtime"));
		return convertView;
	}
}

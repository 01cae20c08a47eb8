/*
 * Lists messages sent to the current user in a pull-to-refresh list, fetched one page at a time
 * from the server. loadMessages zeroes the stored unread count, broadcasts MESSAGE_ACTION and
 * clears all notifications, then either shows the offline empty state or POSTs the user id and
 * page to the server, handing the reply to MessagesCallback. The refresh and load-more listeners
 * and the callback all receive this activity, and its package-private fields (page, messages,
 * messageAdapter, the list and empty views) are what they can share with it.
 */
package com.jalrifen.householdservice.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.jalrifen.householdservice.R;
import com.jalrifen.householdservice.adapter.MessageAdapter;
import com.jalrifen.householdservice.customview.CustomListView;
import com.jalrifen.householdservice.util.AppConfig;
import com.jalrifen.householdservice.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends BaseActivity implements View.OnClickListener
{
	/**
	 * Sent as the "page" query value on every loadMessages call; starts at 1.
	 */
	int page = 1;
	CustomListView messageList;
	List messages;
	MessageAdapter messageAdapter;
	LinearLayout emptyLayout;TextView emptyText;
	final void loadMessages()
	{
		AppConfig appConfig = AppConfig.getInstance(getApplicationContext());
		// The count is reset and notifications cleared before the network check, so this happens
		// even when no messages can be loaded.
		appConfig.setMessageNum(0);
		Intent intent = new Intent();                 //Itent就是我们要发送的内容
        intent.setAction(AppConfig.MESSAGE_ACTION);                      //设置你这个广播的action，只有和这个action一样的接受者才能接受者才能接收广播
       sendBroadcast(intent);
		NotificationManager  notificationManager = (NotificationManager)getSystemService( Context.NOTIFICATION_SERVICE ) ;
		notificationManager.cancelAll();
		// Hidden before each attempt so an earlier offline state does not linger; it is shown
		// again only in the offline branch.
		emptyLayout.setVisibility(View.GONE);
		if(!isNetworkAvailable())
		{
			CommonUtil.showToast(getApplicationContext(), "请确保网络通畅");
			// No request is sent on this path, so both the refresh and load-more states of the
			// list are ended here.
			messageList.stopRefresh();messageList.stopLoadMore();
			emptyLayout.setVisibility(View.VISIBLE);emptyText.setText("无法连接网络");
		}
		else{
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("userkey", "USER_KEY_PLACEHOLDER");
			params.addQueryStringParameter("userid", AppConfig.getInstance(getApplicationContext()).getUserId());
			// The int is turned into a string by concatenation, for example page 2 becomes "2".
			params.addQueryStringParameter("page", ""+page);
			showLoading();
			httpRequester.send(HttpMethod.POST, AppConfig.BASE_URL + "interface.getSendMessage.do", params, new MessagesCallback(MessageActivity.this));
		}
	}
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		findViewById(R.id.message_back).setOnClickListener(new BackClickListener(this));
		emptyLayout = (LinearLayout)findViewById(R.id.nulldata_layout);emptyText = (TextView)findViewById(R.id.nulldatatext);
		messageList = (CustomListView)findViewById(R.id.message_lists);
		// The adapter is built on this same list object, so entries added to messages are what the
		// adapter shows.
		messages = new ArrayList();
		messageAdapter = new MessageAdapter(getApplicationContext(), messages, 0);
		messageList.bindAdapter(messageAdapter);
		messageList.setupList();
		messageList.setOnRefreshListener(new ListRefreshListener(MessageActivity.this));
		messageList.setOnLoadMoreListener( new ListLoadMoreListener(MessageActivity.this));
		// The first load on creation uses page 1.
		loadMessages();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back first hides a visible loading overlay and leaves only on the next press; other keys
		// return false.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
		{
			if (loadingView != null && loadingView.getVisibility() == View.VISIBLE)
				hideLoading();
			else
				goBack();
		}
		else return false;
		return true;
	}
	
}

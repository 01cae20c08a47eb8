/*
 * Drives the header and footer with a small state machine built from three flags. onTouchEvent
 * moves the header's top padding with the finger, and a release past the header's full height
 * switches to refreshing and calls the RefreshListener; a footer click calls the
 * OnLoadMoreListener. While refreshing or loadingMore is set, each blocks the other's trigger
 * until the owner calls stopRefresh or stopLoadMore. So every callback must be answered with the
 * matching stop call before the list accepts another pull or load.
 */
package com.jalrifen.householdservice.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalrifen.householdservice.R;

import java.util.Date;

/**
 * 带下拉刷新和加载更多的ListView：一行头部（下拉提示和定位行）和一行底部（加载更多）
 */
public class CustomListView extends ListView {
	/** 加载更多的回调 */
	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	private LinearLayout headerView;
	private View arrowImage;
	private ProgressBar headProgress;
	private TextView tipsText;
	private TextView lastUpdatedText;
	private TextView locationText;
	private ProgressBar footProgress;
	private TextView loadMoreText;
	/**
	 * Natural header height, measured once in init; a top padding of minus this value hides the
	 * header completely.
	 */
	private int headerHeight;
	/**
	 * Y of the last ACTION_DOWN; the pull distance is measured from it.
	 */
	private int startY;
	/**
	 * True only during a gesture that started with the list at its top and no refresh running.
	 */
	private boolean pulling;
	private boolean refreshing;
	private boolean loadingMore;
	private RefreshListener refreshListener;
	private OnLoadMoreListener loadMoreListener;

	public CustomListView(Context context) {
		super(context);
		init(context);
	}

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		headerView = (LinearLayout) inflater.inflate(R.layout.header, this, false);
		arrowImage = headerView.findViewById(R.id.head_arrowImageView);
		headProgress = (ProgressBar) headerView.findViewById(R.id.head_progressBar);
		tipsText = (TextView) headerView.findViewById(R.id.head_tipsTextView);
		lastUpdatedText = (TextView) headerView.findViewById(R.id.head_lastUpdatedTextView);
		locationText = (TextView) headerView.findViewById(R.id.head_location);
		// Measured with UNSPECIFIED specs because the view has not been laid out yet, which gives
		// its natural height before it is collapsed.
		headerView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headerHeight = headerView.getMeasuredHeight();
		headerView.setPadding(0, -headerHeight, 0, 0);
		// The false argument makes the header row not selectable.
		addHeaderView(headerView, null, false);

		View footerView = inflater.inflate(R.layout.listfooter_more, this, false);
		footProgress = (ProgressBar) footerView.findViewById(R.id.pull_to_refresh_progress);
		loadMoreText = (TextView) footerView.findViewById(R.id.load_more);
		// Tapping the footer is the only path to loadMore; reaching the end of the list by
		// scrolling does not call it.
		footerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		addFooterView(footerView, null, false);
	}

	public void bindAdapter(ListAdapter adapter) {
		setAdapter(adapter);
	}

	/** 首次加载前显示为正在刷新 */
	public void setupList() {
		// This only changes the header; it does not call the refresh listener, so the caller loads
		// the data itself and then calls stopRefresh.
		showRefreshing();
	}

	public void setOnRefreshListener(RefreshListener listener) {
		refreshListener = listener;
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		loadMoreListener = listener;
	}

	public void setOnListScrollListener(AbsListView.OnScrollListener listener) {
		setOnScrollListener(listener);
	}

	public void setOnLocationClickListener(OnClickListener listener) {
		locationText.setOnClickListener(listener);
	}

	/** 头部的定位行，只在设置文字后显示 */
	public void setLocationText(String text) {
		locationText.setText(text);
		locationText.setVisibility(View.VISIBLE);
	}

	public void stopRefresh() {
		// Clearing pulling as well means a drag still in progress stops moving the header.
		refreshing = false;
		pulling = false;
		headerView.setPadding(0, -headerHeight, 0, 0);
		headProgress.setVisibility(View.GONE);
		arrowImage.setVisibility(View.VISIBLE);
		tipsText.setText(R.string.xlistview_header_hint_normal);
		lastUpdatedText.setText("上次刷新:" + new Date().toLocaleString());
	}

	public void stopLoadMore() {
		loadingMore = false;
		footProgress.setVisibility(View.GONE);
		loadMoreText.setText("加载更多");
	}

	private void showRefreshing() {
		refreshing = true;
		headerView.setPadding(0, 0, 0, 0);
		headProgress.setVisibility(View.VISIBLE);
		arrowImage.setVisibility(View.GONE);
		tipsText.setText(R.string.xlistview_header_hint_loading);
	}

	private void loadMore() {
		// Calls are ignored during a load or a refresh, or when no listener is set, so repeated
		// footer taps give one callback until stopLoadMore.
		if (loadingMore || refreshing || loadMoreListener == null)
			return;
		// The flag and footer are updated before the callback, so a listener that finishes at once
		// and calls stopLoadMore leaves a consistent state.
		loadingMore = true;
		footProgress.setVisibility(View.VISIBLE);
		loadMoreText.setText("正在加载...");
		loadMoreListener.onLoadMore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int y = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = y;
			// 列表在顶部时才能下拉：收起的头部高度为0，第一行可能已是数据行
			pulling = !refreshing && (getChildCount() == 0
					|| getFirstVisiblePosition() <= 1 && getChildAt(0).getTop() >= getListPaddingTop());
			break;
		case MotionEvent.ACTION_MOVE:
			if (pulling && y > startY) {
				// 头部跟随三分之一的下拉距离，超过头部高度后松开即刷新
				int top = (y - startY) / 3 - headerHeight;
				headerView.setPadding(0, top, 0, 0);
				tipsText.setText(top > 0 ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
				// Consuming the move keeps ListView from scrolling while the header is being
				// dragged.
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Records whether the header was visibly dragged at all, before the padding is reset
			// below.
			boolean pulled = pulling && headerView.getPaddingTop() > -headerHeight;
			// Only positive padding, meaning a drag past the full header height, starts a refresh;
			// refreshing is known to be false because pulling requires that at ACTION_DOWN.
			if (pulling && headerView.getPaddingTop() > 0) {
				showRefreshing();
				if (refreshListener != null)
					refreshListener.onRefresh();
			} else if (!refreshing) {
				// A short pull collapses the header again, but during a refresh the header stays
				// open until stopRefresh.
				headerView.setPadding(0, -headerHeight, 0, 0);
			}
			pulling = false;
			// 下拉的松开不算点击：列表只收到取消
			if (pulled)
				event.setAction(MotionEvent.ACTION_CANCEL);
			break;
		}
		// The base class still receives every event, including a release that has been turned into
		// a cancel.
		return super.onTouchEvent(event);
	}
}

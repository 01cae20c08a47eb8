/*
 * Adds pull-to-refresh to a ScrollView. A header hidden by negative top padding and a hidden
 * footer are inserted on the first touch into the scroll view's single child. onTouchEvent drives
 * a state machine held in state: 3 is idle, 1 is pulling below the threshold, 0 is past the
 * threshold, and 2 is refreshing. updateHeaderView applies the arrow, text and padding for each
 * state. A release in state 0 enters state 2 and notifies the listener, and refreshComplete
 * returns the view to state 3.
 */
package com.jalrifen.householdservice.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalrifen.householdservice.R;

import java.util.Date;

/**
 * 自定义带下拉刷新的ScrollView
 * */
public class CustomScrollView extends ScrollView {
	// 箭头图片
	private ImageView arrowImage;
	// 提示文字
	private TextView tipsText;
	// 最后更新时间文字
	private TextView lastUpdatedText;
	// 进度条
	private ProgressBar headProgress;
	// 更多进度条
	private ProgressBar footProgress;
	// 头部容器
	private LinearLayout headerView = null;
	// 底部容器
	private LinearLayout footerView = null;
	/**
	 * This is the scroll view's only child, looked up on the first touch, after layout inflation
	 * has added it. It must be a ViewGroup.
	 */
	private ViewGroup contentParent = null;
	private RotateAnimation rotateUp;
	private RotateAnimation rotateDown;
	/**
	 * The header's measured height serves as the hiding padding and as the base of the pull
	 * threshold.
	 */
	private int headerHeight;
	private int state;
	/**
	 * This is set when the pull passes the threshold, so that dropping back below it plays
	 * rotateDown. It is cleared on release.
	 */
	private boolean flipBackPending;
	private TextView loadMoreText;
	/**
	 * This is the y where the pull began. It moves up with the finger so the pull distance never
	 * goes negative.
	 */
	private int startY;
	/**
	 * A pull is armed only while the view is scrolled to the top.
	 */
	private boolean pullStarted;
	/**
	 * Once the header starts showing, this stays true until release, and events skip ScrollView's
	 * own scrolling.
	 */
	private boolean consumed;
	private boolean touchMoved;
	private PullRefreshListener listener;

	public CustomScrollView(Context context) {
		super(context);
		init(context);
	}

	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);

	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// The header is inflated without a parent, so its layout params may be null, and
		// measureView handles that.
		headerView = (LinearLayout) inflater.inflate(R.layout.header, null);
		footerView = (LinearLayout) inflater.inflate(
				R.layout.listfooter_more, null);
		arrowImage = (ImageView) headerView
				.findViewById(R.id.head_arrowImageView);
		arrowImage.setMinimumWidth(70);
		arrowImage.setMinimumHeight(50);
		headProgress = (ProgressBar) headerView
				.findViewById(R.id.head_progressBar);
		tipsText = (TextView) headerView.findViewById(R.id.head_tipsTextView);
		lastUpdatedText = (TextView) headerView
				.findViewById(R.id.head_lastUpdatedTextView);

		// 初始化底部
		footProgress = (ProgressBar) footerView
				.findViewById(R.id.pull_to_refresh_progress);
		loadMoreText = (TextView) footerView.findViewById(R.id.load_more);
		footerView.setVisibility(View.GONE);
		// 计算
		measureView(headerView);
		// The header is measured before it is attached, because it has not been through a layout
		// pass yet.
		headerHeight = headerView.getMeasuredHeight();

		// 箭头翻转动画
		rotateUp = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateUp.setInterpolator(new LinearInterpolator());
		rotateUp.setDuration(250);
		rotateUp.setFillAfter(true);
		// 箭头复原动画
		rotateDown = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateDown.setInterpolator(new LinearInterpolator());
		rotateDown.setDuration(200);
		rotateDown.setFillAfter(true);
		state = 3;
		pullStarted = false;
		consumed = false;
		touchMoved = false;
	}

	/**
	 * Measures a detached view. Width comes from its layout params against a zero, unspecified
	 * parent spec. Height is exact when the params give a positive value, and unspecified
	 * otherwise, which yields the view's natural height.
	 */
	private void measureView(View view) {
		ViewGroup.LayoutParams p = view.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight,
					View.MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
		}
		view.measure(childWidthSpec, childHeightSpec);
	}

	private void updateHeaderView() {
		switch (state) {
		case 0:
			arrowImage.setVisibility(View.VISIBLE);
			headProgress.setVisibility(View.GONE);
			tipsText.setVisibility(View.VISIBLE);
			lastUpdatedText.setVisibility(View.VISIBLE);
			arrowImage.clearAnimation();
			// Because fillAfter is set, the arrow stays flipped while the state stays 0.
			arrowImage.startAnimation(rotateUp);
			tipsText.setText("松开刷新");
			break;
		case 1:
			headProgress.setVisibility(View.GONE);
			tipsText.setVisibility(View.VISIBLE);
			lastUpdatedText.setVisibility(View.VISIBLE);
			arrowImage.clearAnimation();
			arrowImage.setVisibility(View.VISIBLE);
			// rotateDown plays only when coming back from state 0. Otherwise clearAnimation leaves
			// the arrow unrotated.
			if (flipBackPending) {
				flipBackPending = false;
				arrowImage.clearAnimation();
				arrowImage.startAnimation(rotateDown);
			}
			tipsText.setText("下拉刷新");
			break;
		case 2:
			// Zero padding shows the whole header for as long as the refresh runs.
			this.headerView.setPadding(0, 0, 0, 0);
			headProgress.setVisibility(View.VISIBLE);
			arrowImage.clearAnimation();
			arrowImage.setVisibility(View.GONE);
			tipsText.setText("正在刷新...");
			lastUpdatedText.setVisibility(View.VISIBLE);
			break;
		case 3:
			// Top padding of minus the header height pushes the header just out of view.
			headerView.setPadding(0, -headerHeight, 0, 0);
			headProgress.setVisibility(View.GONE);
			arrowImage.clearAnimation();
			arrowImage.setImageResource(R.drawable.arrow);
			tipsText.setText("下拉刷新");
			lastUpdatedText.setVisibility(View.VISIBLE);
			pullStarted = false;
			break;
		}

	}

	/**
	 * Call this after a refresh finishes. It hides the header and stamps the current time.
	 */
	public final void refreshComplete() {
		state = 3;
		lastUpdatedText.setText("上次刷新:" + new Date().toLocaleString());
		updateHeaderView();
	}

	public final void setOnRefreshListener(PullRefreshListener listener) {
		this.listener = listener;
	}

	public boolean onTouchEvent(MotionEvent event) {
		if (contentParent == null) {
			contentParent = (ViewGroup) getChildAt(0);
			headerView.setPadding(0, -headerHeight, 0, 0);
			headerView.invalidate();
			contentParent.addView(headerView, 0);
			contentParent.addView(footerView);
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_CANCEL:
			// A cancelled pull springs back like a release before the threshold, with no refresh.
			if (state == 0)
				state = 1;
		// ACTION_CANCEL falls through to here after its state change.
		case MotionEvent.ACTION_UP: {
			if (state == 1) {
				state = 3;
				updateHeaderView();
			}
			// Only a release past the threshold starts a refresh. Because state 1 has already
			// become 3, the two checks never both fire.
			if (state == 0) {
				state = 2;
				updateHeaderView();
				if (listener != null)
					listener.refreshComplete();
			}
			pullStarted = false;
			consumed = false;
			flipBackPending = false;
			if ((contentParent != null) && touchMoved
					&& contentParent.getHeight() - this.getScrollY() - this.getHeight()==0) {
				if(state!=2&&state!=4){

				}
			}
			touchMoved = false;
			break;
		}
		case MotionEvent.ACTION_DOWN: {
			// A down event arms the pull only at the top. ACTION_MOVE can also arm it later if the
			// view reaches the top mid-gesture.
			if ((getScrollY() == 0) && (!pullStarted)) {
				startY = (int) event.getY();
				pullStarted = true;
			}
			break;
		}
		case MotionEvent.ACTION_MOVE:
			final int y = (int) event.getY();
			if (!touchMoved) {
				touchMoved = true;
			}
			if (!pullStarted && (getScrollY() == 0)) {
				pullStarted = true;
				startY = y;
			}
			// Resetting the baseline upward means a drag that goes up and then down is measured
			// from its highest point.
			if (y - startY < 0) {
				startY = y;
			}
			if (state != 2 && state != 4 && pullStarted) {
				if (state == 0) {
					// Travel is divided by 3 in integers. Example: with headerHeight 60, the
					// threshold is (y-startY)/3 >= 70, so 210 px of finger travel.
					if (((y - startY) > 0) && ((y - startY) / 3) < headerHeight + 10) {
						state = 1;
						updateHeaderView();
					} else if (y - startY <= 0) {
						state = 3;
						updateHeaderView();
					}
				}
				if (state == 1) {
					if (((y - startY) / 3) >= headerHeight + 10) {
						state = 0;
						flipBackPending = true;
						updateHeaderView();
					} else if (y - startY <= 0) {
						state = 3;
						updateHeaderView();
					}
				}
				// From idle, any downward travel starts a pull and begins consuming events.
				if ((state == 3) && ((y - startY) > 0)) {
					state = 1;
					updateHeaderView();
					consumed = true;
				}
				if (state == 0) {
					// The padding equals travel/3 minus the header height. With height 60, a 90 px
					// drag gives -30 (half shown) and 180 gives 0 (fully shown). Beyond that the
					// padding goes positive and pushes the header down.
					headerView.setPadding(0, (y - startY) / 3 - headerHeight,
							0, 0);
					headerView.invalidate();
				} else if (state == 1) {
					headerView.setPadding(0, (y - startY) / 3 - headerHeight,
							0, 0);

					headerView.invalidate();
				}
			}
			break;
		}

		if (consumed) {
			return true;
		}
		return super.onTouchEvent(event);

	}
}

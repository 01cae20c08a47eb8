/*
 * A container with pull-to-refresh. The constructor adds a header as the first child, with a
 * height of -minTopMargin and a top margin of minTopMargin. onInterceptTouchEvent takes downward
 * drags when the second child, a ListView or ScrollView, is at its top. onTouchEvent then moves
 * the header margin and sets the CircleProgressBar sweep from the visible height. A release with a
 * positive margin scrolls the header to margin 0, spins the bar and calls onRefresh. Otherwise,
 * like hideHeader, the release scrolls the header away, with computeScroll applying each Scroller
 * step to the margin.
 */
package com.jalrifen.householdservice.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Scroller;
import android.widget.TextView;

import com.jalrifen.householdservice.R;
import com.jalrifen.householdservice.util.CommonUtil;

public class RefreLinearLayoutView extends LinearLayout {
	       private Scroller scroller; 
		   private View headerView;
		   private CircleProgressBar progressBar;
		   private TextView hintText;
		   private int lastY;
		   /**
		    * This is the margin that hides the header: minus its height, which is 100 or 200
		    * depending on density.
		    */
		   private int minTopMargin=-100;
		   private boolean refreshing=false;
		   private Context context;
		   private RefreshListener listener;
		   private float density;
		   
		   public RefreLinearLayoutView(Context context, AttributeSet attrs) {
			      super(context, attrs);
			      this.context = context;	
			      density = CommonUtil.getDensity(this.context);
			      if (density >= 2.0){
			    	  minTopMargin=-200;
			      }else{
			    	  minTopMargin=-100;
			      }
			      scroller = new Scroller(this.context);
			      headerView = LayoutInflater.from(this.context).inflate(R.layout.refresh_topview, null);
			      progressBar = (CircleProgressBar) headerView.findViewById(R.id.circle);
			      hintText = (TextView) headerView.findViewById(R.id.refresh_hint);	
			      // The header height equals -minTopMargin, so a margin of minTopMargin hides it
			      // exactly.
			      LayoutParams headerParams = new LayoutParams(
			         LayoutParams.FILL_PARENT,-minTopMargin);
			      headerParams.topMargin = minTopMargin;
			      headerParams.gravity = Gravity.CENTER;
			      addView(headerView, headerParams);
		   }
		   
		   
		public RefreLinearLayoutView(Context context) {
			      this(context, null);
		   }


		/**
		 * Scrolls from the current margin, or from 0 if the margin is positive, by minTopMargin.
		 * Example with min -100: from 0 the target is -100, and from -40 the target is -140, which
		 * computeScroll clamps to -100.
		 */
		public final void hideHeader() {
		      int topMargin = ((LayoutParams) headerView
		         .getLayoutParams()).topMargin;
		      progressBar.clearAnimation();
		      progressBar.setProgress(0);
		      scroller.startScroll(0, topMargin < 0 ? topMargin:0, 0, minTopMargin);
		      invalidate();
		     

		   }

		public final void setOnRefreshListener(RefreshListener refreshListener) {
		      listener = refreshListener;
		}


		/**
		 * This runs during drawing. The invalidate keeps frames coming until the Scroller
		 * finishes.
		 */
		public void computeScroll() {
		      if (scroller.computeScrollOffset()) {
		         int currY = scroller.getCurrY();
		         LayoutParams headerParams = (LayoutParams) headerView.getLayoutParams();
		         headerParams.topMargin = Math.max(currY, minTopMargin);
		         headerView.setLayoutParams(headerParams);
		         headerView.invalidate();
		         invalidate();
		      }
		}


		public boolean onInterceptTouchEvent(MotionEvent event) {
			boolean intercept=false;
		      switch (event.getAction()) {
		         case MotionEvent.ACTION_DOWN: {
		            // Raw screen y is used because moving the header shifts the children's own
		            // coordinates.
		            this.lastY = (int) event.getRawY();
		            break;
		         }
		         case MotionEvent.ACTION_UP: {
		        	break;
		         }
		         case MotionEvent.ACTION_MOVE:
		            int deltaY = (int) event.getRawY() - this.lastY;
		            this.lastY = (int) event.getRawY();
		            // 向下拖动且子视图已滚动到顶部时拦截
		            if((deltaY > 6) ){
			            int childCount = getChildCount();
			            if(childCount>1){
			            	// Child 0 is the header, so index 1 is the first content view.
			            	View  view = getChildAt(1);
			                if((view instanceof ListView)){
		                		 View firstRow = ((ListView)view).getChildAt(0); 
		           			     // An empty list counts as at the top. Otherwise the first row
		           			     // must be within 3 px of the list's top padding, with position 0
		           			     // first.
		           			     intercept = firstRow == null || ((Math.abs(firstRow.getTop()-((ListView)view).getListPaddingTop())<3)&&(((ListView)view).getFirstVisiblePosition()==0)); 
			                }else if(view instanceof ScrollView){
			                	intercept=((ScrollView)view).getScrollY() == 0;
			                }
			            }
		            }
		            break;
		      }
		      // Once this returns true, later events go to onTouchEvent. Because the down event
		      // never reaches it, lastY is kept here as well.
		      return intercept;
		}

		public boolean onTouchEvent(MotionEvent event) {
		      final int y = (int) event.getRawY();
		      
		      // Any touch stops the spin started by an earlier release.
		      if(progressBar.getAnimation()!=null){
		    	  progressBar.clearAnimation();
		      }
		      
		      switch (event.getAction()) {
		         case MotionEvent.ACTION_DOWN: {
		            this.lastY = y;
		            break;
		         }
		         case MotionEvent.ACTION_MOVE:{
		            int deltaY = y - this.lastY;
		            LayoutParams headerParams = (LayoutParams) this.headerView.getLayoutParams();
		            int lastMargin = headerParams.topMargin;
		            // The header follows 30% of the finger travel, so a 100 px drag moves it 30
		            // px. Travel too short to move it is kept for the next move.
		            headerParams.topMargin = (int) (deltaY*0.3f + headerParams.topMargin);
		            this.headerView.setLayoutParams(headerParams);
		            this.headerView.invalidate();
		            invalidate();
		            int topMargin = headerParams.topMargin;
		            // The arrow hides exactly when the margin passes 0, the same point at which a
		            // release refreshes.
		            if(topMargin>0){
		            	progressBar.setArrowHidden(true);
		            }else{
		            	progressBar.setArrowHidden(false);
		            }
		            // The visible header height, capped at the full height once the margin
		            // goes positive.
		            int visibleHeight = topMargin > 0 ? -minTopMargin : (topMargin - minTopMargin);
		            if(density<2){
		            	// At or below the threshold, progress is not updated and keeps its last
		            	// value.
		            	if(visibleHeight>32){
			            	// The arc only starts after 32 px. At height 100 the sweep is 5*68=340
			            	// degrees. The high-density branch also reaches 340 at height 200.
			            	progressBar.setProgress(5*(visibleHeight-32));
			            }
		            }else{
		            	if(visibleHeight>64){
			            	// The cast truncates, so a height of 65 gives a sweep of 2.
			            	progressBar.setProgress((int) (2.5*(visibleHeight-64)));
			            }
		            }
		            hintText.setVisibility(View.VISIBLE);
		            if (headerParams.topMargin > 0)
		               hintText.setText(R.string.xlistview_header_hint_ready);
		            else
		               hintText.setText(R.string.xlistview_header_hint_normal);
		            // lastY advances only when the margin actually changed.
		            if (headerParams.topMargin != lastMargin)
		            	this.lastY = y;
		            break;
		         }
		         case MotionEvent.ACTION_UP: {
		        	if((((LayoutParams)this.headerView.getLayoutParams()).topMargin)>0){
		        		int margin = ((LayoutParams)this.headerView.getLayoutParams()).topMargin;
		                // The Scroller moves the header to margin 0, where it stays shown until
		                // hideHeader runs or a new drag moves it.
		                scroller.startScroll(0, margin, 0, -margin);
		                Animation animation = AnimationUtils.loadAnimation(context, R.anim.circleprogressanim); 
			            hintText.setText(R.string.xlistview_header_hint_loading);
			            animation.setInterpolator(new LinearInterpolator());
			            progressBar.startAnimation(animation);
			            invalidate();
		               if (listener != null)
		            	   listener.onRefresh();
		        	}else{
		        		int margin = ((LayoutParams)this.headerView.getLayoutParams()).topMargin;
		                // From a margin of 0 or less, the Scroller moves the header by
		                // minTopMargin, and computeScroll clamps any overshoot.
		                scroller.startScroll(0, margin, 0, minTopMargin);
		                invalidate();
		                progressBar.setProgress(0);
		        	}
		           break;
		         }	
		         case MotionEvent.ACTION_CANCEL:
		        	// A cancelled drag hides the header again, with no refresh.
		        	hideHeader();
		        	break;
		      }
		      // Claiming every event, including the down event, makes the following moves and
		      // release arrive here.
		      return true;
		   }
		   
}

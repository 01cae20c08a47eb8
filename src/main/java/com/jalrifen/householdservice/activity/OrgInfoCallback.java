/*
 * Fills an organization detail screen from one JSON reply. OrgInfo2Activity and OrgInfo3Activity
 * both use it, since views are found by id through the shared BaseActivity reference. The
 * constructor sets info2 or info3, and that choice routes the screen-specific steps: the first
 * comment for both screens, service counts only for OrgInfo3Activity, and a different map call for
 * each. Both outcomes first hide the overlay and the pull-down header.
 */
package com.jalrifen.householdservice.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jalrifen.householdservice.R;
import com.jalrifen.householdservice.customview.RefreLinearLayoutView;
import com.jalrifen.householdservice.util.AppConfig;
import com.jalrifen.householdservice.util.CommonUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 机构详情的回复（两个详情页都用，视图id相同）：填充详情、第一条评论、各类人数和地图
 */
class OrgInfoCallback extends RequestCallBack<String> {
	private OrgInfo2Activity info2;
	private OrgInfo3Activity info3;
	private final BaseActivity activity;

	OrgInfoCallback(OrgInfo2Activity activity) {
		info2 = activity;
		this.activity = activity;
	}

	OrgInfoCallback(OrgInfo3Activity activity) {
		info3 = activity;
		this.activity = activity;
	}

	/**
	 * This cast throws if the id isn't a TextView; inside onSuccess, the catch turns that into the
	 * failure toast.
	 */
	private TextView text(int id) {
		return (TextView) activity.findViewById(id);
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		finish();
		try {
			// org and comments are required, plus counts for OrgInfo3Activity. A missing key jumps
			// to the toast, and fields already filled stay as they are.
			JSONObject obj = new JSONObject(responseInfo.result);
			JSONObject org = obj.getJSONObject("org");
			text(R.id.cominfo_name).setText(org.optString("sname"));
			CommonUtil.imageLoader.displayImage(AppConfig.IMAGE_URL + org.optString("picture"),
					(ImageView) activity.findViewById(R.id.cominfo_img));
			text(R.id.cominfo_location).setText(org.optString("address"));
			text(R.id.cominfo_times).setText("服务" + org.optString("servicetimes") + "次");
			((RatingBar) activity.findViewById(R.id.cominfo_progress)).setRating((float) org.optDouble("rating", 0));
			text(R.id.cominfo_introduce).setText(org.optString("intro"));
			JSONArray comments = obj.getJSONArray("comments");
			text(R.id.orginfo_commentstimes).setText(comments.length() + "条评价");
			// Exactly one of the two is visible: the no-comment note or the comment block.
			boolean noComment = comments.length() == 0;
			text(R.id.orgainfo_nocomment).setVisibility(noComment ? View.VISIBLE : View.GONE);
			activity.findViewById(R.id.orginfo_commentlinea).setVisibility(noComment ? View.GONE : View.VISIBLE);
			if (info2 != null) {
				OrgInfo2Activity.showFirstComment(info2, comments);
			} else {
				OrgInfo3Activity.showFirstComment(info3, comments);
				OrgInfo3Activity.showServiceCounts(info3, obj.getJSONArray("counts"));
			}
			String lng = org.optString("lng"), lat = org.optString("lat");
			// Both coordinates must be non-empty. optString returns an empty string for a missing
			// key, so an organization without lng or lat shows the no-map message and sets up no
			// map.
			boolean hasMap = !lng.equals("") && !lat.equals("");
			text(R.id.orginfo_nomapmessage).setVisibility(hasMap ? View.GONE : View.VISIBLE);
			if (hasMap && info2 != null)
				OrgInfo2Activity.showLocationOnMap(info2, lng, lat);
			else if (hasMap)
				OrgInfo3Activity.initMap(info3, lng, lat);
		} catch (Exception e) {
			CommonUtil.showToast(activity, "获取数据失败");
		}
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		finish();
		CommonUtil.showToast(activity, "获取数据失败");
	}

	private void finish() {
		activity.hideLoading();
		((RefreLinearLayoutView) activity.findViewById(R.id.home_refresh)).hideHeader();
	}
}

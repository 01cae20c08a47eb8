/*
 * Shows the app's about screen with a rounded launcher icon, a service phone number and a button
 * that asks the server for the newest version. onClick checks the network, shows the loading
 * overlay and sends a GET whose response goes to VersionCheckCallback. showUpdateDialog builds the
 * update prompt from the updateTitle and updateMessage fields, so those must be set before it is
 * called to replace the layout's own text.
 */
package com.jalrifen.householdservice.activity;

import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.jalrifen.householdservice.R;
import com.jalrifen.householdservice.util.AppConfig;
import com.jalrifen.householdservice.util.CommonUtil;

public class AboutActivity extends BaseActivity implements View.OnClickListener
{
	private TextView telephoneView;
	private ImageView iconView;
	/**
	 * Read only by showUpdateDialog; while null or empty, the dialog keeps the text defined in its
	 * layout.
	 */
	String updateTitle;
	String updateMessage;

	// Shows the custom update dialog, using the title and message when they are set
	static void showUpdateDialog(AboutActivity activity, String downloadUrl)
	{
		AlertDialog dialog = new AlertDialog.Builder(activity).create();
		// The dialog is shown before its content view is replaced, because AlertDialog installs
		// its own layout when first shown and would overwrite the custom one.
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.layout_custom_dialog);
		TextView messageView = (TextView)window.findViewById(R.id.customDialogMessage);
		if (activity.updateMessage != null && !activity.updateMessage.equals(""))
		{
			messageView.setText(activity.updateMessage);
		}
		TextView titleView = (TextView)window.findViewById(R.id.customDialogMessagetitle);
		if (activity.updateTitle != null && !activity.updateTitle.equals(""))
		{
			titleView.setText(activity.updateTitle);
		}
		window.findViewById(R.id.ll_yes).setOnClickListener(new UpdateConfirmListener(activity, dialog, downloadUrl));
		window.findViewById(R.id.ll_close).setOnClickListener(new DialogCloseListener(activity, dialog));
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.about_back)
			goBack();
		else if (v.getId() == R.id.about_check)
		{
			// When offline, only a toast appears, so no request is sent and the loading overlay
			// stays hidden.
			if (!isNetworkAvailable())
				CommonUtil.showToast(AboutActivity.this, "请确保网络通畅");
			else
			{
				RequestParams params = new RequestParams();
				params.addQueryStringParameter("userkey", "USER_KEY_PLACEHOLDER");
				showLoading();
				httpRequester.send(HttpMethod.GET, AppConfig.BASE_URL + "interface.getNewestVersion.do", params, new VersionCheckCallback(this));
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		registerActivity(AboutActivity.this);
		setContentView(R.layout.activity_about);
		findViewById(R.id.about_back).setOnClickListener(AboutActivity.this);
		findViewById(R.id.about_check).setOnClickListener(AboutActivity.this);
		iconView = (ImageView)findViewById(R.id.about_icon);
		// The cast requires ic_launcher to resolve to a bitmap drawable so its Bitmap can be
		// rounded by CommonUtil.toRoundBitmap.
		BitmapDrawable drawable = (BitmapDrawable)getResources().getDrawable(R.drawable.ic_launcher);
		iconView.setImageBitmap(CommonUtil.toRoundBitmap(drawable.getBitmap()));
		telephoneView = (TextView)findViewById(R.id.about_telnum);
		// When no service phone is configured, the built-in CommonUtil.SERVICE_HOTLINE is shown
		// instead.
		if(appConfig.getServicePhone().equals(""))
		{
			telephoneView.setText(CommonUtil.SERVICE_HOTLINE);
		}
		else
		{
			telephoneView.setText(appConfig.getServicePhone());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// A back press while the loading overlay is visible only hides it, and a second press
		// leaves; any other key or action returns false, marking it unhandled.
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

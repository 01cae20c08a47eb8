/*
 * Shows a web page in a WebView, taking the address and an optional heading from the starting
 * Intent's "url" and "title" extras. The back key walks back through page history and leaves the
 * activity only when there is none, while the on-screen back button leaves at once.
 */
package com.jalrifen.householdservice.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.jalrifen.householdservice.R;

public class BrowerActivity extends BaseActivity implements View.OnClickListener
{
	private String url;
	private WebView webView;
	private TextView titleView;
	@Override
	public void onClick(View v)
	{
		switch(v.getId()){
		case R.id.brower_back:
			goBack();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_brower);
		registerActivity(BrowerActivity.this);
		findViewById(R.id.brower_back).setOnClickListener(BrowerActivity.this);
		webView = (WebView)findViewById(R.id.brower_webview);
		titleView = (TextView)findViewById(R.id.brower_title);
		// Without a "title" extra, the title view keeps its layout text.
		if(getIntent().getStringExtra("title")!=null)
		{
			titleView.setText(getIntent().getStringExtra("title"));
		}
		url = getIntent().getStringExtra("url");
		webView.loadUrl(url);
		webView.getSettings().setJavaScriptEnabled(true);
		 webView.setWebViewClient(new BrowserWebViewClient(BrowerActivity.this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Back is consumed in both branches, so the default back handling runs only for other
			// keys.
			if(webView.canGoBack())
			{
				webView.goBack();
			}
			else goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
}

/*
 * Shows the payment page in a WebView with JavaScript on and caching off. The intent supplies the
 * title and a payInfo extra, which is rendered as raw HTML when type is 1 and otherwise loaded as
 * a URL. Leaving by back or by the close control always sets RESULT_OK with an empty intent.
 */
package com.pelritec.sdk.view.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.ResourceUtils;
import android.support.v4.BaseActivity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

public class ScancodeH5Activity extends BaseActivity
{
	public ProgressDialog progressDialog;
	/**
	 * The request code that PelriTecPayActivity.onActivityResult matches to treat this screen's
	 * exit as completion.
	 */
	public static final int REQUESTCODE = 1000;

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(ResourceUtils.getLayoutId(this,"ly_h5_webview"));
		
		Intent ite = this.getIntent();
		
		TextView tvTitle = (TextView) this
				.findViewById(ResourceUtils.getViewId(this, "tv_title"));
		
		tvTitle.setText(ite.getStringExtra("title"));
		
		View controlBack = this.findViewById(ResourceUtils.getViewId(this, "tv_back"));
		
		// The back control is hidden, so only the close control and the system back key leave the
		// screen.
		controlBack.setVisibility(View.GONE);
		
		controlBack = this.findViewById(ResourceUtils.getViewId(this, "tv_close"));
		
		controlBack.setOnClickListener(closeListener);

		WebView webView = (WebView) this.findViewById(ResourceUtils.getViewId(this, "webview"));
		
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				// Web links stay inside this WebView. Returning true stops the default handling
				// from loading the URL a second time.
				if (url.startsWith("http:") || url.startsWith("https:"))
				{
					view.loadUrl(url);
					return true;
				}
				// Any other scheme (e.g. alipays:, weixin:) opens the installed payment app.
				try
				{
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}
				catch (ActivityNotFoundException e)
				{
					// With no app for the scheme, the link is dropped silently and the page stays
					// as it is.
					e.printStackTrace();
				}
				return true;
			}
		});
		webView.setWebChromeClient(new WebChromeClient()
		{
			@Override
			public void onProgressChanged(WebView view, int newProgress)
			{
				// Progress reaches 100 once per finished load, so the dialog closes on the first
				// full load and the check avoids dismissing it twice.
				if (newProgress == 100)
				{
					if (progressDialog.isShowing())
					{
						progressDialog.dismiss();
					}
				}
			}
		});
		
		int type = ite.getIntExtra("type", 0);
		
		// Created before the load starts, because onProgressChanged reads progressDialog and would
		// fail if it were still null.
		progressDialog = ProgressDialog.show(this, null, "loading...");
		if (type == 1){
			webView.loadData(ite.getStringExtra("payInfo"), "text/html; charset=UTF-8", "utf-8");
		} else {
			webView.loadUrl(ite.getStringExtra("payInfo"));
		}
	}

	@Override
	public void onBackPressed()
	{
		Intent intent = new Intent();
		this.setResult(RESULT_OK, intent);
		this.finish();
	}

	public View.OnClickListener closeListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			Intent intent = new Intent();
			ScancodeH5Activity.this.setResult(RESULT_OK, intent);
			ScancodeH5Activity.this.finish();
		}
	};
}

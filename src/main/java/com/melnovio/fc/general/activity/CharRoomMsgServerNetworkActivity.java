/*
 * Shows the link passed in the intent extras in a WebView under the given title. When the share
 * image is tapped, it shares that link with the shared_title, shared_context and shared_img
 * extras.
 */
package com.melnovio.fc.general.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnovio.fc.R;

/**
 * 网页浏览（消息、博文、协议等链接），可分享
 */
public class CharRoomMsgServerNetworkActivity extends BaseActivity {

	WebView webView;

	String link = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.char_room_msg_server_network);
		initView();
	}

	private void initView(){
		final Bundle bun = getIntent().getExtras();

		ImageView back = (ImageView) findViewById(R.id.img_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		TextView txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setText(bun.getString("title"));
		link = bun.getString("link");

		ImageView img_share = (ImageView) findViewById(R.id.img_share);
		img_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showShare(bun.getString("shared_title"), bun.getString("shared_context"), null, link, bun.getString("shared_img"));
			}
		});

		webView = (WebView) findViewById(R.id.webView1);
		WebSettings webSettings = webView.getSettings();
		// Scripts run, and wide viewport with overview mode lays the page out at its own width and
		// zooms out to fit the screen.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		// 页面内的链接仍在本页面打开
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// http and https links are loaded into this same view; returning false lets the
				// WebView handle any other scheme itself.
				if (url.startsWith("http://") || url.startsWith("https://")) {
					view.loadUrl(url);
					return true;
				}
				return false;
			}
		});
		webView.loadUrl(link);
	}
}

/*
 * Shows a patient record page inside a WebView, taking its address from the link extra. Navigation
 * to the same host stays in the view, other hosts go to an outside app, and the back key walks the
 * page history first. Pages can call androidObj.openCaseHistoryInfo from JavaScript. That call
 * builds a DiaDayLog from the blid and the intent's uname and personal_id extras and sends it
 * through the handler to open CaseHistoryActivity.
 */
package com.melnovio.fc.doctor.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.melnovio.fc.R;
import com.melnovio.fc.general.activity.BaseActivity;
import com.melnovio.fc.ws.entity.DiaDayLog;

/**
 * 网络病历档案/诊疗单
 */
public class PersonalDiaLogTreeNetworkActivity extends BaseActivity {

	WebView webView;

	String url = "";
	
	/**
	 * Message code sent by the JavaScript bridge and matched in the handler below.
	 */
	public static int hand_goto_caseinfo=0x001;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.personal_dia_log_tree_network);
		
		// Created on the main thread, so case-history screens are started on the UI thread
		// whatever thread the bridge call came from; the message bundle is forwarded as the new
		// screen's extras.
		handler=new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if(msg.what==hand_goto_caseinfo) {
					Intent it = new Intent(PersonalDiaLogTreeNetworkActivity.this, 
							CaseHistoryActivity.class);
					it.putExtras(msg.getData());
					startActivity(it);
				}
			}
		};

		ImageView back = (ImageView) findViewById(R.id.img_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 获取档案地址
		url = getIntent().getExtras().getString("link");

		webView = (WebView) findViewById(R.id.webView1);

		// 显示加载中...
		showWaiting(null);

		webView.loadUrl(url);
		
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (isSameHost(url)) {
					view.loadUrl(url);
				} else {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// 加载完毕
				hideWaiting();
				super.onPageFinished(view, url);
			}
		});

		WebSettings webSettings = webView.getSettings();
		
		webSettings.setUseWideViewPort(true); 
        webSettings.setLoadWithOverviewMode(true);  
        webSettings.setJavaScriptEnabled(true);  
        webSettings.setSupportZoom(true);
        
        // JavaScript must be enabled above for pages to reach this object under the name
        // androidObj.
        webView.addJavascriptInterface(getHtmlOpterObj(), "androidObj");
		webView.requestFocusFromTouch();

		ImageView img_personal_info = (ImageView) findViewById(R.id.img_personal_info);
		img_personal_info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				String pid = getIntent().getExtras()
						.getString("personal_id");

				Intent it = new Intent(
						PersonalDiaLogTreeNetworkActivity.this,
						PersonalInfoActivity.class);

				Bundle bun = new Bundle();
				bun.putString("pid", pid);

				it.putExtras(bun);
				startActivity(it);
			}
		});

		// The personal_id extra must be present; an empty value hides the patient-info button but
		// keeps its space in the layout.
		if (getIntent().getExtras().getString("personal_id").isEmpty()) {
			img_personal_info.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean back;
		// When the page history is empty, the key falls through to the default handling, which
		// closes the screen.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack(); // goBack()表示返回WebView的上一页面
			back = true;
		} else {
			back = super.onKeyDown(keyCode, event);
		}
		return back;
	}
	
	private boolean isSameHost(String target) {
		String baseHost = Uri.parse(url).getHost();
		String targetHost = Uri.parse(target).getHost();
		// False when the starting link has no host, which sends every link outside.
		return baseHost != null && baseHost.equalsIgnoreCase(targetHost);
	}

	private Object getHtmlOpterObj() {
		return new Object() {
			@SuppressWarnings("unused")
			@JavascriptInterface
			public void openCaseHistoryInfo(final String blid) {
				// JavascriptInterface methods run on a WebView background thread, so the work is
				// posted to the handler first.
				handler.post(new Runnable() {
					@Override
					public void run() {
						DiaDayLog log = new DiaDayLog();
						log.setBlid(blid);
						log.setPat_name(PersonalDiaLogTreeNetworkActivity.this.getIntent().getExtras().getString("uname"));
						log.setPersonal_info_id(PersonalDiaLogTreeNetworkActivity.this.getIntent().getExtras().getString("personal_id"));
						
						Bundle bun = new Bundle();
						bun.putSerializable("obj", log);
						
						Message msg=new Message();
						msg.what=hand_goto_caseinfo;
						msg.setData(bun);
						handler.sendMessage(msg);
					}
				});
			}
		};
	}

}

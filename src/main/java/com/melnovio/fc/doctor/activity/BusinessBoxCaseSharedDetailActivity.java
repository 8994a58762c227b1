/*
 * Shows one shared medical case. On creation it starts two background web-service requests keyed
 * by the intent's "id" extra: one for the case record and one for its picture list. Each worker
 * stores its result in a field and sends a message code to the inherited handler, so the views are
 * built on the UI thread. The case message fills in the text and the comment count, and the
 * picture message builds the image column from the file cache or from downloads. A comment box
 * posts to the same service, and other buttons share the case or open a web page.
 */
package com.melnovio.fc.doctor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.melnovio.fc.R;
import com.melnovio.fc.general.activity.BaseActivity;
import com.melnovio.fc.general.activity.CharRoomMsgServerNetworkActivity;
import com.melnovio.fc.tool.BiaoQing;
import com.melnovio.fc.tool.BitMapConvert;
import com.melnovio.fc.tool.FileCacheManage;
import com.melnovio.fc.tool.GeneralUtil;
import com.melnovio.fc.tool.ResultList;
import com.melnovio.fc.tool.SessionIo;
import com.melnovio.fc.tool.WebServiceTool;
import com.melnovio.fc.ws.entity.Condition;
import com.melnovio.fc.ws.entity.MedicalCase;
import com.melnovio.fc.ws.entity.MedicalCasePicture;

import java.io.File;
import java.io.FileInputStream;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.me.JSONArray;
import org.json.me.JSONException;
import org.json.me.JSONObject;

public class BusinessBoxCaseSharedDetailActivity extends BaseActivity {
	/**
	 * Written by the case worker thread and read on the UI thread after the load message. It stays
	 * null if the request fails, which is why the comment and share buttons check it first.
	 */
	MedicalCase mc;

	/**
	 * Stays null when the picture request fails, and initImages then adds nothing.
	 */
	List<MedicalCasePicture> pictureList;

	/**
	 * Counts pictures actually added to div_img_box, and drives the "(k/size)" progress text in
	 * setViewImageList.
	 */
	int loadingIndex = 0;

	LinearLayout div_img_box;

	LinearLayout div_img_loading;

	TextView txt_loading;

	EditText et_comment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.business_box_case_shared_detail);

		// The handler must exist before the requests start, because their worker threads call
		// handler.sendMessage as soon as they finish.
		initHandler();
		initView();

		// Both requests run in parallel on the session thread pool, so the case text and the
		// pictures can arrive in either order.
		getShareContext(getIntent().getExtras().getString("id"));
		getAllImages(getIntent().getExtras().getString("id"));

		// Keeps the keyboard from opening for et_comment when the screen first appears.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	/**
	 * Message codes that tell the handler which background load has finished.
	 */
	public static final int hand_load_context = 1;

	public static final int hand_load_picture = 2;

	private void initHandler() {
		handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == hand_load_context) {
					// Closes the waiting view that getShareContext opened before it started its
					// request.
					hideWaiting();
					initContext();
				}

				if (msg.what == hand_load_picture) {
					initImages();
				}
			}
		};
	}

	/**
	 * Taken from the case's reply count, with a null count read as 0. Zero or less hides the
	 * comment-count label.
	 */
	int totalComment = 0;

	private void initView() {
		ImageView back = (ImageView) findViewById(R.id.img_back);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		div_img_box = (LinearLayout) findViewById(R.id.div_img_box);
		div_img_loading = (LinearLayout) findViewById(R.id.div_img_loading);
		div_img_loading.setVisibility(View.INVISIBLE);
		txt_loading = (TextView) findViewById(R.id.txt_loading);

		et_comment = (EditText) findViewById(R.id.et_comment);
		TextView txt_comment = (TextView) findViewById(R.id.txt_comment);
		txt_comment.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mc == null)
					return; // the case has not loaded
				String commentText = et_comment.getText().toString();
				if (commentText.isEmpty()) {
					Toast.makeText(getApplicationContext(), "请输入回复内容",
							Toast.LENGTH_SHORT).show();
				} else {
					showWaiting(null);

					// The web call runs off the UI thread. Every outcome posts back through the
					// handler to show a toast and close the waiting view.
					session.getThreadService().execute(new Runnable() {
						public void run() {
							Condition c = new Condition();
							// The text is read again on the worker thread, so an edit made after
							// the tap is the text that gets sent.
							c.setParams1(et_comment.getText().toString());
							c.setParams2(session.loginAdmin.getUser_id());
							// Sends the user's real name when it is set, and otherwise the login
							// name.
							c.setParams3(session.loginAdmin
									.getUser_real_name() != null ? session.loginAdmin
									.getUser_real_name() : session.loginAdmin
									.getUser_name());
							c.setParams4(mc.getCase_id());

							LinkedHashMap<String, Object> paramsMap = new LinkedHashMap<String, Object>();
							paramsMap.put("arg0", "PhoneBusinessService");
							paramsMap.put("arg1", "submitMedicalCaseComment");
							// The Condition is serialized to JSON, with any date fields written in
							// year-month-day form.
							paramsMap
									.put("arg2",
											JSON.toJSONStringWithDateFormat(c,
													"yyyy-MM-dd"));
							paramsMap.put("arg3", 1);

							// 地址
							JSONObject result = ws
									.getWebService(
											"http://www.casedesk.example:8082/HyswebService/HyswebService?wsdl",
											"http://mobile.api.casedesk.example/",
											"GetQueryData", paramsMap);

							try {
								if (result != null
										&& result.getBoolean("success")) {
									handler.post(new Runnable() {
										@Override
										public void run() {
											Toast.makeText(
													getApplicationContext(),
													"评论成功", Toast.LENGTH_SHORT)
													.show();

											// On success the input is cleared before the comment
											// list for this case opens, so going back shows an
											// empty box.
											et_comment.setText("");
											hideWaiting();

											Intent it = new Intent(
													BusinessBoxCaseSharedDetailActivity.this,
													BusinessBoxCaseSharedCommentActivity.class);
											it.putExtra("caseId",
													mc.getCase_id());
											startActivity(it);
										}
									});
								} else {
									handler.post(new Runnable() {
										@Override
										public void run() {
											Toast.makeText(
													getApplicationContext(),
													"评论失败，请检查网络",
													Toast.LENGTH_SHORT).show();
											hideWaiting();
										}
									});
								}
							} catch (JSONException e) {
								e.printStackTrace();
								// a refused comment comes back without "success"
								handler.post(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(getApplicationContext(), "评论失败",
												Toast.LENGTH_SHORT).show();
										hideWaiting();
									}
								});
							}
						}
					});

				}
			}
		});

		ImageView img_shared = (ImageView) findViewById(R.id.img_shared);
		img_shared.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				if (mc == null)
					return; // the case has not loaded
				// Shares the title, the content with its HTML tags stripped, the logo path, and a
				// link that carries the case id.
				showShare(mc.getTitle(), GeneralUtil.removalHtmlTags(
						mc.getContent(), 0), BiaoQing.logoPath,
						"http://www.casedesk.example/lookCase?objStr="
								+ mc.getCase_id() + "&readMode=1&msg=1", "");

			}
		});

		TextView txt_open_web = (TextView) findViewById(R.id.txt_open_web);
		txt_open_web.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the fixed site page in the in-app web activity. The shared_img entry is
				// empty.
				Bundle bun = new Bundle();
				bun.putString("title", "示例医生");
				bun.putString("link", "http://www.casedesk.example/index");
				bun.putString("shared_title", "示例医生官方网站");
				bun.putString("shared_context", "诊所的全能管家，医生的贴心助手");
				bun.putString("shared_img", "");
				Intent it = new Intent(BusinessBoxCaseSharedDetailActivity.this,
						CharRoomMsgServerNetworkActivity.class);
				it.putExtras(bun);
				startActivity(it);
			}
		});
	}

	private void initImages() {
		try {
			// Shows the progress bar only when there is at least one picture. An empty or null
			// list leaves it hidden, as set in initView.
			if (pictureList != null && pictureList.size() > 0) {
				div_img_loading.setVisibility(View.VISIBLE);
				for (int i = 0; i < pictureList.size(); i++) {
					MedicalCasePicture p = pictureList.get(i);
					ImageView iv = new ImageView(getApplicationContext());
					// The full URL is the host joined to the picture's relative path. Each
					// picture's comment becomes its caption.
					setViewImageList(iv,
							"http://www.casedesk.example" + p.getPic_file_url(),
							pictureList.size(), p.getComment());
				}
			}
		} catch (Exception e) {
		}
	}

	private void initContext() {
		try {
			TextView txt_total_comment = (TextView) findViewById(R.id.txt_total_comment);
			// A count of 0 hides the label. A count of 3, for example, shows "3" followed by the
			// comment word, and tapping it opens the comment list.
			if (totalComment <= 0) {
				txt_total_comment.setVisibility(View.GONE);
			} else {
				txt_total_comment.setVisibility(View.VISIBLE);
				txt_total_comment.setText(totalComment + "条评论");
				txt_total_comment.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent it = new Intent(
								BusinessBoxCaseSharedDetailActivity.this,
								BusinessBoxCaseSharedCommentActivity.class);
						it.putExtra("caseId", mc.getCase_id());
						startActivity(it);
					}
				});
			}

			TextView txt_title = (TextView) findViewById(R.id.txt_title);
			txt_title.setText(mc.getTitle());

			TextView txt_from = (TextView) findViewById(R.id.txt_from);
			// A missing or empty source falls back to the default source label.
			if (mc.getWhere_from() == null || mc.getWhere_from().isEmpty()) {
				txt_from.setText("来源：示例医生");
			} else {
				txt_from.setText(mc.getWhere_from());
			}

			TextView txt_name = (TextView) findViewById(R.id.txt_name);
			txt_name.setText(mc.getUser_name());

			TextView txt_dis = (TextView) findViewById(R.id.txt_dis);
			// Shows the first non-empty disease name, checking name1, then name2, then name3. If
			// all three are empty it shows an empty string.
			String temp = "";
			if (mc.getDisease_name1() != null
					&& !mc.getDisease_name1().isEmpty()) {
				temp = mc.getDisease_name1();
			} else {
				if (mc.getDisease_name2() != null
						&& !mc.getDisease_name2().isEmpty()) {
					temp = mc.getDisease_name2();
				} else {
					if (mc.getDisease_name3() != null
							&& !mc.getDisease_name3().isEmpty()) {
						temp = mc.getDisease_name3();
					}
				}
			}

			txt_dis.setText(temp);

			TextView txt_date = (TextView) findViewById(R.id.txt_date);
			// %tF formats the creation time as year-month-day.
			txt_date.setText(String.format("%tF", mc.getCreate_time()));

			TextView txt_context = (TextView) findViewById(R.id.txt_context);
			txt_context.setText(mc.getContent());
		} catch (Exception e) {
		}
	}

	private void getAllImages(final String caseId) {
		SessionIo.getInstance().getThreadService().execute(new Runnable() {
			public void run() {
				LinkedHashMap<String, Object> paramsMap = new LinkedHashMap<String, Object>();

				paramsMap.put("arg0", "PhoneBusinessService");
				paramsMap.put("arg1", "findMedicalCasePrictures");
				paramsMap.put("arg2", caseId);
				paramsMap.put("arg3", 1);

				// 地址
				JSONObject result = ws
						.getWebService(
								"http://www.casedesk.example:8082/HyswebService/HyswebService?wsdl",
								"http://mobile.api.casedesk.example/",
								"GetQueryData", paramsMap);

				try {
					if (result != null && result.getBoolean("success")) {
						// The whole response object is wrapped in a one-element array because
						// getJsonArrToBean takes a JSONArray.
						JSONArray resultList = new JSONArray();
						resultList.put(result);
						ResultList<MedicalCasePicture> list = WebServiceTool
								.getJsonArrToBean(resultList,
										MedicalCasePicture.class);
						pictureList = list.getList();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Sent whether or not the request succeeded, so initImages always runs once.
				Message msg = new Message();
				msg.what = hand_load_picture;
				handler.sendMessage(msg);
			}
		});
	}

	private void getShareContext(final String caseId) {
		showWaiting(null);
		SessionIo.getInstance().getThreadService().execute(new Runnable() {
			public void run() {
				LinkedHashMap<String, Object> paramsMap = new LinkedHashMap<String, Object>();

				paramsMap.put("arg0", "PhoneBusinessService");
				paramsMap.put("arg1", "findMedicalCaseById");
				paramsMap.put("arg2", caseId);
				paramsMap.put("arg3", 1);

				// 地址
				JSONObject result = ws
						.getWebService(
								"http://www.casedesk.example:8082/HyswebService/HyswebService?wsdl",
								"http://mobile.api.casedesk.example/",
								"GetQueryData", paramsMap);

				try {
					if (result != null && result.getBoolean("success")) {
						JSONArray resultList = new JSONArray();
						resultList.put(result);
						ResultList<MedicalCase> list = WebServiceTool
								.getJsonArrToBean(resultList,
										MedicalCase.class);
						// Only the first bean is kept. The query is by a single case id.
						mc = list.getList().get(0);
						totalComment = mc.getReply_count() != null ? mc
								.getReply_count().intValue() : 0;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Sent even on failure, so the waiting view is always closed. In that case mc
				// stays null and the view setup in initContext stops in its catch.
				Message msg = new Message();
				msg.what = hand_load_context;
				handler.sendMessage(msg);
			}
		});
	}

	private void setViewImageList(final ImageView imgview, final String imgpath, final int size,
			final String mark) {
		try {
			// The cache file is named after the last URL segment. For example, ".../pic/a.jpg"
			// maps to "a.jpg" under the cache root, so two URLs that end in the same file name
			// share one cache file.
			File imgfile = new File(FileCacheManage.getRootPath()
					+ File.separator
					+ imgpath.substring(imgpath.lastIndexOf("/") + 1, imgpath.length()));
			// A cached file is decoded and added right away, on the calling UI thread, in list
			// order.
			if (imgfile.exists() && imgfile.getName().contains(".")) {

				FileInputStream fis = new FileInputStream(imgfile);
				Bitmap bitmapfile = BitmapFactory.decodeStream(fis);

				// The bitmap is scaled to the current width of div_img_box.
				imgview.setImageBitmap(BitMapConvert.getBitmapAutoSize(
						bitmapfile, div_img_box.getWidth()));

				LayoutParams lp = new LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// The same 10-pixel top and bottom margins are reused for the caption, which is
				// placed under its image.
				lp.setMargins(0, 10, 0, 10);
				imgview.setLayoutParams(lp);

				div_img_box.addView(imgview);

				if (mark != null && !mark.isEmpty()) {
					TextView tv = new TextView(getApplicationContext());
					tv.setTextColor(getResources().getColor(R.color.gray_hd));
					tv.setText(mark);
					tv.setLayoutParams(lp);
					div_img_box.addView(tv);
				}

				loadingIndex++;
				txt_loading.setText("图片正在加载中(" + loadingIndex + "/" + size + ")");
				// When the last picture has been added, the progress bar is hidden again.
				if (loadingIndex == size) {
					div_img_loading.setVisibility(View.INVISIBLE);
				}

				fis.close();
				return;
			}
		} catch (Exception e) {
		}
		// Not cached yet: download in the background, then show it on the UI thread
		new Thread(new Runnable() {
			public void run() {
				File f;
				try {
					f = new File(FileCacheManage.getRootPath()
							+ File.separator
							+ imgpath.substring(imgpath.lastIndexOf("/") + 1,
									imgpath.length()));
					// Here the whole URL must contain a dot, whereas the cached path checks only
					// the file name.
					if (imgpath.contains(".")) {
						// Downloads into the cache file, so the next visit takes the synchronous
						// branch above.
						FileCacheManage.writeSdCard(imgpath, f);
						final Bitmap b = BitmapFactory.decodeFile(f
								.getAbsolutePath());

						// Views may only be changed on the UI thread. Downloaded pictures are
						// appended as each one finishes, so their order can differ from the list
						// order.
						handler.post(new Runnable() {
							@Override
							public void run() {
								// A bitmap that fails to decode adds no view and does not advance
								// loadingIndex.
								if (b != null) {
									imgview.setImageBitmap(BitMapConvert
											.getBitmapAutoSize(b,
													div_img_box.getWidth()));

									LayoutParams lp = new LayoutParams(
											LinearLayout.LayoutParams.WRAP_CONTENT,
											LinearLayout.LayoutParams.WRAP_CONTENT);
									lp.setMargins(0, 10, 0, 10);
									imgview.setLayoutParams(lp);
									div_img_box.addView(imgview);

									if (mark != null && !mark.isEmpty()) {
										TextView tv = new TextView(
												getApplicationContext());
										tv.setTextColor(getResources()
												.getColor(R.color.gray_hd));
										tv.setText(mark);
										tv.setLayoutParams(lp);
										div_img_box.addView(tv);
									}

									loadingIndex++;
									txt_loading.setText("图片正在加载中("
											+ loadingIndex + "/" + size + ")");
									if (loadingIndex == size) {
										div_img_loading
												.setVisibility(View.INVISIBLE);
									}
								}
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}

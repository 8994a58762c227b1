/*
 * Shows one health diary entry passed in by the caller: it fills the text fields and status badge,
 * loads the entry's medicine list through the web service on a worker thread, and lets the viewer
 * collapse four sections, open a reply screen and enlarge attached pictures. onCreate must create
 * the handler before initView and initMedList run. The medicine load and the picture clicks both
 * send messages to it, and the medicine message builds rows into the recipe box that initView
 * looks up. Each picture is shown from the local cache when its file is there; otherwise a
 * separate thread downloads it and posts a runnable that shows it on the UI thread. A successful
 * reply returns the edited entry, which replaces hd and redraws the view.
 */
package com.melnovio.fc.doctor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnovio.fc.R;
import com.melnovio.fc.general.activity.BaseActivity;
import com.melnovio.fc.general.activity.ShowImageActivity;
import com.melnovio.fc.tool.FileCacheManage;
import com.melnovio.fc.tool.ResultList;
import com.melnovio.fc.tool.WebServiceTool;
import com.melnovio.fc.ws.entity.HealthDiary;
import com.melnovio.fc.ws.entity.HealthMedicine;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.me.JSONException;
import org.json.me.JSONObject;

/**
 * The entry in hd is read by the view setup, the medicine query and the reply screen, and is
 * replaced when a reply comes back.
 */
public class BusinessBoxHealthLogDetailActivity extends BaseActivity {

	// written by the picture downloads, one thread each, and by the UI thread
	Map<String, String> existsFileMap = Collections.synchronizedMap(new HashMap<String, String>());

	/**
	 * Used both as the request code for the reply screen and as the result code that screen sets
	 * on success; onActivityResult compares resultCode against it.
	 */
	public static final int result_recive_msg = 1;// 填写返回

	HealthDiary hd;

	ImageView div_disgosis_img_updown;
	LinearLayout div_disgosis;

	ImageView img_med_updown;
	LinearLayout bbhld_div_recipe_box;
	List<HealthMedicine> hmlist = new ArrayList<HealthMedicine>();

	/**
	 * The handler understands these two message codes: one to rebuild the medicine rows and one to
	 * open the full-size picture.
	 */
	private static final int hand_load_medlist_done = 1;
	private static final int hand_showimg = 2;

	ImageView div_help_context_updown;
	LinearLayout div_help_context;
	ImageView div_description_updown;
	LinearLayout div_description;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.business_box_health_log_detail);

		// The caller must put a HealthDiary under "obj" in the extras; with no extras at all,
		// getExtras returns null and this line throws.
		hd = (HealthDiary) getIntent().getExtras().getSerializable("obj");

		// The handler must exist before initView and initMedList, since both hand it messages or
		// listeners that use it.
		initHandler();
		initView();
		initMedList();
	}

	private void initMedList() {

		// The request sends the service name, the method name, the diary id and the value 1. The
		// query runs on the session's thread service so the network call stays off the UI thread.
		session.getThreadService().execute(new Runnable() {
			@Override
			public void run() {
				LinkedHashMap<String, Object> paramsMap = new LinkedHashMap<String, Object>();
				paramsMap.put("arg0", "PhoneBusinessService");
				paramsMap.put("arg1", "findAllHealthMed");
				paramsMap.put("arg2", hd.getDiary_id());
				paramsMap.put("arg3", 1);
				JSONObject result = ws.getWebService("http://api.example:8082/HealthWebService/HealthWebService?wsdl",
						"http://mobile.api.example/", "GetQueryData", paramsMap);
				if (result != null)
					try {
						if (result.getBoolean("success")) {
							// getJsonArrToBean takes an array, so the whole result object is
							// wrapped in a one-element array before conversion.
							org.json.me.JSONArray resultList = new org.json.me.JSONArray();
							resultList.put(result);
							ResultList<HealthMedicine> list = WebServiceTool
									.getJsonArrToBean(resultList,
											HealthMedicine.class);
							// When the call fails, returns null or reports no success, hmlist
							// keeps its previous contents, which start as an empty list.
							hmlist = list.getList();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				// The done message is sent after both the success and the failure paths, so the
				// handler still rebuilds the box and hides the waiting indicator.
				Message msg = new Message();
				msg.what = hand_load_medlist_done;
				handler.sendMessage(msg);
			}
		});

	}

	private void initHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == hand_load_medlist_done) {
					// Old rows are cleared first, so a repeated done message does not duplicate
					// the list.
					bbhld_div_recipe_box.removeAllViews();
					for (int i = 0; i < hmlist.size(); i++) {
						// Each medicine gets a fresh LinearLayout, and the item layout is inflated
						// into it as its parent.
						LinearLayout listdiv = new LinearLayout(getApplicationContext());
						getLayoutInflater().inflate(
								R.layout.business_box_health_log_next2_item,
								listdiv);
						HealthMedicine medicine = hmlist.get(i);

						TextView chrgili_txt_name = (TextView) listdiv
								.findViewById(R.id.chrgili_txt_med_name);
						chrgili_txt_name.setText(medicine.getMed_name());

						TextView chrgili_txt_sl = (TextView) listdiv
								.findViewById(R.id.chrgili_txt_total_amount);
						// The field ids and values do not line up: frequency text goes into the
						// view with id chrgili_txt_total_amount, and usage text into
						// chrgili_txt_spec.
						chrgili_txt_sl.setText(medicine.getFreq_text());

						TextView chrgili_txt_gg = (TextView) listdiv
								.findViewById(R.id.chrgili_txt_spec);
						chrgili_txt_gg.setText(medicine.getUsage_text());

						TextView chrgili_txt_cj = (TextView) listdiv
								.findViewById(R.id.chrgili_txt_med_factory);
						chrgili_txt_cj.setText(medicine.getFactory());

						LinearLayout chrgili_btn_delete = (LinearLayout) listdiv
								.findViewById(R.id.delete);
						// The item layout carries a delete control, which is hidden here because
						// this screen offers no delete action.
						chrgili_btn_delete.setVisibility(View.GONE);
						bbhld_div_recipe_box.addView(listdiv);
					}
					hideWaiting();
				}
				// Forwards the bundle built by a picture's click listener (local file path, remote
				// URL and mark) to ShowImageActivity.
				if (msg.what == hand_showimg) {
					Bundle bun = msg.getData();
					Intent it = new Intent(BusinessBoxHealthLogDetailActivity.this,
							ShowImageActivity.class);
					it.putExtras(bun);
					startActivity(it);
				}
			}
		};
	}

	private void initView() {
		ImageView back = (ImageView) findViewById(R.id.img_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back returns BusinessBoxHealthLogActivity.result_read_log as the result code,
				// with no data intent.
				setResult(BusinessBoxHealthLogActivity.result_read_log);
				finish();
			}
		});

		// Only a first_visit value of 1 swaps the badge icon; any other value keeps the image set
		// in the layout.
		if (hd.getFirst_visit().intValue() == 1) {
			ImageView img_cfz = (ImageView) findViewById(R.id.img_cfz);
			img_cfz.setImageResource(R.drawable.ico_fz);
		}

		ImageView bbhld_img_edit = (ImageView) findViewById(R.id.bbhld_img_edit);
		bbhld_img_edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(BusinessBoxHealthLogDetailActivity.this,
						BusinessBoxHealthLogReciveActivity.class);
				Bundle bun = new Bundle();
				bun.putSerializable("hd", hd);
				it.putExtras(bun);
				// The reply screen sets result_recive_msg as its result code only on a successful
				// send, and that is what onActivityResult tests.
				startActivityForResult(it, result_recive_msg);
			}
		});

		TextView bbhld_txt_date = (TextView) findViewById(R.id.bbhld_txt_date);
		// %tF formats the treatment time as year-month-day with a four-digit year.
		bbhld_txt_date.setText(String.format("%tF", hd.getTreat_time()));

		TextView txt_doctor_name = (TextView) findViewById(R.id.txt_doctor_name);
		txt_doctor_name.setText(hd.getTreat_doctor());

		TextView txt_org_name = (TextView) findViewById(R.id.txt_org_name);
		txt_org_name.setText(hd.getOrg_name());

		TextView txt_disgosis = (TextView) findViewById(R.id.txt_disgosis);
		txt_disgosis.setText(hd.getDiagnosis_name());

		TextView txt_description = (TextView) findViewById(R.id.txt_description);
		txt_description.setText(hd.getDescription());

		TextView txt_help_context = (TextView) findViewById(R.id.txt_help_context);
		txt_help_context.setText(hd.getHelp_content());

		// The reply block is shown only when the status is exactly 1; a null status or any other
		// value hides it.
		if (hd.getFeedback_status() != null
				&& hd.getFeedback_status().intValue() == 1) {// 医生已做填写操作
			TextView txt_feedback_time = (TextView) findViewById(R.id.txt_feedback_time);
			// When a feedback time is null, the time view keeps whatever text it already had.
			if (hd.getFeedback_time() != null)
				txt_feedback_time.setText(String.format("%tF",
						hd.getFeedback_time()));
			TextView txt_feedback_content = (TextView) findViewById(R.id.txt_feedback_content);
			txt_feedback_content.setText(hd.getFeedback_content());

			LinearLayout bbhld_div_receive = (LinearLayout) findViewById(R.id.bbhld_div_receive);
			bbhld_div_receive.setVisibility(View.VISIBLE);
		} else {
			LinearLayout bbhld_div_receive = (LinearLayout) findViewById(R.id.bbhld_div_receive);
			bbhld_div_receive.setVisibility(View.GONE);
		}
		div_disgosis = (LinearLayout) findViewById(R.id.div_disgosis);
		div_disgosis_img_updown = (ImageView) findViewById(R.id.div_disgosis_img_updown);
		// A tag of "0" means expanded with a down arrow. A click in that state calls hideDiv with
		// 10, shows the up arrow and sets "1"; the next click reverses this. Each run of initView
		// resets the tag to "0".
		div_disgosis_img_updown.setTag("0");
		div_disgosis_img_updown.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getTag().toString().equals("0")) {
					hideDiv(div_disgosis, 10);
					div_disgosis_img_updown
							.setImageResource(R.drawable.ico_up);
					v.setTag("1");
				} else {
					showDiv(div_disgosis, 10);
					div_disgosis_img_updown
							.setImageResource(R.drawable.ico_down);
					v.setTag("0");
				}
			}
		});

		// Assigned here and used by the handler, so the medicine message must not be handled
		// before initView has run.
		bbhld_div_recipe_box = (LinearLayout) findViewById(R.id.bbhld_div_recipe_box);
		img_med_updown = (ImageView) findViewById(R.id.img_med_updown);
		img_med_updown.setTag("0");
		img_med_updown.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getTag().toString().equals("0")) {
					hideDiv(bbhld_div_recipe_box, 10);
					img_med_updown.setImageResource(R.drawable.ico_up);
					v.setTag("1");
				} else {
					showDiv(bbhld_div_recipe_box, 10);
					img_med_updown.setImageResource(R.drawable.ico_down);
					v.setTag("0");
				}
			}
		});

		div_description = (LinearLayout) findViewById(R.id.div_description);
		div_description_updown = (ImageView) findViewById(R.id.div_description_updown);
		div_description_updown.setTag("0");
		div_description_updown.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getTag().toString().equals("0")) {
					hideDiv(div_description, 10);
					div_description_updown
							.setImageResource(R.drawable.ico_up);
					v.setTag("1");
				} else {
					showDiv(div_description, 10);
					div_description_updown
							.setImageResource(R.drawable.ico_down);
					v.setTag("0");
				}
			}
		});

		div_help_context = (LinearLayout) findViewById(R.id.div_help_context);
		div_help_context_updown = (ImageView) findViewById(R.id.div_help_context_updown);
		div_help_context_updown.setTag("0");
		div_help_context_updown.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getTag().toString().equals("0")) {
					hideDiv(div_help_context, 10);
					div_help_context_updown
							.setImageResource(R.drawable.ico_up);
					v.setTag("1");
				} else {
					showDiv(div_help_context, 10);
					div_help_context_updown
							.setImageResource(R.drawable.ico_down);
					v.setTag("0");
				}
			}
		});

		// Pictures one to five are optional, and a null or empty path leaves that slot's layout
		// image alone. The URL is the fixed image host plus the stored path, and the matching memo
		// travels with it as the mark.
		if (hd.getPicture1() != null && !hd.getPicture1().isEmpty()) {
			ImageView img_img1 = (ImageView) findViewById(R.id.img_img1);
			setMyViewImage(img_img1, "http://images.example"
					+ hd.getPicture1(), hd.getMemo1());
		}
		if (hd.getPicture2() != null && !hd.getPicture2().isEmpty()) {
			ImageView img_img2 = (ImageView) findViewById(R.id.img_img2);
			setMyViewImage(img_img2, "http://images.example"
					+ hd.getPicture2(), hd.getMemo2());
		}
		if (hd.getPicture3() != null && !hd.getPicture3().isEmpty()) {
			ImageView img_img3 = (ImageView) findViewById(R.id.img_img3);
			setMyViewImage(img_img3, "http://images.example"
					+ hd.getPicture3(), hd.getMemo3());
		}
		if (hd.getPicture4() != null && !hd.getPicture4().isEmpty()) {
			ImageView img_img4 = (ImageView) findViewById(R.id.img_img4);
			setMyViewImage(img_img4, "http://images.example"
					+ hd.getPicture4(), hd.getMemo4());
		}
		if (hd.getPicture5() != null && !hd.getPicture5().isEmpty()) {
			ImageView img_img5 = (ImageView) findViewById(R.id.img_img5);
			setMyViewImage(img_img5, "http://images.example"
					+ hd.getPicture5(), hd.getMemo5());
		}
		TextView txt_pad_name = (TextView) findViewById(R.id.txt_pad_name);
		txt_pad_name.setText(hd.getPatient_name());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == result_recive_msg) {
			// The reply screen returns the updated entry under "hd". initView reruns to redraw the
			// texts and register the listeners again, but the medicine list is not reloaded.
			hd = (HealthDiary) data.getExtras().getSerializable("hd");
			initView();
		}
	}

	private void setMyViewImage(ImageView v, String imgpath, String mark) {
		// The placeholder stays visible until a cached or downloaded file decodes.
		v.setImageResource(R.drawable.aa8);
		try {
			// The cache file name is the text after the URL's last '/', so ".../up/p12.jpg"
			// becomes "p12.jpg" under the cache root. If the URL has no '/', lastIndexOf gives -1
			// and the whole string is used.
			final File imgfile = new File(FileCacheManage.getRootPath()
					+ File.separator
					+ imgpath.substring(imgpath.lastIndexOf("/") + 1,
							imgpath.length()));
			// A cache hit needs an existing file whose name contains a dot; the method returns
			// early so no download starts.
			if (imgfile.exists() && imgfile.getName().contains(".")) {
				Bitmap t = BitmapFactory.decodeFile(imgfile.getAbsolutePath());
				v.setImageBitmap(t);
				v.setScaleType(ImageView.ScaleType.FIT_CENTER);
				v.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Message msg = new Message();
						msg.what = hand_showimg;
						Bundle bun = new Bundle();
						bun.putString("imgFilePath", imgfile.getAbsolutePath());
						bun.putString("httpImgFilePath", imgpath);
						bun.putString("mark", mark);
						msg.setData(bun);
						handler.sendMessage(msg);

					}
				});
				return;
			}
		} catch (Exception e) {
		}
		// Not cached locally yet: download in the background, then show it
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The thread downloads only when the map has no non-null value for this URL,
					// and the URL is first put with a null value.
					Object obj = existsFileMap.get(imgpath);
					final File f = new File(FileCacheManage.getRootPath()
							+ File.separator
							+ imgpath.substring(imgpath.lastIndexOf("/") + 1,
									imgpath.length()));
					if (obj == null) {
						existsFileMap.put(imgpath, null);
						// A URL without a dot is never fetched, so its slot keeps the placeholder.
						if (imgpath.contains(".")) {
							FileCacheManage.writeSdCard(imgpath, f);
							// writeSdCard runs on this background thread, and the view is updated
							// in a runnable posted to the handler, which runs on the UI thread.
							handler.post(new Runnable() {
								@Override
								public void run() {
									try {
										File imgfile = new File(FileCacheManage.getRootPath() + File.separator
												+ imgpath.substring(imgpath.lastIndexOf("/") + 1, imgpath.length()));
										// The file is checked again after the write; if it is
										// still missing, the placeholder stays and no click
										// listener is set.
										if (imgfile.exists() && imgfile.getName().contains(".")) {
											// Marks the URL as cached with a non-null value once
											// its file exists.
											existsFileMap.put(imgpath, imgpath);
											Bitmap t = BitmapFactory.decodeFile(imgfile.getAbsolutePath());
											v.setImageBitmap(t);
											v.setScaleType(ImageView.ScaleType.FIT_CENTER);
											v.setOnClickListener(new View.OnClickListener() {

												@Override
												public void onClick(
														View v) {
													Message msg = new Message();
													msg.what = hand_showimg;
													Bundle bun = new Bundle();
													bun.putString(
															"imgFilePath",
															imgfile.getAbsolutePath());
													bun.putString(
															"httpImgFilePath",
															imgpath);
													bun.putString("mark", mark);
													msg.setData(bun);
													handler.sendMessage(msg);

												}
											});
										}
									} catch (Exception e) {
									}
								}
							});
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

	}
}

/*
 * Shows the comments on one medical case in a pull-to-refresh list and lets the user post a new
 * comment or reply to an existing one. The case id comes from the launching intent. A
 * CaseSharedCommentThread holds the page index and the shared listmap, and the handler's
 * hand_load_data message binds or refreshes the adapter over that same list. A hand_to_replay
 * message stores the target comment id in the EditText's tag, and the send button picks the reply
 * or new-comment web call by whether that tag is empty. A successful post clears the input and
 * reloads from page one.
 */
package com.melnovio.fc.doctor.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melnovio.fc.R;
import com.melnovio.fc.adapter.BusinessBoxCaseSharedCommentAdapter;
import com.melnovio.fc.general.activity.BaseActivity;
import com.melnovio.fc.thread.CaseSharedCommentThread;
import com.melnovio.fc.ws.entity.Condition;
import com.melnovio.fc.ws.entity.MedicalCaseComment;

import java.util.LinkedHashMap;

import org.json.me.JSONException;
import org.json.me.JSONObject;

/**
 * 病例圈详情
 * 
 */
public class BusinessBoxCaseSharedCommentActivity extends BaseActivity {

	PullToRefreshListView listview;

	/**
	 * Holds the paging index and the loaded rows (listmap) that the adapter displays directly, so
	 * clearing listmap empties the list on screen once the adapter is notified.
	 */
	CaseSharedCommentThread thread;
	BusinessBoxCaseSharedCommentAdapter adapter;

	/**
	 * Its tag doubles as the reply target: a comment id makes the next send a reply, while a null
	 * or empty tag makes it a new comment on the case.
	 */
	EditText et_comment;
	public static final int hand_load_data = 1;
	public static final int hand_to_replay = 2;

	String caseId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.business_box_case_shared_comment);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		caseId = getIntent().getStringExtra("caseId");
		// The handler must exist before the thread is built, because the thread receives it at
		// construction; initView must run before doList so listview is ready when the load message
		// is handled.
		initHandler();
		thread = new CaseSharedCommentThread(handler);
		initView();

		this.showWaiting(null);
		thread.doList(caseId);
	}

	private void initHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == hand_load_data) {
					// The adapter is created only on the first load and wraps thread.listmap
					// itself, so later loads just notify it.
					if (adapter == null) {
						adapter = new BusinessBoxCaseSharedCommentAdapter(
								getApplicationContext(),
								R.layout.business_box_case_shared_item,
								thread.listmap, handler);
						listview.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
					// Ends the pull indicator for either direction and closes the waiting dialog
					// opened before doList.
					listview.onRefreshComplete();
					hideWaiting();
				}

				if (msg.what == hand_to_replay) {
					// The comment being answered arrives in the message bundle under the key
					// "object".
					MedicalCaseComment cs = (MedicalCaseComment) msg.getData()
							.getSerializable("object");
					et_comment.setFocusable(true);
					et_comment.setFocusableInTouchMode(true);
					et_comment.requestFocus();
					et_comment.findFocus();
					InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					// Forces the keyboard open even though onCreate started with it hidden.
					inputManager.toggleSoftInput(0,
							InputMethodManager.SHOW_FORCED);
					et_comment.setHint("回复-" + cs.getCmt_user_name() + " 的评论，点击左边图标取消");
					// Storing cmt_id here switches the send button to the reply call until the
					// clear icon or a successful post empties the tag.
					et_comment.setTag(cs.getCmt_id());
				}
			}
		};
	}

	private void initView() {

		ImageView back = (ImageView) findViewById(R.id.img_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BusinessBoxCaseSharedCommentActivity.this.finish();
			}
		});

		listview = (PullToRefreshListView) findViewById(R.id.cr_listview);
		listview.getRefreshableView().setDivider(null);

		listview.getRefreshableView().setSelector(
				android.R.color.transparent);

		listview.setMode(PullToRefreshBase.Mode.BOTH);
		listview.getLoadingLayoutProxy(false, true).setPullLabel("刷新成功");
		listview.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				"正在刷新信息");
		listview.getLoadingLayoutProxy(false, true).setReleaseLabel("松开手势开始刷新");
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Pulling down restarts at page 1 and empties the shared list. Notifying the
				// adapter right after the clear keeps the ListView from showing rows that no
				// longer exist while the reload runs.
				thread.index = 1;
				thread.listmap.clear();
				if (adapter != null) adapter.notifyDataSetChanged();
				thread.doList(caseId);
				showWaiting(null);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Pulling up requests the next page without clearing listmap; for example, index 1
				// becomes 2.
				thread.index++;
				thread.doList(caseId);
				showWaiting(null);
			}
		});

		et_comment = (EditText) findViewById(R.id.et_comment);

		ImageView img_clear = (ImageView) findViewById(R.id.img_clear);
		img_clear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				et_comment.setText("");
				// An empty tag routes the next send back to a new comment rather than a reply.
				et_comment.setTag("");
				et_comment.setHint("写评论");

			}
		});

		TextView txt_comment = (TextView) findViewById(R.id.txt_comment);
		txt_comment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only an empty string is refused; text made only of spaces is still sent.
				if (et_comment.getText().toString().isEmpty()) {
					Toast.makeText(getApplicationContext(), "请输入回复内容", Toast.LENGTH_SHORT).show();
				} else {
					showWaiting(null);
					if (et_comment.getTag() != null
							&& !et_comment.getTag().toString().isEmpty()) {

						// The web call runs on the session's thread service, off the UI thread.
						// Every view change afterwards is posted back through handler, which was
						// created on the main thread in onCreate.
						session.getThreadService().execute(new Runnable() {

							@Override
							public void run() {

								// Reply parameters in order: the comment id being answered, case
								// id, text, user id, user name.
								Condition c = new Condition();
								c.setParams1(et_comment.getTag().toString());
								c.setParams2(caseId);
								c.setParams3(et_comment.getText().toString());
								c.setParams4(session.loginAdmin.getUser_id());
								c.setParams5(session.loginAdmin.getUser_name());

								// LinkedHashMap keeps arg0 to arg3 in the order they are put; arg2
								// carries the Condition as JSON with dates written as yyyy-MM-dd.
								LinkedHashMap<String, Object> paramsMap = new LinkedHashMap<String, Object>();
								paramsMap.put("arg0", "PhoneBusinessService");
								paramsMap.put("arg1", "submitReplayComment");
								paramsMap.put("arg2",
										JSON.toJSONStringWithDateFormat(c,
												"yyyy-MM-dd"));
								paramsMap.put("arg3", 1);

								JSONObject result = ws.getWebService(
										"http://www.clinic-service.example:8082/HyswebService/HyswebService?wsdl",
										"http://mobile.api.vendor.example/",
										"GetQueryData",
										paramsMap);

								try {
									// A null result and a false success flag both count as a
									// failed post.
									if (result != null
											&& result.getBoolean("success")) {
										handler.post(new Runnable() {

											@Override
											public void run() {
												Toast.makeText(
														getApplicationContext(),
														"评论成功", Toast.LENGTH_SHORT).show();
												et_comment.setText("");
												et_comment.setTag("");
												et_comment.setHint("写评论");
												// After a successful post the list is rebuilt from
												// page 1, the same way a pull-down reload does it.
												thread.index = 1;
												thread.listmap.clear();
												if (adapter != null) adapter.notifyDataSetChanged();
												thread.doList(caseId);
												showWaiting(null);
											}
										});

									} else {
										handler.post(new Runnable() {

											@Override
											public void run() {
												Toast.makeText(
														getApplicationContext(),
														"评论失败，请检查网络", Toast.LENGTH_SHORT)
														.show();
												hideWaiting();
											}
										});
									}
								} catch (JSONException e) {
									e.printStackTrace();
									// a refused comment or reply comes back without "success"
									handler.post(new Runnable() {
										@Override
										public void run() {
											Toast.makeText(getApplicationContext(), "评论失败", Toast.LENGTH_SHORT).show();
											hideWaiting();
										}
									});
								}

							}
						});

					} else {
						session.getThreadService().execute(new Runnable() {

							@Override
							public void run() {

								// New-comment parameters in order: text, user id, user name, then
								// case id. This differs from the reply call, where the comment and
								// case ids come first.
								Condition c = new Condition();
								c.setParams1(et_comment.getText().toString());
								c.setParams2(session.loginAdmin.getUser_id());
								c.setParams3(session.loginAdmin.getUser_name());
								c.setParams4(caseId);

								LinkedHashMap<String, Object> paramsMap = new LinkedHashMap<String, Object>();
								paramsMap.put("arg0", "PhoneBusinessService");
								paramsMap.put("arg1", "submitMedicalCaseComment");
								paramsMap.put("arg2",
										JSON.toJSONStringWithDateFormat(c,
												"yyyy-MM-dd"));
								paramsMap.put("arg3", 1);

								JSONObject result = ws.getWebService(
										"http://www.clinic-service.example:8082/HyswebService/HyswebService?wsdl",
										"http://mobile.api.vendor.example/",
										"GetQueryData",
										paramsMap);

								try {
									// Outcome handling matches the reply branch: success reloads
									// from page 1, and anything else shows a toast and closes the
									// waiting dialog.
									if (result != null
											&& result.getBoolean("success")) {
										handler.post(new Runnable() {

											@Override
											public void run() {
												Toast.makeText(
														getApplicationContext(),
														"评论成功", Toast.LENGTH_SHORT).show();
												et_comment.setText("");
												et_comment.setTag("");
												et_comment.setHint("写评论");
												thread.index = 1;
												thread.listmap.clear();
												if (adapter != null) adapter.notifyDataSetChanged();
												thread.doList(caseId);
												showWaiting(null);
											}
										});

									} else {
										handler.post(new Runnable() {

											@Override
											public void run() {
												Toast.makeText(
														getApplicationContext(),
														"评论失败，请检查网络", Toast.LENGTH_SHORT)
														.show();
												hideWaiting();
											}
										});
									}
								} catch (JSONException e) {
									e.printStackTrace();
									// a refused comment or reply comes back without "success"
									handler.post(new Runnable() {
										@Override
										public void run() {
											Toast.makeText(getApplicationContext(), "评论失败", Toast.LENGTH_SHORT).show();
											hideWaiting();
										}
									});
								}

							}
						});
					}
				}
			}
		});

	}

}

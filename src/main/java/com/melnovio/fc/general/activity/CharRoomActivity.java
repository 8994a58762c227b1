/*
 * Shows one chat conversation. onCreate reads the peer's row from the session params, opens the
 * local database and asks CharRoomThread to load stored messages. Those messages come back as
 * StatHandler messages that build or refresh the list adapter. Typed text, emoji picked from a
 * six-page pager, and images, photos, sound clips or videos returned to onActivityResult are sent
 * through ImClient on background threads when logged in; otherwise a login is started and a toast
 * shown. The bottom panel's open or closed state lives in the "0"/"1" tags of the emoji and more
 * buttons, which showMoreDiv toggles.
 */
package com.melnovio.fc.general.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melnovio.fc.R;
import com.melnovio.fc.adapter.CharRoomAdapter;
import com.melnovio.fc.doctor.activity.MainMessageActivity;
import com.melnovio.fc.doctor.activity.PersonalInfoActivity;
import com.melnovio.fc.thread.CharRoomThread;
import com.melnovio.fc.tool.AnimationTool;
import com.melnovio.fc.tool.BiaoQing;
import com.melnovio.fc.tool.BitMapConvert;
import com.melnovio.fc.tool.FileCacheManage;
import com.melnovio.fc.tool.MyService;
import com.melnovio.fc.tool.SessionIo;
import com.melnovio.fc.tool.StaticParams;
import com.melnovio.fc.udp.ImClient;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * The serialVersionUID also serves as the key under which the running instance is stored in
 * session.activityMap.
 */
public class CharRoomActivity extends BaseActivity implements Serializable {
	public static final long serialVersionUID = -6628336439779715383L;
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult; codes 1 and
	 * 2 share one image-sending path.
	 */
	public static final int cmd_result_image = 1;
	public static final int cmd_result_carame = 2;
	public static final int cmd_result_sound = 3;
	public static final int cmd_result_video = 4;
	/**
	 * divMore is the outer bottom panel, and divBq (emoji pager) and divFile (attachment buttons)
	 * are shown inside it one at a time.
	 */
	LinearLayout divMore, divBq, divFile, divEdit;
	// 适配器
	CharRoomAdapter adapter = null;
	/**
	 * The tags of these two buttons hold "0" (closed) or "1" (open). showMoreDiv calls
	 * getTag().toString() on them, so each must carry a tag before its first click; initView sets
	 * none.
	 */
	ImageView ivSnedMore, cr_img_bq;
	TextView tvSend;

	SectionsPagerAdapter mSectionsPagerAdapter;
	/**
	 * Static so the static PlaceholderFragment click handlers can insert emoji into it; it points
	 * at the input box of the most recently created instance.
	 */
	static EditText msg;

	ViewPager mViewPager;
	//刷新listview
	public static final int cmd_hand_load_success = 1, cmd_hand_reveice_success = 2,cmd_hand_showimg=3;
	/**
	 * Loads messages from the database into its list pl and reports back through handler; its
	 * index is raised on each pull-down.
	 */
	public CharRoomThread thread;
	//自己照片地址（用于显示自己）
	public static String icoPath = "";
	//主页传来的数据
	public Map<String, Object> map;
	/**
	 * Fallback patient id used by the file button when the row has no personal_id.
	 */
	String personal_id;
	/**
	 * Where the camera app is asked to write its photo; the camera result reads it back as the
	 * file to send.
	 */
	String capImagePath;
	public PullToRefreshListView listview;
	@Override
	public void finish() {
		// Clears the flag before closing, reversing the open-then-set order in onCreate. The
		// message list is then reloaded from local data, and the activityMap entry added in
		// onCreate is removed.
		session.DATA_BASE_OPEN_STATUS = false;
		db.close();
		MainMessageActivity.getInstand().doLoadDataNoNet();
		session.activityMap.remove(CharRoomActivity.serialVersionUID);
		super.finish();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.char_room);
		findViewById(R.id.divSendVideo).setVisibility(View.INVISIBLE);
		findViewById(R.id.divSendPerson).setVisibility(View.INVISIBLE);
		// 获取传递过来的数据
	
		db.open();
		session.DATA_BASE_OPEN_STATUS = true;
		// The caller must leave the row map in the session params; it is cleared again once the
		// icon path is read, so a later screen does not pick it up.
		map = (Map<String, Object>) session.getParams().getObj();
		String userId =map.get("uid").toString();
		SessionIo.Params noti_params = SessionIo.getInstance().getNotiParams();
		// A pending notification for this same peer (matching uid) is cancelled and its stored
		// params dropped, since its conversation is now open.
		if (noti_params != null ) {
			if(userId.equals(((Map<String, Object>)SessionIo.getInstance().getNotiParams().getObj()).get("uid").toString())){
				ImClient.myService.cancelNotification();
				session.setNotiParams(null);
			}
			
		}
		// Concatenating with "" gives a String even when the value is null (it becomes "null").
		// Rows from the contacts tab carry the icon as "imgPath".
		icoPath=(map.containsKey(MainMessageActivity.main_message_item_keys.ico)?map.get(MainMessageActivity.main_message_item_keys.ico):map.get("imgPath"))+"";
		session.setParams(null);
		// The handler must exist before initView, whose listeners post to it, and before
		// CharRoomThread is built with it.
		handler=new StatHandler(this);
		initView();
		initEditText();
		session.activityMap.put(CharRoomActivity.serialVersionUID, this);
		// Loaded messages reach StatHandler as cmd_hand_load_success, which creates the adapter;
		// until then the list has no adapter.
		thread = new CharRoomThread(db,handler);
		//检查该患者为病人还是社区
		thread.checkPatient(userId);
		//开启聊天内容线程
		thread.loadData(db,userId);
		initViewPage();
		hideKeyBord();
	}
	private void initView() {
		listview = (PullToRefreshListView) findViewById(R.id.cr_listview);
		listview.getRefreshableView().setDivider(null);
		listview.getRefreshableView().setSelector(
				android.R.color.transparent);
		// BOTH enables both ends. Pull-down raises thread.index and reloads; pull-up loads nothing
		// and just closes the indicator.
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		listview.getLoadingLayoutProxy(false, true).setPullLabel("刷新成功");
		listview.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				"正在更新新信息");
		listview.getLoadingLayoutProxy(false, true);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// The index is raised before loadData so the next load uses the next page; its
				// result arrives again as cmd_hand_load_success.
				thread.index++;
				thread.loadData(db,map.get("uid").toString());
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						listview.onRefreshComplete();
					}
				}, 100);
			}

		});
		// (1)对listview设置监控
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// 获取数据
				if (arg2 == 1) {
					Message msg = new Message();
					msg.what = cmd_result_video;
					handler.sendMessage(msg);
				}

			}
		});
		msg = (EditText) findViewById(R.id.cr_msg);
		tvSend = (TextView) findViewById(R.id.cr_send);
		// 底部更多按钮
		ivSnedMore = (ImageView) findViewById(R.id.cr_send_more);

		// 更多
		divMore = (LinearLayout) findViewById(R.id.cr_div_more);
		// 编辑
		divEdit = (LinearLayout) findViewById(R.id.cr_div_edit);
		// 表情
		divBq = (LinearLayout) findViewById(R.id.cr_div_biaoqing);
		// 文件
		divFile = (LinearLayout) findViewById(R.id.cr_div_files);
		// 更多按钮的隐藏和显示
		divMore.setVisibility(View.GONE);
		divBq.setVisibility(View.GONE);
		divFile.setVisibility(View.GONE);
		// 底部发送呢容
		ivSnedMore.setVisibility(View.VISIBLE);
		tvSend.setVisibility(View.GONE);
		tvSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendText();
			}
		});
		ImageView back = (ImageView) findViewById(R.id.img_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView title = (TextView) findViewById(R.id.cr_title);
		title.setText(map.get("uname") + "");
		
		ivSnedMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Type 2 opens the attachment panel inside divMore.
				showMoreDiv(v, 2);
			}
		});
		LinearLayout divSendImg = (LinearLayout) findViewById(R.id.divSendImg);
		divSendImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				it.setType("image/*");
				it.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(it, cmd_result_image);
			}
		});
		LinearLayout divSendCarame = (LinearLayout) findViewById(R.id.divSendCarame);
		divSendCarame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 调用系统相机
				Intent i = new Intent(
						"android.media.action.IMAGE_CAPTURE");
				try {
					// The photo goes to root/temp/images/<millis>.jpg; for example, millis 123456
					// gives ".../temp/images/123456.jpg". If getRootPath throws, the camera starts
					// without EXTRA_OUTPUT.
					capImagePath = FileCacheManage.getRootPath() + File.separator + "temp" + File.separator + "images" + File.separator;
					new File(capImagePath).mkdirs();
					capImagePath=capImagePath + System.currentTimeMillis() + ".jpg";
					i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(capImagePath)));
				} catch (IOException e) {
					e.printStackTrace();
				}
				startActivityForResult(i, cmd_result_carame);
			}
		});
		// This button and divSendPerson are made INVISIBLE in onCreate; their listeners are wired
		// anyway.
		LinearLayout divSendVideo = (LinearLayout) findViewById(R.id.divSendVideo);
		divSendVideo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				it.setType("video/*");
				it.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(it, cmd_result_video);
			}
		});
		LinearLayout divSendPerson = (LinearLayout) findViewById(R.id.divSendPerson);
		divSendPerson.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ImClient.sendMsg("","", 9, 1);
			}
		});

		ImageView cr_img_sound = (ImageView) findViewById(R.id.cr_img_sound);
		cr_img_sound.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The recording screen returns its file path in the extra "soundPath", which
				// onActivityResult reads.
				Intent it = new Intent(CharRoomActivity.this,
						SoundRecordingActivity.class);
				startActivityForResult(it, cmd_result_sound);
			}
		});
		// 点击表情
		cr_img_bq = (ImageView) findViewById(R.id.cr_img_bq);
		cr_img_bq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMoreDiv(v, 1);
				
			}
		});
		ImageView imgPatFile = (ImageView) findViewById(R.id.img_pat_file);
		imgPatFile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The row's personal_id is tried first, then the field. A blank result shows a
				// toast; otherwise the patient screen opens with pid and dialog_tree 1.
				String pid = map.get("personal_id") != null ? map.get(
						"personal_id").toString() : "";
				if (pid.isEmpty())
					pid = personal_id;
				if (StringUtils.isBlank(pid)) {
					Toast.makeText(getApplicationContext(), "患者未绑定诊所对应的患者档案",
							Toast.LENGTH_SHORT).show();
				} else {
					Intent it = new Intent(CharRoomActivity.this,PersonalInfoActivity.class);
					Bundle bun = new Bundle();
					bun.putString("pid", pid);
					bun.putInt("dialog_tree", 1);
					it.putExtras(bun);
					startActivity(it);
				}
			}
		});
		// Since && binds tighter than ||, the file button is hidden when adType is "1", or when
		// uid equals account_id_gm whatever adType is.
		if (map.get("adType") != null&&map.get("adType").toString().equals("1")||map.get("uid").toString().equals(StaticParams.account_id_gm)) {
			imgPatFile.setVisibility(View.GONE);
		}
	}
	private void initEditText(){
		msg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 点击输入框时，隐藏更多按钮
				if (divMore.getVisibility() == View.VISIBLE) {
					cr_img_bq.setTag("1");
					ivSnedMore.setTag("0");
					showMoreDiv(cr_img_bq, 1);
				}
				// After 200 ms the list scrolls to its last row, so the newest message stays in
				// view after the layout settles.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						listview.getRefreshableView().setSelection(listview.getRefreshableView().getCount()-1);
					}
				}, 200);
			}
		});
		msg.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Empty text brings back the more button with AnimationTool.setJianBian over 500
				// ms and hides send; any text does the reverse.
				if (s.toString().isEmpty()) {
					ivSnedMore.setVisibility(View.VISIBLE);
					AnimationTool.setJianBian(ivSnedMore, 0, 500L);
					tvSend.setVisibility(View.GONE);
				} else {
					ivSnedMore.setVisibility(View.GONE);
					tvSend.setVisibility(View.VISIBLE);
				}
                // Height follows the line count, e.g. 3 lines of 40 px give 120 px; both the view
                // and its layout params are set.
                msg.setHeight(msg.getLineCount()*msg.getLineHeight());
                msg.getLayoutParams().height=msg.getLineCount()*msg.getLineHeight();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	// 解析回调数据
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == cmd_result_image || requestCode == cmd_result_carame) {
			String path = "";
			if (requestCode == cmd_result_image) {
				// No data means nothing was picked, so nothing is sent.
				if (data == null)
					return;
				// 获取到用户所选图片的Uri
				try {
					String[] proj = { MediaStore.Images.Media.DATA };
					// The gallery Uri is resolved to a file path through the MediaStore DATA
					// column; any exception here, such as a null cursor, ends the method.
					Cursor actualimagecursor = getContentResolver().query(data.getData(), proj, null, null, null);
					int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					actualimagecursor.moveToFirst();
					path = actualimagecursor.getString(actual_image_column_index);
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
			} else {
				try {
					path = capImagePath;
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
			}
			// 压缩图片
			try {
				// The path returned by compressImgFile, not the picked one, is what gets sent.
				final String bmpPath = BitMapConvert.compressImgFile(path);
				if(ImClient.isLoggedIn){
					// The upload runs off the main thread; kind 1 marks an image.
					new Thread(new Runnable() {
						@Override
						public void run() {
							boolean result =true;
							try {
								// adType 2 is sent as 3 and anything else (or none) as 1. A
								// non-numeric adType throws here, and the file is not sent.
								// sendFile kinds used in this class are 1 image, 2 sound and 3
								// video.
								int adType=map.get("adType")!=null?Integer.parseInt(map.get("adType").toString()):1;
								ImClient.sendFile(bmpPath,map.get("uid").toString(),1,adType==2?3:1);
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (result)
								handler.post(new Runnable() {
									@Override
									public void run() {
										handler.post(new Runnable() {
											@Override
											public void run() {
												// After the send attempt, the attachment panel is
												// closed on the UI thread if the more button still
												// marks it open.
												if (!ivSnedMore.getTag().toString().equals("0")) {
												divMore.setVisibility(View.GONE);
												ivSnedMore.setTag("0");
											}
											}
										});
									}
								});
						}
					}).start();
					
				}else{
					// When logged out nothing is queued: a login starts and the user is asked to
					// retry.
					MyService.doLogin();
					Toast.makeText(getApplicationContext(), "服务器异常，无法发送，请重新尝试。", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		else if(requestCode==cmd_result_sound){
			try {
				// A null result intent throws here and is caught below, so a cancelled recording
				// sends nothing.
				String path = data.getExtras().getString("soundPath");
				if(ImClient.isLoggedIn){
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								int adType=map.get("adType")!=null?Integer.parseInt(map.get("adType").toString()):1;
								ImClient.sendFile(path,map.get("uid").toString(),2,adType==2?3:1);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}).start();
				}else{
					MyService.doLogin();
					Toast.makeText(getApplicationContext(), "服务器异常，无法发送，请重新尝试。", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else if(requestCode==cmd_result_video){
			try {
				// The video Uri's path is sent as is, with kind 3.
				String path = data.getData().getPath();
				if(ImClient.isLoggedIn){
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								int adType=map.get("adType")!=null?Integer.parseInt(map.get("adType").toString()):1;
								ImClient.sendFile(path,map.get("uid").toString(),3,adType==2?3:1);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}).start();
				}else{
					MyService.doLogin();
					Toast.makeText(getApplicationContext(), "服务器异常，无法发送，请重新尝试。", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	}
	// 点击回返按钮判断底部是否以显示，若显示则隐藏
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open panel and consumes the key; only divMore is hidden, and only
		// the more button's tag is reset.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& !ivSnedMore.getTag().toString().equals("0")) {
			divMore.setVisibility(View.GONE);
			ivSnedMore.setTag("0");
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}
	/**
	 * Six emoji pages, one fragment each.
	 */
	private void initViewPage() {
		mSectionsPagerAdapter = new SectionsPagerAdapter(getFragmentManager());
		mViewPager = (ViewPager) findViewById(R.id.cr_pager);
		mViewPager.setAdapter(mSectionsPagerAdapter);
		mViewPager
				.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {

					}
				});
	}
	/**
	 * Each page inflates one of six grid layouts by its section number and wires every tagged
	 * ImageView in it to edit the static input box.
	 */
	public static class PlaceholderFragment extends Fragment {
		private static final String ARG_SECTION_NUMBER = "section_number";
		/**
		 * Shared by all fragments and instances and keyed by tag, so an icon with a tag seen
		 * before replaces the earlier entry.
		 */
		private static LinkedHashMap<String, ImageView> ivlist = new LinkedHashMap<String, ImageView>();

		public static PlaceholderFragment newInstance(int sectionNumber,
				Handler handler, Context con) {
			PlaceholderFragment fragment = new PlaceholderFragment();
			Bundle args = new Bundle();
			args.putInt(ARG_SECTION_NUMBER, sectionNumber);
			// Only the section number goes into the arguments bundle, which the framework keeps
			// when it recreates the fragment.
			fragment.setArguments(args);
			return fragment;
		}

		public PlaceholderFragment() {
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View rootView = null;
			// A number outside 1 to 6 leaves rootView null, and getAllView then does nothing.
			int tag = getArguments().getInt(ARG_SECTION_NUMBER);
			switch (tag) {
			case 1:
				rootView = inflater.inflate(R.layout.bq_gridview_item1,
						container, false);
				break;
			case 2:
				rootView = inflater.inflate(R.layout.bq_gridview_item2,
						container, false);
				break;
			case 3:
				rootView = inflater.inflate(R.layout.bq_gridview_item3,
						container, false);
				break;
			case 4:
				rootView = inflater.inflate(R.layout.bq_gridview_item4,
						container, false);
				break;
			case 5:
				rootView = inflater.inflate(R.layout.bq_gridview_item5,
						container, false);
				break;
			case 6:
				rootView = inflater.inflate(R.layout.bq_gridview_item6,
						container, false);
				break;
			}
			getAllView(rootView, ivlist);
			return rootView;

		}

		/**
		 * Recurses through LinearLayouts only; other view groups are not entered. ImageViews
		 * without a tag get no listener.
		 */
		private void getAllView(Object v, LinkedHashMap<String, ImageView> ivList) {
			try {
				if (v instanceof ImageView) {
					ImageView iv = (ImageView) v;
					if (iv.getTag() != null) {
						iv.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The "delete" icon simulates a DEL key press. Instrumentation's
								// sync key methods may not run on the main thread, hence the new
								// thread.
								if ("delete".equals(v.getTag())) {
									new Thread() {
										@Override
										public void run() {
											Instrumentation inst = new Instrumentation();
											inst.sendKeyDownUpSync(KeyEvent.KEYCODE_DEL);
										}

									}.start();
								} else {
									// Inserts at the cursor; a selection start of -1 is raised to
									// 0, so the emoji goes at the front.
									int index = msg.getSelectionStart();
									index = Math.max(index, 0);
									String etText = msg.getText().toString();
									StringBuilder sb = new StringBuilder(etText);
									// The whole text is rebuilt with image spans. With text "hi",
									// cursor 2 and a sign of length L, the cursor ends at 2 + L.
									String sign = BiaoQing.bqToEmoji(v.getTag().toString());
									sb.insert(index, sign);
									etText = sb.toString();
									// getBqStringBud trims: the spaces around the text are put back
									int lead = etText.indexOf(etText.trim());
									msg.setText(new SpannableStringBuilder(etText.substring(0, lead)).append(getBqStringBud(etText, getResources())).append(etText.substring(lead + etText.trim().length())));
									msg.setSelection(index + sign.length());
								}
							}
						});
						ivList.put(iv.getTag().toString(), iv);
					}
				} else if (v instanceof LinearLayout) {
					LinearLayout layout = (LinearLayout) v;
					for (int i = 0; i < layout.getChildCount(); i++)
						getAllView(layout.getChildAt(i), ivList);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Page position p maps to section p + 1, over six pages, with no titles.
	 */
	public class SectionsPagerAdapter extends FragmentPagerAdapter {
		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return PlaceholderFragment.newInstance(position + 1, handler,
					getApplicationContext());
		}

		@Override
		public int getCount() {
			return 6;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return null;
		}
	}

	/**
	 * The result is built from the trimmed string, so its offsets are shifted by any leading
	 * whitespace of the input.
	 */
	public static SpannableStringBuilder getBqStringBud( String str,Resources res) {
		str = str.trim();
		SpannableStringBuilder ssb = new SpannableStringBuilder(str);
		// As used here, indexOfEmoji gives [start, length, number] and a start below 0 ends the
		// loop.
		int k[] = BiaoQing.indexOfEmoji(str, 0);
		int index = k[0];
		while (index >= 0) {
			try {
				int ch = k[1];
				// The drawable id is read by reflection from the R.drawable field "t" + number.
				// For example, [3, 2, 5] reads field t5 and spans offsets 3 to 5, and the next
				// search begins at 4.
				Class clz = Class.forName(R.drawable.class.getName());
				Object obj = clz.newInstance();
				Field field = obj.getClass().getDeclaredField("t" + k[2]);
				Drawable drawable = res.getDrawable(Integer.parseInt(field.get(obj).toString()));
				// 这里添加SpannableString的小图标
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
						drawable.getIntrinsicHeight());
				ImageSpan dis = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
				// 这里提供输入表情及其相对应的图片
				ssb.setSpan(dis, index, index + ch,
						Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			} catch (Exception e) {
				e.printStackTrace();
			}
			k = BiaoQing.indexOfEmoji(str, index + 1);
			index = k[0];
		}
		return ssb;
	}
	private void sendText() {
		// Empty text is ignored.
		if (!msg.getText().toString().isEmpty()) {
			if(ImClient.isLoggedIn){
				// 先取出内容，再清空输入框
				final String text = msg.getText().toString();
				new Thread(new Runnable() {
					@Override
					public void run() {
						// a chat opened from a notification of a sender not in the contacts has no adType
						int adType=map.get("adType")!=null?Integer.parseInt(map.get("adType").toString()):1;
						handler.post(new Runnable() {
							@Override
							public void run() {
								msg.setText("");
							}
						});
						// Kind 0 marks text; the target value is 3 for adType 2 and 1 otherwise.
						ImClient.sendMsg(map.get("uid").toString(),text, 0, adType==2?3:1);
					}
				}).start();
			}else{
				MyService.doLogin();
				Toast.makeText(getApplicationContext(), "服务器异常，无法发送，请重新尝试。", Toast.LENGTH_SHORT).show();
			}
		}
	}
	/**
	 * Tag "0" opens: the keyboard is hidden, divMore and one inner panel are shown (type 1 emoji,
	 * else files), and the other button's tag is reset. For example, with emoji open and more
	 * clicked, files show, cr_img_bq becomes "0" and the more button "1". Any other tag closes all
	 * panels.
	 */
	private void showMoreDiv(View v, int type) {
		if (v.getTag().toString().equals("0")) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			divMore.setVisibility(View.VISIBLE);
			if (type == 1) {
				divFile.setVisibility(View.GONE);
				divBq.setVisibility(View.VISIBLE);
				ivSnedMore.setTag("0");
			} else {
				divFile.setVisibility(View.VISIBLE);
				divBq.setVisibility(View.GONE);
				cr_img_bq.setTag("0");
			}
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					listview.getRefreshableView().setSelection(listview.getRefreshableView().getCount()-1);
				}
			}, 200);
			v.setTag("1");
		} else {
			divMore.setVisibility(View.GONE);
			divFile.setVisibility(View.GONE);
			divBq.setVisibility(View.GONE);
			v.setTag("0");
		}
	}
	/**
	 * Holds the activity weakly, so pending messages do not keep a finished activity alive.
	 */
	static class StatHandler extends Handler {
		WeakReference<CharRoomActivity> mActivity;

		StatHandler(CharRoomActivity activity) {
			mActivity = new WeakReference<CharRoomActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			final CharRoomActivity activity = mActivity.get();
			if (msg.what == cmd_hand_load_success) {
				// The adapter is rebuilt on every load, including pull-down pages, over the
				// thread's list pl. updateAllStatus then runs for this peer, and the list jumps to
				// the last row.
				activity.adapter = new CharRoomAdapter(activity.getApplicationContext(), 0, activity.thread.pl, activity.handler, activity.fm,icoPath);
				activity.listview.setAdapter(activity.adapter);
				activity.thread.updateAllStatus(activity.map.get("uid").toString());
				activity.listview.getRefreshableView().setSelection(activity.thread.pl.size()-1);
				activity.handler.postAtTime(new Runnable() {
					@Override
					public void run() {
						activity.listview.onRefreshComplete();
					}
				}, 200);
			}
			if (msg.what == cmd_hand_reveice_success) {
				// Needs a load to have finished first, since the adapter is created only by
				// cmd_hand_load_success.
				activity.adapter.notifyDataSetChanged();
				activity.listview.getRefreshableView().setSelection(activity.thread.pl.size()-1);
			}
			if(msg.what==cmd_hand_showimg){
				// Opens ShowImageActivity with the file path carried in the message's data bundle.
				String imgFilePath=msg.getData().getString("imgFilePath");
				Bundle bun = new Bundle();
				bun.putString("imgFilePath", imgFilePath);
				Intent it = new Intent(activity, ShowImageActivity.class);
				it.putExtras(bun);
				activity.startActivity(it);
			}
		};
	}
}

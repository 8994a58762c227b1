/*
 * Walks the user through the PhCnitems questions one page at a time in a horizontal list, adds the
 * answers into nine type totals, and saves the result as an OldCnCheck with one OldCnCheckDetail
 * row per answer. onCreate loads the questions and, when an id extra is given, the earlier answers
 * into the adapter's fenshuMap. Messages sent to the Handler, which is also handed to the adapter,
 * drive navigation: the Handler scrolls, appends the next question, or, one past the last page,
 * builds the entity via initEntity and opens PhCnitemsManageActivity. Its success result is
 * written back in onActivityResult, replacing any rows stored under id. Each database step opens
 * db only when the shared session flag says it is closed, and closes it afterwards.
 */
package com.melnovio.fc.doctor.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.melnovio.fc.R;
import com.melnovio.fc.adapter.CnItemSimpleAdapter;
import com.melnovio.fc.db.DataBaseTool;
import com.melnovio.fc.general.activity.BaseActivity;
import com.melnovio.fc.tool.DateUtil;
import com.melnovio.fc.tool.PublicMethod;
import com.melnovio.fc.tool.StaticParams;
import com.melnovio.fc.ws.entity.OldCnCheck;
import com.melnovio.fc.ws.entity.OldCnCheckDetail;
import com.melnovio.fc.ws.entity.PhCnitems;
import com.zxing.view.HorizontialListView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GalleryCnitemsActivity extends BaseActivity
{
	/**
	 * Request code for opening PhCnitemsManageActivity; onActivityResult acts only on
	 * resultCodeSuccess, so any other result code, including resultCodeError, is ignored there.
	 */
	public static final int requestCode = 1000;//普通体质测试跳转
	public static final int resultCodeSuccess = 1001;
	public static final int resultCodeError = 1002;
	HorizontialListView listview;
	TextView txtSummer;
	TextView txtFirst, txtLast, txtPer, txtNext;
	/**
	 * Screen width in pixels; each question fills one page of this width, so question n is
	 * scrolled to offset n * deviceWidht.
	 */
	int deviceWidht;

	CnItemSimpleAdapter adapter;
	List<PhCnitems> PhCnitemsList;
	Button btn_back;
	/**
	 * Key (items) of an earlier OldCnCheck being redone; null or blank means a new test. finish()
	 * uses it to decide whether to confirm, and onActivityResult sets it to the saved key.
	 */
	String id;

	/**
	 * Maps each type digit 0–8, taken from a question's badFlag and from the last character of the
	 * itemVal/itemRet names, to the display name written into the final texts.
	 */
	Map<String, String> tizhiMap = new HashMap<String, String>()
	{
		{
			put("0", "平和质");
			put("1", "气虚质");
			put("2", "阳虚质");
			put("3", "阴虚质");
			put("4", "痰湿质");
			put("5", "湿热质");
			put("6", "血瘀质");
			put("7", "气郁质");
			put("8", "特禀质");
		}
	};

	@Override
	public void finish()
	{
		// Blank id means unsaved answers, so the user is asked first. Confirming sets id to a
		// non-blank value so the re-entrant finish() call takes the else branch and closes;
		// cancelling leaves the activity open.
		if ((id == null || id.trim().isEmpty()))
		{
			new AlertDialog.Builder(this)
					.setMessage("是否放弃当前测试结果？")
					.setNegativeButton("取消", new DialogInterface.OnClickListener()
					{

						@Override
						public void onClick(DialogInterface dialog, int which)
						{
						}
					}).setNeutralButton("确定", new DialogInterface.OnClickListener()
					{

						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							setResult(StaticParams.RESULT_GENERLAL);
							id = "1";
							GalleryCnitemsActivity.this.finish();
						}
					}).show();
		}else
		{
			setResult(StaticParams.RESULT_GENERLAL);
			super.finish();
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery_cnitems);
		listview = (HorizontialListView) this.findViewById(R.id.HorizontialListView1);
		txtSummer = (TextView) this.findViewById(R.id.txt_summer);
		txtFirst = (TextView) this.findViewById(R.id.txtfirst);
		txtLast = (TextView) this.findViewById(R.id.txtlast);
		txtPer = (TextView) this.findViewById(R.id.txtper);
		txtNext = (TextView) this.findViewById(R.id.txtnext);
		id = getIntent().getStringExtra("id");
		btn_back = (Button) this.findViewById(R.id.btn_back);
		txtLast.setVisibility(View.INVISIBLE);
		btn_back.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				setResult(StaticParams.RESULT_GENERLAL);
				finish();
			}
		});
		// Opens db only if the shared session flag says it is closed; the block further down
		// closes it again, keeping the flag and the connection in step.
		if (!session.DATA_BASE_OPEN_STATUS)
		{
			db.open();
			session.DATA_BASE_OPEN_STATUS = true;
		}
		Map<String, String> fenshuMap = new HashMap<String, String>();
		String cols = PublicMethod.getObjCols(PhCnitems.class);

		// All questions in query order; their list index is the page position used by the Handler
		// and by initEntity.
		PhCnitemsList = DataBaseTool.getObjectListNotOpen(" select " + cols + " from PhCnitems ", cols, PhCnitems.class, db);

		// Redo mode: earlier answers go into fenshuMap keyed by item number as text, the same keys
		// initEntity and onActivityResult read, and the finish label is shown at once since every
		// question gets a page.
		if (id != null && !id.trim().isEmpty())
		{
			cols = PublicMethod.getObjCols(OldCnCheckDetail.class);
			List<OldCnCheckDetail> cdlist = DataBaseTool
					.getObjectListNotOpen(" select " + cols + " from OldCnCheckDetail where chkId = " + DatabaseUtils.sqlEscapeString(id) + " ", cols, OldCnCheckDetail.class, db);
			if (cdlist != null && cdlist.size() > 0)
			{
				for (OldCnCheckDetail cd : cdlist)
				{
					fenshuMap.put(cd.getItemNo() + "", cd.getItemVal());
				}
			}
			txtLast.setVisibility(View.VISIBLE);
			// Binds the finish label to position PhCnitemsList.size(), one past the last page,
			// which the Handler treats as the request to score and save.
			changeTiMu(txtLast, PhCnitemsList.size());
		}
		if (session.DATA_BASE_OPEN_STATUS)
		{
			db.close();
			session.DATA_BASE_OPEN_STATUS = false;
		}
		txtSummer.setText("第 1 题 / 共 " + PhCnitemsList.size() + " 题");
		// Must run before the adapter is built below, since the adapter is given the handler
		// field.
		initHandler();

		if (PhCnitemsList != null && PhCnitemsList.size() > 0)
		{
			List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
			for (int i = 0; i < PhCnitemsList.size(); i++)
			{
				PhCnitems c = PhCnitemsList.get(i);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("mark", c.getRemark() != null ? c.getRemark() : "");
				map.put("title", c.getItemName() != null ? c.getItemName() : "");
				map.put("object", c);
				data.add(map);
				// A new test loads only the first question and the Handler appends later ones as
				// the user moves on; redo mode loads them all.
				if (id == null || id.trim().isEmpty())
					// 新测试时先只加载第一题
					break;
			}
			WindowManager wm = this.getWindowManager();
			DisplayMetrics dm = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(dm);
			// 获取分辨率宽度
			deviceWidht = dm.widthPixels;
			adapter = new CnItemSimpleAdapter(this.getLayoutInflater(), handler, data, deviceWidht, dm.heightPixels, this.getApplicationContext());
			// The adapter holds the shared answer map; initEntity and onActivityResult read the
			// answers from it.
			adapter.fenshuMap = fenshuMap;
			listview.setAdapter(adapter);
		}

		txtFirst.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				listview.scrollTo(0, 0);
			}
		});
	}

	private void initHandler() 
	{
		handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				// Reports the page now shown. The prev and next labels are rebound each time so
				// their listeners capture this position's bundle.
				if (msg.what == StaticParams.THREAD_TIMU_POSITION)
				{
					final Bundle bun = msg.getData();
					txtSummer.setText("第 " + (bun.getInt("position") + 1) + " 题 / 共 " + PhCnitemsList.size() + " 题");
					txtPer.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							// 如果测试前边是第一个
							if (bun.getInt("position") <= 1)
							{
								listview.scrollTo(0, 0);
							} else
							{
								Message msg = new Message();
								msg.what = StaticParams.THREAD_TIMU_ITEM_SELECTED;
								Bundle bun1 = new Bundle();
								bun1.putInt("position", bun.getInt("position") - 1);
								// positionC 1 marks label navigation: the selection branch then
								// only scrolls to pages already loaded and never appends a
								// question or starts scoring.
								bun1.putInt("positionC", 1);
								msg.setData(bun1);
								handler.sendMessage(msg);
							}
						}
					});
					txtNext.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							Message msg = new Message();
							msg.what = StaticParams.THREAD_TIMU_ITEM_SELECTED;
							Bundle bun1 = new Bundle();
							bun1.putInt("position", bun.getInt("position") + 1);
							bun1.putInt("positionC", 1);
							msg.setData(bun1);
							handler.sendMessage(msg);
						}
					});
					System.out.println("~~~mNextX=" + listview.mNextX + "~~~~mCurrentX=" + listview.mCurrentX + "~~~~~mLeftViewIndex=" + listview.mLeftViewIndex
							+ "~~~mRightViewIndex=" + listview.mRightViewIndex + "~~~~~~");

				}
				if (msg.what == StaticParams.THREAD_TIMU_ITEM_SELECTED)
				{
					Bundle bun = msg.getData();
					int index = bun.getInt("position");
					// 如果是左右滑动,如果当前位置适配器里已经存在
					if (adapter.data.size() > index)
					{
						listview.scrollTo(index * deviceWidht);
						txtSummer.setText("第 " + (index + 1) + " 题 / 共 " + PhCnitemsList.size() + " 题");
					}
					// 如果适配器中不存在
					else if (bun.getInt("positionC") != 1)
					{
						// 已经是最后一题了
						if (index >= PhCnitemsList.size())
						{
							txtLast.setVisibility(View.VISIBLE);
							changeTiMu(txtLast, PhCnitemsList.size());
							c = initEntity();
							Intent it = new Intent(GalleryCnitemsActivity.this, PhCnitemsManageActivity.class);
							Bundle bunn = new Bundle();
							bunn.putSerializable("object", c);
							it.putExtras(bunn);
							startActivityForResult(it, requestCode);
						} else
						{
							// Appends the question at index and resends the same position with no
							// positionC; when index equaled the adapter size, the resent message
							// takes the scroll branch. Example: three pages loaded, index 3
							// appends the fourth question, then scrolls to it.
							PhCnitems c = PhCnitemsList.get(index);
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("mark", c.getRemark() != null ? c.getRemark() : "");
							map.put("title", c.getItemName() != null ? c.getItemName() : "");
							map.put("object", c);
							adapter.data.add(map);
							adapter.notifyDataSetChanged();
							listview.scrollTo(index * deviceWidht, deviceWidht);
							Message msg1 = new Message();
							msg1.what = StaticParams.THREAD_TIMU_ITEM_SELECTED;
							Bundle bun1 = new Bundle();
							bun1.putInt("position", index);
							msg1.setData(bun1);
							handler.sendMessage(msg1);
						}
					}

				}

			}
		};
	}

	/**
	 * Binds tv to select the given page; without positionC that selection may append a page or,
	 * for an index past the last question, start scoring.
	 */
	private void changeTiMu(TextView tv, final int index) {
		tv.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Message msg = new Message();
				msg.what = StaticParams.THREAD_TIMU_ITEM_SELECTED;
				Bundle bun1 = new Bundle();
				bun1.putInt("position", index);
				msg.setData(bun1);
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * Entity built by initEntity when the user finishes; replaced by the one returned from the
	 * manage screen before saving.
	 */
	OldCnCheck c;

	/**
	 * Builds the check from the answers: nine per-type totals, a 0/1/2 result per type, and three
	 * summary lists. Needs adapter.fenshuMap to hold the answers.
	 */
	private OldCnCheck initEntity(){
		OldCnCheck c = new OldCnCheck();
		// Redo mode reuses the first stored row with this key and clears all nine totals and
		// results so they are recomputed rather than added to old values; a new test gets a fresh
		// UUID key and creator fields.
		if(id!=null && !id.isEmpty()){
			if (!session.DATA_BASE_OPEN_STATUS)
			{
				db.open();
				session.DATA_BASE_OPEN_STATUS = true;
			}
			String cols = PublicMethod.getObjCols(OldCnCheck.class);
			List<OldCnCheck> cl = DataBaseTool.getObjectListNotOpen(" select " + cols + " from OldCnCheck where items = " + DatabaseUtils.sqlEscapeString(id) + " ", cols,
					OldCnCheck.class, db);
			if(cl!=null){
				c = cl.get(0);
				c.setItemVal0("");c.setItemVal1("");c.setItemVal2("");c.setItemVal3("");c.setItemVal4("");c.setItemVal5("");c.setItemVal6("");c.setItemVal7("");c.setItemVal8("");
				c.setItemRet0("");c.setItemRet1("");c.setItemRet2("");c.setItemRet3("");c.setItemRet4("");c.setItemRet5("");c.setItemRet6("");c.setItemRet7("");c.setItemRet8("");
			}
			if (session.DATA_BASE_OPEN_STATUS)
			{
				db.close();
				session.DATA_BASE_OPEN_STATUS = false;
			}
		}else{
			c.setItems(PublicMethod.getUUID());
			c.setBrid(session.getPersonalInfo().getPersonal_info_id());
			c.setCreateby(session.loginAdmin.getUser_name());
			c.setCreatedate(DateUtil.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
			c.setCreateId(session.loginAdmin.getUser_id());
		}
		// %tF formats the date as yyyy-MM-dd.
		c.setChkDate(String.format("%tF", new Date()));
		c.setDoctorId(session.loginAdmin.getUser_id());
		c.setDoctorName(session.loginAdmin.getUser_name());
		c.setUpdateby(c.getDoctorName());
		c.setUpdatedate(DateUtil.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
		c.setUpdateId(c.getDoctorId());
		c.setStatus("0");

		final String itemValGetter = "getItemVal";  final String itemValSetter = "setItemVal";
		Map<String, String> fenshuMap = this.adapter.fenshuMap;
		for(int i =0 ;i<PhCnitemsList.size();i++)
		{
			PhCnitems pc = PhCnitemsList.get(i);
			try
			{
				// badFlag picks which of the nine totals the answer adds to, through
				// getItemVal/setItemVal plus that digit; -1 counts toward total 0.
				String sign = pc.getBadFlag();
				// -1为无数据不计算,其实就是0
				if (sign.equals("-1"))
					sign = "0";
				// getItemVal0  setItemVal0 ...8
				Method method = c.getClass().getDeclaredMethod(itemValGetter + sign, null);
				Object obj = method.invoke(c, null);
				if (obj == null || obj.toString().trim().isEmpty())
					obj = "0";
				method = c.getClass().getDeclaredMethod(itemValSetter + sign, String.class);
				// A blank total counts as 0. If the item has no answer in fenshuMap, parseInt
				// fails and the catch below skips the item, so unanswered questions add nothing.
				int result = (Integer.parseInt(obj.toString()) + Integer.parseInt(fenshuMap.get(pc.getItemNo() + "")));
				method.invoke(c, result + "");
				// goodFlag 2 also adds the reversed score 6 minus the answer to total 0. Example:
				// answer 4, badFlag 3, goodFlag 2: itemVal3 grows by 4 and itemVal0 by 2.
				switch (Integer.parseInt(pc.getGoodFlag()))
				{
				case 2: // 反向计分，计入0号体质
					method = c.getClass().getDeclaredMethod(itemValGetter + "0", null);
					obj = method.invoke(c, null);
					if (obj == null || obj.toString().trim().isEmpty())
						obj = "0";
					method = c.getClass().getDeclaredMethod(itemValSetter + "0", String.class);
					method.invoke(c, Integer.parseInt(obj.toString()) + 6 - Integer.parseInt(fenshuMap.get(pc.getItemNo() + "")) + "");
					break;
				default:

				}

			} catch (Exception e)
			{
			}
		}
		Field[] fs = c.getClass().getDeclaredFields();
		StringBuffer f1 = new StringBuffer();
		StringBuffer f2 = new StringBuffer();
		StringBuffer f3 = new StringBuffer();
		StringBuffer f1t = new StringBuffer();
		StringBuffer f2t = new StringBuffer();
		StringBuffer f3t = new StringBuffer();
		// One slot per total from 0 to 199; each slot collects "digit-name," entries for the types
		// rated 1 with that score, so the highest filled slot later gives the leading types. A
		// total of 200 or more makes set throw, and that type is left out of the ranking.
		List<String> resultlist = new ArrayList<>();
		for (int i = 0; i < 200; i++)
		{
			resultlist.add("");
		}
		for (Field f:fs)
		{
			// Visits each declared field whose name contains itemval in any case; blank totals are
			// skipped and get no result here. The last character of the name is the type digit.
			boolean contains = f.getName().toLowerCase().contains("itemval");
			try
			{
				if(!contains)continue;
				Method method = c.getClass().getDeclaredMethod("get" + PublicMethod.getResetFirstUpName(f.getName()), null);
				Object obj = method.invoke(c, null);
				if(obj == null || obj.toString().trim().isEmpty())continue;
				int result = Integer.parseInt(obj.toString());
				String sign = f.getName().substring(f.getName().length()-1, f.getName().length());
					String key = "itemRet" + sign;
					// Type 0 needs its own total of at least 17 and depends on the other eight:
					// result 1 when each of them is below 8, result 2 when each is below 10,
					// otherwise 0. Example: total 0 is 20 and the highest other total is 9, giving
					// result 2.
					if (sign.equals("0"))
					{
						// 0号体质的判定取决于其他体质的得分
						Method[] ms = c.getClass().getDeclaredMethods();
						boolean bool1 = true;
						boolean bool2 = true;
						for (int i = 0; i < ms.length; i++)
						{
							if (!ms[i].getName().toLowerCase().contains("getitemval"))
								continue;
							if (ms[i].getName().substring(ms[i].getName().length() - 1, ms[i].getName().length()).equals("0"))
								continue;//跳过自己
							Object obj1 = ms[i].invoke(c, null);
							if (obj1 == null || obj1.toString().trim().isEmpty())obj1 = "0";
							if (Integer.parseInt(obj1.toString()) >= 8)
							{
								bool1 = false;
							}
							if (Integer.parseInt(obj1.toString()) >= 10)
							{
								bool2 = false;
							}
						}
						method = c.getClass().getDeclaredMethod("set" + PublicMethod.getResetFirstUpName(key), c.getClass().getDeclaredField(key).getType());
						if (result >= 17 && bool1)
						{
							method.invoke(c, "1");
							resultlist.set(result, sign + "-" + tizhiMap.get(sign) + "," + resultlist.get(result));
						}
						else if (result >= 17 && bool2)
						{
							method.invoke(c, "2");
							f3.append(sign).append(",");
							f3t.append(tizhiMap.get(sign)).append(",");
						}
						else
							method.invoke(c, "0");
					} else
					{
						method = c.getClass().getDeclaredMethod("set" + PublicMethod.getResetFirstUpName(key), c.getClass().getDeclaredField(key).getType());
						// 明显倾向>10, 倾向 >=9 <=10 , 其他<9
						if (result > 10)
						{
							method.invoke(c, "1");
							resultlist.set(result, sign + "-" + tizhiMap.get(sign) + "," + resultlist.get(result));
						}
						else if (result >= 9 && result <= 10)
						{
							method.invoke(c, "2");
							f3.append(sign).append(",");
							f3t.append(tizhiMap.get(sign)).append(",");
						}
						else
						{
							method.invoke(c, "0");
						}
					}
			}catch(Exception e)
			{
				continue;
			}
		}
		// resultlist按得分存放体质,最高分为f1,其余为f2
		try
		{
			int firstint = -1;
			int lastint = -1;
			// Each filled slot adds its types to f2 in ascending score order; firstint and lastint
			// record the lowest and highest filled scores.
			for (int i = 0; i < resultlist.size(); i++)
			{
				String str = resultlist.get(i).trim();
				if (str.isEmpty()) continue; 
				lastint = i;
				if(firstint == -1)firstint = i;
				String[] temps = str.split(",");
				for (int j = 0; j < temps.length; j++)
				{
					try
					{
						String[] temps2 = temps[j].split("-");
						f2.append(temps2[0] + ",");
						f2t.append(temps2[1] + ",");
					} catch (Exception e)
					{
						continue;
					}
				}
			}
			//开始拆解resultlist
			String[] temps = resultlist.get(lastint).split(",");
			for (int j = 0; j < temps.length; j++)
			{
				try
				{
					String[] temps2 = temps[j].split("-");
					f1.append(temps2[0] + ",");
					f1t.append(temps2[1] + ",");
					//去掉自己
					f2 = f2.replace(f2.indexOf(temps2[0] + ",") ,f2.indexOf(temps2[0] + ",")+(temps2[0] + ",").length(),"");
					try
					{
						f2t = f2t.replace(f2t.indexOf(temps2[1] + ",") ,f2t.indexOf(temps2[1] + ",")+(temps2[1] + ",").length(),"");
					} catch (Exception e)
					{
					}
				} catch (Exception e)
				{
					continue;
				}
			}
			// 只有一个得分档时f2、f2t置空
			if(lastint==firstint){
				f2 = new StringBuffer();
				f2t = new StringBuffer();
			}
		}catch(Exception e)
		{
		}
		// Drops the trailing comma each list was built with.
		if(f1.length()>0)
			f1 = new StringBuffer(f1.substring(0, f1.length()-1));
		if(f2.length()>0)
			f2 = new StringBuffer(f2.substring(0, f2.length()-1));
		if(f3.length()>0)
			f3 = new StringBuffer(f3.substring(0, f3.length()-1));
		if(f1t.length()>0)
			f1t = new StringBuffer(f1t.substring(0, f1t.length()-1));
		if(f2t.length()>0)
			f2t = new StringBuffer(f2t.substring(0, f2t.length()-1));
		if(f3t.length()>0)
			f3t = new StringBuffer(f3t.substring(0, f3t.length()-1));

				// FinalRet1/Text1 hold the top-scoring types rated 1, FinalRet2/Text2 the other
				// types rated 1, and FinalRet3/Text3 the types rated 2, as digit codes and names.
				c.setFinalRet1(f1.toString());
				c.setFinalText1(f1t.toString());
				c.setFinalRet2(f2.toString());
				c.setFinalText2(f2t.toString());
				c.setFinalRet3(f3.toString());
				c.setFinalText3(f3t.toString());		
		return c;
	}
	/**
	 * Only resultCodeSuccess is handled; other results leave the activity open with its answers.
	 * The returned entity and one detail row per answer are saved, replacing earlier rows under
	 * id, then the activity closes.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if(resultCode == resultCodeSuccess){
			if (!session.DATA_BASE_OPEN_STATUS)
			{
				db.open();
				session.DATA_BASE_OPEN_STATUS = true;
			}
			if(id!=null && !id.trim().isEmpty()){
				//先删主表在删详情表
				db.sqlcomm.execSQL(" delete from OldCnCheck where items = " + DatabaseUtils.sqlEscapeString(id) + " ");
				db.sqlcomm.execSQL(" delete from OldCnCheckDetail where chkId = " + DatabaseUtils.sqlEscapeString(id) + " ");
			}
			try
			{
				c = (OldCnCheck)data.getSerializableExtra("data");
				// Setting id to the saved key lets the finish() below close without the discard
				// prompt. Failures in this block are swallowed, but the database is still closed
				// and finish() still runs.
				id = c.getItems();
				DataBaseTool.inertEntity(c, db);
				Set<String> set = adapter.fenshuMap.keySet();
				for (String key : set)
				{
					// Each answer becomes a detail row with its own UUID, the check's key as
					// chkId, and the item number parsed back from the map key.
					OldCnCheckDetail cd = new OldCnCheckDetail();
					cd.setChkId(c.getItems());
					cd.setItemNo(Integer.parseInt(key));
					cd.setItems(PublicMethod.getUUID());
					cd.setItemVal(adapter.fenshuMap.get(key));
					cd.setStatus("0");
					cd.setUploadStatus(0);
					DataBaseTool.inertEntity(cd, db);
				}
			} catch (Exception e)
			{
			}
			if (session.DATA_BASE_OPEN_STATUS)
			{
				db.close();
				session.DATA_BASE_OPEN_STATUS = false;
			}
			setResult(StaticParams.RESULT_GENERLAL);
			finish();
		}
	}
}

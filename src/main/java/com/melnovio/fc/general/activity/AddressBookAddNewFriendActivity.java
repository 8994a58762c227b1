/*
 * Shows a user passed in as the "user" HysUserInfo extra and lets the current admin add that user
 * to the local contacts table. Adding runs on a worker thread: it counts AddressBook rows for this
 * uid bound to the admin. If none exist, it inserts a new row with pinyin and wubi codes, returns
 * result 1 with the uid, and finishes. UI updates go back through handler.post. The avatar is
 * shown from the file cache when present and is otherwise downloaded in the background. finish
 * always closes the database and clears the session's open flag.
 */
package com.melnovio.fc.general.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melnovio.fc.R;
import com.melnovio.fc.db.DataBaseTool;
import com.melnovio.fc.db.entity.AddressBook;
import com.melnovio.fc.tool.BitMapConvert;
import com.melnovio.fc.tool.FileCacheManage;
import com.melnovio.fc.tool.SpellUtil;
import com.melnovio.fc.ws.entity.HysUserInfo;

import java.io.File;

/**
 * 
 * @ClassName: AddressBookAddNewFriendActivity
 * @Description:通讯录 添加新朋友界面
 */
public class AddressBookAddNewFriendActivity extends BaseActivity {

	/**
	 * Created in onCreate and used by setViewImage to download avatars.
	 */
	FileCacheManage filemanage;
	HysUserInfo ad;

	/**
	 * Every exit path, including the back arrow and the finish after a successful add, closes the
	 * database here.
	 */
	@Override
	public void finish() {
		session.DATA_BASE_OPEN_STATUS = false;
		db.close();// 关闭数据库
		super.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_book_add_detail);
		// No messages are handled; this handler exists only so worker threads can post Runnables
		// to the UI thread.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				super.handleMessage(msg);

			}
		};

		// The starting intent must carry extras holding a HysUserInfo under "user".
		ad = (HysUserInfo) this.getIntent().getExtras()
				.getSerializable("user");
		filemanage = new FileCacheManage(this.getApplicationContext());
		initView();
	}

	private void initView() {
		TextView abad_txt_orgName = (TextView) findViewById(R.id.abad_txt_orgName);
		// A null org name is shown as empty text.
		abad_txt_orgName.setText(ad.getBind_org_name() != null ? ad.getBind_org_name() : "");

		ImageView back = (ImageView) findViewById(R.id.img_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ImageView iv = (ImageView) findViewById(R.id.abad_img);
		setViewImage(iv, ad.getUser_logo());
		TextView name = (TextView) findViewById(R.id.abad_name);
		name.setText(ad.getUser_name());

		TextView office = (TextView) findViewById(R.id.abad_txt_office);
		office.setText(ad.getBind_office_name() != null ? ad.getBind_office_name() : "");

		TextView add = (TextView) findViewById(R.id.abaa_add);
		add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Every completion path below calls hideWaiting, either after the duplicate toast
				// or before finishing.
				showWaiting("正在添加到通讯录");
				new Thread(new Runnable() {

					@Override
					public void run() { // 是否重复添加用户 ： 通过 userid and bind_uid > 0 ? 重复
										// ： 添加
						db.open();
						// This flag is set while the database is open; finish clears it.
						session.DATA_BASE_OPEN_STATUS = true;

						// A count above 0 means this user is already bound to the logged-in admin.
						String sql = " select count(1) from "
								+ AddressBook.class.getSimpleName()
								+ " where uid = ? and bind_uid = ? ";
						Cursor c = db.sqlcomm.rawQuery(sql, new String[] {
								String.valueOf(ad.getUser_id()),
								String.valueOf(session.loginAdmin.getUser_id()) });
						int count = 0;
						if (c != null) {
							// A count query returns a single row, so the loop reads it once.
							while (c.moveToNext()) {
								count = c.getInt(0);
							}
							c.close();
						}

						if (count > 0) {
							handler.post(new Runnable() {

								@Override
								public void run() {
									Toast.makeText(
											getApplicationContext(),
											"已添加的用户",
											Toast.LENGTH_SHORT).show();
									hideWaiting();
								}
							});

						} else {

							AddressBook ab = new AddressBook();
							try {
								// The image path reuses the last segment of the logo URL, so
								// ".../a/b.png" becomes root/b.png, matching the cache name used
								// by setViewImage; if this throws, imgPath is left unset.
								ab.setImgPath(FileCacheManage.getRootPath()
										+ File.separator
										+ ad.getUser_logo().substring(
												ad.getUser_logo()
														.lastIndexOf("/") + 1,
												ad.getUser_logo().length()));
							} catch (Exception e) {
								e.printStackTrace();
							}
							ab.setPyCode(SpellUtil.HanyuToPinying(ad.getUser_name()));
							ab.setWbCode(SpellUtil.HanyuToWBCode(ad.getUser_name()));
							ab.setUid(ad.getUser_id());
							// A non-empty real name is preferred; otherwise the user name is
							// stored.
							ab.setUname(ad.getUser_real_name() != null
									&& !ad.getUser_real_name().isEmpty() ? ad
									.getUser_real_name() : ad.getUser_name());
							ab.setAdType(ad.getAdType().toString());
							ab.setBind_uid(session.loginAdmin.getUser_id());
							ab.setOrg_name(ad.getBind_org_name());
							ab.setOffice(ad.getBind_office_name());
							try {
								// Insert exceptions are caught and ignored, so the success steps
								// below run either way.
								DataBaseTool.inertEntity(ab, db);
							} catch (Exception ee) {
							}
							handler.post(new Runnable() {

								@Override
								public void run() {
									hideWaiting();
									Intent i = new Intent(
											AddressBookAddNewFriendActivity.this,
											AddressBookTeamActivity.class);
									Bundle bun = new Bundle();
									bun.putString("uid", ad.getUser_id());
									i.putExtras(bun);
									AddressBookAddNewFriendActivity.this
											.setResult(1, i);
									Toast.makeText(
											getApplicationContext(),
											"添加成功",
											Toast.LENGTH_SHORT).show();
									finish();
								}
							});
						}
					}
				}).start();
			}
		});

	}

	// 异步加载的图片路径
	private void setViewImage(final ImageView v, final String value) {
		// The placeholder shows until a cached or downloaded image replaces it.
		v.setImageResource(R.drawable.no_pic);

		// 判断是否存在图片
		try {
			File imgfile = new File(FileCacheManage.getRootPath()
					+ File.separator
					+ value
							.substring(value.lastIndexOf("/") + 1,
									value.length()));
			// A cached file is scaled through getConvert with 50 and 55 and shown directly, with
			// no thread started.
			if (imgfile.exists() && imgfile.getName().contains(".")) {
				v.setImageBitmap(BitMapConvert.getConvert(imgfile
						.getAbsolutePath(), 50, 55));
				return; // 请求成功后停止执行下面程序和线程，提高效率
			}
		} catch (Exception e) {
		}
		new Thread(new Runnable() {
			public void run() {
				try {
					File f = new File(FileCacheManage.getRootPath()
							+ File.separator
							+ value.substring(value.lastIndexOf("/") + 1,
									value.length()));
					// Only values containing a dot are downloaded; writeSdCard receives the target
					// file and the sizes 70 and 80.
					if (value.contains(".")) {
						final Bitmap b = filemanage.writeSdCard(value, f, 70,
								80);
						handler.post(new Runnable() {
							public void run() {
								// A null result leaves the placeholder in place.
								if (b != null) {
									v.setImageBitmap(b);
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

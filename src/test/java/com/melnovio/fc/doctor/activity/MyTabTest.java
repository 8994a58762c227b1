/*
 * Drives the doctor app's "my" tab from login under Robolectric, stepping the UI through the
 * AppStart helpers (type, click, followTo, waitFor, idle, offline) and asserting on text, toasts,
 * pixel colours and the record the server holds afterwards. Each test logs in through the login
 * screen, opens tab 5 and reuses that tab's root view after its subscreens close. Pictures are
 * checked by sampling a centre pixel and comparing its channels within a tolerance, and QR images
 * are decoded with ZXing so their encoded text can be compared. The Gallery provider is registered
 * before every test and answers each image pick with the file a test names in Gallery.path just
 * before the pick is delivered. After each test the running main screens are finished and pending
 * work is drained.
 */
package com.melnovio.fc.doctor.activity;

import static com.melnovio.fc.AppStart.click;
import static com.melnovio.fc.AppStart.followTo;
import static com.melnovio.fc.AppStart.idle;
import static com.melnovio.fc.AppStart.texts;
import static com.melnovio.fc.AppStart.top;
import static com.melnovio.fc.AppStart.type;
import static com.melnovio.fc.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.melnovio.fc.AppStart;
import com.melnovio.fc.R;
import com.melnovio.fc.general.activity.AboutActivity;
import com.melnovio.fc.general.activity.AddressBookActivity;
import com.melnovio.fc.general.activity.AreaCodeActivity;
import com.melnovio.fc.general.activity.BusinessBoxActivity;
import com.melnovio.fc.general.activity.BusinessBoxNewsActivity;
import com.melnovio.fc.general.activity.GeneralEditViewActivity;
import com.melnovio.fc.general.activity.LoginActivity;
import com.melnovio.fc.general.activity.NewVersionActivity;
import com.melnovio.fc.general.activity.ShowImageSimpleActivity;
import com.melnovio.fc.tool.FileCacheManage;
import com.melnovio.fc.tool.SessionIo;
import com.melnovio.fc.tool.WebServiceTool;
import org.json.me.JSONArray;
import org.json.me.JSONObject;

/** The "my" tab: my page, profile, introduction, licence, clinic QR code, version check and update, about. */
@RunWith(RobolectricTestRunner.class)
public class MyTabTest {

	/**
	 * Package name used both to reach the installed package info, whose versionCode and signatures
	 * the version test overwrites, and to check the package name of the downloaded archive.
	 */
	static final String PKG = "com.melnovio.fc";
	/**
	 * Account used by the editing tests, which change its profile, introduction and licence on the
	 * server; the other tests log in as doctor1.
	 */
	static final String DOCTOR7_PHONE = "13800000007";

	/** The host's media store and gallery: answers the picked image's file path for any uri. */
	public static class Gallery extends ContentProvider {
		/**
		 * Shared by every query: a test sets it right before delivering a pick result. Being
		 * static, it keeps its value across tests until the next test overwrites it.
		 */
		static String path;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] proj, String sel, String[] args, String order) {
			// Uri, projection, selection and order are all ignored, so any image uri resolves to
			// one row whose only DATA column holds path; if path is unset, that row holds null.
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			c.addRow(new Object[] { path });
			return c;
		}

		/** the media scan the platform asks for a camera's output file: nothing indexed yet */
		@Override
		public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
			return new android.os.Bundle();
		}

		@Override
		public String getType(Uri uri) {
			// Every uri reports JPEG, which matches what image() writes.
			return "image/jpeg";
		}

		/**
		 * The provider stores nothing: insert returns no uri, and delete and update report zero
		 * rows.
		 */
		@Override
		public Uri insert(Uri uri, ContentValues v) {
			return null;
		}

		@Override
		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	@Before
	public void gallery() {
		Robolectric.setupContentProvider(Gallery.class, "media");
	}

	@After
	public void logout() {
		// Only main screens that are still running, and only while the message screen's instance
		// is set, are finished; idle then lets those finishes complete before the next test
		// starts.
		for (Activity a : AppStart.screens)
			if (a instanceof MainActivity && !a.isFinishing() && MainMessageActivity.getInstand() != null)
				a.finish();
		idle();
	}

	// ---- jobs ----

	@Test
	public void myPageProfileMenuVerifiedLicenceAndAbout() {
		MainActivity main = login("doctor1");
		View my = myTab(main);
		assertEquals("doctor1", text(my, R.id.my_txt_name));
		assertEquals("康宁社区诊所", text(my, R.id.txt_org_name));
		ImageView logo = (ImageView) my.findViewById(R.id.my_img_logo);
		// doctor1 has a clinic and a verified licence. waitFor polls for up to 8000 ms until the
		// logo's centre is near the expected blue, and the picture must also be written to the
		// file cache under the account's name.
		assertTrue(waitFor(() -> near(center(logo), 0x2F6DB5), 8000));
		assertTrue(cached("doctor1.png").exists());

		my.findViewById(R.id.div_my_info).performClick();
		MyInfoListActivity list = followTo(MyInfoListActivity.class, 5000);
		// For a verified doctor the mark is visible, and the licence row then opens the read-only
		// verified screen instead of the upload screen.
		assertEquals(View.VISIBLE, list.findViewById(R.id.img_aut).getVisibility());
		click(list, R.id.div_smrz);
		MyInfoAuthenicationOkActivity ok = followTo(MyInfoAuthenicationOkActivity.class, 5000);
		ImageView front = (ImageView) ok.findViewById(R.id.img_testz);
		ImageView back = (ImageView) ok.findViewById(R.id.img_testf);
		// Both licence photos load asynchronously and are told apart by their centre colours, so a
		// swapped front and back fails this check.
		assertTrue(waitFor(() -> near(center(front), 0x00897B) && near(center(back), 0xF4511E), 8000));
		click(ok, R.id.img_back);
		click(list, R.id.img_back);
		// Closing both screens in order returns to the main screen, whose my-tab views are still
		// the ones held in my.
		followTo(MainActivity.class, 3000);

		my.findViewById(R.id.div_about).performClick();
		AboutActivity about = followTo(AboutActivity.class, 5000);
		// The about screen's views are found from its window's decor view; the version label is
		// compared exactly.
		assertEquals("版本 1.0", text(about.getWindow().getDecorView(), R.id.txt_version));
		assertFalse(text(about.getWindow().getDecorView(), R.id.txt_app_name).isEmpty());
	}

	@Test
	public void profileEditedAndSavedEmptyNicknameRefused() throws Exception {
		MainActivity main = login(DOCTOR7_PHONE);
		View my = myTab(main);
		// The logo path before editing is kept, so the later wait can detect that the uploaded
		// picture replaced it.
		String oldLogo = SessionIo.getInstance().loginAdmin.getUser_logo();
		my.findViewById(R.id.div_my_info).performClick();
		MyInfoListActivity list = followTo(MyInfoListActivity.class, 5000);
		click(list, R.id.div_base_info);
		MyInfoBaseActivity base = followTo(MyInfoBaseActivity.class, 5000);
		View info = base.findViewById(R.id.div_info);
		assertEquals("男", tagged(info, "user_sex").getText().toString());

		// An empty nickname is refused on save with a toast, and the base screen stays on top; no
		// server reply needs to be awaited.
		edit(base, R.id.div_nice_name, "");
		click(base, R.id.img_save);
		assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
		assertEquals(base, top());

		edit(base, R.id.div_nice_name, "赵大夫");
		edit(base, R.id.div_doctor_title, "副主任医师");
		// A tap on the sex row toggles the shown value at once, before any save.
		click(base, R.id.div_sex);
		assertEquals("女", tagged(info, "user_sex").getText().toString());

		// Three picks drill down from province to city to district. After the last pick the app
		// returns to the base screen, and the session's area code already holds the district's
		// code.
		click(base, R.id.div_area);
		AreaCodeActivity area = followTo(AreaCodeActivity.class, 5000);
		pick(area, "河北省");
		pick(area, "唐山市");
		pick(area, "路北区");
		followTo(MyInfoBaseActivity.class, 5000);
		assertEquals("130203", SessionIo.getInstance().loginAdmin.getUser_areacode());

		// The head row offers photo or camera. txt_photo asks for a gallery pick, and
		// receiveResult hands back a media uri that Gallery resolves to the purple file image()
		// has just written; the screen shows that picture at once.
		click(base, R.id.div_heand);
		Gallery.path = image("pick.jpg", 0x8E24AA);
		click(base, R.id.txt_photo);
		shadowOf(base).receiveResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		assertTrue(near(center((ImageView) base.findViewById(R.id.img_hand)), 0x8E24AA));

		// While offline, save reports failure and the screen stays open; the same save succeeds
		// once the server is reachable and closes the screen.
		AppStart.offline(() -> {
			click(base, R.id.img_save);
			assertTrue(waitFor(() -> ShadowToast.showedToast("保存失败"), 10000));
		});
		assertFalse(base.isFinishing());
		click(base, R.id.img_save);
		assertTrue(waitFor(() -> ShadowToast.showedToast("保存成功") && base.isFinishing(), 8000));
		// The logo is uploaded as part of the save, so the session's logo path moves away from
		// oldLogo.
		assertTrue(waitFor(() -> !oldLogo.equals(SessionIo.getInstance().loginAdmin.getUser_logo()), 8000));
		// base has finished itself, so the list is on top; its back leads to main, where the tab
		// shows the saved name and the new logo.
		click(list, R.id.img_back);
		followTo(MainActivity.class, 3000);
		assertEquals("赵大夫", text(my, R.id.my_txt_name));
		ImageView logo = (ImageView) my.findViewById(R.id.my_img_logo);
		assertTrue(waitFor(() -> near(center(logo), 0x8E24AA), 8000));

		// what the server now holds
		JSONObject held = stored();
		// stored() reads the record afresh from the server, so these checks compare what was
		// persisted rather than the session; after the one toggle the sex is stored as 2.
		assertEquals("赵大夫", held.getString("user_name"));
		assertEquals("副主任医师", held.getString("user_title"));
		assertEquals(2, held.getInt("user_sex"));
	}

	@Test
	public void introductionSavedAndNoClinicHasNoQrCode() throws Exception {
		MainActivity main = login(DOCTOR7_PHONE);
		View my = myTab(main);
		// This account has no clinic, so the QR row only shows a toast and opens nothing; follow
		// therefore still returns main.
		my.findViewById(R.id.my_div_rqcode).performClick();
		assertEquals("未开通诊所，无法构建机构二维码", ShadowToast.getTextOfLatestToast());
		assertEquals(main, AppStart.follow(200));

		my.findViewById(R.id.div_my_info).performClick();
		click(followTo(MyInfoListActivity.class, 5000), R.id.div_introduction);
		MyInfoIntroductionActivity intro = followTo(MyInfoIntroductionActivity.class, 5000);
		// The two fields must reach the server record as user_specialties and user_content.
		type(intro, R.id.et_1, "全科、老年病");
		type(intro, R.id.et_2, "社区医生，擅长慢病随访。");
		// The first save runs offline and must report failure while leaving the screen open; the
		// second save succeeds and closes it.
		AppStart.offline(() -> {
			click(intro, R.id.img_save);
			assertTrue(waitFor(() -> ShadowToast.showedToast("保存失败"), 10000));
		});
		assertFalse(intro.isFinishing());
		click(intro, R.id.img_save);
		assertTrue(waitFor(() -> ShadowToast.showedToast("保存成功") && intro.isFinishing(), 8000));

		JSONObject held = stored();
		assertEquals("全科、老年病", held.getString("user_specialties"));
		assertEquals("社区医生，擅长慢病随访。", held.getString("user_content"));
	}

	@Test
	public void licenceSubmittedBothPhotosRequired() throws Exception {
		MainActivity main = login(DOCTOR7_PHONE);
		// Kept so the end of the test can show that the licence upload leaves the avatar
		// untouched.
		String logo = SessionIo.getInstance().loginAdmin.getUser_logo();
		myTab(main).findViewById(R.id.div_my_info).performClick();
		MyInfoListActivity list = followTo(MyInfoListActivity.class, 5000);
		assertEquals("未认证", text(list.getWindow().getDecorView(), R.id.txt_aut));
		click(list, R.id.div_smrz);
		MyInfoAuthenicationActivity auth = followTo(MyInfoAuthenicationActivity.class, 5000);

		// The front thumbnail opens a sample picture with its caption; finishing the sample
		// returns to the upload screen.
		click(auth, R.id.img_testz);
		ShowImageSimpleActivity sample = followTo(ShowImageSimpleActivity.class, 5000);
		assertTrue(texts(sample.getWindow().getDecorView()).contains("《医师执业证书》正面照"));
		sample.finish();
		followTo(MyInfoAuthenicationActivity.class, 3000);

		// front from the gallery
		click(auth, R.id.img_zhengmian);
		Gallery.path = image("front.jpg", 0x1565C0);
		click(auth, R.id.txt_photo);
		shadowOf(auth).receiveResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/8")));
		// With only the front photo set, submit is refused and the upload screen stays on top.
		click(auth, R.id.div_submit);
		assertEquals("请上传《医师执业证》正反面照", ShadowToast.getTextOfLatestToast());
		assertEquals(auth, top());

		// back from the camera
		click(auth, R.id.img_fumian);
		// The camera path: tempf.jpg is written in red before the capture result arrives with an
		// empty intent, and the final check finds that red served as the second licence picture.
		click(auth, R.id.txt_carame);
		image("tempf.jpg", 0xC62828);
		shadowOf(auth).receiveResult(new Intent("android.media.action.IMAGE_CAPTURE"), Activity.RESULT_OK, new Intent());
		// no server: the failed uploads are told and the screen stays for another try
		AppStart.offline(() -> {
			click(auth, R.id.div_submit);
			assertTrue(waitFor(() -> ShadowToast.showedToast("实名认证提交失败，请重试"), 10000));
		});
		assertFalse(auth.isFinishing());
		click(auth, R.id.div_submit);
		// After a successful submit the upload screen closes, and the list's status label then
		// reads as under review.
		assertTrue(waitFor(() -> ShadowToast.showedToast("实名认证已提交审核，请耐心等待审核通过") && auth.isFinishing(), 10000));
		AppStart.follow(300);
		assertEquals("正在审核", text(list.getWindow().getDecorView(), R.id.txt_aut));

		// The uploads complete after the screen closes, so the test waits until the second
		// picture's path is a server upload path. served() then fetches each stored path: the
		// front must be blue and the back red.
		assertTrue(waitFor(() -> SessionIo.getInstance().loginAdmin.getLicense_pic2().startsWith("/upload/"), 8000));
		assertEquals(logo, SessionIo.getInstance().loginAdmin.getUser_logo());
		assertTrue(near(served(SessionIo.getInstance().loginAdmin.getLicense_pic1()), 0x1565C0));
		assertTrue(near(served(SessionIo.getInstance().loginAdmin.getLicense_pic2()), 0xC62828));
	}

	@Test
	public void clinicQrCodeFetchedCachedAndRefreshed() throws Exception {
		View my = myTab(login("doctor1"));
		my.findViewById(R.id.my_div_rqcode).performClick();
		RqCodeImageActivity qr = followTo(RqCodeImageActivity.class, 5000);
		ImageView img = (ImageView) qr.findViewById(R.id.rci_img);
		// qrText stays empty until a readable code is displayed. The first code must point at
		// clinic C0001, and its image must be cached under ico_org.
		assertTrue(waitFor(() -> !qrText(img).isEmpty(), 8000));
		String first = qrText(img);
		assertTrue(first, first.startsWith("http://qrcode.example/q/") && first.endsWith("?OrgNo=C0001"));
		File cache = new File(FileCacheManage.getRootPath() + "/ico_org/rq_code_C0001.jpg");
		assertTrue(cache.exists());
		click(qr, R.id.img_back);
		followTo(MainActivity.class, 3000);

		my.findViewById(R.id.my_div_rqcode).performClick();
		RqCodeImageActivity again = followTo(RqCodeImageActivity.class, 5000);
		ImageView img2 = (ImageView) again.findViewById(R.id.rci_img);
		assertEquals(first, qrText(img2)); // from the cache, at once
		// With the cached image shown at once, the wait spinner stays invisible.
		assertEquals(View.INVISIBLE, again.findViewById(R.id.pgb_wait).getVisibility());

		// The cache bytes are read before refreshing. Refresh must fetch a code with different
		// text for the same clinic and overwrite the cached file.
		byte[] before = java.nio.file.Files.readAllBytes(cache.toPath());
		click(again, R.id.txt_refresh);
		assertTrue(waitFor(() -> !qrText(img2).isEmpty() && !first.equals(qrText(img2)), 8000));
		assertTrue(qrText(img2).endsWith("?OrgNo=C0001"));
		assertFalse(java.util.Arrays.equals(before, java.nio.file.Files.readAllBytes(cache.toPath())));
	}

	@Test
	public void newerVersionOfferedDownloadedAndInstalled() throws Exception {
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		shadowOf(pm).getInternalMutablePackageInfo(PKG).versionCode = 0; // an older build is installed
		// Login is followed until the update offer is on top; login returns the main screen that
		// lies beneath the offer.
		MainActivity main = login("doctor1", NewVersionActivity.class);
		NewVersionActivity offer = followTo(NewVersionActivity.class, 10000);
		View v = offer.getWindow().getDecorView();
		assertEquals("1.0", text(v, R.id.txt_name));
		assertEquals("首个正式版本：消息、通讯录、业务、资讯和我的。", text(v, R.id.txt_mark));
		click(offer, R.id.txt_colose);
		followTo(MainActivity.class, 3000);
		View my = myTab(main);
		// Closing the offer leaves a warning mark on the version row of the my tab.
		assertEquals(View.VISIBLE, my.findViewById(R.id.img_new_version_warn).getVisibility());

		my.findViewById(R.id.div_version_check).performClick();
		NewVersionActivity again = followTo(NewVersionActivity.class, 10000);
		assertTrue(again != offer);
		String size = text(again.getWindow().getDecorView(), R.id.txt_size);
		TextView down = (TextView) again.findViewById(R.id.txt_down);
		// the platform's reading of the package the stand-in offers; the signer's certificate, which the JVM host
		// cannot collect from an archive, is the one the installed app carries
		byte[] offered = fetch("http://www.clinic.example/download/melnovio_fc_1.0.apk");
		// The shown size is the offered file's byte count divided by 1048576 and formatted to one
		// decimal, followed by M; for example, 3670016 bytes gives 3.5M.
		assertEquals(String.format("%.1f", offered.length / 1048576D) + "M", size);
		File probe = File.createTempFile("offered", ".apk");
		java.nio.file.Files.write(probe.toPath(), offered);
		// The archive is parsed from a temp copy. The same signature is then set on the installed
		// package and on the archive info, and that info is registered for the path the app
		// downloads to, so the downloaded file reads as the same package from the same signer.
		PackageInfo archive = pm.getPackageArchiveInfo(probe.getPath(), 0);
		assertEquals(PKG, archive.packageName);
		assertEquals("1.0", archive.versionName);
		Signature release = new Signature("3082010a0282010100c0ffee");
		shadowOf(pm).getInternalMutablePackageInfo(PKG).signatures = new Signature[] { release };
		archive.signatures = new Signature[] { release };
		File apk = new File(FileCacheManage.getRootPath() + "/melnovio_fc_1.0.apk");
		shadowOf(pm).setPackageArchiveInfo(apk.getPath(), archive);

		// a download that fails offers the download again
		AppStart.offline(() -> {
			click(again, R.id.txt_down);
			assertTrue(waitFor(() -> "重新下载".equals(down.getText().toString()), 5000));
		});
		// Back online, the download completes and an install intent for the downloaded file is
		// started. The file's bytes must equal the offered ones, and the button must show the
		// installing label.
		click(again, R.id.txt_down);
		assertTrue(waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 5000));
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(Uri.fromFile(apk), install.getData());
		assertTrue(java.util.Arrays.equals(offered, java.nio.file.Files.readAllBytes(apk.toPath())));
		assertEquals("正在安装", down.getText().toString());
	}

	@Test
	public void latestVersionSaysSo() {
		View my = myTab(login("doctor1"));
		// Toasts are reset so that only a toast shown by this check can satisfy the wait. doctor1
		// at the installed version is told it has the latest version, the warning mark stays gone
		// and no screen opens.
		ShadowToast.reset();
		my.findViewById(R.id.div_version_check).performClick();
		assertTrue(waitFor(() -> ShadowToast.showedToast("已经是最新版本"), 10000));
		assertEquals(View.GONE, my.findViewById(R.id.img_new_version_warn).getVisibility());
		assertTrue(AppStart.follow(300) instanceof MainActivity);
	}

	// ---- helpers ----

	/** the logged-in doctor's record as the server holds it (findDoctorById) */
	static JSONObject stored() throws Exception {
		// The four arguments go to GetQueryData in insertion order, which the LinkedHashMap keeps:
		// service, method, the session user's id and 1. The reply's obj field is a JSON array
		// whose first element is the record, so a logged-in session is needed.
		LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("arg0", "PhoneBusinessService");
		map.put("arg1", "findDoctorById");
		map.put("arg2", SessionIo.getInstance().loginAdmin.getUser_id());
		map.put("arg3", 1);
		return ((JSONArray) new WebServiceTool().getWebService("http://service.example:8082/HyswebService/HyswebService?wsdl",
				"http://mobile.api.example/", "GetQueryData", map).get("obj")).getJSONObject(0);
	}

	static MainActivity login(String account) {
		// Follows to the main screen itself.
		return login(account, MainActivity.class);
	}

	/** logs in and follows until a screen of the given class is on top; returns the main screen */
	static MainActivity login(String account, Class<? extends Activity> until) {
		// Every account uses the same password. followTo waits up to 15 s for the until screen;
		// the running screens are then scanned for the main screen, which may lie beneath it, and
		// an AssertionError is thrown if none is running.
		LoginActivity login = AppStart.launch();
		type(login, R.id.login_edit_account, account);
		type(login, R.id.login_edit_pwd, "123456");
		click(login, R.id.login_txt_login);
		assertNotNull(followTo(until, 15000));
		for (Activity a : AppStart.screens)
			if (a instanceof MainActivity)
				return (MainActivity) a;
		throw new AssertionError("no main screen");
	}

	static View myTab(MainActivity main) {
		// Tab 5 is the my tab. MyActivity's instance is set once the tab is built, and its root
		// view is what the tests search.
		click(main, R.id.div_tab5);
		assertTrue(waitFor(() -> MyActivity.getInstand() != null, 5000));
		return MyActivity.getInstand().root;
	}

	/** opens the text editor from a profile row, types the value and saves it */
	static void edit(Activity base, int row, String value) {
		// The editor returns to a screen of base's class, so the follow waits on base.getClass()
		// and works for any profile screen.
		click(base, row);
		GeneralEditViewActivity e = followTo(GeneralEditViewActivity.class, 5000);
		type(e, R.id.edit_view, value);
		click(e, R.id.img_save);
		followTo(base.getClass(), 3000);
	}

	/** taps the row of the area list with that name once the list is loaded, then lays the list out before the reply */
	static void pick(AreaCodeActivity area, String name) {
		ListView lv = (ListView) area.findViewById(R.id.listView1);
		int[] at = { -1 };
		// Each poll runs pending starts and rescans the adapter, whose items are maps with a name
		// key. The last matching index wins, and -1 means the list has not loaded yet.
		assertTrue(name, waitFor(() -> {
			AppStart.startPending();
			at[0] = -1;
			for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++)
				if (name.equals(((java.util.Map<?, ?>) lv.getAdapter().getItem(i)).get("name")))
					at[0] = i;
			return at[0] >= 0;
		}, 8000));
		lv.performItemClick(null, at[0], at[0]);
		// Shifting the bounds by one pixel gives the list a changed layout, so it lays out again;
		// idle then runs whatever is queued.
		lv.layout(lv.getLeft(), lv.getTop() + 1, lv.getRight(), lv.getBottom() + 1);
		idle();
	}

	static TextView tagged(View root, String tag) {
		return (TextView) root.findViewWithTag(tag);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static File cached(String name) {
		// Any exception from resolving the cache root is rethrown unchecked, so this helper can be
		// called inside waitFor lambdas.
		try {
			return new File(FileCacheManage.getRootPath(), name);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** a solid-colour JPEG on external storage, as the camera or the gallery leaves it */
	static String image(String name, int rgb) throws Exception {
		// The picture is 64x48 and opaque, because alpha 0xFF is OR-ed into the given RGB; for
		// example, 0x8E24AA becomes 0xFF8E24AA. It is saved at JPEG quality 100 so the centre
		// stays within near()'s tolerance.
		Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		b.eraseColor(0xFF000000 | rgb);
		File f = new File(Environment.getExternalStorageDirectory(), name);
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.JPEG, 100, out);
		out.close();
		return f.getAbsolutePath();
	}

	static int center(ImageView iv) {
		// Returns 0 when there is no bitmap drawable or no bitmap; near() matches that value only
		// for colours close to black.
		if (!(iv.getDrawable() instanceof BitmapDrawable))
			return 0;
		Bitmap b = ((BitmapDrawable) iv.getDrawable()).getBitmap();
		return b == null ? 0 : b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	static boolean near(int argb, int rgb) {
		// Alpha is ignored, and each channel must differ by less than 8. For example, 0x8E24AA
		// against 0x9028A8 differs by 2, 4 and 2, so it matches.
		return Math.abs(Color.red(argb) - Color.red(rgb)) < 8 && Math.abs(Color.green(argb) - Color.green(rgb)) < 8
				&& Math.abs(Color.blue(argb) - Color.blue(rgb)) < 8;
	}

	/** centre colour of the image the stand-in serves at that path */
	static int served(String path) throws Exception {
		// The path is appended to the image host's base. Any status other than 200 fails the test;
		// otherwise the decoded bitmap's centre pixel is returned.
		HttpURLConnection c = (HttpURLConnection) new URL("http://www.clinic-portal.example" + path).openConnection();
		assertEquals(200, c.getResponseCode());
		InputStream in = c.getInputStream();
		Bitmap b = BitmapFactory.decodeStream(in);
		in.close();
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	static byte[] fetch(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, c.getResponseCode());
		InputStream in = c.getInputStream();
		byte[] b = in.readAllBytes();
		in.close();
		return b;
	}

	static String qrText(ImageView iv) {
		// Returns "" when there is no bitmap or when decoding fails, so waitFor lambdas can poll
		// until a readable code appears. Pixels are copied row by row, with the width as stride,
		// into the luminance source.
		if (!(iv.getDrawable() instanceof BitmapDrawable) || ((BitmapDrawable) iv.getDrawable()).getBitmap() == null)
			return "";
		try {
			Bitmap b = ((BitmapDrawable) iv.getDrawable()).getBitmap();
			int[] px = new int[b.getWidth() * b.getHeight()];
			b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
			return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
					new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
		} catch (Exception e) {
			return "";
		}
	}
}

/*
 * Drives the news tab (tab 4) and the screens its tiles open, logging in as doctor1 through
 * newsTab and checking lists, details, paging, searches, comments and appointments by text found
 * anywhere in the top window. has and find walk the view tree for text, tapRow and rowOf climb
 * from a found text view to its row, and pullUp calls the list's refresh listener directly by
 * reflection. Tests of recycled rows first ask the server, through stand("hold"), to hold one
 * picture back; they rebind rows through the adapter while that picture is pending and release it
 * in a finally block, so a failing assertion never leaves the file held.
 */
package com.melnovio.fc.doctor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melnovio.fc.AppStart;
import com.melnovio.fc.ChatHost;
import com.melnovio.fc.R;
import com.melnovio.fc.general.activity.AddressBookActivity;
import com.melnovio.fc.general.activity.BusinessBoxActivity;
import com.melnovio.fc.general.activity.BusinessBoxNewsActivity;
import com.melnovio.fc.general.activity.CharRoomMsgServerNetworkActivity;
import com.melnovio.fc.general.activity.LoginActivity;
import com.melnovio.fc.general.activity.ShowImageActivity;
import com.melnovio.fc.tool.FileCacheManage;
import com.melnovio.fc.tool.SessionIo;

/**
 * The news tab (page 4) and its screens, from the app's start against the stand-in server. A tall
 * screen keeps every list row laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class NewsTabTest {

	/**
	 * Timeout in milliseconds for every poll and follow in this class.
	 */
	static final long WAIT = 10000;

	/** Logs in as doctor1 and opens tab 4; returns the news page. */
	static View newsTab() {
		// Waits for the main screen after login, then for the news page's instance after tab 4 is
		// tapped; its root view is what the tests search.
		LoginActivity login = AppStart.launch();
		AppStart.type(login, R.id.login_edit_account, "doctor1");
		AppStart.type(login, R.id.login_edit_pwd, "123456");
		AppStart.click(login, R.id.login_txt_login);
		MainActivity main = AppStart.followTo(MainActivity.class, WAIT);
		assertNotNull(main);
		AppStart.click(main, R.id.div_tab4);
		assertTrue(AppStart.waitFor(() -> BusinessBoxNewsActivity.getInstand() != null, WAIT));
		return BusinessBoxNewsActivity.getInstand().root;
	}

	/** Taps a tile of the news page and follows to the screen it opens. */
	static <T extends Activity> T tile(View news, int id, Class<T> cls) {
		news.findViewById(id).performClick();
		T a = AppStart.followTo(cls, WAIT);
		// When no such screen arrives, the failure names the expected class.
		assertNotNull(cls.getSimpleName(), a);
		return a;
	}

	/** Waits until the screen on top shows the text and no waiting screen is up. */
	static Activity shows(String text) {
		// Each poll runs pending starts, so a screen that a tap has only queued can still become
		// the top. The text must appear in the top screen, and that screen is returned.
		assertTrue("not shown: " + text, AppStart.waitFor(() -> {
			AppStart.startPending();
			return AppStart.top() != null && has(AppStart.top(), text);
		}, WAIT));
		return AppStart.top();
	}

	static boolean has(Activity a, String text) {
		// Matches substrings across every text AppStart.texts collects from the decor view.
		for (String t : AppStart.texts(a.getWindow().getDecorView()))
			if (t.contains(text))
				return true;
		return false;
	}

	/** The shown TextView holding the text, or null. */
	static TextView find(View v, String text) {
		// Depth-first, so the first match in child order wins. A view that is not VISIBLE (GONE or
		// INVISIBLE) hides its whole subtree from the search.
		if (v.getVisibility() != View.VISIBLE)
			return null;
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(text))
			return (TextView) v;
		if (v instanceof ViewGroup)
			for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
				TextView t = find(((ViewGroup) v).getChildAt(k), text);
				if (t != null)
					return t;
			}
		return null;
	}

	/** Taps the row (the view with the given id around the text), then follows what it opens. */
	static void tapRow(Activity a, String text, int rowId) {
		View v = find(a.getWindow().getDecorView(), text);
		assertNotNull("no row " + text, v);
		// An ancestor with rowId must enclose the found text; climbing stops at the first ancestor
		// with that id.
		while (v.getId() != rowId)
			v = (View) v.getParent();
		v.performClick();
		// idle lets the tap's work run before the caller follows to the next screen.
		AppStart.idle();
	}

	/** The view with the id that is not inside a list row. */
	static View outsideLists(View v, int id) {
		// Descent stops at every ListView, so ids repeated inside list rows are skipped.
		// Visibility is not checked, and the first match in depth-first order wins.
		if (v.getId() == id)
			return v;
		if (v instanceof ViewGroup && !(v instanceof ListView))
			for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
				View f = outsideLists(((ViewGroup) v).getChildAt(k), id);
				if (f != null)
					return f;
			}
		return null;
	}

	/** The rows the list's adapter holds (headers and footers left out). */
	static int rows(ListView lv) {
		// For example, an adapter count of 12 with one header and one footer gives 10 rows.
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** The user's pull-up gesture: hands the list's refresh listener its pull-up. */
	@SuppressWarnings("unchecked")
	static void pullUp(PullToRefreshListView lv) throws Exception {
		// The private listener field of PullToRefreshBase is read by reflection and given
		// onPullUpToRefresh, as the gesture would do; idle then lets the loading run.
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener2<ListView>) f.get(lv)).onPullUpToRefresh(lv);
		AppStart.idle();
	}

	/** The list's row (its child view) that shows the text. */
	static View rowOf(ListView lv, String text) {
		View v = find(lv, text);
		assertNotNull("no row " + text, v);
		// Climbing stops when the parent is the list itself, so the result is one of the list's
		// children.
		while (v.getParent() != lv)
			v = (View) v.getParent();
		return v;
	}

	/** Binds the row to the item of the row that shows the text, as the list does with a recycled row. */
	static void recycle(ListView lv, View row, String text) {
		// getPositionForView finds the adapter position of the row showing the text. getView with
		// row as convertView then rebinds that row to the item, as scrolling would.
		lv.getAdapter().getView(lv.getPositionForView(rowOf(lv, text)), row, lv);
	}

	/** The stand-in holds the file back (a slow network) until "release", which answers how many asked for it. */
	static String stand(String control, String path) throws Exception {
		// Sends the control word and path to the server's control endpoint through ChatHost.http
		// and returns the reply text.
		return ChatHost.http("/" + control + "?path=" + path, null);
	}

	static boolean cached(String name) throws Exception {
		// Polls for up to WAIT for the file to appear in the cache root, returning false on
		// timeout instead of failing.
		File f = new File(FileCacheManage.getRootPath(), name);
		return AppStart.waitFor(f::exists, WAIT);
	}

	static void back(Activity a) {
		// follow(300) gives the previous screen time to come back to the top.
		AppStart.click(a, R.id.img_back);
		AppStart.follow(300);
	}

	static boolean toasted(String text) {
		// Only the latest toast counts, so an earlier toast with the same text that was later
		// replaced does not match.
		return AppStart.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), WAIT);
	}

	@Test
	public void healthLogDetailPictureAndFeedback() {
		View news = newsTab();
		BusinessBoxHealthLogActivity list = tile(news, R.id.div_healthlog, BusinessBoxHealthLogActivity.class);
		shows("陈秀兰");
		assertTrue(has(list, "张建国") && has(list, "刘芳"));
		// The list holds only this doctor's patients' diaries.
		assertFalse("another doctor's diary", has(list, "赵磊"));
		// answered diaries carry the status label
		View answered = find(list.getWindow().getDecorView(), "刘芳");
		View open = find(list.getWindow().getDecorView(), "张建国");
		// Each name's text view sits two levels below the row view that holds the status label: an
		// answered diary shows the label, and an open one leaves it gone.
		TextView status = (TextView) ((View) answered.getParent().getParent()).findViewById(R.id.txt_status);
		assertTrue(status.getVisibility() == View.VISIBLE && "已回复".equals(status.getText().toString()));
		assertEquals(View.GONE, ((View) open.getParent().getParent()).findViewById(R.id.txt_status).getVisibility());

		tapRow(list, "张建国", R.id.div_box);
		BusinessBoxHealthLogDetailActivity detail = AppStart.followTo(BusinessBoxHealthLogDetailActivity.class, WAIT);
		shows("硝苯地平缓释片");
		assertTrue(has(detail, "最近一周早晨起床后头晕") && has(detail, "请问降压药需要调整剂量吗？") && has(detail, "阿司匹林肠溶片"));
		// An unanswered diary keeps its feedback block gone.
		assertEquals(View.GONE, detail.findViewById(R.id.bbhld_div_receive).getVisibility());

		// a section folds and unfolds
		View section = detail.findViewById(R.id.div_disgosis);
		// Folding sets the section's layout height to 0, and unfolding sets it back to
		// WRAP_CONTENT; the waits allow for the change to land after the click.
		detail.findViewById(R.id.div_disgosis_img_updown).performClick();
		assertTrue(AppStart.waitFor(() -> section.getLayoutParams().height == 0, WAIT));
		detail.findViewById(R.id.div_disgosis_img_updown).performClick();
		assertTrue(AppStart.waitFor(() -> section.getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT, WAIT));

		// the picture comes from the image host; tapped, it opens full size with its memo
		ImageView img1 = (ImageView) detail.findViewById(R.id.img_img1);
		assertTrue(AppStart.waitFor(() -> img1.hasOnClickListeners(), WAIT));
		img1.performClick();
		ShowImageActivity show = AppStart.followTo(ShowImageActivity.class, WAIT);
		assertNotNull(show);
		assertTrue(has(show, "早晨血压记录"));
		ImageView big = (ImageView) show.findViewById(R.id.si_img);
		assertTrue(big.getDrawable() instanceof BitmapDrawable);
		// the original ("big_") picture is fetched on request
		AppStart.click(show, R.id.si_txt_sourse);
		// The source picture is told apart from the first one by pixel (1,1) being exactly opaque
		// 0xFFA94442, and the loading view must no longer be visible.
		assertTrue(AppStart.waitFor(() -> show.findViewById(R.id.si_div_loading).getVisibility() != View.VISIBLE
				&& big.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) big.getDrawable()).getBitmap().getPixel(1, 1) == 0xFFA94442, WAIT));
		show.finish();
		AppStart.follow(200);

		// feedback: empty text refused, then sent
		AppStart.click(detail, R.id.bbhld_img_edit);
		BusinessBoxHealthLogReciveActivity recive = AppStart.followTo(BusinessBoxHealthLogReciveActivity.class, WAIT);
		// Three sends in turn: empty text is refused before any request; spaces pass the app but
		// are refused by the server, after which the waiting flag is cleared and the screen stays;
		// real text succeeds.
		AppStart.click(recive, R.id.bbhln_txt_ok);
		assertTrue(toasted("请输入反馈内容"));
		assertFalse(recive.isFinishing());
		// a blank answer is refused by the server: the waiting ends with the failure shown
		AppStart.type(recive, R.id.bbhln_et_description, "   ");
		AppStart.click(recive, R.id.bbhln_txt_ok);
		assertTrue(toasted("操作失败"));
		assertFalse(SessionIo.getInstance().showingWaiting);
		assertFalse(recive.isFinishing());
		AppStart.type(recive, R.id.bbhln_et_description, "剂量不变，晚饭后加测一次血压");
		AppStart.click(recive, R.id.bbhln_txt_ok);
		assertTrue(toasted("回复成功"));
		// The detail screen then shows the feedback block holding the sent text, with pending
		// starts run on each poll.
		assertTrue(AppStart.waitFor(() -> {
			AppStart.startPending();
			return detail.findViewById(R.id.bbhld_div_receive).getVisibility() == View.VISIBLE;
		}, WAIT));
		assertEquals("剂量不变，晚饭后加测一次血压", ((TextView) detail.findViewById(R.id.txt_feedback_content)).getText().toString());

		// back on the list, the diary is shown answered
		back(detail);
		// After going back, the list row for the diary gains its status label.
		assertTrue(AppStart.waitFor(() -> {
			TextView row = find(list.getWindow().getDecorView(), "张建国");
			return row != null && ((View) row.getParent().getParent()).findViewById(R.id.txt_status).getVisibility() == View.VISIBLE;
		}, WAIT));
	}

	@Test
	public void caseSharingListDetailShareAndWebsite() throws Exception {
		View news = newsTab();
		BusinessBoxCaseSharedActivity list = tile(news, R.id.div_case_shared, BusinessBoxCaseSharedActivity.class);
		shows("老年高血压合并糖尿病的用药选择");
		// the disease tag joins the case's disease names
		assertTrue(has(list, "高血压、2型糖尿病"));
		PullToRefreshListView lv = (PullToRefreshListView) list.findViewById(R.id.cr_listview);
		// The first page holds 10 rows, and one pull-up brings the 11th.
		assertEquals(10, rows(lv.getRefreshableView()));
		pullUp(lv);
		assertTrue(AppStart.waitFor(() -> rows(lv.getRefreshableView()) == 11, WAIT));

		tapRow(list, "老年高血压合并糖尿病的用药选择", R.id.div_box);
		BusinessBoxCaseSharedDetailActivity detail = AppStart.followTo(BusinessBoxCaseSharedDetailActivity.class, WAIT);
		shows("患者男，68岁");
		assertTrue(has(detail, "1条评论") && has(detail, "来源：示例医生"));
		assertEquals("高血压", ((TextView) detail.findViewById(R.id.txt_dis)).getText().toString());
		// both pictures and the first one's comment
		LinearLayout pics = (LinearLayout) detail.findViewById(R.id.div_img_box);
		assertTrue(AppStart.waitFor(() -> pics.getChildCount() == 3, WAIT));
		assertTrue(has(detail, "入院时心电图"));

		// share: the share service gets the case's title and link
		AppStart.click(detail, R.id.img_shared);
		// The share appears as an alert dialog whose message carries the title and the case link;
		// the dialog is dismissed so it does not sit over later steps.
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(dialog.getMessage().toString().contains("老年高血压合并糖尿病的用药选择"));
		assertTrue(dialog.getMessage().toString().contains("http://www.casedesk.example/lookCase?objStr=MC0001&readMode=1&msg=1"));
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		// the website
		AppStart.click(detail, R.id.txt_open_web);
		// The case site opens in the web screen, whose WebView must have last loaded the site's
		// index page.
		CharRoomMsgServerNetworkActivity web = AppStart.followTo(CharRoomMsgServerNetworkActivity.class, WAIT);
		assertNotNull(web);
		assertEquals("http://www.casedesk.example/index", shadowOf((WebView) web.findViewById(R.id.webView1)).getLastLoadedUrl());
	}

	@Test
	public void caseCommentsRepliesAndCopy() {
		View news = newsTab();
		BusinessBoxCaseSharedActivity list = tile(news, R.id.div_case_shared, BusinessBoxCaseSharedActivity.class);
		shows("儿童反复咳嗽一例");
		tapRow(list, "儿童反复咳嗽一例", R.id.div_box);
		BusinessBoxCaseSharedDetailActivity detail = AppStart.followTo(BusinessBoxCaseSharedDetailActivity.class, WAIT);
		shows("患儿5岁");
		assertTrue(has(detail, "儿科病例讨论组"));

		// an empty comment is refused
		AppStart.click(detail, R.id.txt_comment);
		// With the field empty, send is refused by toast. After typing, a successful comment opens
		// the comment list.
		assertTrue(toasted("请输入回复内容"));
		AppStart.type(detail, R.id.et_comment, "可以做一次肺功能检查");
		AppStart.click(detail, R.id.txt_comment);
		assertTrue(toasted("评论成功"));

		// the comments, newest first, with the replies under them
		BusinessBoxCaseSharedCommentActivity comments = AppStart.followTo(BusinessBoxCaseSharedCommentActivity.class, WAIT);
		assertNotNull(comments);
		shows("可以做一次肺功能检查");
		assertTrue(has(comments, "建议查过敏原。") && has(comments, "已查，尘螨阳性。") && has(comments, "李医生"));
		View newest = find(comments.getWindow().getDecorView(), "可以做一次肺功能检查");
		View older = find(comments.getWindow().getDecorView(), "建议查过敏原");
		// Newest first is checked by on-screen y: the new comment's top must lie above the older
		// comment's top.
		int[] a = new int[2], b = new int[2];
		newest.getLocationOnScreen(a);
		older.getLocationOnScreen(b);
		assertTrue(a[1] < b[1]);

		// copy a comment
		tapRow(comments, "建议查过敏原", R.id.div_box);
		// Tapping a comment row opens a menu whose entries are found by their text; the tappable
		// view is the entry's parent. The clipboard must receive the comment's raw markup, not the
		// rendered text.
		TextView copy = find(comments.getWindow().getDecorView(), "复制");
		assertNotNull("reply menu", copy);
		((View) copy.getParent()).performClick();
		ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("<p>建议查<b>过敏原</b>。</p>", cm.getText().toString());

		// reply to it; an empty reply is refused too
		tapRow(comments, "建议查过敏原", R.id.div_box);
		TextView reply = find(comments.getWindow().getDecorView(), "回复");
		((View) reply.getParent()).performClick();
		AppStart.idle();
		// Reply mode shows in the field's hint, which names the commenter; after sending, the hint
		// goes back to the plain one.
		assertEquals("回复-王医生 的评论，点击左边图标取消", ((TextView) comments.findViewById(R.id.et_comment)).getHint().toString());
		// (the rows' comment texts share the send button's id: tap the one outside the list)
		View send = outsideLists(comments.getWindow().getDecorView(), R.id.txt_comment);
		send.performClick();
		assertTrue(toasted("请输入回复内容"));
		AppStart.type(comments, R.id.et_comment, "同意，先查过敏原再定方案");
		send.performClick();
		assertTrue(toasted("评论成功"));
		shows("同意，先查过敏原再定方案");
		assertTrue(has(comments, "已查，尘螨阳性。"));
		assertEquals("写评论", ((TextView) comments.findViewById(R.id.et_comment)).getHint().toString());
	}

	@Test
	public void diseaseLibraryDrillDownSearchAndDetail() {
		View news = newsTab();
		BusinessBoxDiseaseActivity root = tile(news, R.id.div_disease, BusinessBoxDiseaseActivity.class);
		shows("内科");
		assertTrue(has(root, "儿科"));
		tapRow(root, "内科", R.id.div_box);
		BusinessBoxDiseaseActivity internal = AppStart.followTo(BusinessBoxDiseaseActivity.class, WAIT);
		// Each drill-down opens a new instance of the same activity, so identity checks tell the
		// levels apart, and the title path grows by one name per level.
		assertTrue(internal != root);
		shows("原发性高血压");
		assertTrue(has(internal, "疾病字典－内科") && has(internal, "心血管内科") && has(internal, "内分泌科"));
		assertTrue(has(internal, "上呼吸道感染") && has(internal, "2型糖尿病") && has(internal, "356 次浏览"));
		// Each category's list leaves out diseases that belong to other departments.
		assertFalse(has(internal, "小儿急性支气管炎"));

		// sub-category
		tapRow(internal, "心血管内科", R.id.div_box);
		BusinessBoxDiseaseActivity cardio = AppStart.followTo(BusinessBoxDiseaseActivity.class, WAIT);
		assertTrue(cardio != internal);
		shows("冠心病");
		assertTrue(has(cardio, "疾病字典－内科－心血管内科") && has(cardio, "原发性高血压"));
		assertFalse(has(cardio, "2型糖尿病"));
		back(cardio);

		// search
		AppStart.type(internal, R.id.et_searchkey, "高血压");
		// WorkBoxTest.tapAndLayOut taps search and lays out the list. The poll waits until
		// matching diseases remain and the other disease and the sub-category are gone.
		WorkBoxTest.tapAndLayOut(internal, R.id.img_search, (PullToRefreshListView) internal.findViewById(R.id.cr_listview));
		assertTrue(AppStart.waitFor(() -> {
			AppStart.startPending();
			return has(internal, "原发性高血压") && !has(internal, "冠心病") && !has(internal, "心血管内科");
		}, WAIT));

		tapRow(internal, "原发性高血压", R.id.div_box);
		BusinessBoxDiseaseDetailActivity detail = AppStart.followTo(BusinessBoxDiseaseDetailActivity.class, WAIT);
		assertNotNull(detail);
		shows("头晕、头痛、颈项板紧");
		assertTrue(has(detail, "原发性高血压") && has(detail, "临床表现") && has(detail, "以体循环动脉压升高"));
	}

	@Test
	public void medicineLibraryPagingSearchAndDetail() throws Exception {
		View news = newsTab();
		BusinessBoxMedActivity root = tile(news, R.id.div_medicine, BusinessBoxMedActivity.class);
		shows("西药");
		PullToRefreshListView lv = (PullToRefreshListView) root.findViewById(R.id.cr_listview);
		// two categories and the first page of ten medicines
		assertTrue(AppStart.waitFor(() -> rows(lv.getRefreshableView()) == 12, WAIT));
		pullUp(lv);
		assertTrue(AppStart.waitFor(() -> rows(lv.getRefreshableView()) == 13, WAIT));

		tapRow(root, "中成药", R.id.div_box);
		BusinessBoxMedActivity tcm = AppStart.followTo(BusinessBoxMedActivity.class, WAIT);
		assertTrue(tcm != root);
		shows("板蓝根颗粒");
		assertTrue(has(tcm, "药品字典－中成药") && has(tcm, "复方丹参滴丸"));
		assertFalse(has(tcm, "氯雷他定片"));
		back(tcm);

		AppStart.type(root, R.id.et_searchkey, "氯雷");
		// Search narrows the list to the single matching medicine, whose row shows its spec, maker
		// and view count.
		WorkBoxTest.tapAndLayOut(root, R.id.img_search, lv);
		assertTrue(AppStart.waitFor(() -> {
			AppStart.startPending();
			return rows(lv.getRefreshableView()) == 1 && has(root, "氯雷他定片");
		}, WAIT));
		assertTrue(has(root, "10mg*6片 | 示例制药厂") && has(root, "64 次浏览"));

		tapRow(root, "氯雷他定片", R.id.div_box);
		BusinessBoxMedDetailActivity detail = AppStart.followTo(BusinessBoxMedDetailActivity.class, WAIT);
		assertNotNull(detail);
		shows("本品主要成份为氯雷他定。");
		assertTrue(has(detail, "适应症") && has(detail, "缓解过敏性鼻炎有关的症状。"));
	}

	static String day(int offset) {
		// %tF formats the date as year-month-day in local time, shifted by whole days of 86400000
		// ms; the long multiply keeps large offsets from overflowing int.
		return String.format("%tF", new java.util.Date(System.currentTimeMillis() + offset * 86400000L));
	}

	@Test
	public void appointmentsByDay() {
		View news = newsTab();
		BusinessBoxDiaBookActivity book = tile(news, R.id.div_dia_book, BusinessBoxDiaBookActivity.class);
		TextView date = (TextView) book.findViewById(R.id.txt_date);
		TextView am = (TextView) book.findViewById(R.id.txt_am);
		TextView pm = (TextView) book.findViewById(R.id.txt_pm);
		// Each header carries a pair of counts for the shown day. Today's morning is expected at
		// 3/4 and its afternoon at 1/3, and the wait covers the first load.
		assertTrue(AppStart.waitFor(() -> am.getText().toString().equals("上午预约情况（3/4）"), WAIT));
		assertEquals(day(0), date.getText().toString());
		assertEquals("下午预约情况（1/3）", pm.getText().toString());
		shows("张建国");
		assertTrue(has(book, "08:00-09:00") && has(book, "09:00-10:00") && has(book, "待诊"));

		// afternoon page
		AppStart.click(book, R.id.txt_pm);
		assertTrue(AppStart.waitFor(() -> has(book, "14:00-15:00") && has(book, "赵磊"), WAIT));

		AppStart.click(book, R.id.img_next);
		assertTrue(AppStart.waitFor(() -> am.getText().toString().equals("上午预约情况（1/2）"), WAIT));
		assertEquals(day(1), date.getText().toString());
		assertEquals("下午预约情况（0/2）", pm.getText().toString());

		AppStart.click(book, R.id.img_pre);
		// This wait is not asserted; it only lets today's data arrive before the next step back.
		AppStart.waitFor(() -> am.getText().toString().equals("上午预约情况（3/4）"), WAIT);
		AppStart.click(book, R.id.img_pre);
		assertTrue(AppStart.waitFor(() -> am.getText().toString().equals("上午预约情况（2/2）"), WAIT));
		assertEquals(day(-1), date.getText().toString());
		assertTrue(AppStart.waitFor(() -> has(book, "已诊") && has(book, "爽约"), WAIT));

		AppStart.click(book, R.id.txt_aftertomorrow);
		assertTrue(AppStart.waitFor(() -> pm.getText().toString().equals("下午预约情况（2/2）"), WAIT));
		assertEquals(day(2), date.getText().toString());
		assertEquals("上午预约情况（1/1）", am.getText().toString());

		AppStart.click(book, R.id.txt_tomorrow);
		assertTrue(AppStart.waitFor(() -> am.getText().toString().equals("上午预约情况（1/2）"), WAIT));
		assertEquals(day(1), date.getText().toString());

		// two quick taps back: the second day's entries alone are shown
		book.findViewById(R.id.img_pre).performClick();
		book.findViewById(R.id.img_pre).performClick();
		// Two steps back from tomorrow land on yesterday, day(-1), and the counts must be
		// yesterday's alone.
		assertTrue(AppStart.waitFor(() -> am.getText().toString().equals("上午预约情况（2/2）"), WAIT));
		assertEquals(day(-1), date.getText().toString());

		AppStart.click(book, R.id.txt_today);
		assertTrue(AppStart.waitFor(() -> am.getText().toString().equals("上午预约情况（3/4）"), WAIT));

		// the date picker: another day, then its "today"
		AppStart.click(book, R.id.img_next);
		assertTrue(AppStart.waitFor(() -> am.getText().toString().equals("上午预约情况（1/2）"), WAIT));
		AppStart.click(book, R.id.txt_date);
		// The date label opens a popup date picker; its today entry closes the popup and loads
		// today's counts.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		pop.getContentView().findViewById(R.id.date_pick_default_to_day).performClick();
		assertFalse(pop.isShowing());
		assertTrue(AppStart.waitFor(() -> am.getText().toString().equals("上午预约情况（3/4）"), WAIT));
		assertEquals(day(0), date.getText().toString());

		// a booked patient opens the patient screen
		shows("刘芳");
		View slot = find(book.getWindow().getDecorView(), "张建国");
		// Climbs from the patient's name to the child directly under div_group_detail, which is
		// the tappable slot. The patient screen must receive the patient's id as the pid extra.
		while (((View) slot.getParent()).getId() != R.id.div_group_detail)
			slot = (View) slot.getParent();
		slot.performClick();
		PersonalInfoActivity patient = AppStart.followTo(PersonalInfoActivity.class, WAIT);
		assertNotNull(patient);
		assertEquals("110105195503120011", patient.getIntent().getStringExtra("pid"));
		patient.finish();

		// the screen turned: rebuilt from its saved state, it lists the day and a patient still opens
		Bundle saved = new Bundle();
		// The state is saved into a bundle, and a new instance is built from the same intent with
		// that bundle. The rebuilt screen must load the day and open patients on its own.
		new Instrumentation().callActivityOnSaveInstanceState(book, saved);
		BusinessBoxDiaBookActivity turned = Robolectric.buildActivity(BusinessBoxDiaBookActivity.class, book.getIntent()).setup(saved).get();
		assertTrue(AppStart.waitFor(() -> has(turned, "张建国"), WAIT));
		slot = find(turned.getWindow().getDecorView(), "张建国");
		while (((View) slot.getParent()).getId() != R.id.div_group_detail)
			slot = (View) slot.getParent();
		slot.performClick();
		assertNotNull(AppStart.followTo(PersonalInfoActivity.class, WAIT));
	}

	@Test
	public void blogsPagedOpenTheirLink() throws Exception {
		View news = newsTab();
		BusinessBoxBlogActivity list = tile(news, R.id.div_blog, BusinessBoxBlogActivity.class);
		shows("春季过敏高发，如何预防");
		// the introduction without its markup
		assertTrue(has(list, "春暖花开，也是过敏高发季节。"));
		PullToRefreshListView lv = (PullToRefreshListView) list.findViewById(R.id.listView1);
		// The blog list pages 10 rows at first and 11 after one pull-up.
		assertEquals(10, rows(lv.getRefreshableView()));
		pullUp(lv);
		assertTrue(AppStart.waitFor(() -> rows(lv.getRefreshableView()) == 11, WAIT));

		tapRow(list, "春季过敏高发，如何预防", R.id.div_box);
		CharRoomMsgServerNetworkActivity web = AppStart.followTo(CharRoomMsgServerNetworkActivity.class, WAIT);
		assertNotNull(web);
		// The web screen's title text and its WebView's last loaded url identify the tapped blog.
		assertTrue(has(web, "博文分享"));
		assertEquals("http://www.medportal.example/blog/showBlog?blogId=BL0011&editStatus=1",
				shadowOf((WebView) web.findViewById(R.id.webView1)).getLastLoadedUrl());
	}

	@Test
	public void newsMarksClearOnceTheirListIsOpened() throws Exception {
		View news = newsTab();
		View health = news.findViewById(R.id.txt_healthlog_new);
		View cases = news.findViewById(R.id.txt_case_shared_new);
		View blogs = news.findViewById(R.id.txt_blog_new);
		// All three new marks must show after login. Opening a list and going back clears only
		// that list's mark.
		assertTrue(AppStart.waitFor(() -> health.getVisibility() == View.VISIBLE && cases.getVisibility() == View.VISIBLE
				&& blogs.getVisibility() == View.VISIBLE, WAIT));

		BusinessBoxHealthLogActivity log = tile(news, R.id.div_healthlog, BusinessBoxHealthLogActivity.class);
		shows("张建国");
		back(log);
		// Returning from the health log clears its mark alone, leaving the case and blog marks up.
		assertTrue(AppStart.waitFor(() -> health.getVisibility() == View.GONE, WAIT));
		assertEquals(View.VISIBLE, cases.getVisibility());
		assertEquals(View.VISIBLE, blogs.getVisibility());

		BusinessBoxBlogActivity blog = tile(news, R.id.div_blog, BusinessBoxBlogActivity.class);
		shows("春季过敏高发，如何预防");
		// page 2 leaves the newest blog's mark cleared
		PullToRefreshListView lv = (PullToRefreshListView) blog.findViewById(R.id.listView1);
		pullUp(lv);
		assertTrue(AppStart.waitFor(() -> rows(lv.getRefreshableView()) == 11, WAIT));
		back(blog);
		assertTrue(AppStart.waitFor(() -> blogs.getVisibility() == View.GONE, WAIT));
		assertEquals(View.VISIBLE, cases.getVisibility());
		assertEquals(View.GONE, health.getVisibility());
	}

	@Test
	public void aRecycledHealthLogRowShowsItsOwnDiary() throws Exception {
		View news = newsTab();
		// Holding this picture at the server keeps the first diary's picture request pending while
		// its row is rebound.
		stand("hold", "/upload/health/hd1_1.png");
		String asked;
		ImageView pic;
		Drawable shown;
		try {
			BusinessBoxHealthLogActivity list = tile(news, R.id.div_healthlog, BusinessBoxHealthLogActivity.class);
			shows("刘芳");
			// The other diary's picture is not held, so it reaches the cache.
			assertTrue(cached("hd2_1.png"));
			// the row of a diary whose picture is still on the way is bound again, then recycled for an answered diary
			ListView lv = (ListView) list.findViewById(R.id.listView1);
			View row = rowOf(lv, "张建国");
			// The row is bound twice to the held diary and then to the answered one, so its status
			// label must follow the last bind.
			recycle(lv, row, "张建国");
			recycle(lv, row, "刘芳");
			assertEquals(View.VISIBLE, row.findViewById(R.id.txt_status).getVisibility());
			pic = (ImageView) row.findViewById(R.id.img_i1);
			shown = pic.getDrawable();
			Thread.sleep(500); // what the binds asked for reaches the stand-in
		} finally {
			// Runs in finally so the held file is always freed even when an assertion above fails;
			// the reply counts the requests that reached the hold.
			asked = stand("release", "/upload/health/hd1_1.png");
		}
		// the late picture was asked for once, and the recycled row keeps the one it shows
		assertEquals("1", asked);
		assertTrue(cached("hd1_1.png"));
		AppStart.follow(500);
		// Once the late picture has arrived and work has settled, the recycled row must still show
		// the drawable from its last bind, so the late result did not land in it.
		assertSame(shown, pic.getDrawable());
	}

	@Test
	public void recycledCaseCommentAndBlogRowsShowTheirOwnItem() throws Exception {
		View news = newsTab();
		BusinessBoxCaseSharedActivity cases = tile(news, R.id.div_case_shared, BusinessBoxCaseSharedActivity.class);
		shows("急性胃肠炎补液经验");
		// a case row without marks, recycled for an elite recommended case, shows both marks
		ListView lv = ((PullToRefreshListView) cases.findViewById(R.id.cr_listview)).getRefreshableView();
		View row = rowOf(lv, "急性胃肠炎补液经验");
		// Marks belong to items: a plain row rebound to an elite, recommended case must show both
		// labels.
		assertEquals(View.GONE, row.findViewById(R.id.txt_elite).getVisibility());
		recycle(lv, row, "老年高血压合并糖尿病的用药选择");
		assertEquals(View.VISIBLE, row.findViewById(R.id.txt_elite).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.txt_recommended).getVisibility());

		// 李医生's picture comes late: rows recycled meanwhile keep the picture they show
		stand("hold", "/upload/logo/doctor2.png");
		String asked;
		ImageView avatar, logo;
		Drawable avatarShown, logoShown;
		try {
			tapRow(cases, "过敏性鼻炎的季节性管理", R.id.div_box);
			BusinessBoxCaseSharedDetailActivity detail = AppStart.followTo(BusinessBoxCaseSharedDetailActivity.class, WAIT);
			shows("2条评论");
			AppStart.click(detail, R.id.txt_total_comment);
			BusinessBoxCaseSharedCommentActivity comments = AppStart.followTo(BusinessBoxCaseSharedCommentActivity.class, WAIT);
			assertNotNull(comments);
			shows("花粉季前两周开始预防用药");
			// doctor1's avatar reaches the cache while doctor2's picture stays held.
			assertTrue(cached("doctor1.png"));
			ListView cl = ((PullToRefreshListView) comments.findViewById(R.id.cr_listview)).getRefreshableView();
			View comment = rowOf(cl, "李医生");
			// The held author's comment row is rebound to another comment, and a blog row to
			// another blog, while the held picture is still pending.
			recycle(cl, comment, "花粉季前两周开始预防用药");
			avatar = (ImageView) comment.findViewById(R.id.img_logo);
			avatarShown = avatar.getDrawable();

			BusinessBoxBlogActivity blogs = tile(news, R.id.div_blog, BusinessBoxBlogActivity.class);
			shows("儿童发热的家庭护理");
			ListView bl = ((PullToRefreshListView) blogs.findViewById(R.id.listView1)).getRefreshableView();
			View blog = rowOf(bl, "儿童发热的家庭护理");
			recycle(bl, blog, "春季过敏高发，如何预防");
			logo = (ImageView) blog.findViewById(R.id.img_hand);
			logoShown = logo.getDrawable();
		} finally {
			asked = stand("release", "/upload/logo/doctor2.png");
		}
		// At least one request for the held file must have reached the server; unlike the health
		// log test, the exact count is not fixed.
		assertNotEquals("0", asked);
		assertTrue(cached("doctor2.png"));
		AppStart.follow(500);
		assertSame(avatarShown, avatar.getDrawable());
		assertSame(logoShown, logo.getDrawable());
	}
}

/*
 * Exercises the work-box tab under Robolectric with different doctor accounts. It checks tile
 * access by privilege and the state without a clinic. For each list screen (visit logs, charges,
 * patients, prescriptions and the revenue summary) it covers the first page, paging pulls, filters
 * and opening an item. Every test starts with login(), which stores MainActivity in main; tile()
 * then opens a screen through workBox(). The helpers poll with startPending so launched activities
 * start, count rows through the unwrapped adapter, and reach private listeners by reflection to
 * fake pull gestures and calendar picks. The @After method clears the static case-history pages
 * because they outlive a single test.
 */
package com.melnovio.fc.doctor.activity;

import static com.melnovio.fc.AppStart.followTo;
import static com.melnovio.fc.AppStart.startPending;
import static com.melnovio.fc.AppStart.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.concurrent.locks.LockSupport;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.CalendarView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melnovio.fc.AppStart;
import com.melnovio.fc.R;
import com.melnovio.fc.general.activity.AddressBookActivity;
import com.melnovio.fc.general.activity.BusinessBoxActivity;
import com.melnovio.fc.general.activity.BusinessBoxNewsActivity;
import com.melnovio.fc.general.activity.LoginActivity;
import com.melnovio.fc.tool.DateUtil;
import com.melnovio.fc.tool.SessionIo;

/**
 * The work box tab against the stand-in clinic: the tiles by privilege, visit logs, charges, patients,
 * prescriptions and the revenue summary, each from login through its list, filter, pulls and an item.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkBoxTest {

	/**
	 * Set by login(); it stays null if a test fails before logging in, which logOut checks.
	 */
	MainActivity main;

	@After
	public void logOut() {
		if (main != null)
			main.finish(); // the app's sign-out
		// The case-history pages keep static instances, so clearing them stops the next test's
		// getInstand() from returning this test's page.
		CaseHistoryInfoActivity.clearObject();
		CaseHistoryReceipeActivity.clearObject();
		CaseHistoryOtherActivity.clearObject();
	}

	@Test
	public void tilesFollowThePrivileges() {
		login("doctor3"); // in the clinic with privileges 1 and 3
		View box = workBox();
		// The no-privilege overlay is hidden because this account has a clinic.
		assertEquals(View.GONE, box.findViewById(R.id.div_noprive).getVisibility());
		box.findViewById(R.id.bb_txt_revenue_detail).performClick();
		// follow(300) gives the click time to act before the toast and the top screen are checked.
		AppStart.follow(300);
		assertEquals("未授权使用此功能", ShadowToast.getTextOfLatestToast());
		// The refused tile shows a toast and opens no screen.
		assertFalse(AppStart.top() instanceof BusinessBoxRevenueActivity);
		box.findViewById(R.id.bb_txt_pat_manage).performClick();
		assertNotNull(followTo(BusinessBoxPatManageActivity.class, 5000));
	}

	@Test
	public void withoutClinicThereIsNoWorkBoxTab() {
		login("doctor2");
		main.findViewById(R.id.div_tab3).performClick();
		AppStart.follow(300);
		// Tapping the tab leaves the pager on page 0 for an account without a clinic.
		assertEquals(0, main.mViewPager.getCurrentItem());
		main.mViewPager.setCurrentItem(2); // a swipe still reaches the page
		// Reaching the page by a swipe creates it, so its static instance appears.
		assertTrue(waitFor(() -> BusinessBoxActivity.getInstand() != null));
		View box = BusinessBoxActivity.getInstand().root;
		assertEquals("未绑定诊所，请先绑定再使用此功能菜单", ((TextView) box.findViewById(R.id.txt_warn)).getText().toString());
		assertEquals(View.VISIBLE, box.findViewById(R.id.div_noprive).getVisibility());
		box.findViewById(R.id.bb_txt_dialog).performClick();
		AppStart.follow(300);
		assertEquals("未开通诊所，请先到官方网站开通诊所功能", ShadowToast.getTextOfLatestToast());
		// Tapping a tile here only shows a toast, so main is still on top.
		assertSame(main, AppStart.top());
	}

	@Test
	public void visitLogsFilterAndOpenTheCaseHistory() throws Exception {
		login("doctor1");
		BusinessBoxDiaLogActivity a = tile(R.id.bb_txt_dialog, BusinessBoxDiaLogActivity.class);
		PullToRefreshListView lv = list(a);
		assertRows(lv, 10);
		assertTrue(texts(row(lv, 0)).containsAll(List.of("孙桂英", "慢性胃炎", "2015-03-20", "王医生", "全科")));
		// a follow-up visit's row recycled for a first visit drops the follow-up mark
		View again = row(lv, 0);
		assertNotNull(((ImageView) again.findViewById(R.id.bbdi_img_zfz)).getDrawable());
		adapter(lv.getRefreshableView()).getView(1, again, lv.getRefreshableView());
		assertNull(((ImageView) again.findViewById(R.id.bbdi_img_zfz)).getDrawable());
		// A pull up adds the next page, taking 10 rows to 13. A pull down reloads only the first
		// page, so the count returns to 10.
		pull(lv, false);
		assertRows(lv, 13);
		pull(lv, true);
		assertRows(lv, 10);

		a.findViewById(R.id.bbd_img_filter).performClick();
		// Months are passed 1-based here; pick() converts them for the calendar.
		pick(a, R.id.bbd_tv_day1, 2015, 3, 2);
		pick(a, R.id.bbd_tv_day2, 2015, 3, 9);
		AppStart.type(a, R.id.bbd_et_name, "张建国");
		AppStart.type(a, R.id.bbd_et_systom, "高血压");
		AppStart.type(a, R.id.bbd_et_doctor, "王医生");
		// Lays the list out while the filter request is in flight and again before its reply is
		// handled, then expects the filtered rows.
		tapAndLayOut(a, R.id.bbd_txt_do_filter, lv);
		assertRows(lv, 2);
		assertTrue(texts(row(lv, 0)).containsAll(List.of("张建国", "高血压、2型糖尿病", "2015-03-09")));

		row(lv, 0).findViewById(R.id.bus_box_item_div).performClick();
		CaseHistoryActivity ch = followTo(CaseHistoryActivity.class, 5000);
		assertEquals("张建国的病历处方信息", text(ch, R.id.ch_txt_title));
		assertTrue(waitFor(() -> CaseHistoryInfoActivity.getInstand() != null && CaseHistoryInfoActivity.getInstand().caseHistory != null));
		CaseHistoryInfoActivity info = CaseHistoryInfoActivity.getInstand();
		assertTrue(waitFor(() -> "高血压、2型糖尿病".equals(info.tvMap.get("diagnosis_name").getText().toString())));
		assertEquals("复诊病历", info.tvMap.get("first_visit").getText().toString());
		assertEquals("男性", info.tvMap.get("pat_gender").getText().toString());
		assertEquals("2015-03-09", info.tvMap.get("treat_time").getText().toString());
		assertEquals("空腹血糖7.9mmol/L", info.tvMap.get("medical_exam").getText().toString());
		// The remark's whole row is hidden, not only its text.
		assertEquals(View.GONE, ((View) info.tvMap.get("remark").getParent()).getVisibility());

		// prescriptions grouped: one western-medicine recipe in two groups
		assertTrue(waitFor(() -> CaseHistoryReceipeActivity.getInstand().listview.getAdapter() != null));
		ListView recipes = CaseHistoryReceipeActivity.getInstand().listview;
		// The single prescription holds both groups within one row.
		assertEquals(1, recipes.getAdapter().getCount());
		List<String> recipe = texts(recipes.getAdapter().getView(0, null, recipes));
		assertTrue(recipe.toString(), recipe.containsAll(List.of("西药处方", "CF20150309001", "第1组", "第2组", "硝苯地平缓释片", "二甲双胍片", "口服：每日三次", "x 20天")));

		AppStart.click(ch, R.id.ch_txt_other_item);
		assertTrue(waitFor(() -> CaseHistoryOtherActivity.getInstand() != null && CaseHistoryOtherActivity.getInstand().listview.getAdapter() != null));
		ListView other = CaseHistoryOtherActivity.getInstand().listview;
		assertEquals(2, other.getAdapter().getCount());
		assertEquals(List.of("空腹血糖", "1", "8.0"), texts(other.getAdapter().getView(0, null, other)));

		AppStart.click(ch, R.id.img_see_personal_detail);
		PersonalInfoActivity p = followTo(PersonalInfoActivity.class, 5000);
		// Waits until both the avatar bitmap and the phone number have loaded.
		assertTrue(waitFor(() -> ((ImageView) p.findViewById(R.id.pi_img_hand)).getDrawable() instanceof BitmapDrawable
				&& "13900000001".equals(p.tvMap.get("mobile_phone").getText().toString())));
		assertEquals("张建国", p.tvMap.get("p_name").getText().toString());
		assertEquals("男", p.tvMap.get("gender").getText().toString());
		assertEquals("1955-03-12", p.tvMap.get("birthday").getText().toString());
		// When reached from a case history, the patient-file button is hidden. The patient-list
		// test expects it to be visible.
		assertEquals(View.GONE, p.findViewById(R.id.img_pat_file).getVisibility());
		AppStart.click(p, R.id.img_call_phone);
		// The call button starts ACTION_CALL with a tel: URI built from the phone number.
		Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13900000001", call.getDataString());
	}

	@Test
	public void visitLogsRefuseAStartAfterTheEnd() throws Exception {
		login("doctor1");
		BusinessBoxDiaLogActivity a = tile(R.id.bb_txt_dialog, BusinessBoxDiaLogActivity.class);
		PullToRefreshListView lv = list(a);
		assertRows(lv, 10);
		a.findViewById(R.id.bbd_img_filter).performClick();
		pick(a, R.id.bbd_tv_day1, 2015, 3, 20);
		pick(a, R.id.bbd_tv_day2, 2015, 3, 1);
		// A start date after the end date must be refused before any request is sent.
		AppStart.click(a, R.id.bbd_txt_do_filter);
		assertEquals("起始日期不能大于结束日期", ShadowToast.getTextOfLatestToast());
		// The filter panel stays open so the dates can be corrected.
		assertEquals(View.VISIBLE, a.findViewById(R.id.bbd_filter_div).getVisibility());
		AppStart.follow(300);
		// count() is read right away instead of waiting, so the list must still hold the first 10
		// rows unchanged after 300 ms.
		assertEquals(10, count(lv));
	}

	@Test
	public void chargesFilterAndOpenTheDetail() {
		login("doctor1");
		BusinessBoxRevenueActivity a = tile(R.id.bb_txt_revenue_detail, BusinessBoxRevenueActivity.class);
		PullToRefreshListView lv = list(a);
		assertRows(lv, 10);
		assertTrue(texts(row(lv, 0)).containsAll(List.of("何静", "2015-03-18 10:30", "FP0012", "SF20150318001", "16.00", "现金")));
		pull(lv, false);
		// The second page brings 2 more rows, 12 in all.
		assertRows(lv, 12);
		pull(lv, true);
		assertRows(lv, 10);

		a.findViewById(R.id.bbr_img_filter).performClick();
		AppStart.click(a, R.id.bbr_txt_payment1); // 现金; 正常 is chosen when the screen opens
		AppStart.type(a, R.id.bbr_et_uname, "刘芳");
		AppStart.type(a, R.id.bbr_et_sfy, "李收费");
		tapAndLayOut(a, R.id.bbr_txt_do_filter, lv);
		assertRows(lv, 1);
		assertTrue(texts(row(lv, 0)).containsAll(List.of("刘芳", "54.10", "现金+医保")));

		row(lv, 0).findViewById(R.id.bbri_box_div).performClick();
		BusinessBoxRevenueDetailActivity d = followTo(BusinessBoxRevenueDetailActivity.class, 5000);
		List<String> info = texts(d.findViewById(R.id.bbrd_div_info));
		assertTrue(info.toString(), info.containsAll(List.of("刘芳", "女", "26岁", "单据正常", "全科", "王医生", "李收费", "0.50元", "53.60元", "54.10元")));
		// The union-pay row is hidden for this charge.
		assertEquals(View.GONE, ((View) d.listMap.get("pay_union").getParent()).getVisibility());
		// The detail's spinner disappears once its item list has loaded.
		assertTrue(waitFor(() -> d.findViewById(R.id.pgb_wait).getVisibility() == View.GONE));
		ListView items = (ListView) d.findViewById(R.id.listView1);
		assertEquals(3, items.getAdapter().getCount());
		// items with a count of times come first
		assertEquals(List.of("血常规", "1", "次", "18.00"), texts(items.getAdapter().getView(0, null, items)));
		assertEquals(List.of("连花清瘟胶囊", "2", "盒", "29.60"), texts(items.getAdapter().getView(1, null, items)));
		AppStart.click(d, R.id.img_see_personal_detail);
		PersonalInfoActivity p = followTo(PersonalInfoActivity.class, 5000);
		assertTrue(waitFor(() -> "刘芳".equals(p.tvMap.get("p_name").getText().toString())));
	}

	@Test
	public void clearingTheChargeFilterKeepsTheQuickRanges() {
		login("doctor1");
		BusinessBoxRevenueActivity a = tile(R.id.bb_txt_revenue_detail, BusinessBoxRevenueActivity.class);
		PullToRefreshListView lv = list(a);
		assertRows(lv, 10);
		a.findViewById(R.id.bbr_img_filter).performClick();
		AppStart.click(a, R.id.bbr_txt_payment2);
		AppStart.click(a, R.id.bbr_txt_clear_filter);
		TextView payment = (TextView) a.findViewById(R.id.bbr_txt_payment2);
		// Clearing the filter returns the payment option to the unselected color black33.
		assertEquals(a.getResources().getColor(R.color.black33), payment.getCurrentTextColor());
		AppStart.click(a, R.id.tv_date2); // 近7天
		// The quick range sets day1 to 7 days before today and day2 to today, both formatted with
		// %tF as yyyy-MM-dd.
		assertEquals(String.format("%tF", DateUtil.getDateBefore(new Date(), 7)), text(a, R.id.bbr_tv_day1));
		assertEquals(String.format("%tF", new Date()), text(a, R.id.bbr_tv_day2));
		assertRows(lv, 0); // the clinic's charges are all older
	}

	@Test
	public void patientsSearchAndOpenTheVisitFile() {
		login("doctor1");
		BusinessBoxPatManageActivity a = tile(R.id.bb_txt_pat_manage, BusinessBoxPatManageActivity.class);
		PullToRefreshListView lv = list(a);
		assertRows(lv, 10);
		assertTrue(texts(row(lv, 0)).contains("张建国"));
		pull(lv, false);
		assertRows(lv, 12);
		// Row 11 is the last of the 12 rows, taken from the second page.
		assertTrue(texts(row(lv, 11)).contains("孙桂英"));
		pull(lv, true);
		assertRows(lv, 10);
		AppStart.type(a, R.id.et_search_key, "张建国");
		tapAndLayOut(a, R.id.img_search, lv);
		assertRows(lv, 1);

		row(lv, 0).findViewById(R.id.div_box).performClick();
		PersonalInfoActivity p = followTo(PersonalInfoActivity.class, 5000);
		assertTrue(waitFor(() -> "张建国".equals(p.tvMap.get("p_name").getText().toString())));
		// Opened from the patient list, the patient-file button is shown.
		assertEquals(View.VISIBLE, p.findViewById(R.id.img_pat_file).getVisibility());
		AppStart.click(p, R.id.img_pat_file);
		BusinessBoxPatManageDetailActivityBackUp file = followTo(BusinessBoxPatManageDetailActivityBackUp.class, 5000);
		// The patient's file lists 3 visits, and the wait ends only once all of them are there.
		assertTrue(waitFor(() -> file.listView1.getAdapter() != null && file.listView1.getAdapter().getCount() == 3));
		ListView visits = file.listView1;
		View visit = visits.getAdapter().getView(0, null, visits);
		assertTrue(texts(visit).containsAll(List.of("2015-03-17", "高血压、2型糖尿病", "王医生")));
		assertNotNull(((ImageView) visit.findViewById(R.id.bbdi_img_zfz)).getDrawable());
		// The recycling check is repeated on the visit file: row 0 is a follow-up visit and row 2
		// is the first visit.
		visits.getAdapter().getView(2, visit, visits); // recycled for the first visit
		assertNull(((ImageView) visit.findViewById(R.id.bbdi_img_zfz)).getDrawable());
		// A fresh view for row 2 opens the case history of the first visit.
		visits.getAdapter().getView(2, null, visits).findViewById(R.id.bus_box_item_div).performClick();
		CaseHistoryActivity ch = followTo(CaseHistoryActivity.class, 5000);
		assertTrue(waitFor(() -> CaseHistoryInfoActivity.getInstand() != null && CaseHistoryInfoActivity.getInstand().caseHistory != null));
		assertTrue(waitFor(() -> "头晕、头痛".equals(CaseHistoryInfoActivity.getInstand().tvMap.get("symptom").getText().toString())));
		assertEquals("初诊病历", CaseHistoryInfoActivity.getInstand().tvMap.get("first_visit").getText().toString());
	}

	@Test
	public void prescriptionsByTypeOpenTheCaseHistory() {
		login("doctor1");
		BusinessBoxRecipeActivity a = tile(R.id.div_recipe, BusinessBoxRecipeActivity.class);
		PullToRefreshListView lv = list(a);
		assertRows(lv, 10);
		assertTrue(texts(row(lv, 0)).containsAll(List.of("何静", "其他", "已收费", "2015-03-18", "CF20150318001", "中医科 | 张医生")));
		pull(lv, false);
		assertRows(lv, 12);
		pull(lv, true);
		assertRows(lv, 10);

		a.findViewById(R.id.img_filter).performClick();
		AppStart.click(a, R.id.bbr_txt_payment2); // 中药
		AppStart.type(a, R.id.et_doctor, "张医生");
		tapAndLayOut(a, R.id.txt_dofilter, lv);
		assertRows(lv, 2);
		assertTrue(texts(row(lv, 1)).containsAll(List.of("陈秀兰", "中药处方", "已发药")));

		row(lv, 1).findViewById(R.id.div_box).performClick();
		CaseHistoryActivity ch = followTo(CaseHistoryActivity.class, 5000);
		assertEquals("陈秀兰的病历处方信息", text(ch, R.id.ch_txt_title));
		assertTrue(waitFor(() -> CaseHistoryReceipeActivity.getInstand() != null && CaseHistoryReceipeActivity.getInstand().listview.getAdapter() != null));
		ListView recipes = CaseHistoryReceipeActivity.getInstand().listview;
		assertEquals(1, recipes.getAdapter().getCount());
		List<String> recipe = texts(recipes.getAdapter().getView(0, null, recipes));
		assertTrue(recipe.toString(), recipe.containsAll(List.of("中药处方", "CF20150303001", "黄芪", "酸枣仁", "打碎", "配7付 ", "水煎服，每日一剂，早晚分服")));
		// Finishing the case history and letting 200 ms pass puts the prescription screen back on
		// top for the filter taps.
		ch.finish();
		AppStart.follow(200);

		a.findViewById(R.id.img_filter).performClick();
		AppStart.click(a, R.id.bbd_txt_clear_filter);
		// Clearing resets the tag of the type option to "0".
		assertEquals("0", a.findViewById(R.id.bbr_txt_payment2).getTag());
		AppStart.click(a, R.id.tv_date3); // 近30天
		// The 30-day quick range moves day1 to 30 days before today.
		assertEquals(String.format("%tF", DateUtil.getDateBefore(new Date(), 30)), text(a, R.id.bbd_tv_day1));
		assertRows(lv, 0);
	}

	@Test
	public void revenueSummaryByGroupAndItsDetail() {
		login("doctor1");
		BusinessBoxRevenueSynthesizeActivity a = tile(R.id.div_revenue_synthesize, BusinessBoxRevenueSynthesizeActivity.class);
		PullToRefreshListView lv = list(a);
		// The filter choices load separately. The wait covers all three maps, with 3 doctors, 6
		// options and 3 departments, since the later taps look views up in them.
		assertTrue(waitFor(() -> a.doctorMap.size() == 3 && a.optMap.size() == 6 && a.dptMap.size() == 3));
		assertRows(lv, 0); // today: nothing charged
		// The date fields are typed into directly instead of being picked from a calendar.
		AppStart.type(a, R.id.bbd_tv_day1, "2015-03-01");
		AppStart.type(a, R.id.bbd_tv_day2, "2015-03-31");
		AppStart.click(a, R.id.txt_dofilter);
		assertRows(lv, 4);
		assertEquals(List.of("全科", "7张收费单据", "总金额：581.00"), texts(row(lv, 0)));
		// The last row is the total of all groups: 10 bills for 678.20.
		assertEquals(List.of("合计", "10张收费单据", "总金额：678.20"), texts(row(lv, 3)));

		a.findViewById(R.id.img_filter).performClick();
		// doctorMap maps a doctor key to that doctor's option view in the filter.
		a.doctorMap.get("-E03").performClick(); // 张医生
		AppStart.click(a, R.id.txt_tjlb2); // 按医生
		tapAndLayOut(a, R.id.txt_dofilter, lv);
		assertRows(lv, 2);
		assertEquals(List.of("张医生", "2张收费单据", "总金额：81.20"), texts(row(lv, 0)));

		a.findViewById(R.id.img_filter).performClick();
		AppStart.click(a, R.id.txt_clear_filter);
		AppStart.type(a, R.id.bbd_tv_day1, "2015-03-01");
		AppStart.type(a, R.id.bbd_tv_day2, "2015-03-31");
		AppStart.click(a, R.id.txt_dofilter);
		assertRows(lv, 4); // the doctor is no longer sent
		pull(lv, true);
		// A pull down reloads with the current filter, so the count stays at 4.
		assertRows(lv, 4);

		// Each entry holds a mode's 1-based index, the label its detail should show and the amount
		// expected for that label.
		String[][] modes = { { "1", "西药费", "295.40" }, { "2", "药品收入", "422.20" }, { "3", "现金支付", "104.80" } };
		for (String[] m : modes) {
			a.findViewById(R.id.img_filter).performClick();
			// m[0] - 1 selects the mode's view; for "2" that is R.id.txt_tjfs2.
			AppStart.click(a, new int[] { R.id.txt_tjfs1, R.id.txt_tjfs2, R.id.txt_tjfs3 }[Integer.parseInt(m[0]) - 1]);
			AppStart.click(a, R.id.txt_dofilter);
			assertRows(lv, 4);
			// Row 3 is the total row, so the detail covers all 10 bills.
			row(lv, 3).findViewById(R.id.div_box).performClick();
			BusinessBoxRevenueSynthesizeDetailActivity d = followTo(BusinessBoxRevenueSynthesizeDetailActivity.class, 5000);
			assertTrue(waitFor(() -> d.div_detail.getChildCount() > 1));
			List<String> shown = texts(d.div_detail);
			// The average is the total divided by the bill count: 678.20 / 10 = 67.82.
			assertTrue(shown.toString(), shown.containsAll(List.of(m[1], m[2], "平均金额", "67.82")));
			assertEquals("总金额：678.20", text(d, R.id.txt_total));
			d.finish();
			// Finishing the detail and letting 200 ms pass brings the summary back on top before
			// the next mode.
			AppStart.follow(200);
		}
	}

	// ---- the host's part ----

	void login(String account) {
		// Starts at the login screen; every account uses the same password.
		LoginActivity login = AppStart.launch();
		AppStart.type(login, R.id.login_edit_account, account);
		AppStart.type(login, R.id.login_edit_pwd, "123456");
		AppStart.click(login, R.id.login_txt_login);
		// main is kept so logOut can finish it.
		main = followTo(MainActivity.class, 10000);
		assertNotNull(main);
	}

	/** taps the work box tab and returns the page */
	View workBox() {
		main.findViewById(R.id.div_tab3).performClick();
		// The tab's page is reached through BusinessBoxActivity's static instance once the tap has
		// created it.
		assertTrue(waitFor(() -> BusinessBoxActivity.getInstand() != null));
		return BusinessBoxActivity.getInstand().root;
	}

	<T extends Activity> T tile(int id, Class<T> cls) {
		// Each tile opens its own screen, which must appear within 5 seconds.
		workBox().findViewById(id).performClick();
		T a = followTo(cls, 5000);
		assertNotNull(a);
		return a;
	}

	static boolean waitFor(BooleanSupplier cond) {
		// Each poll calls startPending so activities queued by clicks get started; the timeout is
		// 8 seconds. The result is returned, not asserted, so callers decide what a timeout means.
		return AppStart.waitFor(() -> {
			startPending();
			return cond.getAsBoolean();
		}, 8000);
	}

	static PullToRefreshListView list(Activity a) {
		return (PullToRefreshListView) a.findViewById(R.id.cr_listview);
	}

	static ListAdapter adapter(ListView l) {
		ListAdapter ad = l.getAdapter();
		// The pull-to-refresh ListView wraps its adapter to add headers and footers. Unwrapping it
		// makes positions and counts refer to data rows only.
		return ad instanceof WrapperListAdapter ? ((WrapperListAdapter) ad).getWrappedAdapter() : ad;
	}

	static int count(PullToRefreshListView lv) {
		ListAdapter ad = adapter(lv.getRefreshableView());
		// -1 for no adapter keeps "not loaded yet" apart from an empty list, which is 0.
		return ad == null ? -1 : ad.getCount();
	}

	/** the list has loaded and holds n rows */
	static void assertRows(PullToRefreshListView lv, int n) {
		// The wait also needs the shared waiting indicator to be gone, and its result is ignored.
		// On a timeout the assertEquals below then reports the count that was actually reached.
		waitFor(() -> count(lv) == n && !SessionIo.getInstance().showingWaiting);
		assertEquals(n, count(lv));
	}

	/** the row as the list draws it */
	static View row(PullToRefreshListView lv, int pos) {
		// Passing a null convertView makes the adapter build a fresh view for the position.
		return adapter(lv.getRefreshableView()).getView(pos, null, lv.getRefreshableView());
	}

	/**
	 * taps a filter, then lays the list out before the reply, and again once the reply has come but
	 * is not yet handled, as when a view above it moves it
	 */
	static void tapAndLayOut(Activity a, int id, PullToRefreshListView lv) {
		a.findViewById(id).performClick();
		ListView v = lv.getRefreshableView();
		// Shifts the list down 1 pixel so a new layout pass runs while the request is in flight.
		v.layout(v.getLeft(), v.getTop() + 1, v.getRight(), v.getBottom() + 1);
		// idle runs everything already queued on the main looper.
		AppStart.idle();
		// Polls in 20 ms steps, for up to 10 seconds, until a new message such as the reply is
		// waiting on the main looper.
		for (long end = System.currentTimeMillis() + 10000; shadowOf(Looper.getMainLooper()).isIdle()
				&& System.currentTimeMillis() < end;)
			LockSupport.parkNanos(20000000);
		// Moves the list back, forcing a second layout while the reply is still unhandled.
		v.layout(v.getLeft(), v.getTop() - 1, v.getRight(), v.getBottom() - 1);
	}

	/** a finished pull gesture: down reloads, up asks for the next page */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	static void pull(PullToRefreshListView lv, boolean down) {
		try {
			// The listener sits in a private field of PullToRefreshBase. Calling it directly acts
			// like a finished gesture without any scrolling.
			Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
			f.setAccessible(true);
			PullToRefreshBase.OnRefreshListener2 l = (PullToRefreshBase.OnRefreshListener2) f.get(lv);
			if (down)
				l.onPullDownToRefresh(lv);
			else
				l.onPullUpToRefresh(lv);
		} catch (ReflectiveOperationException e) {
			// A missing or renamed field fails the test as an IllegalStateException.
			throw new IllegalStateException(e);
		}
	}

	/** taps the date field, picks the day on the popup's calendar and closes it */
	static void pick(Activity a, int field, int year, int month, int day) throws Exception {
		AppStart.click(a, field);
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		android.util.DisplayMetrics dm = a.getResources().getDisplayMetrics();
		// The date popup must span the full screen width and half its height.
		assertEquals(dm.widthPixels, pop.getWidth());
		assertEquals(dm.heightPixels / 2, pop.getHeight());
		View content = pop.getContentView();
		CalendarView cv = (CalendarView) content.findViewById(R.id.date_pick_default_calendarview);
		// CalendarView hands its work to a delegate, and the date listener is stored in that
		// delegate.
		Object delegate = field(cv, "mDelegate");
		((CalendarView.OnDateChangeListener) field(delegate, "mOnDateChangeListener")).onSelectedDayChange(cv, year, month - 1, day);
		// The close button must dismiss the popup.
		content.findViewById(R.id.date_pick_default_close).performClick();
		assertFalse(pop.isShowing());
	}

	static Object field(Object o, String name) throws Exception {
		// getDeclaredField sees only one class's own fields, so the loop climbs superclasses until
		// it finds the name. If none has it, it throws NoSuchFieldException.
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass())
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException next) {
			}
		throw new NoSuchFieldException(name);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}

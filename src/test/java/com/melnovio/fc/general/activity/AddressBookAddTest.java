/*
 * Covers adding a contact from the contacts tab: the new-friend option screen, a search of all
 * patients by keyword and a search of the clinic's patients by phone, the found patient's page and
 * pictures, the row written to the local AddressBook table, and the SMS invitation of a clinic
 * patient with no account. The ContactsSteps helpers supply login, logout, the contacts tab, row
 * access, toast and database checks, and requests to the server through standIn. openSearch,
 * search and openFound chain into findByKeyword. Each test logs in first, and tearDown logs out
 * afterwards so tests do not share a session.
 */
package com.melnovio.fc.general.activity;

import static com.melnovio.fc.general.activity.ContactsSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melnovio.fc.AppStart;
import com.melnovio.fc.R;
import com.melnovio.fc.doctor.activity.MainActivity;
import com.melnovio.fc.tool.FileCacheManage;

/** Adding a contact: the "new friend" row, both searches, the patient's page, the SMS invitation. */
@RunWith(RobolectricTestRunner.class)
public class AddressBookAddTest {

	/**
	 * The bind_uid that contact rows added after login("doctor1") are checked against in dbValue
	 * queries.
	 */
	static final String DOCTOR1 = "3E1F5A7C9B2D4F60A1C3E5B7D9F1A2C4";

	@After
	public void tearDown() {
		// Runs after every test, passed or failed, so the next test's login starts without a
		// session.
		logout();
	}

	/** From the contacts tab's "new friend" row to the option screen's choice. */
	static <T extends BaseActivity> T openSearch(int option, Class<T> cls) {
		// The new-friend row is the entry whose uuid is "-1" in the tab's loaded list; option is
		// the view id tapped on the option screen, and cls is the search screen expected to open.
		clickRow(tab().listview.getRefreshableView(), indexOf(tab().thread.pl, "uuid", "-1"));
		AddressBookNewFriendOptionActivity opt = AppStart.followTo(AddressBookNewFriendOptionActivity.class, 5000);
		assertNotNull(opt);
		AppStart.click(opt, option);
		T search = AppStart.followTo(cls, 5000);
		assertNotNull(search);
		return search;
	}

	static void search(BaseActivity s, String key) {
		// Types the key and taps the search area; results arrive later, so callers wait on the
		// list or a toast.
		AppStart.type(s, R.id.abaa_edit_search_key, key);
		AppStart.click(s, R.id.abaa_div_search);
	}

	static AddressBookAddNewFriendPatActivity openFound(ListView list, String name) {
		// Requires exactly one result within ten seconds and checks the name in row 0 before
		// opening it; a second match makes the wait time out rather than open the wrong patient.
		assertTrue(AppStart.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1, 10000));
		assertEquals(name, ((TextView) rowView(list, 0).findViewById(R.id.abfai_txt_name)).getText().toString());
		clickRow(list, 0);
		AddressBookAddNewFriendPatActivity pat = AppStart.followTo(AddressBookAddNewFriendPatActivity.class, 5000);
		assertNotNull(pat);
		return pat;
	}

	static String text(BaseActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** whether the view shows the patient's picture of that colour, not the placeholder */
	static boolean shows(View v, int id, int argb) {
		// Only a BitmapDrawable counts as the loaded picture; the pixel at (1,1) is compared with
		// the full ARGB value, so a placeholder or a picture of another colour both give false.
		Drawable d = ((ImageView) v.findViewById(id)).getDrawable();
		return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getPixel(1, 1) == argb;
	}

	static AddressBookAddNewFriendPatActivity findByKeyword(String key, String name) {
		AddressBookFindFriendAllActivity s = openSearch(R.id.abao_div_search_all, AddressBookFindFriendAllActivity.class);
		search(s, key);
		return openFound(s.listview, name);
	}

	@Test
	public void patientFoundByKeywordIsAddedOnceAsLocalContact() {
		MainActivity main = login("doctor1");
		AddressBookAddNewFriendPatActivity pat = findByKeyword("刘", "刘芳");
		// The picture loads after the page opens, so it is polled; the name, readname, phone and
		// card views follow, with the card masked except its last four digits.
		assertTrue(AppStart.waitFor(() -> shows(pat.getWindow().getDecorView(), R.id.abadp_img, 0xFFC9A227), 10000));
		assertEquals(Arrays.asList("小芳", "刘芳", "13900000002", "***********0026"), Arrays.asList(text(pat, R.id.abadp_txt_name),
				text(pat, R.id.abadp_txt_readname), text(pat, R.id.abadp_txt_phone), text(pat, R.id.abadp_txt_card)));
		// The invite area stays hidden for a patient found by keyword.
		assertEquals(View.GONE, pat.findViewById(R.id.abadp_div_request).getVisibility());

		AppStart.click(pat, R.id.abaa_add);
		assertTrue(AppStart.waitFor(() -> toastIs("添加成功"), 10000));
		assertSame(main, AppStart.followTo(MainActivity.class, 5000));
		// The new row links the patient's uid to DOCTOR1 with adType 2.
		assertEquals("2", dbValue("select adType from AddressBook where uid=? and bind_uid=?",
				"P0000000000000000000000000000002", DOCTOR1));

		// The same search and add again must be refused: the page stays open and the table still
		// holds one row for that uid.
		AddressBookAddNewFriendPatActivity again = findByKeyword("刘", "刘芳");
		AppStart.click(again, R.id.abaa_add);
		assertTrue(AppStart.waitFor(() -> toastIs("已添加的用户"), 10000));
		assertFalse(again.isFinishing());
		assertEquals("1", dbValue("select count(1) from AddressBook where uid=?", "P0000000000000000000000000000002"));
	}

	@Test
	public void aResultRowRecycledWhileItsPictureLoadsKeepsTheNewOne() throws Exception {
		login("doctor1");
		// Holds the server's answer for this picture path so that download stays pending while the
		// list is used.
		standIn("/hold", "path", "/upload/pat/p1.png");
		View row;
		try {
			AddressBookFindFriendAllActivity s = openSearch(R.id.abao_div_search_all, AddressBookFindFriendAllActivity.class);
			search(s, "1390000000");
			ListView list = s.listview;
			assertTrue(AppStart.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 2, 10000));
			// 张建国's row, his picture still on the way, is recycled for 刘芳 once hers has come
			row = rowView(list, 0);
			assertTrue(AppStart.waitFor(() -> shows(rowView(list, 1), R.id.abfai_img_img, 0xFFC9A227), 10000));
			// Rebinds the kept view to data position 1; the header count is added because ListView
			// adapter positions include header views.
			list.getAdapter().getView(list.getHeaderViewsCount() + 1, row, list);
		} finally {
			// The release runs in finally so the held answer is let go even when a step fails; its
			// answer must not be "0".
			assertNotEquals("0", standIn("/release", "path", "/upload/pat/p1.png"));
		}
		// The late picture is saved under the cache root as p1.png; waiting for the file and then
		// 500 ms more lets its load finish before the reused row is checked against row 1's
		// colour.
		File late = new File(FileCacheManage.getRootPath(), "p1.png");
		assertTrue(AppStart.waitFor(late::exists, 10000));
		AppStart.follow(500);
		assertTrue(shows(row, R.id.abfai_img_img, 0xFFC9A227));
	}

	@Test
	public void clinicSearchByPhoneAnswersErrorThenSuccess() {
		login("doctor1");
		AddressBookFindFriendAllDiaActivity s = openSearch(R.id.abao_div_requst_firend, AddressBookFindFriendAllDiaActivity.class);
		search(s, "张建国");
		// A name key in the clinic search gets the error toast; only the phone search that follows
		// lists the patient.
		assertTrue(AppStart.waitFor(() -> toastIs("未知异常，请检查网络"), 10000));
		search(s, "13900000001");
		AddressBookAddNewFriendPatActivity pat = openFound(s.listview, "张建国");
		View row = rowView(s.listview, 0);
		// The list row and the patient page must both show the same picture colour.
		assertTrue(AppStart.waitFor(() -> shows(row, R.id.abfai_img_img, 0xFFB5452F)
				&& shows(pat.getWindow().getDecorView(), R.id.abadp_img, 0xFFB5452F), 10000));
		// For this patient the add button shows at once and the invite area stays hidden.
		assertEquals(View.VISIBLE, pat.findViewById(R.id.abaa_add).getVisibility());
		assertEquals(View.GONE, pat.findViewById(R.id.abadp_div_request).getVisibility());
	}

	@Test
	public void clinicSearchTappedTwiceListsThePatientOnce() {
		login("doctor1");
		AddressBookFindFriendAllDiaActivity s = openSearch(R.id.abao_div_requst_firend, AddressBookFindFriendAllDiaActivity.class);
		search(s, "13900000001");
		// A second tap right after the first; once the list appears, a further second lets any
		// second answer land before one entry is required.
		AppStart.click(s, R.id.abaa_div_search);
		assertTrue(AppStart.waitFor(() -> s.listview.getAdapter() != null, 10000));
		AppStart.follow(1000);
		assertEquals(1, s.listview.getAdapter().getCount());
	}

	@Test
	public void clinicSearchByDoctorNotBoundToTheClinicAnswersNoBindWebId() {
		login("doctor6");
		AddressBookFindFriendAllDiaActivity s = openSearch(R.id.abao_div_requst_firend, AddressBookFindFriendAllDiaActivity.class);
		search(s, "13900000001");
		// Logged in as doctor6, the search ends in the not-bound toast and no list is checked.
		assertTrue(AppStart.waitFor(() -> toastIs("未绑定机构，无法查询机构内患者，请前往个人中心绑定机构"), 10000));
	}

	@Test
	public void unregisteredClinicPatientInvitedBySmsRefreshedAndAdded() throws Exception {
		MainActivity main = login("doctor1");
		AddressBookFindFriendAllDiaActivity s = openSearch(R.id.abao_div_requst_firend, AddressBookFindFriendAllDiaActivity.class);
		search(s, "13900000005");
		AddressBookAddNewFriendPatActivity pat = openFound(s.listview, "周明");
		// For this patient the add button is hidden until the invitation is accepted.
		assertEquals(View.GONE, pat.findViewById(R.id.abaa_add).getVisibility());

		// no server: told, the waiting screen closes and the code can be sent again
		AppStart.offline(() -> {
			AppStart.click(pat, R.id.abadp_txt_request);
			assertTrue(AppStart.waitFor(() -> text(pat, R.id.abadp_txt_warn).equals("未知异常"), 15000));
			// followTo landing on this same page shows the waiting screen has closed.
			assertSame(pat, AppStart.followTo(AddressBookAddNewFriendPatActivity.class, 3000));
		});
		// After the failed send the request button's text changes to the resend wording, and the
		// next tap sends the code again.
		assertTrue(AppStart.waitFor(() -> text(pat, R.id.abadp_txt_request).equals("重新发送邀请码"), 5000));
		AppStart.click(pat, R.id.abadp_txt_request);
		assertTrue(AppStart.waitFor(() -> text(pat, R.id.abadp_txt_warn).startsWith("邀请码发送成功"), 10000));
		// not registered yet: the refresh closes its waiting screen all the same
		AppStart.click(pat, R.id.abadp_img_refresh);
		// The refresh returns to this same page while the patient still has no account.
		assertSame(pat, AppStart.followTo(AddressBookAddNewFriendPatActivity.class, 10000));
		// standIn reads the code held for this phone and then accepts it for the patient; the
		// accept answer is the webId the new contact row must carry.
		String code = standIn("/invite", "phone", "13900000005");
		String webId = standIn("/invite/accept", "phone", "13900000005", "code", code);

		AppStart.click(pat, R.id.abadp_img_refresh);
		// The refresh after acceptance makes the add button appear and shows the success warning.
		assertTrue(AppStart.waitFor(() -> pat.findViewById(R.id.abaa_add).getVisibility() == View.VISIBLE, 10000));
		assertEquals("患者注册绑定成功，请点击添加到通讯录", text(pat, R.id.abadp_txt_warn));
		AppStart.click(pat, R.id.abaa_add);
		assertSame(main, AppStart.followTo(MainActivity.class, 10000));
		// The row is looked up by the new webId, DOCTOR1 and adType 2.
		assertEquals("周明", dbValue("select uname from AddressBook where uid=? and bind_uid=? and adType='2'", webId, DOCTOR1));

		// now a patient of the clinic on the contacts tab
		AppStart.type(main, R.id.et_searchkey, "周明");
		// The contacts tab search on the main screen must now list exactly this one patient name.
		AppStart.click(main, R.id.img_search);
		assertTrue(AppStart.waitFor(() -> patientNames().equals(Arrays.asList("周明")), 10000));
	}
}

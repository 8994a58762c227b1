/*
 * Drives the contacts tab under Robolectric after a real login as doctor1. It checks the group
 * rows at the top of the tab's row list, the clinic's patients paged by pull-up and reset by
 * pull-down, and keyword search. It also covers the team screen for colleagues and strangers, and
 * the service account row. Each test reads the tab's live row list (thread.pl) and the local
 * AddressBook table through ContactsSteps. Loading runs off the main thread, so every check polls
 * with AppStart.waitFor. tearDown logs out after every test, so the next login starts from a
 * finished main screen.
 */
package com.melnovio.fc.general.activity;

import static com.melnovio.fc.general.activity.ContactsSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melnovio.fc.AppStart;
import com.melnovio.fc.R;
import com.melnovio.fc.doctor.activity.MainMessageActivity;

/** The contacts tab, the colleagues and strangers lists, and the service account's row. */
@RunWith(RobolectricTestRunner.class)
public class AddressBookTest {

	/**
	 * The uid passed as bind_uid when counting the colleagues synced into AddressBook.
	 */
	static final String DOCTOR1 = "3E1F5A7C9B2D4F60A1C3E5B7D9F1A2C4";
	/**
	 * The uid the chat screen must carry after the colleague found by "zm" is tapped.
	 */
	static final String DOCTOR4 = "A4C6E8F0B2D44A6C8E0F1A3B5C7D9E1F";

	@After
	public void tearDown() {
		// Runs even when the test failed part-way, so a half-built main screen never leaks into
		// the next test.
		logout();
	}

	@Test
	public void tabShowsGroupsAccountsAndClinicPatientsPagedReloadedAndSearched() throws Exception {
		login("doctor1");
		// pl backs the tab's adapter; the group rows come first, then other accounts, then a "000"
		// divider row and the patients.
		List<Map<String, Object>> pl = tab().thread.pl;
		// The group rows keep this order of uuids; the later tests find the clinic team (-2) and
		// strangers (-3) rows by these values.
		assertEquals(Arrays.asList("-2", "-3", "-1"), names(pl.subList(0, 3), "uuid"));
		assertEquals(Arrays.asList("康宁社区诊所", "陌生人", "新的朋友"), names(pl.subList(0, 3), "uname"));
		// The GM and service account rows come after the three group rows, never among them.
		assertTrue(indexOf(pl, "uid", GM_ID) > 2 && indexOf(pl, "uid", SERVER_ID) > 2);
		// The first page holds exactly ten patients, in the order the server sends them.
		assertEquals(Arrays.asList("张建国", "刘芳", "陈秀兰", "钱志强", "孙海燕", "李国栋", "郑晓红", "冯建华", "何丽娟", "林涛"),
				patientNames());
		ListView lv = tab().listview.getRefreshableView();
		// Adapter count minus header and footer rows equals pl's size, so each entry of pl is
		// shown once and nothing else is.
		assertEquals(pl.size(), lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount());

		// a pull-up that fails (no server) leaves its page to the next pull-up
		String port = System.getProperty("http.proxyPort");
		// Pointing the JVM proxy here makes the pull's request fail; the old port is restored
		// right after the wait so the next pull reaches the server again.
		System.setProperty("http.proxyPort", "9");
		pull(tab().listview, true);
		// True once refreshing has ended, which shows that a failed pull still leaves its
		// refreshing state within 10 s.
		boolean failed = AppStart.waitFor(() -> !tab().listview.isRefreshing(), 10000);
		System.setProperty("http.proxyPort", port);
		assertTrue(failed);
		// If the failed pull had advanced the page, this pull would fetch the page after the one
		// checked below.
		pull(tab().listview, true);
		// (a patient invited in AddressBookAddTest may follow them)
		assertTrue(AppStart.waitFor(() -> patientNames().size() > 10 && !tab().listview.isRefreshing(), 10000));
		// Data rows 10 and 11 start the second page; subList needs at least 12 patients to be
		// present.
		assertEquals(Arrays.asList("高秀英", "马俊"), patientNames().subList(10, 12));

		// colleagues synced into the local database: bound doctors of the clinic, not the user
		// himself nor one whose binding is pending
		assertTrue(AppStart.waitFor(() -> "2".equals(dbValue("select count(1) from AddressBook where adType=1 and bind_uid=?"
				+ " and uname in ('赵敏','黄伟')", DOCTOR1)), 10000));
		// Neither the user himself nor the colleague with a pending binding is ever stored, under
		// any bind_uid.
		assertEquals("0", dbValue("select count(1) from AddressBook where uname in ('王医生','孙丽')"));
		// Leaves out the GM and service account rows, so the count matches what the clinic row
		// reports.
		String colleagues = dbValue("select count(1) from AddressBook where adType=1 and bind_uid=? and uid not in (?,?)",
				DOCTOR1, GM_ID, SERVER_ID);
		// A pull-down reloads from page one, so the list shrinks back to exactly ten patients.
		pull(tab().listview, false);
		assertTrue(AppStart.waitFor(() -> patientNames().size() == 10 && !tab().listview.isRefreshing(), 10000));
		// Row 0 is the clinic group row; its "office" text wraps the colleague count, for example
		// a count of 2 gives the prefix, then 2, then the suffix.
		assertEquals("本诊所的同事" + colleagues + "名", tab().thread.pl.get(0).get("office"));

		AppStart.type(AppStart.top(), R.id.et_searchkey, "张");
		AppStart.click(AppStart.top(), R.id.img_search);
		// A search leaves only two rows, the "000" divider and the single matching patient; group
		// rows and account rows drop out.
		assertTrue(AppStart.waitFor(() -> tab().thread.pl.size() == 2 && patientNames().equals(Arrays.asList("张建国")), 10000));
		// the divider row, built in a view recycled from a patient's row, keeps none of its marks
		View recycled = rowView(lv, 1);
		// Position getHeaderViewsCount() is data row 0, the divider; passing the patient's view as
		// convertView makes the adapter reuse it.
		lv.getAdapter().getView(lv.getHeaderViewsCount(), recycled, lv);
		assertEquals("", ((TextView) recycled.findViewById(R.id.txt_bottom_mark)).getText().toString());
	}

	@Test
	public void colleaguesFromLocalDatabaseSearchedAsTypedAndCalled() throws Exception {
		login("doctor1");
		// The team screen reads colleagues from the local database, so the test waits for the sync
		// before opening it.
		assertTrue(AppStart.waitFor(() -> "2".equals(dbValue("select count(1) from AddressBook where adType=1"
				+ " and uname in ('赵敏','黄伟')")), 10000));
		clickRow(tab().listview.getRefreshableView(), indexOf(tab().thread.pl, "uuid", "-2"));
		AddressBookTeamActivity team = AppStart.followTo(AddressBookTeamActivity.class, 5000);
		assertNotNull(team);
		assertEquals("康宁社区诊所成员", ((TextView) team.findViewById(R.id.abt_txt_title)).getText().toString());
		// thread.cache holds the rows the team list shows; the adapter is null until the first
		// load, so the wait checks both.
		assertTrue(AppStart.waitFor(() -> team.adapter != null && names(team.thread.cache, "uname").containsAll(Arrays.asList("赵敏", "黄伟")), 10000));
		assertFalse(names(team.thread.cache, "uname").contains("王医生"));

		// Each key is a letter code from SpellUtil (see SpellUtilTest) or a plain character, and
		// each must narrow the list to exactly one colleague.
		String[][] searches = { { "zm", "赵敏" }, { "aw", "黄伟" }, { "黄", "黄伟" } };
		for (String[] s : searches) {
			AppStart.type(team, R.id.abt_edit_search_key, s[0]);
			// The adapter count is checked too, so the list must show the filtered cache and not
			// only hold it.
			assertTrue(s[0], AppStart.waitFor(() -> names(team.thread.cache, "uname").equals(Arrays.asList(s[1]))
					&& team.adapter.getCount() == 1, 10000));
		}

		// a later pull ends its refreshing state too
		pull(team.listview, false);
		// The team list must leave its refreshing state after a pull-down, just like the tab.
		assertTrue(AppStart.waitFor(() -> !team.listview.isRefreshing(), 10000));

		// Filters back to one row, so data row 0 below is that colleague.
		AppStart.type(team, R.id.abt_edit_search_key, "zm");
		assertTrue(AppStart.waitFor(() -> names(team.thread.cache, "uname").equals(Arrays.asList("赵敏")), 10000));
		rowView(team.listview.getRefreshableView(), 0).findViewById(R.id.img_call_phone).performClick();
		AppStart.idle();
		// peekNextStartedActivity reads the intent the call button started without removing it.
		Intent call = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The number comes from the tapped colleague's row.
		assertEquals("tel:13800000004", call.getDataString());

		// A tap on the row body, as opposed to the call button, opens the chat with that
		// colleague.
		clickRow(team.listview.getRefreshableView(), 0);
		CharRoomActivity chat = AppStart.followTo(CharRoomActivity.class, 5000);
		assertNotNull(chat);
		// The chat screen carries the contact in its map, keyed by "uid".
		assertEquals(DOCTOR4, chat.map.get("uid"));
	}

	@Test
	public void strangersPagedAndOpenChat() throws Exception {
		login("doctor1");
		// uuid -3 is the strangers group row.
		clickRow(tab().listview.getRefreshableView(), indexOf(tab().thread.pl, "uuid", "-3"));
		AddressBookTeamActivity team = AppStart.followTo(AddressBookTeamActivity.class, 5000);
		assertNotNull(team);
		assertEquals("陌生人成员", ((TextView) team.findViewById(R.id.abt_txt_title)).getText().toString());
		List<String> strangers = Arrays.asList("赵磊", "罗佳");
		// The strangers' first page holds exactly these two rows, in this order.
		assertTrue(AppStart.waitFor(() -> team.adapter != null && names(team.thread.cache, "uname").equals(strangers), 10000));

		pull(team.listview, true);
		// A pull-up moves thread.index to 2 even though no further strangers come, and the list
		// stays unchanged.
		assertTrue(AppStart.waitFor(() -> team.thread.index == 2 && !team.listview.isRefreshing(), 10000));
		assertEquals(strangers, names(team.thread.cache, "uname"));
		// A pull-down reloads page 1, which gives the same two rows.
		pull(team.listview, false);
		assertTrue(AppStart.waitFor(() -> !team.listview.isRefreshing(), 10000));
		assertEquals(strangers, names(team.thread.cache, "uname"));
		// a key typed after a pull-up filters from page 1
		pull(team.listview, true);
		assertTrue(AppStart.waitFor(() -> team.thread.index == 2 && !team.listview.isRefreshing(), 10000));
		AppStart.type(team, R.id.abt_edit_search_key, "罗");
		assertTrue(AppStart.waitFor(() -> names(team.thread.cache, "uname").equals(Arrays.asList("罗佳")), 10000));

		clickRow(team.listview.getRefreshableView(), 0);
		CharRoomActivity chat = AppStart.followTo(CharRoomActivity.class, 5000);
		assertNotNull(chat);
		// The chat opened from the filtered row carries that stranger's uid.
		assertEquals("P0000000000000000000000000000014", chat.map.get("uid"));
	}

	@Test
	public void serviceAccountRowOpensNotices() {
		login("doctor1");
		// The message tab's adapter must exist before the service account row is tapped.
		assertTrue(AppStart.waitFor(() -> MainMessageActivity.getInstand().adapter != null, 10000));
		clickRow(tab().listview.getRefreshableView(), indexOf(tab().thread.pl, "uid", SERVER_ID));
		CharRoomMsgServerActivity notices = AppStart.followTo(CharRoomMsgServerActivity.class, 5000);
		// cr_title on the opened screen shows the service account's name.
		assertEquals("服务器管家", ((TextView) notices.findViewById(R.id.cr_title)).getText().toString());
	}
}

/*
 * Static helpers the contacts tests import. They cover a login that waits until the contacts tab
 * has its first page and a logout that finishes the main screen and clears the tab objects. They
 * also cover lookups over the tab's row maps, taps and row views that count list header rows, and
 * a pull that calls the list's refresh listener directly. The rest are single-value reads of the
 * app's local database and an HTTP GET that returns the body as text. Every tab access goes
 * through AddressBookActivity.getInstand, so these helpers only make sense between login and
 * logout.
 */
package com.melnovio.fc.general.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.database.Cursor;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melnovio.fc.AppStart;
import com.melnovio.fc.R;
import com.melnovio.fc.db.DatabaseUtil;
import com.melnovio.fc.doctor.activity.MainActivity;
import com.melnovio.fc.doctor.activity.MainMessageActivity;
import com.melnovio.fc.tool.StaticParams;

/** Steps the contacts tests share: log in, reach rows of the contacts lists, pull, read back. */
class ContactsSteps {

	/**
	 * uid of the service account row, which opens the server notices screen.
	 */
	static final String SERVER_ID = "7409A2BC7F3442F1A37693C9E40614E2";
	/**
	 * uid of the GM account row, which is listed after the group rows.
	 */
	static final String GM_ID = "82D317C4C26C4595981BE207F491DFF4";

	/** Logs in from the launcher and waits until the contacts tab shows its first page. */
	static MainActivity login(String account) {
		LoginActivity login = AppStart.launch();
		AppStart.type(login, R.id.login_edit_account, account);
		AppStart.type(login, R.id.login_edit_pwd, "123456");
		AppStart.click(login, R.id.login_txt_login);
		MainActivity main = AppStart.followTo(MainActivity.class, 15000);
		assertNotNull("main screen", main);
		// The "000" row divides the account rows from the patients; login is done only when it
		// exists and at least one patient follows it.
		assertTrue("contacts loaded", AppStart.waitFor(() -> tab() != null && tab().adapter != null
				&& indexOf(tab().thread.pl, "uid", "000") >= 0 && !patientNames().isEmpty(), 15000));
		return main;
	}

	/** Logs out the way the app does (MainActivity.finish), so the next test starts clean. */
	static void logout() {
		// Finishes every main screen still open; idle then runs the finish work queued on the main
		// looper.
		for (Activity a : AppStart.screens)
			if (a instanceof MainActivity && !a.isFinishing())
				a.finish();
		AppStart.idle();
		// after a test that failed before the main screen was whole
		if (tab() != null)
			tab().clearOver();
		if (MainMessageActivity.getInstand() != null)
			MainMessageActivity.getInstand().clearOver();
	}

	static AddressBookActivity tab() {
		return AddressBookActivity.getInstand();
	}

	/**
	 * Compares through String.valueOf, so a number stored under key matches its text and a missing
	 * key reads as "null"; returns -1 when no row matches.
	 */
	static int indexOf(List<Map<String, Object>> rows, String key, String value) {
		for (int i = 0; i < rows.size(); i++)
			if (value.equals(String.valueOf(rows.get(i).get(key))))
				return i;
		return -1;
	}

	/** The names of the rows after the "000" row of the contacts tab (the clinic's patients). */
	static List<String> patientNames() {
		List<Map<String, Object>> rows = tab().thread.pl;
		List<String> out = new ArrayList<String>();
		// With no "000" row, indexOf gives -1 and the loop starts at 0, returning the names of all
		// rows.
		for (int i = indexOf(rows, "uid", "000") + 1; i < rows.size(); i++)
			out.add(String.valueOf(rows.get(i).get("uname")));
		return out;
	}

	static List<String> names(List<? extends Map<String, ?>> rows, String key) {
		List<String> out = new ArrayList<String>();
		for (Map<String, ?> m : rows)
			out.add(String.valueOf(m.get(key)));
		return out;
	}

	/** Taps the data row at index, as a finger on the list would (header rows counted in). */
	static void clickRow(ListView lv, int index) {
		// ListView positions count the header rows but data indexes do not; for example, index 0
		// with one header is position 1.
		int pos = index + lv.getHeaderViewsCount();
		Adapter a = lv.getAdapter();
		// A fresh row view is built for the click; idle lets any activity the click started be
		// processed.
		lv.performItemClick(a.getView(pos, null, lv), pos, a.getItemId(pos));
		AppStart.idle();
	}

	/** The view the list builds for data row index. */
	static View rowView(ListView lv, int index) {
		int pos = index + lv.getHeaderViewsCount();
		return lv.getAdapter().getView(pos, null, lv);
	}

	/**
	 * A pull gesture released past the threshold: the list shows its refreshing state and calls
	 * its listener, as PullToRefreshBase does on ACTION_UP.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	static void pull(PullToRefreshListView v, boolean up) throws Exception {
		// Puts the list into its refreshing state; the listener is called by hand below, so the
		// test chooses the direction.
		v.setRefreshing(false);
		// The list must have an OnRefreshListener2 set, otherwise l is null and the call below
		// throws.
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		PullToRefreshBase.OnRefreshListener2 l = (PullToRefreshBase.OnRefreshListener2) f.get(v);
		if (up)
			l.onPullUpToRefresh(v);
		else
			l.onPullDownToRefresh(v);
	}

	static boolean toastIs(String text) {
		return text.equals(ShadowToast.getTextOfLatestToast());
	}

	/** One value of the app's local database. */
	static String dbValue(String sql, String... args) {
		// Opens its own connection on every call and closes it in finally, even when the query
		// throws.
		DatabaseUtil db = new DatabaseUtil(RuntimeEnvironment.getApplication(),
				StaticParams.DATABASE_TABLES_OBJECT, StaticParams.DATABASE_TABLES_INDEXS).open();
		try {
			Cursor c = db.sqlcomm.rawQuery(sql, args);
			// First column of the first row, or null when the query returns no rows.
			String v = c.moveToNext() ? c.getString(0) : null;
			c.close();
			return v;
		} finally {
			db.close();
		}
	}

	/** A tester's GET to the stand-in (reached through the JVM proxy setting, like the app). */
	static String standIn(String path, String... params) throws Exception {
		// params alternate name and value; for example ("/a", "x", "1", "y", "2") builds
		// "/a?x=1&y=2". Only values are URL-encoded, and an odd count throws.
		StringBuilder q = new StringBuilder(path);
		for (int i = 0; i < params.length; i += 2)
			q.append(i == 0 ? '?' : '&').append(params[i]).append('=')
					.append(URLEncoder.encode(params[i + 1], "UTF-8"));
		HttpURLConnection c = (HttpURLConnection) new URL("http://stand-in.example" + q).openConnection();
		// Fails the test on any status other than 200, before the body is read.
		assertTrue(path + " answered " + c.getResponseCode(), c.getResponseCode() == 200);
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}

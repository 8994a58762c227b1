/*
 * Drives the constitution questionnaire from login to the saved test, checking both the screens
 * and the app's SQLite tables. startQuestionnaire walks login, the work-box tab, the patient list,
 * the patient's row, the visit file and the questionnaire button through AppStart. answer taps a
 * score on the card at the list's left edge, and settle lets the card list lay out, scroll and
 * post. count and string read the saved record back from the FamilyContract database, and main is
 * kept so @After can finish it.
 */
package com.melnovio.fc.doctor.activity;

import static com.melnovio.fc.AppStart.followTo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.AlertDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melnovio.fc.AppStart;
import com.melnovio.fc.R;
import com.melnovio.fc.general.activity.BusinessBoxActivity;
import com.melnovio.fc.general.activity.LoginActivity;
import com.melnovio.fc.ws.entity.OldCnCheck;
import com.zxing.view.HorizontialListView;

/**
 * The constitution questionnaire, started from a patient's visit file: the question bank from the
 * local table, answering card by card, the scoring of the answers, the result screen and the saved
 * test.
 */
@RunWith(RobolectricTestRunner.class)
public class ConstitutionTest {

	/**
	 * The patient's id, expected as the saved test's brid.
	 */
	static final String PID = "110105195503120011"; // 张建国
	/**
	 * Scores for items 1..26 of the question bank: 气虚 13 (clear), 阴虚 12 (clear, lower), 阳虚 9
	 * (tendency), the other types 3; 平和 = 1 + 1 + (6 - 5) + (6 - 1) = 8.
	 */
	static final int[] ANSWERS = { 1, 1, 5, 4, 4, 3, 3, 3, 4, 4, 4, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1 };

	MainActivity main;

	@After
	public void logOut() {
		if (main != null)
			main.finish();
	}

	@Test
	public void answersAreScoredShownAndSavedForThePatient() {
		GalleryCnitemsActivity g = startQuestionnaire();
		// ANSWERS index i is item i + 1, and answer checks that the shown card really is that
		// item.
		for (int i = 0; i < ANSWERS.length; i++)
			answer(g, i + 1, ANSWERS[i]);

		PhCnitemsManageActivity r = followTo(PhCnitemsManageActivity.class, 5000);
		assertNotNull(r);
		// The result screen's own record, read before anything is saved.
		OldCnCheck c = r.c;
		String[] vals = { c.getItemVal0(), c.getItemVal1(), c.getItemVal2(), c.getItemVal3(), c.getItemVal4(), c.getItemVal5(), c.getItemVal6(),
				c.getItemVal7(), c.getItemVal8() };
		String[] rets = { c.getItemRet0(), c.getItemRet1(), c.getItemRet2(), c.getItemRet3(), c.getItemRet4(), c.getItemRet5(), c.getItemRet6(),
				c.getItemRet7(), c.getItemRet8() };
		// Index 0 is the balanced type's score of 8, index 1 the 13, index 2 the 9 and index 3 the
		// 12; the remaining five types score 3 each.
		assertEquals("8,13,9,12,3,3,3,3,3", String.join(",", vals));
		// The 13 and the 12 are rated 1 (clear), the 9 is rated 2 (tendency), and every other type
		// is rated 0.
		assertEquals("0,1,2,1,0,0,0,0,0", String.join(",", rets));
		// The final results are indices into vals: 1 (13), then 3 (12), then 2 (9), which matches
		// the three type texts checked below.
		assertEquals("1/3/2", c.getFinalRet1() + "/" + c.getFinalRet2() + "/" + c.getFinalRet3());
		assertEquals(PID, c.getBrid());
		assertEquals("doctor1", c.getDoctorName()); // the login name
		assertEquals("气虚质", text(r, R.id.txt_final_text1));
		assertEquals("阴虚质", text(r, R.id.txt_final_text2));
		assertEquals("阳虚质", text(r, R.id.txt_final_text3));

		// back without saving, then "已答完" shows the result again
		AppStart.click(r, R.id.img_back);
		// Back returns to the questionnaire with nothing written to OldCnCheck.
		assertTrue(waitFor(() -> AppStart.top() == g));
		assertEquals(0, count("select count(1) from OldCnCheck"));
		// txtlast is only shown once every item has been answered, and it reopens the result
		// screen.
		assertEquals(View.VISIBLE, g.findViewById(R.id.txtlast).getVisibility());
		AppStart.click(g, R.id.txtlast);
		r = followTo(PhCnitemsManageActivity.class, 5000);
		assertNotNull(r);
		AppStart.click(r, R.id.txt_save);
		// Saving finishes the questionnaire and leaves the visit file on top.
		assertTrue(waitFor(() -> g.isFinishing()));
		assertTrue(AppStart.top() instanceof BusinessBoxPatManageDetailActivityBackUp);

		assertEquals(1, count("select count(1) from OldCnCheck where brid = ? and finalText1 = '气虚质' and finalText2 = '阴虚质' and finalText3 = '阳虚质' and itemVal1 = '13'", PID));
		// The saved test's items column is the id its detail rows carry in chkId.
		String id = string("select items from OldCnCheck where brid = ?", PID);
		// One detail row per item: 26.
		assertEquals(26, count("select count(1) from OldCnCheckDetail where chkId = ?", id));
		// 1+1+5+4+4+3+3+3+4+4+4 = 36 for items 1..11, plus 1 each for items 12..26 = 51.
		assertEquals(51, count("select sum(itemVal) from OldCnCheckDetail where chkId = ?", id));
		// Item 3 was the only item answered with 5.
		assertEquals(5, count("select itemVal from OldCnCheckDetail where chkId = ? and itemNo = 3", id));
	}

	@Test
	public void cardsMoveByButtonsAndLeavingAnUnsavedTestAsks() {
		GalleryCnitemsActivity g = startQuestionnaire();
		// substring(3) drops the three-character prefix "（1）" from the title.
		assertEquals("您精力充沛吗？", title(g).substring(3));
		assertEquals("请根据近一年的体验和感觉回答", ((TextView) card(g).findViewById(R.id.txt_mark)).getText().toString());
		// next does not go past the answered cards
		AppStart.click(g, R.id.txtnext);
		settle();
		assertEquals("第 1 题 / 共 26 题", header(g));
		for (int i = 1; i <= 3; i++)
			answer(g, i, 2);
		// Each answer moves on by itself, so after three answers the fourth card is shown.
		assertEquals("第 4 题 / 共 26 题", header(g));

		AppStart.click(g, R.id.txtper);
		settle();
		assertEquals("第 3 题 / 共 26 题", header(g));
		assertTrue(title(g).startsWith("（3）"));
		// On an answered card the chosen score, 2 here, is drawn in table_title while the other
		// scores stay black.
		assertEquals(g.getResources().getColor(R.color.table_title), ((TextView) card(g).findViewById(R.id.txtr2)).getCurrentTextColor());
		assertEquals(Color.BLACK, ((TextView) card(g).findViewById(R.id.txtr1)).getCurrentTextColor());
		// Next goes back to the first unanswered card; first goes to card 1.
		AppStart.click(g, R.id.txtnext);
		settle();
		assertEquals("第 4 题 / 共 26 题", header(g));
		AppStart.click(g, R.id.txtfirst);
		settle();
		assertEquals("第 1 题 / 共 26 题", header(g));
		assertTrue(title(g).startsWith("（1）"));

		// leaving asks first: cancel stays, confirm leaves without saving
		AppStart.click(g, R.id.btn_back);
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		assertEquals("是否放弃当前测试结果？", shadowOf(ask).getMessage().toString());
		// Negative is the cancel button, which keeps the questionnaire open.
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		AppStart.idle();
		assertFalse(g.isFinishing());
		AppStart.click(g, R.id.btn_back);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		AppStart.idle();
		assertTrue(g.isFinishing());
		assertEquals(0, count("select count(1) from OldCnCheck"));
	}

	// ---- the host's part ----

	/** login → work box → patients → 张建国 → the visit file → 体质辨识 */
	GalleryCnitemsActivity startQuestionnaire() {
		LoginActivity login = AppStart.launch();
		AppStart.type(login, R.id.login_edit_account, "doctor1");
		AppStart.type(login, R.id.login_edit_pwd, "123456");
		AppStart.click(login, R.id.login_txt_login);
		main = followTo(MainActivity.class, 10000);
		assertNotNull(main);
		main.findViewById(R.id.div_tab3).performClick();
		// The tab's content is reached through its static instance once the tab has been built.
		assertTrue(waitFor(() -> BusinessBoxActivity.getInstand() != null));
		BusinessBoxActivity.getInstand().root.findViewById(R.id.bb_txt_pat_manage).performClick();
		BusinessBoxPatManageActivity pats = followTo(BusinessBoxPatManageActivity.class, 5000);
		ListView lv = ((PullToRefreshListView) pats.findViewById(R.id.cr_listview)).getRefreshableView();
		// Waits until the patient list has loaded some rows.
		assertTrue(waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0));
		// Unwraps the header adapter so the loop's index counts patients only.
		ListAdapter rows = ((WrapperListAdapter) lv.getAdapter()).getWrappedAdapter();
		View row = null;
		for (int i = 0; row == null && i < rows.getCount(); i++) {
			// Builds each row's view afresh and picks the one showing the patient's name.
			View v = rows.getView(i, null, lv);
			if (AppStart.texts(v).contains("张建国"))
				row = v;
		}
		row.findViewById(R.id.div_box).performClick();
		PersonalInfoActivity p = followTo(PersonalInfoActivity.class, 5000);
		// The file button is tapped only once the patient's details have loaded.
		assertTrue(waitFor(() -> "张建国".equals(p.tvMap.get("p_name").getText().toString())));
		AppStart.click(p, R.id.img_pat_file);
		BusinessBoxPatManageDetailActivityBackUp file = followTo(BusinessBoxPatManageDetailActivityBackUp.class, 5000);
		assertNotNull(file);
		AppStart.click(file, R.id.txt_cn_item);
		GalleryCnitemsActivity g = followTo(GalleryCnitemsActivity.class, 5000);
		assertNotNull(g);
		// Lets the card list lay out before the header is read.
		settle();
		assertEquals("第 1 题 / 共 26 题", header(g));
		return g;
	}

	/** taps the score on the shown card, which must be the given item, and waits for the next card */
	static void answer(GalleryCnitemsActivity g, int item, int score) {
		assertTrue(title(g), title(g).startsWith("（" + item + "）"));
		// Each score option carries its score as a string tag.
		card(g).findViewWithTag(String.valueOf(score)).performClick();
		settle();
	}

	/** the card the list shows now (the one at its left edge) */
	static View card(GalleryCnitemsActivity g) {
		HorizontialListView lv = g.listview;
		for (int k = 0; k < lv.getChildCount(); k++)
			if (lv.getChildAt(k).getLeft() == 0)
				return lv.getChildAt(k);
		throw new AssertionError("no card shown");
	}

	static String title(GalleryCnitemsActivity g) {
		return ((TextView) card(g).findViewById(R.id.txt_title)).getText().toString();
	}

	static String header(GalleryCnitemsActivity g) {
		return g.txtSummer.getText().toString();
	}

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** lets the list lay out and the messages its cards send run */
	static void settle() {
		for (int i = 0; i < 5; i++) {
			// Five rounds, each moving the looper clock 20 ms and running what became due, 100 ms
			// in all.
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
			AppStart.idle();
		}
	}

	static boolean waitFor(BooleanSupplier cond) {
		return AppStart.waitFor(() -> {
			// Builds pending screens each round, so waits can see a screen the app has just
			// opened.
			AppStart.startPending();
			return cond.getAsBoolean();
		}, 8000);
	}

	static SQLiteDatabase appDb() {
		// Opened read-only and anew for every query, then closed in finally, so the test never
		// holds the app's database open.
		return SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("FamilyContract").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
	}

	static int count(String sql, String... args) {
		// A sum comes back as the first column's text too, so one parse serves both counts and
		// sums.
		return Integer.parseInt(string(sql, args));
	}

	static String string(String sql, String... args) {
		SQLiteDatabase db = appDb();
		try (Cursor c = db.rawQuery(sql, args)) {
			// Fails rather than returning null when the query yields no row.
			assertTrue(c.moveToFirst());
			return c.getString(0);
		} finally {
			db.close();
		}
	}
}

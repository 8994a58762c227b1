/*
 * Drives the app under Robolectric from a chat notification to the patient's record web screen,
 * then plays the browser's part itself: it fetches the page, reads the JavaScript calls in it and
 * fires the WebViewClient and JavaScript-interface callbacks by hand. The second test logs in,
 * finds the service-notice row in the message tab, opens a notice page and checks the text of the
 * share dialog. Both tests rely on process-wide state in ChatHost and AppStart, which the @After
 * method ends so each test starts clean.
 */
package com.melnovio.fc.doctor.activity;

import static com.melnovio.fc.AppStart.followTo;
import static com.melnovio.fc.ChatHost.P1;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowWebView;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melnovio.fc.AppStart;
import com.melnovio.fc.ChatHost;
import com.melnovio.fc.R;
import com.melnovio.fc.general.activity.CharRoomActivity;
import com.melnovio.fc.general.activity.CharRoomMsgServerActivity;
import com.melnovio.fc.general.activity.CharRoomMsgServerNetworkActivity;
import com.melnovio.fc.general.activity.LoginActivity;

/**
 * The patient's web record opened from a chat, its visits opening the case history, and sharing a
 * web page through the share stand-in (sharing a shared case is in NewsTabTest).
 */
@RunWith(RobolectricTestRunner.class)
public class WebRecordTest {

	@After
	public void end() {
		// Ending the chat host after every test keeps one test's session and notifications out of
		// the next.
		ChatHost.endProcess();
	}

	@Test
	public void webRecordFromAChatOpensAVisitAndSendsOtherSitesOut() throws Exception {
		ChatHost.loginDoctor1();
		// The nanoTime suffix makes the message text differ on every run.
		ChatHost.chatSend(P1, ChatHost.DOCTOR1, "医生您好 " + System.nanoTime());
		ShadowNotificationManager nm = shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
		// The wait needs exactly one notification, so a leftover or duplicate notification makes
		// it time out.
		assertTrue(AppStart.waitFor(() -> nm.getAllNotifications().size() == 1, 8000));
		// Sending the notification's PendingIntent does what tapping the notification would do.
		nm.getAllNotifications().get(0).contentIntent.send();
		CharRoomActivity chat = followTo(CharRoomActivity.class, 5000);
		assertNotNull(chat);
		AppStart.click(chat, R.id.img_pat_file);
		PersonalInfoActivity p = followTo(PersonalInfoActivity.class, 5000);
		assertNotNull(p);
		// The name is filled only after the patient data arrives, so the check polls instead of
		// reading once.
		assertTrue(AppStart.waitFor(() -> "张建国".equals(p.tvMap.get("p_name").getText().toString()), 8000));
		AppStart.click(p, R.id.img_pat_file);
		// the screen shows the waiting screen over itself until the page has loaded
		assertTrue(AppStart.waitFor(() -> {
			// startPending launches activities queued by the click. While the page loads, the
			// waiting screen sits on top, so the web screen is searched in AppStart.screens rather
			// than read from top().
			AppStart.startPending();
			return AppStart.screens.stream().anyMatch(a -> a instanceof PersonalDiaLogTreeNetworkActivity);
		}, 5000));
		PersonalDiaLogTreeNetworkActivity web = (PersonalDiaLogTreeNetworkActivity) AppStart.screens.stream()
				.filter(a -> a instanceof PersonalDiaLogTreeNetworkActivity).findFirst().get();

		String link = "http://portal.example/usercenter/diagnosisFile?msg=1&objStr=" + P1;
		ShadowWebView sw = shadowOf(web.webView);
		// The loaded URL carries the patient id P1 in objStr.
		assertEquals(link, sw.getLastLoadedUrl());
		assertTrue(web.webView.getSettings().getJavaScriptEnabled());
		// the browser's part: fetch the page (through the stand-in) and tell the screen it has loaded
		String page = new String(new URL(link).openStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(page, page.contains("张建国的诊疗档案"));
		List<String> visits = new ArrayList<String>();
		// Captures the quoted argument of every androidObj.openCaseHistoryInfo('...') call, in
		// page order.
		Matcher m = Pattern.compile("androidObj\\.openCaseHistoryInfo\\('([^']+)'\\)").matcher(page);
		while (m.find())
			visits.add(m.group(1));
		assertEquals(List.of("CH11", "CH05", "CH01"), visits);
		WebViewClient client = sw.getWebViewClient();
		// The screen drops its waiting screen only when onPageFinished fires, so only after this
		// call does top() become the web screen.
		client.onPageFinished(web.webView, link);
		assertTrue(AppStart.waitFor(() -> AppStart.top() == web, 5000));

		// a link on the same site stays in the screen, one to another site goes to the browser
		String other = link.replace(P1, "P0000000000000000000000000000002");
		// For a link on the same site, true means the client handled it by loading it into the
		// same view, so the last loaded URL changes.
		assertTrue(client.shouldOverrideUrlLoading(web.webView, other));
		assertEquals(other, sw.getLastLoadedUrl());
		// A link to another site also returns true, but the client sends an ACTION_VIEW intent out
		// instead of loading it.
		assertTrue(client.shouldOverrideUrlLoading(web.webView, "http://www.medinfo.example/"));
		Intent out = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, out.getAction());
		assertEquals("http://www.medinfo.example/", out.getDataString());

		// the page's call, as the WebView makes it: only methods marked for JavaScript are reachable
		Object js = sw.getJavascriptInterface("androidObj");
		// getMethod finds only public methods, and the annotation check mirrors the WebView's rule
		// that only @JavascriptInterface methods can be called.
		Method open = js.getClass().getMethod("openCaseHistoryInfo", String.class);
		assertTrue(open.isAnnotationPresent(JavascriptInterface.class));
		// setAccessible lets the reflective call go through even when the interface object's class
		// is not public.
		open.setAccessible(true);
		// visits.get(1) is CH05, the second visit on the page, so the case history opened must be
		// CH05.
		open.invoke(js, visits.get(1));
		CaseHistoryActivity ch = followTo(CaseHistoryActivity.class, 5000);
		assertNotNull(ch);
		assertEquals("张建国的病历处方信息", ((TextView) ch.findViewById(R.id.ch_txt_title)).getText().toString());
		// The info page is reached through its static instance, and caseHistory is set only after
		// its data loads.
		assertTrue(AppStart.waitFor(() -> CaseHistoryInfoActivity.getInstand() != null && CaseHistoryInfoActivity.getInstand().caseHistory != null, 8000));
		assertEquals("CH05", CaseHistoryInfoActivity.getInstand().caseHistory.getCase_history_id());
		assertTrue(AppStart.waitFor(() -> "头晕减轻".equals(CaseHistoryInfoActivity.getInstand().tvMap.get("symptom").getText().toString()), 8000));
		// Finishing the case history keeps it from being found by a later test's lookups.
		ch.finish();
	}

	@Test
	public void aServiceNoticePageIsShared() {
		LoginActivity login = AppStart.launch();
		AppStart.type(login, R.id.login_edit_account, "doctor1");
		AppStart.type(login, R.id.login_edit_pwd, "123456");
		AppStart.click(login, R.id.login_txt_login);
		assertNotNull(followTo(MainActivity.class, 10000));
		MainMessageActivity tab = MainMessageActivity.getInstand();
		// serviceRow returns -1 until the list holds the service row, so the wait ends once it is
		// found.
		assertTrue(AppStart.waitFor(() -> serviceRow(tab) >= 0, 8000));
		ChatHost.tapRow(tab.listview, serviceRow(tab));
		CharRoomMsgServerActivity notices = followTo(CharRoomMsgServerActivity.class, 5000);
		assertNotNull(notices);
		// The pull-to-refresh view wraps a ListView whose adapter also counts header views. A
		// count above the header count therefore means at least one data row.
		ListView lv = ((PullToRefreshListView) notices.findViewById(R.id.cr_listview)).getRefreshableView();
		assertTrue(AppStart.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > lv.getHeaderViewsCount(), 8000));
		// Position getHeaderViewsCount() is the first data row.
		View row = lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv);
		String title = ((TextView) row.findViewById(R.id.txt_top)).getText().toString();
		row.findViewById(R.id.img_top).performClick();
		CharRoomMsgServerNetworkActivity web = followTo(CharRoomMsgServerNetworkActivity.class, 5000);
		assertNotNull(web);
		String page = shadowOf((WebView) web.findViewById(R.id.webView1)).getLastLoadedUrl();
		assertTrue(page, page.startsWith("http://www.medinfo.example/news/lookNews?id="));

		AppStart.click(web, R.id.img_share);
		// The share button opens an AlertDialog, and ShadowDialog keeps the one shown most
		// recently.
		AlertDialog share = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(share.isShowing());
		String shown = shadowOf(share).getMessage().toString();
		// The surrounding newlines check that the title and the link each sit on a line of their
		// own in the message.
		assertTrue(shown, shown.contains("标题: " + title + "\n"));
		assertTrue(shown, shown.contains("\n链接: " + page + "\n"));
		assertTrue(shown, shown.contains("图片链接: http://www.medinfo.example/upload/news/top.png"));
		share.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// idle runs the dismissal queued by the positive button before the dialog is checked.
		AppStart.idle();
		assertTrue(!share.isShowing());
	}

	/**
	 * Returns the index of the first row whose type is "2", counted through ChatHost.rows. It
	 * returns -1 when the tab is null, the adapter is unset or no row matches, which lets callers
	 * poll on it.
	 */
	static int serviceRow(MainMessageActivity tab) {
		if (tab == null || tab.listview.getRefreshableView().getAdapter() == null)
			return -1;
		for (int i = 0; i < ChatHost.rows(tab.listview); i++)
			if ("2".equals(ChatHost.row(tab.listview, i).get(MainMessageActivity.main_message_item_keys.type)))
				return i;
		return -1;
	}
}

/*
 * Checks the messages tab against the local chat server. Each test logs doctor1 in through
 * ChatHost, has the other side send messages or hold back a picture over HTTP, and then waits on
 * the app's tables, list rows and file cache. order reduces the tab's rows to partner IDs, with
 * "notice" for the service-notice row; stored asks the chat table whether a sender's message has
 * arrived, and listView and news read the notice list. @After ends the process, so each test
 * starts with a new service and chat socket.
 */
package com.melnovio.fc.doctor.activity;

import static com.melnovio.fc.ChatHost.DOCTOR1;
import static com.melnovio.fc.ChatHost.GM;
import static com.melnovio.fc.ChatHost.P1;
import static com.melnovio.fc.ChatHost.P2;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melnovio.fc.AppStart;
import com.melnovio.fc.ChatHost;
import com.melnovio.fc.R;
import com.melnovio.fc.doctor.activity.MainMessageActivity.main_message_item_keys;
import com.melnovio.fc.general.activity.CharRoomMsgServerActivity;
import com.melnovio.fc.general.activity.CharRoomMsgServerNetworkActivity;
import com.melnovio.fc.tool.FileCacheManage;
import com.melnovio.fc.udp.ImClient;
import com.melnovio.fc.ws.entity.SysMobileNews;

/** The messages tab: conversations and the service-notice row, and the notice list it opens. */
@RunWith(RobolectricTestRunner.class)
public class MainMessageActivityTest {

	@After
	public void end() {
		// Destroys the service and clears the chat statics, so the next test's login opens a new
		// socket.
		ChatHost.endProcess();
	}

	@Test
	public void conversationsAreNewestFirstWithTheirUnreadCounts() throws Exception {
		ChatHost.loginDoctor1();
		Thread.sleep(1100); // message times are kept to the second: after the assistant's welcome
		ChatHost.chatSend(P2, DOCTOR1, "王医生，化验单出来了");
		assertTrue(AppStart.waitFor(() -> stored(P2), 8000));
		// A second gap, so P1's message is strictly newer than P2's.
		Thread.sleep(1100);
		ChatHost.chatSend(P1, DOCTOR1, "王医生，明天上午有门诊吗");
		assertTrue(AppStart.waitFor(() -> stored(P1), 8000));

		MainMessageActivity tab = MainMessageActivity.getInstand();
		// P1 wrote last and P2 before it, GM's welcome came at login, and the notice row sits at
		// the end.
		List<String> expected = Arrays.asList(P1, P2, GM, "notice");
		assertTrue("loaded " + order(tab), AppStart.waitFor(() -> order(tab).equals(expected), 8000));
		// Each conversation has exactly one unread message.
		assertEquals("1", tab.datas.get(0).get(main_message_item_keys.total));
		assertEquals("1", tab.datas.get(1).get(main_message_item_keys.total));
		Map<Object, Object> notice = tab.datas.get(3);
		assertEquals("服务器管家", notice.get(main_message_item_keys.name));
		assertEquals("春季过敏性疾病预防", notice.get(main_message_item_keys.news));
		assertEquals("1", notice.get(main_message_item_keys.total));
		// the notice row (its icon named without an extension), recycled for a conversation, shows that one
		ListView l = tab.listview.getRefreshableView();
		// Builds the notice row's view, then passes it as convertView for position 1 (P2's
		// conversation); the reused view must show P2's message and none of the notice's text.
		View row = l.getAdapter().getView(l.getHeaderViewsCount() + 3, null, l);
		String shown = String.join("|", AppStart.texts(l.getAdapter().getView(l.getHeaderViewsCount() + 1, row, l)));
		assertTrue(shown, shown.contains("化验单出来了") && !shown.contains("春季过敏性疾病预防"));

		// the minute tick reloads the list from the local data, again newest first
		Object before = tab.adapter;
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		assertTrue(AppStart.waitFor(() -> tab.adapter != before, 5000));
		assertEquals(expected, order(tab));
	}

	@Test
	public void theNoticeRowOpensThePagedNoticesAndTheirPages() throws Exception {
		ChatHost.loginDoctor1();
		MainMessageActivity tab = MainMessageActivity.getInstand();
		assertTrue(AppStart.waitFor(() -> order(tab).contains("notice"), 8000));
		// Has the server hold back the first notice's picture until /release, so that picture
		// arrives late.
		ChatHost.http("/hold?path=/upload/news/top.png", null);
		ChatHost.tapRow(tab.listview, order(tab).indexOf("notice"));
		CharRoomMsgServerActivity list = AppStart.followTo(CharRoomMsgServerActivity.class, 5000);
		assertNotNull(list);
		assertEquals("服务器管家", ((TextView) list.findViewById(R.id.cr_title)).getText().toString());
		// Opening the notice list clears the row's unread count to an empty string.
		assertEquals("", tab.datas.get(order(tab).indexOf("notice")).get(main_message_item_keys.total));

		// The first page has 10 rows, newest first from N12 down to N03.
		assertTrue(AppStart.waitFor(() -> ChatHost.rows(listView(list)) == 10, 8000));
		assertEquals("N12", news(list, 0).getKey_id());
		assertEquals("N03", news(list, 9).getKey_id());

		// the first notice's picture comes late: its row, recycled meanwhile for the second, keeps that one's
		ListView l = listView(list).getRefreshableView();
		File cache = new File(FileCacheManage.getRootPath());
		String asked;
		ImageView top;
		Drawable shown;
		try {
			// The row is built for notice 0, whose picture is held; notice 1 is built separately
			// so its own picture, top2.png, is fetched.
			View row = l.getAdapter().getView(l.getHeaderViewsCount(), null, l);
			l.getAdapter().getView(l.getHeaderViewsCount() + 1, null, l);
			assertTrue(AppStart.waitFor(() -> new File(cache, "top2.png").exists(), 8000));
			// Reuses notice 0's view for notice 1 while notice 0's picture is still held.
			l.getAdapter().getView(l.getHeaderViewsCount() + 1, row, l);
			top = (ImageView) row.findViewById(R.id.img_top);
			shown = top.getDrawable();
		} finally {
			// Released in finally so the held request is never left waiting when an assertion
			// fails; the reply must not be "0".
			asked = ChatHost.http("/release?path=/upload/news/top.png", null);
		}
		assertNotEquals("0", asked);
		assertTrue(AppStart.waitFor(() -> new File(cache, "top.png").exists(), 8000));
		AppStart.follow(500);
		// After the late picture is cached and the looper has run, the reused row still shows the
		// same drawable object.
		assertSame(shown, top.getDrawable());

		// pull up: the next page; pull down: the first page again
		PullToRefreshBase.OnRefreshListener2<?> pull = ReflectionHelpers.getField(listView(list), "mOnRefreshListener2");
		pull.onPullUpToRefresh(null);
		// The next page adds two notices, so the last row is N01.
		assertTrue(AppStart.waitFor(() -> ChatHost.rows(listView(list)) == 12, 8000));
		assertEquals("N01", news(list, 11).getKey_id());
		pull.onPullDownToRefresh(null);
		// A pull down reloads the first page only: both the shown rows and the thread's list are
		// back at 10.
		assertTrue(AppStart.waitFor(() -> ChatHost.rows(listView(list)) == 10 && list.thread.listmap.size() == 10, 8000));
		assertEquals("N12", news(list, 0).getKey_id());

		// an item opens its page with its link and title
		View item = listView(list).getRefreshableView().getAdapter().getView(4 + listView(list).getRefreshableView().getHeaderViewsCount(), null,
				listView(list).getRefreshableView());
		assertEquals("病例分享：急性胸痛的鉴别", ((TextView) item.findViewById(R.id.txt_top)).getText().toString());
		item.findViewById(R.id.div_c1).performClick();
		CharRoomMsgServerNetworkActivity page = AppStart.followTo(CharRoomMsgServerNetworkActivity.class, 5000);
		assertNotNull(page);
		// The link extra is the notice's case page, and the page title is taken from the notice's
		// title.
		assertEquals("http://www.medinfo.example/case/lookCase?objStr=C081", page.getIntent().getStringExtra("link"));
		assertEquals("病例分享", ((TextView) page.findViewById(R.id.txt_title)).getText().toString());
	}

	/** The rows' partners, newest first as shown; "notice" for the service-notice row. */
	static List<String> order(MainMessageActivity tab) {
		List<String> out = new ArrayList<String>();
		PullToRefreshListView lv = tab.listview;
		for (int i = 0; i < ChatHost.rows(lv); i++) {
			Map<Object, Object> m = ChatHost.row(lv, i);
			// Type "2" marks the service-notice row; every other row is named by its uid.
			out.add("2".equals(m.get(main_message_item_keys.type)) ? "notice" : String.valueOf(m.get("uid")));
		}
		return out;
	}

	static boolean stored(String sender) {
		// Reads the app's chat table directly; a count above 0 means the sender's message was
		// stored.
		android.database.Cursor c = ImClient.db.sqlcomm.rawQuery("select count(1) from CharRoom where senderId=?", new String[] { sender });
		c.moveToFirst();
		boolean yes = c.getInt(0) > 0;
		c.close();
		return yes;
	}

	static PullToRefreshListView listView(CharRoomMsgServerActivity a) {
		return (PullToRefreshListView) a.findViewById(R.id.cr_listview);
	}

	static SysMobileNews news(CharRoomMsgServerActivity a, int i) {
		return (SysMobileNews) ChatHost.row(listView(a), i).get("obj");
	}
}

/*
 * Exercises the app's chat over UDP and a TCP file port, against the chat server ChatHost starts,
 * with doctor1 logged in under Robolectric. It covers login and heartbeat, texts sent to and
 * received from contacts with delivery acknowledgements, and long texts split into sub-packets. It
 * also covers resends after a lost acknowledgement, images and voice clips, and the emoji panel.
 * ImClient's static ports, heartbeat counter and database are read and sometimes overwritten
 * directly. end() calls ChatHost.endProcess after each test, so the next test starts over. The
 * helpers at the bottom read rows from the chat and message lists, count CharRoom rows, act as a
 * contact's phone over UDP or TCP, and relay traffic through a link that drops packets.
 */
package com.melnovio.fc.udp;

import static com.melnovio.fc.ChatHost.DOCTOR1;
import static com.melnovio.fc.ChatHost.GM;
import static com.melnovio.fc.ChatHost.P1;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnovio.fc.AppStart;
import com.melnovio.fc.ChatHost;
import com.melnovio.fc.R;
import com.melnovio.fc.doctor.activity.MainActivity;
import com.melnovio.fc.doctor.activity.MainMessageActivity;
import com.melnovio.fc.general.activity.AddressBookActivity;
import com.melnovio.fc.general.activity.CharRoomActivity;
import com.melnovio.fc.general.activity.ShowImageActivity;
import com.melnovio.fc.general.activity.SoundRecordingActivity;
import com.melnovio.fc.tool.BiaoQing;
import com.melnovio.fc.tool.FileCacheManage;
import com.melnovio.fc.tool.StaticParams;

/** The chat jobs from the app's start, against the stand-in chat server through the udp classes. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	@After
	public void end() {
		// Runs after every test, whether it passed or not.
		ChatHost.endProcess();
	}

	@Test
	public void chatLogsInKeepsAliveByHeartbeatAndLogsInAgainWhenOffline() throws Exception {
		ChatHost.loginDoctor1();
		// After login the command port is the default one, and a file port greater than 0 has been
		// assigned.
		assertEquals(StaticParams.msm_default_port, ImClient.cmdPort);
		assertTrue(ImClient.filePort > 0);

		// the OS fires the heartbeat alarm; two beats were missed, the stand-in answers this one
		ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
		// The next scheduled alarm is the heartbeat, which repeats every 30000 ms.
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertNotNull("heartbeat alarm", alarm);
		assertEquals(30000, alarm.getIntervalMs());
		// hbCheck counts beats sent without an answer; an answered beat brings it back to 0.
		ImClient.hbCheck = 2;
		alarms.fireAlarm(alarm);
		AppStart.idle();
		assertTrue("heartbeat acknowledged", AppStart.waitFor(() -> ImClient.hbCheck == 0, 5000));
		assertTrue(ImClient.isLoggedIn);

		// the server drops the session after lost heartbeats: the client logs in again, gets its ports
		// anew and counts its heartbeats afresh, so the next alarm keeps it logged in
		ImClient.cmdPort = 1;
		ImClient.hbCheck = 4;
		// Over HTTP, asks the server to drop doctor1's session; the server answers "sent".
		assertEquals("sent", ChatHost.http("/chat/offline", "userId=" + DOCTOR1));
		assertTrue("logged in again", AppStart.waitFor(() -> ImClient.isLoggedIn && ImClient.cmdPort == StaticParams.msm_default_port, 8000));
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		AppStart.idle();
		assertTrue(ImClient.isLoggedIn);
	}

	@Test
	public void textToAContactIsAcknowledgedStoredShownAndRelayed() throws Exception {
		MainActivity main = ChatHost.loginDoctor1();
		CharRoomActivity chat = openFromContacts(main, GM);
		// Opening the chat sets the static icoPath to the contact's logo path.
		assertEquals("/upload/logo/gm.png", CharRoomActivity.icoPath);
		// The nanoTime suffix makes the text unique, so the count queries match only this message.
		String text = "请问复诊时间 " + System.nanoTime();
		send(chat, text);
		Map<String, Object> row = waitForRow(chat, text);
		// Status "1" marks a message the server has acknowledged.
		assertEquals("1", row.get("status"));
		assertEquals(GM, row.get("recipientId"));
		assertEquals(1, count("select count(1) from CharRoom where context=? and senderId=? and status='1'", text, DOCTOR1));

		// the receiver's phone comes online and asks for what was kept for it
		DatagramSocket gm = new DatagramSocket(0, InetAddress.getByName(StaticParams.msm_default_ip));
		try {
			// Any receive that waits longer than 5 s throws, which fails the test instead of
			// hanging it.
			gm.setSoTimeout(5000);
			// The online message is answered with status "login".
			udp(gm, "{\"userId\":\"" + GM + "\",\"onLine\":1}");
			assertEquals("login", json(receive(gm)).getString("status"));
			udp(gm, "{\"uuid\":\"" + java.util.UUID.randomUUID().toString().replace("-", "") + "\",\"contextType\":9,\"senderId\":\"" + GM + "\",\"sendUserType\":1}");
			JSONObject got = null;
			// Reads until the relayed text arrives; other messages the server pushes meanwhile are
			// skipped.
			while (got == null) {
				JSONObject m = json(receive(gm));
				if (m.optInt("contextType", -1) == 0 && text.equals(m.optString("context")))
					got = m;
				// Every message that is not itself an acknowledgement (msgType 1) is acknowledged
				// with its uuid, so the server does not resend it.
				if (m.has("uuid") && m.optInt("msgType") != 1)
					udp(gm, "{\"uuid\":\"" + m.getString("uuid") + "\",\"msgType\":1,\"mark\":\"ok\"}");
			}
			assertEquals(DOCTOR1, got.getString("senderId"));
			// sendUserType arrives as the string "1".
			assertEquals("1", got.getString("sendUserType"));
		} finally {
			gm.close();
		}
	}

	@Test
	public void textFromAPatientIsStoredNotifiedCountedAndShownInTheOpenChat() throws Exception {
		MainActivity main = ChatHost.loginDoctor1();
		String first = "医生您好，我血压有点高 " + System.nanoTime();
		// chatSend pushes a text from P1 to DOCTOR1 through the server.
		ChatHost.chatSend(P1, DOCTOR1, first);
		// Stored with status "0" while no chat with the sender is open.
		assertTrue("stored", AppStart.waitFor(() -> count("select count(1) from CharRoom where context=? and status='0'", first) == 1, 8000));

		// no chat with the sender is open: a notification, and the unread count on the messages tab
		ShadowNotificationManager nm = shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
		assertTrue("notification", AppStart.waitFor(() -> nm.getAllNotifications().size() == 1, 5000));
		// The notification title is the sender's name as listed among the contacts.
		assertEquals("张建国", String.valueOf(nm.getAllNotifications().get(0).extras.getCharSequence("android.title")));
		MainMessageActivity tab = MainMessageActivity.getInstand();
		// The messages tab row for P1 shows total "1" and, as news, the last text.
		assertTrue("unread count", AppStart.waitFor(() -> rowOf(tab, P1) != null && "1".equals(rowOf(tab, P1).get(MainMessageActivity.main_message_item_keys.total)), 8000));
		assertEquals(first, rowOf(tab, P1).get(MainMessageActivity.main_message_item_keys.news));
		assertTrue("unread mark", AppStart.waitFor(() -> main.findViewById(R.id.am_img_msg_warn).getVisibility() == View.VISIBLE, 5000));

		// tapping the notification opens the chat with the sender, which shows the message as read
		nm.getAllNotifications().get(0).contentIntent.send();
		CharRoomActivity chat = AppStart.followTo(CharRoomActivity.class, 5000);
		assertNotNull(chat);
		assertEquals("张建国", ((TextView) chat.findViewById(R.id.cr_title)).getText().toString());
		waitForRow(chat, first);
		// Opening the chat with the sender removes its notification.
		assertEquals(0, nm.getAllNotifications().size());

		// the next one shows at once in the open chat
		String second = "今天早上 150/95 " + System.nanoTime();
		ChatHost.chatSend(P1, DOCTOR1, second);
		assertEquals(P1, waitForRow(chat, second).get("senderId"));
		// Arriving while the chat is open, the second text is stored with status "1" straight
		// away.
		assertTrue(AppStart.waitFor(() -> count("select count(1) from CharRoom where context=? and status='1'", second) == 1, 3000));
	}

	@Test
	public void aSenderTheServerCannotNameIsAnsweredFromTheNotification() throws Exception {
		ChatHost.loginDoctor1();
		// A uid the server has no name for.
		String stranger = "D0000000000000000000000000000099";
		ChatHost.chatSend(stranger, DOCTOR1, "您好 " + System.nanoTime());
		ShadowNotificationManager nm = shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
		assertTrue("notification", AppStart.waitFor(() -> nm.getAllNotifications().size() == 1, 8000));
		nm.getAllNotifications().get(0).contentIntent.send();
		CharRoomActivity chat = AppStart.followTo(CharRoomActivity.class, 5000);
		assertNotNull(chat);
		String reply = "请问您是哪位 " + System.nanoTime();
		send(chat, reply);
		// The chat opened from the notification replies to that uid.
		assertEquals(stranger, waitForRow(chat, reply).get("recipientId"));
	}

	@Test
	public void longTextsAreSplitIntoSubPacketsAndJoined() throws Exception {
		MainActivity main = ChatHost.loginDoctor1();
		CharRoomActivity chat = openFromContacts(main, GM);
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < 60; i++)
			b.append("第").append(i).append("段：按时服药，注意休息。");
		String out = b + " " + System.nanoTime();
		// More than twice packetSize in UTF-8 bytes, so the text needs at least three sub-packets.
		assertTrue(out.getBytes(StandardCharsets.UTF_8).length > 2 * ImClient.packetSize);
		send(chat, out);
		waitForRow(chat, out);
		// The server's log holds the whole text, so the sub-packets were joined again on the
		// server.
		assertTrue(ChatHost.http("/chat/log?userId=" + DOCTOR1, null).contains(out));

		String in = "回复：" + out;
		ChatHost.chatSend(P1, DOCTOR1, in);
		// The inbound copy is just as long and must be joined into exactly one row.
		assertTrue("joined", AppStart.waitFor(() -> count("select count(1) from CharRoom where context=? and senderId=?", in, P1) == 1, 8000));
	}

	@Test
	public void aLostAcknowledgementIsResentAndTheMessageKeptOnce() throws Exception {
		MainActivity main = ChatHost.loginDoctor1();
		CharRoomActivity chat = openFromContacts(main, GM);
		// The link relays between the app and the server's command port; putting the link's port
		// into cmdPort routes the app's UDP through it.
		LossyLink link = new LossyLink(ImClient.cmdPort);
		try {
			ImClient.cmdPort = link.port();
			String out = "丢了确认的消息 " + System.nanoTime();
			send(chat, out);
			waitForRow(chat, out);
			// The link drops the first acknowledgement to the app, so the app sends the text a
			// second time.
			assertEquals("the client sent it again", 2, link.sent(out));
			String log = ChatHost.http("/chat/log?userId=" + DOCTOR1, null);
			assertTrue(log.contains(out));
			// The text occurs once in the log, so the server kept the resent copy only once.
			assertEquals("the server took it once", log.indexOf(out), log.lastIndexOf(out));

			String in = "服务器重发的消息 " + System.nanoTime();
			ChatHost.chatSend(P1, DOCTOR1, in);
			// The link drops the app's first acknowledgement, so the server pushes the text twice.
			assertTrue("the server sent it again", AppStart.waitFor(() -> link.pushed(in) == 2, 10000));
			// A condition that is never true turns waitFor into a plain 500 ms pause, giving a
			// duplicate time to be stored before the count.
			AppStart.waitFor(() -> false, 500);
			assertEquals("stored once", 1, count("select count(1) from CharRoom where context=?", in));

			// The link delivers the first sub-packet of this long text twice; the app must still
			// store one joined row.
			String longIn = in + "：" + "按时服药，注意休息。".repeat(40);
			ChatHost.chatSend(P1, DOCTOR1, longIn);
			assertTrue("joined once", AppStart.waitFor(() -> count("select count(1) from CharRoom where context=?", longIn) == 1, 8000));
		} finally {
			link.close();
		}
	}

	@Test
	public void imagesAndVoiceClipsGoOverTheFilePort() throws Exception {
		MainActivity main = ChatHost.loginDoctor1();
		CharRoomActivity chat = openFromContacts(main, GM);
		// The app's file cache root; gallery, images and voices sit below it.
		File root = new File(FileCacheManage.getRootPath());
		// Fetches an image from the HTTP server on the proxy port, 18080 when no port is set.
		byte[] png = ChatHost.readAll(new java.net.URL("http://127.0.0.1:" + Integer.getInteger("http.proxyPort", 18080) + "/upload/pat/p1.png").openStream());

		// the server refuses the first one: it is not shown as sent
		assertEquals("refusing", ChatHost.http("/chat/refuse?userId=" + DOCTOR1, null));
		fromGallery(chat, write(new File(root, "gallery/IMG_0000.png"), png));
		// A fixed one-second pause; the row check below then proves the refused image was never
		// shown, because the first image row is IMG_0001.
		AppStart.waitFor(() -> false, 1000);

		// from the gallery
		File picked = write(new File(root, "gallery/IMG_0001.png"), png);
		fromGallery(chat, picked);
		Map<String, Object> sent1 = waitForRowOfType(chat, "1", 1);
		// The sent image is kept under a name with a c_ prefix and a .jpg extension.
		assertTrue(String.valueOf(sent1.get("contextPath")).endsWith("c_IMG_0001.jpg"));

		// from the camera, which writes where it was told (the OS's media scanner hands it the file)
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		chat.findViewById(R.id.divSendCarame).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(chat).getNextStartedActivityForResult();
		// The camera intent tells the camera to write to MediaScanner's URI.
		assertEquals(MediaScanner.URI, camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		// Writes the picture at the path the app handed to MediaScanner.call, as a camera would.
		write(new File(MediaScanner.scanned), png);
		shadowOf(chat).receiveResult(camera.intent, Activity.RESULT_OK, null);
		// The camera picture is the second image row.
		waitForRowOfType(chat, "1", 2);

		// a voice clip from the recorder; the host's microphone fills the file the recorder names
		chat.findViewById(R.id.cr_img_sound).performClick();
		SoundRecordingActivity rec = AppStart.followTo(SoundRecordingActivity.class, 5000);
		View button = rec.findViewById(R.id.sr_img);
		// ACTION_DOWN starts recording; the recorder's file name is then read through reflection.
		button.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
		Object tool = ReflectionHelpers.getField(rec, "soundRecordingTool");
		String clip = (String) ReflectionHelpers.getField(tool, "mFileName");
		// The file starts with the AMR header, "#!AMR\n".
		write(new File(clip), "#!AMR\n voice".getBytes(StandardCharsets.UTF_8));
		// Gives the clip a 2000 ms duration for ShadowMediaPlayer to report.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip), new ShadowMediaPlayer.MediaInfo(2000, 0));
		// ACTION_UP ends the recording and returns to the chat.
		button.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
		assertNotNull(AppStart.followTo(CharRoomActivity.class, 3000));
		Map<String, Object> voice = waitForRowOfType(chat, "2", 1);

		// the stand-in holds the uploaded bytes
		String files = ChatHost.http("/chat/files?userId=" + DOCTOR1, null);
		// files is a JSON array of stored paths; the last entry is the newest upload, the voice
		// clip.
		String stored = new org.json.JSONArray(files).getString(new org.json.JSONArray(files).length() - 1);
		assertTrue(stored.endsWith(new File((String) voice.get("contextPath")).getName()));
		// The local clip and the copy the server serves must match byte for byte.
		assertTrue(Arrays.equals(java.nio.file.Files.readAllBytes(new File((String) voice.get("contextPath")).toPath()),
				ChatHost.readAll(new java.net.URL("http://127.0.0.1:" + Integer.getInteger("http.proxyPort", 18080) + stored).openStream())));
		// The image from the gallery was uploaded too.
		assertTrue(files.contains(new File((String) sent1.get("contextPath")).getName()));

		// a patient's phone sends an image and a voice clip: both are downloaded
		File voiceIn = new File(root, "voices/" + P1 + "/v_20240101.amr");
		// Registers a 4000 ms duration for the path where the incoming clip will be saved.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voiceIn.getPath()), new ShadowMediaPlayer.MediaInfo(4000, 0));
		// Back leaves the GM chat before the patient's files arrive.
		chat.findViewById(R.id.img_back).performClick();
		// Type 1 is an image, type 2 a voice clip.
		upload(1, "scan.png", png);
		upload(2, voiceIn.getName(), "#!AMR\n patient".getBytes(StandardCharsets.UTF_8));
		File imgIn = new File(root, "images/" + P1 + "/scan.png");
		// A length equal to the PNG's length means the download is complete.
		assertTrue("image downloaded", AppStart.waitFor(() -> imgIn.length() == png.length, 8000));
		assertTrue("voice downloaded", AppStart.waitFor(() -> voiceIn.length() > 0, 8000));
		// Both received files are stored as P1's rows with msgType 1 or 2 and a path.
		assertTrue(AppStart.waitFor(() -> count("select count(1) from CharRoom where senderId=? and msgType in ('1','2') and contextPath is not null", P1) == 2, 5000));

		// open the patient's chat from the messages tab: the image, gone from storage meanwhile, is fetched
		// again (the fetch waits until the screen is laid out) and opens full size, the clip plays
		assertTrue(imgIn.delete());
		MainMessageActivity tab = MainMessageActivity.getInstand();
		assertTrue(AppStart.waitFor(() -> rowOf(tab, P1) != null, 5000));
		CharRoomActivity pchat;
		ImageView img;
		// Opening the chat, finding the image row and idling all run under CmdServer's class
		// monitor, so any code that synchronizes on that class waits until these steps finish.
		synchronized (CmdServer.class) {
			ChatHost.tapRow(tab.listview, indexOf(tab, P1));
			pchat = AppStart.followTo(CharRoomActivity.class, 5000);
			Map<String, Object> imgRow = waitForRowOfType(pchat, "1", 1);
			// The first child of the row's content box is the image view.
			img = (ImageView) ((FrameLayout) rowView(pchat, imgRow).findViewById(R.id.cri_box_div_contxt)).getChildAt(0);
			AppStart.idle();
		}
		// The image gets its click listener once it has been fetched and shown.
		assertTrue("fetched and shown", AppStart.waitFor(img::hasOnClickListeners, 8000));
		img.performClick();
		ShowImageActivity show = AppStart.followTo(ShowImageActivity.class, 5000);
		assertNotNull(show);
		// The full-size screen shows the picture as a BitmapDrawable.
		assertTrue(((ImageView) show.findViewById(R.id.si_img)).getDrawable() instanceof BitmapDrawable);
		show.finish();
		AppStart.followTo(CharRoomActivity.class, 2000);

		Map<String, Object> voiceRow = waitForRowOfType(pchat, "2", 1);
		ViewGroup box = (ViewGroup) ((FrameLayout) rowView(pchat, voiceRow).findViewById(R.id.cri_box_div_contxt)).getChildAt(0);
		ImageView speaker = (ImageView) box.getChildAt(0);
		speaker.performClick();
		// The speaker's tag is "-1" while the clip plays and "1" once it has finished.
		assertTrue("playing", AppStart.waitFor(() -> "-1".equals(speaker.getTag()), 3000));
		// the clip ends when its time has passed
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
		assertTrue("played", AppStart.waitFor(() -> "1".equals(speaker.getTag()), 3000));
	}

	@Test
	public void emojiPanelInsertsCodesShownAsTheirDrawables() throws Exception {
		MainActivity main = ChatHost.loginDoctor1();
		CharRoomActivity chat = openFromContacts(main, GM);
		chat.findViewById(R.id.cr_img_bq).performClick();
		AppStart.idle();
		assertEquals(View.VISIBLE, chat.findViewById(R.id.cr_div_biaoqing).getVisibility());
		// The emoji views in the pager carry their codes as tags.
		View t3 = chat.findViewById(R.id.cr_pager).findViewWithTag("t3");
		assertNotNull("emoji page", t3);
		EditText box = (EditText) chat.findViewById(R.id.cr_msg);
		box.setText("好的");
		// Puts the caret after the two characters, so the code is inserted at the end.
		box.setSelection(2);
		t3.performClick();
		String emoji = BiaoQing.bqToEmoji("t3");
		assertEquals("好的" + emoji, box.getText().toString());
		// The inserted code is shown as a single ImageSpan.
		assertEquals(1, box.getText().getSpans(0, box.length(), ImageSpan.class).length);

		// The unique suffix lets waitForRow find exactly this message.
		String text = box.getText().toString() + " " + System.nanoTime();
		box.setText(text);
		chat.findViewById(R.id.cr_send).performClick();
		Map<String, Object> row = waitForRow(chat, text);
		TextView shown = (TextView) ((FrameLayout) rowView(chat, row).findViewById(R.id.cri_box_div_contxt)).getChildAt(0);
		// The sent row also shows the code as an image.
		assertEquals(1, ((Spanned) shown.getText()).getSpans(0, shown.length(), ImageSpan.class).length);

		// spaces typed before the text stay, and the caret stays after the code
		box.setText("  好的");
		// Caret 4 is after the two spaces and the two characters.
		box.setSelection(4);
		t3.performClick();
		assertEquals("  好的" + emoji, box.getText().toString());
		// After insertion the caret sits at the end of the text.
		assertEquals(box.length(), box.getSelectionStart());
	}

	// ---- helpers

	/** Opens the chat with uid from its row on the contacts tab. */
	static CharRoomActivity openFromContacts(MainActivity main, String uid) {
		AddressBookActivity ab = AddressBookActivity.getInstand();
		// Waits until the contact's row is in pl and the tab's adapter exists.
		assertTrue("contact row", AppStart.waitFor(() -> indexIn(ab.thread.pl, uid) >= 0 && ab.adapter != null, 8000));
		int i = indexIn(ab.thread.pl, uid);
		// Clicks with no view; the position counts the header rows, and the id is the data index.
		ab.listview.getRefreshableView().performItemClick(null, i + ab.listview.getRefreshableView().getHeaderViewsCount(), i);
		CharRoomActivity chat = AppStart.followTo(CharRoomActivity.class, 5000);
		assertNotNull(chat);
		return chat;
	}

	/**
	 * Uses uid.equals on the stored value, so a uid stored as anything other than a String never
	 * matches.
	 */
	static int indexIn(List<Map<String, Object>> pl, String uid) {
		for (int i = 0; i < pl.size(); i++)
			if (uid.equals(pl.get(i).get("uid")))
				return i;
		return -1;
	}

	static void send(CharRoomActivity chat, String text) {
		((EditText) chat.findViewById(R.id.cr_msg)).setText(text);
		chat.findViewById(R.id.cr_send).performClick();
		// idle runs the send work queued on the main looper.
		AppStart.idle();
	}

	/** Picks the file in the gallery the chat's image button opens. */
	static void fromGallery(CharRoomActivity chat, File picked) {
		chat.findViewById(R.id.divSendImg).performClick();
		ShadowActivity.IntentForResult gallery = shadowOf(chat).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
		// The content address of the picked image; the RoboCursor answers it with a DATA column
		// holding the file's path.
		Uri uri = Uri.parse("content://gallery.example/images/1");
		RoboCursor c = new RoboCursor();
		c.setColumnNames(Collections.singletonList(MediaStore.Images.Media.DATA));
		c.setResults(new Object[][] { { picked.getPath() } });
		shadowOf(chat.getContentResolver()).setCursor(uri, c);
		shadowOf(chat).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(uri));
	}

	static Map<String, Object> waitForRow(CharRoomActivity chat, String text) {
		// A one-element array lets the polled lambda hand its last result back.
		Map<String, Object>[] found = new Map[1];
		assertTrue("chat row " + text, AppStart.waitFor(() -> (found[0] = find(chat, "context", text, 1)) != null, 10000));
		return found[0];
	}

	static Map<String, Object> waitForRowOfType(CharRoomActivity chat, String type, int n) {
		Map<String, Object>[] found = new Map[1];
		assertTrue("chat row of type " + type, AppStart.waitFor(() -> (found[0] = find(chat, "msgType", type, n)) != null, 10000));
		return found[0];
	}

	/** The n-th row of the open chat's shown list whose key has the value. */
	static Map<String, Object> find(CharRoomActivity chat, String key, String value, int n) {
		// The adapter is null before the first load; returning null keeps waitFor polling.
		if (chat.listview.getRefreshableView().getAdapter() == null)
			return null;
		int seen = 0;
		for (int i = 0; i < ChatHost.rows(chat.listview); i++) {
			@SuppressWarnings({ "unchecked", "rawtypes" })
			Map<String, Object> m = (Map) ChatHost.row(chat.listview, i);
			// n counts matches from 1, so n = 2 returns the second matching row; values are
			// compared by their text.
			if (value.equals(String.valueOf(m.get(key))) && ++seen == n)
				return m;
		}
		return null;
	}

	static View rowView(CharRoomActivity chat, Map<String, Object> row) {
		for (int i = 0; i < ChatHost.rows(chat.listview); i++)
			if (ChatHost.row(chat.listview, i) == (Object) row)
				return chat.listview.getRefreshableView().getAdapter().getView(i + chat.listview.getRefreshableView().getHeaderViewsCount(), null,
						chat.listview.getRefreshableView());
		throw new AssertionError("no row");
	}

	static Map<Object, Object> rowOf(MainMessageActivity tab, String uid) {
		int i = indexOf(tab, uid);
		// null when no row has that uid.
		return i < 0 ? null : ChatHost.row(tab.listview, i);
	}

	static int indexOf(MainMessageActivity tab, String uid) {
		for (int i = 0; i < ChatHost.rows(tab.listview); i++)
			if (uid.equals(ChatHost.row(tab.listview, i).get("uid")))
				return i;
		return -1;
	}

	static int count(String sql, String... args) {
		Cursor c = ImClient.db.sqlcomm.rawQuery(sql, args);
		try {
			// A count query always returns one row, and moveToFirst positions the cursor on it.
			c.moveToFirst();
			return c.getInt(0);
		} finally {
			c.close();
		}
	}

	static File write(File f, byte[] bytes) throws Exception {
		// Creates missing folders; returns f so the call can sit inside an expression.
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		out.write(bytes);
		out.close();
		return f;
	}

	/** The patient's phone uploads a file for doctor1 over the file port. */
	static void upload(int type, String name, byte[] data) throws Exception {
		Socket s = new Socket(StaticParams.msm_default_ip, ImClient.filePort);
		try {
			OutputStream out = s.getOutputStream();
			InputStream in = s.getInputStream();
			// The header gives the data length in "order", the method put and an empty md5; the
			// bytes go out only after the server answers.
			out.write(("{\"contextType\":" + type + ",\"senderId\":\"" + P1 + "\",\"sendUserType\":4,\"receiveId\":\"" + DOCTOR1 + "\",\"order\":" + data.length
					+ ",\"context\":\"" + name + "\",\"method\":\"put\",\"md5\":\"\"}").getBytes(StandardCharsets.UTF_8));
			byte[] b = new byte[50];
			// Reads at most 50 bytes in one call; the answer must start with "ok," before the data
			// is written.
			String answer = new String(b, 0, in.read(b), StandardCharsets.US_ASCII);
			assertTrue(answer, answer.startsWith("ok,"));
			out.write(data);
			out.flush();
		} finally {
			s.close();
		}
	}

	static void udp(DatagramSocket s, String text) throws Exception {
		byte[] b = text.getBytes(StandardCharsets.UTF_8);
		// Every datagram goes to the chat server's default IP and port.
		s.send(new DatagramPacket(b, b.length, InetAddress.getByName(StaticParams.msm_default_ip), StaticParams.msm_default_port));
	}

	static String receive(DatagramSocket s) throws Exception {
		// Datagrams longer than 4096 bytes are cut off; trim drops the surrounding whitespace.
		DatagramPacket p = new DatagramPacket(new byte[4096], 4096);
		s.receive(p);
		return new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8).trim();
	}

	static JSONObject json(String s) throws Exception {
		return new JSONObject(s);
	}

	/** The OS's media scanner: gives a file the camera is to write a content address. */
	public static class MediaScanner extends ContentProvider {
		static final Uri URI = Uri.parse("content://media/external/images/media/1");
		static String scanned;

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			scanned = arg;
			Bundle b = new Bundle();
			b.putParcelable(Intent.EXTRA_STREAM, URI);
			return b;
		}

		public boolean onCreate() {
			return true;
		}

		/**
		 * The other provider operations return null or 0.
		 */
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			return null;
		}

		public String getType(Uri u) {
			return null;
		}

		public Uri insert(Uri u, ContentValues v) {
			return null;
		}

		public int delete(Uri u, String s, String[] a) {
			return 0;
		}

		public int update(Uri u, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	/**
	 * A UDP link between the app and the stand-in that loses the first acknowledgement of a text
	 * in each direction, and hands the app the first sub-packet of a long message twice (as when
	 * its acknowledgement was lost); it counts the texts that pass.
	 */
	static class LossyLink extends Thread {
		/**
		 * Bound to an ephemeral port on the server's IP; the app sends here once cmdPort is set to
		 * port().
		 */
		final DatagramSocket sock;
		final SocketAddress server;
		/**
		 * Learned from the first packet that does not come from the server; until then the
		 * server's packets are dropped.
		 */
		SocketAddress app;
		final List<String> fromApp = Collections.synchronizedList(new ArrayList<String>());
		final List<String> toApp = Collections.synchronizedList(new ArrayList<String>());
		/**
		 * uuids of the texts seen so far; only acknowledgements of these can be dropped.
		 */
		final List<String> textIds = Collections.synchronizedList(new ArrayList<String>());
		/**
		 * Each direction drops one acknowledgement in the link's whole lifetime.
		 */
		boolean lostToApp, lostToServer;

		LossyLink(int serverPort) throws Exception {
			InetAddress ip = InetAddress.getByName(StaticParams.msm_default_ip);
			sock = new DatagramSocket(0, ip);
			server = new InetSocketAddress(ip, serverPort);
			// A daemon thread does not keep the JVM alive; the link starts relaying as soon as it
			// is built.
			setDaemon(true);
			start();
		}

		int port() {
			return sock.getLocalPort();
		}

		int sent(String text) {
			return Collections.frequency(fromApp, text);
		}

		int pushed(String text) {
			return Collections.frequency(toApp, text);
		}

		public void run() {
			byte[] buf = new byte[4096];
			// close() makes receive throw, and the loop then ends.
			while (!sock.isClosed()) {
				try {
					DatagramPacket p = new DatagramPacket(buf, buf.length);
					sock.receive(p);
					// Copies the data, because buf is reused by the next receive.
					byte[] data = Arrays.copyOf(p.getData(), p.getLength());
					boolean fromServer = p.getSocketAddress().equals(server);
					if (!fromServer)
						app = p.getSocketAddress();
					String head = new String(data, 0, Math.min(80, data.length), StandardCharsets.UTF_8);
					// Sub-packets start with {"i": and bypass the JSON handling; the one carrying
					// "o":1 is sent to the app twice, followed by a 300 ms pause.
					if (fromServer && head.startsWith("{\"i\":")) {
						boolean first = head.contains("\"o\":1}");
						for (int k = first ? 2 : 1; k > 0; k--)
							sock.send(new DatagramPacket(data, data.length, app));
						if (first)
							Thread.sleep(300);
						continue;
					}
					JSONObject m = new JSONObject(new String(data, StandardCharsets.UTF_8).trim());
					// msgType 1 marks an acknowledgement; it is dropped at most once per
					// direction, and only for a known text.
					if (m.optInt("msgType") == 1) {
						if (textIds.contains(m.getString("uuid"))) {
							if (fromServer && !lostToApp) {
								lostToApp = true;
								continue;
							}
							if (!fromServer && !lostToServer) {
								lostToServer = true;
								continue;
							}
						}
					} else if (m.optInt("contextType", -1) == 0) {
						// Texts (contextType 0) are recorded by uuid, and their content is counted
						// by direction.
						textIds.add(m.getString("uuid"));
						(fromServer ? toApp : fromApp).add(m.getString("context"));
					}
					// Everything not dropped is forwarded to the other side.
					if (fromServer && app != null)
						sock.send(new DatagramPacket(data, data.length, app));
					else if (!fromServer)
						sock.send(new DatagramPacket(data, data.length, server));
				} catch (Exception e) {
					// Errors are printed only while the socket is open, so the exception caused by
					// close() stays silent.
					if (!sock.isClosed())
						e.printStackTrace();
				}
			}
		}

		void close() {
			sock.close();
		}
	}
}

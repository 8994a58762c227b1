package com.melnovio.fc;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import android.app.Service;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melnovio.fc.doctor.activity.MainActivity;
import com.melnovio.fc.doctor.activity.MainMessageActivity;
import com.melnovio.fc.doctor.activity.MyActivity;
import com.melnovio.fc.general.activity.AddressBookActivity;
import com.melnovio.fc.general.activity.BusinessBoxActivity;
import com.melnovio.fc.general.activity.BusinessBoxNewsActivity;
import com.melnovio.fc.general.activity.LoginActivity;
import com.melnovio.fc.tool.SessionIo;
import com.melnovio.fc.udp.ImClient;
import com.melnovio.fc.udp.SendServer;

/**
 * The host's part for the chat tests: a fresh process per test (the app keeps its chat and page
 * state in statics, which outlive a Robolectric test), login of doctor1 with the chat up, and the
 * stand-in's HTTP controls that play the other side (a patient's phone).
 */
public class ChatHost {

	public static final String DOCTOR1 = "3E1F5A7C9B2D4F60A1C3E5B7D9F1A2C4";
	public static final String GM = "82D317C4C26C4595981BE207F491DFF4";
	public static final String P1 = "P0000000000000000000000000000001";
	public static final String P2 = "P0000000000000000000000000000002";

	/** What a new process would start with: no chat login, no pages, no open screens. */
	public static void freshProcess() {
		ImClient.close();
		ImClient.hbCheck = 0;
		SendServer.sendMap.clear();
		SessionIo s = SessionIo.getInstance();
		s.activityMap.clear();
		s.setParams(null);
		s.setNotiParams(null);
		if (MainMessageActivity.getInstand() != null)
			MainMessageActivity.getInstand().clearOver();
		if (AddressBookActivity.getInstand() != null)
			AddressBookActivity.getInstand().clearOver();
		BusinessBoxActivity.clearOver();
		MyActivity.clearOver();
		BusinessBoxNewsActivity.clearOver();
	}

	/** The process ends: the OS destroys the service, which closes the chat socket. */
	public static void endProcess() {
		for (Service sv : AppStart.services)
			sv.onDestroy();
		AppStart.services.clear();
		freshProcess();
	}

	/** Logs doctor1 in from the launcher and waits for the main screen and the chat login. */
	public static MainActivity loginDoctor1() {
		freshProcess();
		LoginActivity login = AppStart.launch();
		AppStart.type(login, R.id.login_edit_account, "doctor1");
		AppStart.type(login, R.id.login_edit_pwd, "123456");
		AppStart.click(login, R.id.login_txt_login);
		MainActivity main = AppStart.followTo(MainActivity.class, 20000);
		assertNotNull("main screen", main);
		assertTrue("chat login", AppStart.waitFor(() -> ImClient.isLoggedIn, 10000));
		return main;
	}

	/** The row maps of a pull-to-refresh list's adapter. */
	@SuppressWarnings("unchecked")
	public static Map<Object, Object> row(PullToRefreshListView lv, int i) {
		return (Map<Object, Object>) lv.getRefreshableView().getAdapter().getItem(i + lv.getRefreshableView().getHeaderViewsCount());
	}

	public static int rows(PullToRefreshListView lv) {
		ListView l = lv.getRefreshableView();
		return l.getAdapter() == null ? 0 : l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	/** Taps data row i (as the user would; the list's header row comes first). */
	public static void tapRow(PullToRefreshListView lv, int i) {
		ListView l = lv.getRefreshableView();
		l.performItemClick(null, i + l.getHeaderViewsCount(), i);
		AppStart.idle();
	}

	/** A message from another user (e.g. a patient's phone) through the stand-in chat server. */
	public static String chatSend(String from, String to, String text) throws Exception {
		return http("/chat/send", "from=" + enc(from) + "&to=" + enc(to) + "&text=" + enc(text));
	}

	public static String http(String path, String form) throws Exception {
		URL url = new URL("http://127.0.0.1:" + Integer.getInteger("http.proxyPort", 18080) + path);
		HttpURLConnection c = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
		if (form != null) {
			c.setDoOutput(true);
			c.setRequestMethod("POST");
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = c.getOutputStream();
			out.write(form.getBytes(StandardCharsets.UTF_8));
			out.close();
		}
		InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
		return new String(readAll(in), StandardCharsets.UTF_8);
	}

	public static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0)
			b.write(buf, 0, n);
		in.close();
		return b.toByteArray();
	}

	public static String enc(String s) throws Exception {
		return URLEncoder.encode(s, "UTF-8");
	}
}

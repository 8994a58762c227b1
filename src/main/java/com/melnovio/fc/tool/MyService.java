/*
 * Background service that owns the chat UDP socket and opens the local database, publishing itself
 * and the database through ImClient's static fields when created. A login asked for before the
 * socket exists is remembered in a static flag and replayed at the end of onCreate. Later requests
 * are held off for three seconds per socket while no login reply has arrived. A repeating wakeup
 * alarm broadcasts the heartbeat action. New-message notifications store the sender's address-book
 * details in SessionIo so that MyBroadcastReceiver can open that chat on click. onDestroy cancels
 * the alarm and all notifications and closes the socket.
 */
package com.melnovio.fc.tool;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.Toast;

import com.melnovio.fc.R;
import com.melnovio.fc.db.DatabaseUtil;
import com.melnovio.fc.db.entity.CharRoom;
import com.melnovio.fc.doctor.activity.MainMessageActivity;
import com.melnovio.fc.udp.ImClient;

import java.net.DatagramSocket;
import java.util.HashMap;
import java.util.Map;

/**
 * 后台服务：持有聊天用的UDP socket和数据库，定时发心跳，显示新消息通知
 */
public class MyService extends Service {

	/** 心跳闹钟发出的广播 */
	public static final String ACTION_HEARTBEAT = "DoHeartbart";
	/** 点击新消息通知发出的广播 */
	public static final String ACTION_NOTIFICATION_CLICK = "NotificationClick";
	/** 登录包发出后这段时间内不再重复登录（回复到达前 isLoggedIn 仍为 false） */
	private static final long LOGIN_WAIT_MS = 3000;

	/**
	 * Stays null when creating it failed; doLogin then treats the service as not ready and only
	 * sets loginWanted.
	 */
	public DatagramSocket socket;

	/** 服务创建前请求的登录，等 socket 建好后再做 */
	private static boolean loginWanted = false;
	/** 本 socket 上次发出登录包的时间 */
	private long loginSentAt = 0;

	private PendingIntent hbIntent;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Must be set before the doLogin call below, which finds this service through
		// ImClient.myService.
		ImClient.myService = this;
		ImClient.db = new DatabaseUtil(this, StaticParams.DATABASE_TABLES_OBJECT, StaticParams.DATABASE_TABLES_INDEXS).open();
		try {
			// Binds to any free local port; on failure socket stays null and logins keep being
			// deferred.
			socket = new DatagramSocket();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Replays a login that was asked for while the service or its socket was missing.
		if (loginWanted) {
			doLogin();
		}
	}

	@Override
	public void onDestroy() {
		if (hbIntent != null) {
			((AlarmManager) getSystemService(Context.ALARM_SERVICE)).cancel(hbIntent);
		}
		cancelNotification();
		if (socket != null) {
			socket.close();
		}
		super.onDestroy();
	}

	/**
	 * 登入聊天服务器（在线程中执行）；服务还没建好时，等它建好后再登录
	 */
	public static void doLogin() {
		// The class lock guards loginWanted and loginSentAt between callers on different threads
		// and the replay from onCreate.
		synchronized (MyService.class) {
			MyService service = ImClient.myService;
			if (service == null || service.socket == null || service.socket.isClosed()) {
				loginWanted = true;
				return;
			}
			loginWanted = false;
			long now = SystemClock.elapsedRealtime();
			// Example: a first call at 10000 ms sends a login; a second at 11500 ms is dropped
			// because 1500 < 3000; one at 13500 ms sends again if isLoggedIn is still false.
			// loginSentAt belongs to the service instance, so a new service starts with no wait.
			if (ImClient.isLoggedIn || (service.loginSentAt > 0 && now - service.loginSentAt < LOGIN_WAIT_MS)) {
				return;
			}
			service.loginSentAt = now;
		}
		// The network call runs outside the lock on its own thread, so callers return at once.
		new Thread() {
			public void run() {
				ImClient.login();
			}
		}.start();
	}

	/**
	 * 每 interval 毫秒发一次心跳广播（由 MyBroadcastReceiver 调 ImClient.doHbCheck），替换以前的定时
	 */
	public void alarmHbCheck(int interval) {
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		if (hbIntent != null) {
			am.cancel(hbIntent);
		}
		// The same request code and action are used each time, so with FLAG_UPDATE_CURRENT this is
		// the one PendingIntent that the cancel above and onDestroy remove.
		hbIntent = PendingIntent.getBroadcast(this, 0, new Intent(ACTION_HEARTBEAT), PendingIntent.FLAG_UPDATE_CURRENT);
		// The first beat comes one interval from now, then one every interval milliseconds;
		// ELAPSED_REALTIME_WAKEUP also fires while the device sleeps.
		am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + interval, interval, hbIntent);
	}

	public void showToast(final String msg) {
		// Posted to the main looper because callers may be on network threads, and a toast needs a
		// looper thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 新消息通知，点击后（NotificationClick 广播）打开 target 与发送人的对话
	 */
	@SuppressWarnings("deprecation")
	public void sendNotificationMSM(String title, String text, CharRoom cr, int flag, Class<?> target) {
		// Defaults for a sender not in the address book: the sender id, with the given title as
		// the name.
		Map<Object, Object> map = new HashMap<Object, Object>();
		map.put("uid", cr.getSenderId());
		map.put("uname", title);
		String sql = "select uname,adType,personalId,imgPath from AddressBook where uid=? and bind_uid=?";
		// Only the contact stored under the current login id matches; its first row overwrites the
		// name and adds the type, personal id and icon path.
		Cursor c = ImClient.db.sqlcomm.rawQuery(sql, new String[] { cr.getSenderId(), String.valueOf(ImClient.loginId) });
		if (c != null) {
			if (c.moveToNext()) {
				map.put("uname", c.getString(0));
				map.put("adType", c.getString(1));
				map.put("personal_id", c.getString(2));
				map.put(MainMessageActivity.main_message_item_keys.ico, c.getString(3));
			}
			c.close();
		}
		SessionIo.Params p = SessionIo.getInstance().createParams();
		p.setObj(map);
		// Only one set of notification parameters is held, so each new notification replaces the
		// chat that a click on any earlier one opens.
		SessionIo.getInstance().setNotiParams(p);

		Intent it = new Intent(ACTION_NOTIFICATION_CLICK);
		it.putExtra("target", target.getName());
		// Request code 0 and the same action make every notification share this PendingIntent,
		// with its target extra updated to the latest one.
		PendingIntent pi = PendingIntent.getBroadcast(this, 0, it, PendingIntent.FLAG_UPDATE_CURRENT);
		// flag is the notification id: the same flag replaces an earlier notification, while a
		// different one adds another.
		Notification n = new Notification.Builder(this)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(title)
				.setContentText(text)
				.setTicker(title + ": " + text)
				.setWhen(System.currentTimeMillis())
				.setDefaults(Notification.DEFAULT_SOUND)
				.setAutoCancel(true)
				.setContentIntent(pi)
				.build();
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(flag, n);
	}

	/**
	 * Removes every notification of this app, not only the message ones.
	 */
	public void cancelNotification() {
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
	}
}

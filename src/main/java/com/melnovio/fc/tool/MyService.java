package com.melnovio.fc.tool;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.Toast;

import com.melnovio.fc.db.DatabaseUtil;
import com.melnovio.fc.db.entity.CharRoom;
import com.melnovio.fc.udp.ImClient;

import java.net.DatagramSocket;

/**
 * 后台服务：持有聊天用的UDP socket和数据库
 */
public class MyService extends Service {

	public DatagramSocket socket;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		ImClient.myService = this;
		ImClient.db = new DatabaseUtil(this, StaticParams.DATABASE_TABLES_OBJECT, StaticParams.DATABASE_TABLES_INDEXS).open();
		try {
			socket = new DatagramSocket();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		if (socket != null) {
			socket.close();
		}
		super.onDestroy();
	}

	/**
	 * 登入聊天服务器（在线程中执行），服务未创建时不做处理
	 */
	public static void doLogin() {
		if (ImClient.myService == null || ImClient.myService.socket == null) {
			return;
		}
		new Thread() {
			public void run() {
				ImClient.login();
			}
		}.start();
	}

	public void alarmHbCheck(int interval) {
	}

	public void showToast(final String msg) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public void sendNotificationMSM(String title, String text, CharRoom cr, int flag, Class<?> target) {
	}

	public void cancelNotification() {
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
	}
}

/*
 * Dispatches three broadcasts by their action. The per-minute time tick reloads the message list
 * without the network. The heartbeat alarm runs the chat heartbeat check. A notification click
 * restores the saved chat parameters and starts the activity whose class name is in the intent's
 * target extra.
 */
package com.melnovio.fc.tool;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melnovio.fc.doctor.activity.MainMessageActivity;
import com.melnovio.fc.udp.ImClient;

/**
 * 广播接收器（时间、通知点击、心跳）
 */
public class MyBroadcastReceiver extends BroadcastReceiver {

	public MyBroadcastReceiver() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (Intent.ACTION_TIME_TICK.equals(action)) {
			// 每分钟刷新消息列表上的“刚刚”“x 分钟前”
			MainMessageActivity mma = MainMessageActivity.getInstand();
			if (mma != null)
				mma.doLoadDataNoNet();
		} else if (MyService.ACTION_HEARTBEAT.equals(action)) {
			ImClient.doHbCheck();
		} else if (MyService.ACTION_NOTIFICATION_CLICK.equals(action)) {
			// 打开通知所属的对话：参数与消息列表打开对话时相同
			SessionIo session = SessionIo.getInstance();
			// Without notification parameters there is no chat to open, so the click does nothing.
			if (session.getNotiParams() == null)
				return;
			session.setParams(session.getNotiParams());
			try {
				Intent it = new Intent(context, Class.forName(intent.getStringExtra("target")));
				// A receiver's context is not an activity, so starting an activity from it needs
				// FLAG_ACTIVITY_NEW_TASK.
				it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(it);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
}

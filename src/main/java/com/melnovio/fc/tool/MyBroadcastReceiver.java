package com.melnovio.fc.tool;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 广播接收器（时间、通知点击、心跳）
 */
public class MyBroadcastReceiver extends BroadcastReceiver {

	public MyBroadcastReceiver() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}

/*
 * Builds a status-bar notification at once from the running game activity, then posts it through
 * the notification manager after the delay, on the main looper.
 */
package com.lanvezo.tools;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.lanvezo.KingII2X;
import com.lanvezo.R;

public class MFNotification {

	/** 状态栏通知，点击打开游戏；id相同的通知会替换前一个，delay为延迟秒数（0立即显示） */
	public static void setNotification(String tickerText, String title, String content, final int id, int delay) {
		final Context context = KingII2X.getInstance_2();
		// The notification id is also the PendingIntent request code, so each id gets its own
		// pending intent instead of sharing one.
		PendingIntent intent = PendingIntent.getActivity(context, id, new Intent(context, KingII2X.class), 0);
		final Notification notification = new Notification.Builder(context)
				.setSmallIcon(R.drawable.icon)
				.setTicker(tickerText)
				.setContentTitle(title)
				.setContentText(content)
				.setContentIntent(intent)
				.setAutoCancel(true)
				.build();
		// The delay is multiplied by 1000L, so it widens to long first and large second counts do
		// not overflow int.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			public void run() {
				NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				manager.notify(id, notification);
			}
		}, delay * 1000L);
	}
}

/*
 * Application subclass that, when the process starts, sets up crash reporting and configures push
 * messaging. Custom push payloads reach a handler that moves to the main thread and turns the
 * message's JSON into a system notification. Tapping that notification opens
 * SystemInfoDetailActivity with the message id, its type and the notification id. A notification
 * carrying a custom click action instead shows its raw payload in a toast.
 */
package com.norrono.laizhuan;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.norrono.laizhuan.activites.SystemInfoDetailActivity;
import com.norrono.laizhuan.util.Tool;
import com.norrono.library.ExitApplication;
import com.norrono.library.util.JsonConvertor;
import com.norrono.library.util.Util;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.util.Map;

public class LZApplication extends ExitApplication {
	@Override
	public void onCreate() {
		super.onCreate();
		CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
		setYoumengPush();
	}

	// 友盟消息推送配置
	private void setYoumengPush() {
		// 获取渠道号
		String channel = Util.getChannel(this, getString(R.string.channel));
		// 设置渠道号
		AnalyticsConfig.setChannel(channel);

		// The same channel string goes to both analytics and push, so both report under one
		// channel.
		PushAgent mPushAgent = PushAgent.getInstance(this);
		// 设置应用的消息渠道
		mPushAgent.setMessageChannel(channel);

		// 自定义消息的点击行为
		UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
			@Override
			public void dealWithCustomAction(Context context, UMessage msg) {
				Toast.makeText(context, msg.custom, Toast.LENGTH_LONG).show();
			}
		};
		mPushAgent.setNotificationClickHandler(notificationClickHandler);
		// 自定义消息的处理：在主线程中显示通知
		UmengMessageHandler messageHandler = new UmengMessageHandler() {
			@Override
			public void dealWithCustomMessage(Context context, final UMessage msg) {
				// Posting to the main looper runs the notification work on the UI thread; any
				// exception inside is caught and dropped, so a bad payload gives no notification
				// rather than a crash.
				new Handler(getMainLooper()).post(new Runnable() {

					@Override
					public void run() {
						try {
							if (msg != null) {
								toastNotification(msg);
							}
						} catch (Exception e) {
						}
					}
				});
			}

		};
		mPushAgent.setMessageHandler(messageHandler);
	}

	/**
	 * 将自定义消息显示为通知
	 */
	private void toastNotification(UMessage msg) throws Exception {
		// notifyId serves as the PendingIntent request code, the notification id and an extra, so
		// the opened activity receives the id of the notification that launched it.
		int notifyId = Util.getInt(Util.getRandomNumber(20));
		Map<String, Object> map = null;
		if (msg.custom != null) {
			map = JsonConvertor.getMap(msg.custom);
		}
		// If custom is null or getMap returns null, map stays null and the method ends without
		// showing anything.
		if (map != null) {
			String type = Util.getString(map.get("type"));
			NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			Intent intent = new Intent(getApplicationContext(), SystemInfoDetailActivity.class);
			// Needed because the activity is started from the application context rather than from
			// an activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			intent.putExtra("id", Util.getString(map.get("id")));
			intent.putExtra("type", type);
			intent.putExtra("notifyId", notifyId);

			// FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent that has the
			// same request code, so a repeated notifyId leads to the newest message's id and type.
			PendingIntent pendingIntent = PendingIntent.getActivity(this, notifyId, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);

			NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
			builder.setContentTitle(Tool.getInfoTypeTitle(type, this)).setContentText(Util.getString(map.get("title")))
					.setSmallIcon(R.mipmap.ic_launcher).setContentIntent(pendingIntent);
			manager.notify(notifyId, builder.build());
		}

	}

}

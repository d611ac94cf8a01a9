/*
 * Posts each message given to showNotification() as a separate notification, titled with the app
 * label, that opens MainActivity when tapped and clears itself. While the service lives, its
 * instance is kept in a static field and used as the context; otherwise the current activity is
 * used, and with neither the call is logged and dropped. cleanAll() removes all of the app's
 * notifications through the same context.
 */
package com.zenlanor.tlbb;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.tencent.tmgp.tstl.MainActivity;

// Background service of the game; posts the game's messages as notifications that open it.
public class NotificationService extends Service {
	private static final String CHANNEL_ID = "tlbb_notification";
	private static NotificationService instance;
	/**
	 * Incremented after every post, so each notification gets a new id and none replaces an
	 * earlier one.
	 */
	private static int nextId = 1;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after the process is killed.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		instance = null;
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private static Context context() {
		return instance != null ? instance : MainActivity.CurActivity;
	}

	public static void showNotification(String msg) {
		Context ctx = context();
		if (ctx == null) {
			TlbbLog.e("NotificationService.showNotification: no context");
			return;
		}
		NotificationManager nm = (NotificationManager) ctx
				.getSystemService(Context.NOTIFICATION_SERVICE);
		CharSequence title = ctx.getApplicationInfo().loadLabel(ctx.getPackageManager());
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Creating a channel with an id that already exists adds no second channel, so doing
			// it on every call is allowed.
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title,
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(ctx, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(ctx);
		}
		Intent open = new Intent(ctx, MainActivity.class);
		open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
		// PendingIntent; FLAG_IMMUTABLE is required from Android 12 on.
		PendingIntent pi = PendingIntent.getActivity(ctx, 0, open,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		// getIdentifier returns 0 when the package has no drawable named ic_launcher.
		builder.setSmallIcon(ctx.getResources().getIdentifier("ic_launcher", "drawable",
				ctx.getPackageName()))
				.setContentTitle(title).setContentText(msg).setContentIntent(pi)
				.setAutoCancel(true).setWhen(System.currentTimeMillis());
		nm.notify(nextId++, builder.build());
	}

	public static void cleanAll() {
		Context ctx = context();
		if (ctx != null) {
			((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE))
					.cancelAll();
		}
	}
}

/*
 * Receives the broadcasts fired by NativeCall's alarms and turns each into a status-bar
 * notification, unless the app's process is in the foreground. The msg and nid extras become the
 * notification text and id, so a later alarm with the same id replaces a notification still
 * showing. Tapping the notification opens MyGame.
 */
package com.renmenex.hy;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.renmenex.hy.uc.R;

import java.util.List;

public class NotificationReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) { 
		String msg = intent.getStringExtra("msg");
		// nid falls back to 0 when the extra is absent.
		int nid = intent.getIntExtra("nid",0);
		// When the game is visible the broadcast is dropped; it is not queued for later.
		if(isAppInForeground(context)){		//在前台运行的时候不推送消息
			Log.d("NOTICE", "在前台运行，不推通知");
		}else{
			showNotification(context, msg, nid);
		}
	}
 
    public void showNotification(Context context, String msg, int id) {
    	Log.d("NOTICE", "弹出通知 id="+id + "  msg=" + msg);
        //创建NotificationManager
        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        String contentTitle = context.getResources().getString(R.string.app_name);
        Notification notification = new Notification(R.drawable.icon, contentTitle, System.currentTimeMillis());
        // FLAG_AUTO_CANCEL removes the notification when tapped; DEFAULT_ALL uses the default
        // sound, vibration and lights.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.defaults = Notification.DEFAULT_ALL;
        Intent intent = new Intent(context, MyGame.class);
        // Using the notice id as the request code keeps one launch PendingIntent per notice.
        PendingIntent pi = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.setLatestEventInfo(context, contentTitle, msg, pi);
        notificationManager.notify(id, notification);
    }
	/**
     * 判断App是否处于前台
     * @param context
     * @return
     */
    private static boolean isAppInForeground(Context context) {
        String packageName = context.getPackageName();
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // The app counts as foreground only when its process is the foreground one.
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        // A null process list is treated as not in the foreground.
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // Only a process named exactly like the package counts, and only at
                // IMPORTANCE_FOREGROUND.
                if (packageName.equals(process.processName)
                        && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        }
        return false;
    }
}

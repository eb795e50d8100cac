/*
 * Tests the local notice scheduler in NativeCall. switchNotice(kind, state, seconds) sets or
 * cancels RTC_WAKEUP alarms whose request code is also the notice id carried in the intent. When
 * such an alarm fires, its intent posts a notification only while the game is not in the
 * foreground. The clock is fixed through SystemClock, expected times are built in local time, and
 * scheduled alarms are read back from the shadow AlarmManager keyed by request code.
 */
package com.renmenex.hy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.renmenex.hy.uc.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class NoticeTest {
	private static final long DAY = AlarmManager.INTERVAL_DAY;
	private MyGame game;

	@Before
	public void launch() {
		game = Robolectric.setupActivity(MyGame.class);
	}

	/** Local time on a December 2026 day; the 16th is a Wednesday, the 19th a Saturday. */
	private static long at(int day, int hour, int minute) {
		// clear() zeroes seconds and milliseconds, so results equal alarm times set on whole
		// minutes.
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(2026, Calendar.DECEMBER, day, hour, minute);
		return c.getTimeInMillis();
	}

	private Map<Integer, ScheduledAlarm> alarms() {
		Map<Integer, ScheduledAlarm> byId = new HashMap<Integer, ScheduledAlarm>();
		for (ScheduledAlarm a : shadowOf((AlarmManager) game.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
			// Keyed by request code, so an id scheduled again replaces its earlier entry here.
			byId.put(shadowOf(a.operation).getRequestCode(), a);
		}
		return byId;
	}

	private void assertAlarm(int id, long trigger, long interval, int idx) {
		ScheduledAlarm a = alarms().get(id);
		assertEquals(AlarmManager.RTC_WAKEUP, a.type);
		assertEquals(trigger, a.triggerAtTime);
		assertEquals(interval, a.interval);
		Intent intent = shadowOf(a.operation).getSavedIntent();
		// idx picks the expected text from noticeText; all alarms of kind 0 share one text, and so
		// do those of kind 1.
		assertEquals(NativeCall.noticeText.get(idx), intent.getStringExtra("msg"));
		assertEquals(id, intent.getIntExtra("nid", 0));
	}

	@Test
	public void switchNoticeSchedulesEachKind() {
		SystemClock.setCurrentTimeMillis(at(16, 10, 0));
		NativeCall.switchNotice(0, 1, 0);
		NativeCall.switchNotice(1, 1, 0);
		NativeCall.switchNotice(2, 1, 60);
		NativeCall.switchNotice(3, 1, 120);
		NativeCall.switchNotice(4, 1, 30);
		// Seven alarms in all. Kind 0 gives three: daily at 20:00, and weekly at 15:00 on Saturday
		// and on Sunday. Kind 1 gives two daily ones, at 12:00 and 18:00. Kinds 2 and 3 give
		// one-shots at now plus 60 and 120 seconds. Kind 4 adds none.
		assertEquals(7, alarms().size());
		assertAlarm(1020, at(16, 20, 0), DAY, 0);
		assertAlarm(1615, at(19, 15, 0), 7 * DAY, 0);
		assertAlarm(1715, at(20, 15, 0), 7 * DAY, 0);
		assertAlarm(2012, at(16, 12, 0), DAY, 1);
		assertAlarm(2018, at(16, 18, 0), DAY, 1);
		assertAlarm(3001, at(16, 10, 1), 0, 2);
		assertAlarm(4001, at(16, 10, 2), 0, 3);
	}

	@Test
	public void pastTimesMoveOnExactHourStays() {
		SystemClock.setCurrentTimeMillis(at(19, 12, 0));
		NativeCall.switchNotice(1, 1, 0);
		// At exactly 12:00 the 12:00 alarm stays on today; only times already past move on.
		assertAlarm(2012, at(19, 12, 0), DAY, 1);
		assertAlarm(2018, at(19, 18, 0), DAY, 1);

		SystemClock.setCurrentTimeMillis(at(19, 21, 30));
		NativeCall.switchNotice(0, 1, 0);
		// At 21:30 on Saturday the daily 20:00 alarm moves to Sunday the 20th, and Saturday 15:00
		// moves a week to the 26th. Sunday 15:00 is still ahead, so it stays on the 20th.
		assertAlarm(1020, at(20, 20, 0), DAY, 0);
		assertAlarm(1615, at(26, 15, 0), 7 * DAY, 0);
		assertAlarm(1715, at(20, 15, 0), 7 * DAY, 0);
	}

	@Test
	public void switchingOffCancelsThatKindAndNoticeOffCancelsAll() {
		for (int idx = 0; idx < 4; idx++) {
			NativeCall.switchNotice(idx, 1, 60);
		}
		// State 0 cancels kind 0 and state 2 cancels kind 1, while unknown kind 7 leaves the rest,
		// so only the one-shots 3001 and 4001 remain.
		NativeCall.switchNotice(0, 0, 0);
		NativeCall.switchNotice(1, 2, 0);
		NativeCall.switchNotice(7, 0, 0);
		assertEquals(Set.of(3001, 4001), alarms().keySet());
		NativeCall.switchNotice(0, 1, 0);
		// noticeOff cancels every kind, including the one just switched back on.
		NativeCall.noticeOff();
		assertTrue(alarms().isEmpty());
	}

	@Test
	public void firedAlarmPostsNotificationOnlyInBackground() throws Exception {
		NativeCall.switchNotice(2, 1, 60);
		NativeCall.switchNotice(3, 1, 60);
		Map<Integer, ScheduledAlarm> scheduled = alarms();
		// Newer platforms list the app's own task even in the background; the game process was closed.
		ActivityManager am = (ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE);
		// Even with MyGame listed as the top task and MyGame.activity null, the outcome turns on
		// process importance: cached posts the notice, foreground posts nothing.
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName(game, MyGame.class);
		shadowOf(am).setTasks(List.of(top));
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(game.getPackageName(), 0, null);
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf(am).setProcesses(List.of(process));
		MyGame.activity = null;
		scheduled.get(3001).operation.send();
		// Idling the main looper runs the delivery that send() queued, before the notification is
		// read.
		shadowOf(Looper.getMainLooper()).idle();

		NotificationManager nm = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is posted under the alarm's nid, 3001.
		Notification n = shadowOf(nm).getNotification(3001);
		assertEquals(game.getString(R.string.app_name), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(NativeCall.noticeText.get(2), n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(R.drawable.icon, n.icon);
		assertEquals(Notification.FLAG_AUTO_CANCEL, n.flags & Notification.FLAG_AUTO_CANCEL);
		assertEquals(Notification.DEFAULT_ALL, n.defaults);
		assertEquals(new ComponentName(game, MyGame.class), shadowOf(n.contentIntent).getSavedIntent().getComponent());
		assertTrue(shadowOf(n.contentIntent).isActivityIntent());

		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		scheduled.get(4001).operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		// With the process in the foreground, the same delivery path posts nothing for 4001.
		assertNull(shadowOf(nm).getNotification(4001));
	}
}

/*
 * A static bridge the game calls for platform services: analytics setup, network check, app
 * version, device info and local reminder alarms. Each method that needs a context reads
 * MyGame.activity or MyGame.getContext(), so calls must come after MyGame.onCreate. Reminders are
 * AlarmManager alarms whose PendingIntents target NotificationReceiver, with a notice id from
 * noticeId as the request code. Scheduling or cancelling with the same id and receiver reaches the
 * same alarm. The msg and nid extras carry the text and id to the receiver.
 */
package com.renmenex.hy;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.tendcloud.tenddata.TalkingDataGA;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

public class NativeCall {
	private static final String TAG = NativeCall.class.getSimpleName();
	
	
	
	/**
	 * noticeText is indexed by notice type idx 0 to 3. noticeId holds seven request codes:
	 * switchNotice uses indices 0-2 for type 0, 3-4 for type 1, 5 for type 2 and 6 for type 3.
	 */
	public static List<String> noticeText = new ArrayList<String>();
	public static List<Integer> noticeId = new ArrayList<Integer>();
	static{
		noticeText.add("尾兽正在袭击村子，村长大人救命啊！！！");
		noticeText.add("村长大人~ 吃拉面领体力的时间到了！");
		noticeText.add("我们的体力已经恢复完毕，随时听候您的派遣！");
		noticeText.add("强化的冷却时间结束了，让我们尽情强化装备吧！");
		
		noticeId.add(1020);
		noticeId.add(1615);
		noticeId.add(1715);
		noticeId.add(2012);
		noticeId.add(2018);
		noticeId.add(3001);
		noticeId.add(4001);
	}
	public static void initTalkingData(String appId,String channel){
		Log.d(TAG, "初始化talkingdata appId=" + appId + " channel=" + channel);
		System.out.println("初始化talkingdata");
		// Uses MyGame.activity as the context, so it must run after the activity is created.
		TalkingDataGA.init(MyGame.activity, appId, channel);
		System.out.println("初始化talkingdata成功");
		Log.d(TAG, "初始化talkingdata成功");
	}
	/**
	 * 检测当前网络连接是否正常
	 */
    public static String checkNetwork(String param) {
    	// Converts the result of Network.checkNetwork to text; param is never read.
    	return ""+Network.checkNetwork(MyGame.activity);
    }
    /**
     * 获取app版本号
     */
    public static String getClientVersion(){
    	// Returned unchanged when the package lookup throws NameNotFoundException.
    	String version = "1.0.0";
    	try {
            PackageInfo pi=MyGame.activity.getPackageManager().getPackageInfo(MyGame.activity.getPackageName(), 0);
            System.out.println(pi.versionName);
            Log.d(TAG,"versionName=" + pi.versionName);
            version = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
    	return version;
    }
    /**
     * 处理消息推送通知
     * @param idx  通知方式:  0尾兽   1领体力   2体力回满   3CD结束
     * @param on  1开   其他 关
     * @param second 倒计时类通知（体力回满、CD结束）的剩余时间 单位 秒
     */
    public static void switchNotice(int idx, final int on, final int second){
		//根据 idx 开启或关闭这种通知的所有闹铃
    	Log.d("NOTICE", "=============switchNotice idx="+idx+" on="+on  + " second=" + second);
    	// Any idx outside 0 to 3 matches no case and does nothing. For example, idx 1 with on 1
    	// sets ids 2012 and 2018 to fire daily at 12:00 and 18:00.
    	switch(idx){
    		case 0:
    			if(on == 1){
    				Log.d("NOTICE", "增加尾兽通知");
    				// Type 0 is a daily 20:00 alarm plus weekly 15:00 alarms on Saturday and
    				// Sunday, each under its own id.
    				addDayRepeatNotification(noticeId.get(0), 20, noticeText.get(idx));
    				addWeekRepeatNotification(noticeId.get(1), 15, noticeText.get(idx), Calendar.SATURDAY);
    				addWeekRepeatNotification(noticeId.get(2), 15, noticeText.get(idx), Calendar.SUNDAY);
    			}else{
    				Log.d("NOTICE", "删除尾兽通知");
    				cancelNotification(noticeId.get(0));
    				cancelNotification(noticeId.get(1));
    				cancelNotification(noticeId.get(2));
    			}
    		break;
    		case 1:
    			if(on == 1){
    				Log.d("NOTICE", "增加领体力通知");
    				addDayRepeatNotification(noticeId.get(3), 12, noticeText.get(idx));
    				addDayRepeatNotification(noticeId.get(4), 18, noticeText.get(idx));
    			}else{
    				Log.d("NOTICE", "删除领体力通知");
    				cancelNotification(noticeId.get(3));
    				cancelNotification(noticeId.get(4));
    			}
    		break;
    		case 2:
    			if(on == 1){
    				Log.d("NOTICE", "增加体力回满通知");
    				// second is read only by the countdown types 2 and 3; the daily and weekly
    				// types ignore it.
    				addNotification(noticeId.get(5), second, noticeText.get(idx));
    			}else{
    				Log.d("NOTICE", "删除体力回满通知");
    				cancelNotification(noticeId.get(5));
    			}
    		break;
    		case 3:
    			if(on == 1){
    				Log.d("NOTICE", "增加CD结束通知");
    				addNotification(noticeId.get(6),second, noticeText.get(idx));
    			}else{
    				Log.d("NOTICE", "删除CD结束通知");
    				cancelNotification(noticeId.get(6));
    			}
    		break;
    	}
    }
    /**
     * 关闭本游戏所有推送通知
     */
    public static void noticeOff(){
    	Log.d("NOTICE", "关闭所有通知");
    	Intent intent = new Intent(MyGame.activity, NotificationReceiver.class);
    	AlarmManager am = (AlarmManager) MyGame.activity.getSystemService(Context.ALARM_SERVICE);
    	for(Integer id : noticeId){
    		// Intent matching ignores extras, so this bare intent with the same request code finds
    		// each scheduled alarm; ids never scheduled cancel nothing.
    		PendingIntent pi = PendingIntent.getBroadcast(MyGame.activity, id, intent, PendingIntent.FLAG_UPDATE_CURRENT); 
    		am.cancel(pi);
    	}
    }
    /**
     * 删除一个
     * @param id
     */
    public static void cancelNotification(int id) {
    	Log.d("NOTICE", "关闭单个通知 id=" + id);
    	Intent intent = new Intent(MyGame.activity, NotificationReceiver.class);
    	PendingIntent pi = PendingIntent.getBroadcast(MyGame.activity, id, intent, PendingIntent.FLAG_UPDATE_CURRENT); 
    	AlarmManager am = (AlarmManager) MyGame.activity.getSystemService(Context.ALARM_SERVICE);
    	am.cancel(pi);
    }
    /**
     * 添加一个推送通知，在 second 秒后触发
     * @param id
     * @param second
     * @param msg
     */
    public static void addNotification(int id, int second, String msg) {
    	Log.d("NOTICE", "新建通知 id=" + id + " second=" + second + " msg=" + msg);
    	Intent intent = new Intent(MyGame.activity, NotificationReceiver.class);
    	intent.putExtra("msg", msg);
    	intent.putExtra("nid", id);
    	// FLAG_UPDATE_CURRENT reuses the PendingIntent for this id and replaces its extras. set()
    	// with a matching PendingIntent then replaces any earlier alarm for the id.
    	PendingIntent pi = PendingIntent.getBroadcast(MyGame.activity, id, intent, PendingIntent.FLAG_UPDATE_CURRENT); 
    	Calendar calendar = Calendar.getInstance();
    	calendar.setTimeInMillis(System.currentTimeMillis());
    	// Trigger time is now plus second seconds; for example, 90 fires a minute and a half from
    	// now, and 0 or a negative value is already due.
    	calendar.add(Calendar.SECOND, second);
    	AlarmManager am = (AlarmManager) MyGame.activity.getSystemService(Context.ALARM_SERVICE);
    	am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),pi);
    }
    /**
     *  添加每天执行一次的闹铃，比如固定在每天 20 点执行
     * @param id
     * @param hour
     * @param msg
     */
    public static void addDayRepeatNotification(int id, int hour, String msg) {
    	Log.d("NOTICE", "新建天循环通知 id=" + id + " hour=" + hour + " msg=" + msg);
    	Intent intent = new Intent(MyGame.activity, NotificationReceiver.class);
    	intent.putExtra("msg", msg);
    	intent.putExtra("nid", id);
    	PendingIntent pi = PendingIntent.getBroadcast(MyGame.activity, id, intent, PendingIntent.FLAG_UPDATE_CURRENT); 
    	long now = System.currentTimeMillis();
    	Calendar calendar = Calendar.getInstance();
    	calendar.setTimeInMillis(now);
    	calendar.set(Calendar.HOUR_OF_DAY, hour);
    	calendar.set(Calendar.MINUTE, 0);
    	calendar.set(Calendar.SECOND, 0);
    	calendar.set(Calendar.MILLISECOND, 0);
    	// If today's target hour has passed, the first alarm moves one day later. For example, at
    	// 21:30 with hour 20 it fires at 20:00 tomorrow; at 19:00 it fires at 20:00 today.
    	if(now > calendar.getTimeInMillis()){
    		calendar.add(Calendar.HOUR, 24);
    	}
    	AlarmManager am = (AlarmManager) MyGame.activity.getSystemService(Context.ALARM_SERVICE);
    	// After the first trigger it repeats every INTERVAL_DAY and wakes the device.
    	am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY ,pi);
    }
    /**
     *  添加每周固定执行的推送
     * @param id
     * @param hour  时间
     * @param msg  通知
     * @param weekday  星期几
     */
    public static void addWeekRepeatNotification(int id, int hour, String msg, int weekday) {
    	Log.d("NOTICE", "新建周循环通知 id=" + id + " weekday=" + weekday + " hour=" + hour + " msg=" + msg);
    	Intent intent = new Intent(MyGame.activity, NotificationReceiver.class);
    	intent.putExtra("msg", msg);
    	intent.putExtra("nid", id);
    	PendingIntent pi = PendingIntent.getBroadcast(MyGame.activity, id, intent, PendingIntent.FLAG_UPDATE_CURRENT); 
    	long now = System.currentTimeMillis();
    	Calendar calendar = Calendar.getInstance();
    	calendar.setTimeInMillis(now);
    	// This moves the date to weekday within the calendar's current week, so the result can be
    	// earlier than now. The check below then pushes it one week later; for example, Saturday
    	// 16:00 with hour 15 gives next Saturday at 15:00.
    	calendar.set(Calendar.DAY_OF_WEEK,weekday);
    	calendar.set(Calendar.HOUR_OF_DAY, hour);
    	calendar.set(Calendar.MINUTE, 0);
    	calendar.set(Calendar.SECOND, 0);
    	calendar.set(Calendar.MILLISECOND, 0);
    	if(now > calendar.getTimeInMillis()){
    		calendar.add(Calendar.HOUR, 24 * 7);
    	}
    	AlarmManager am = (AlarmManager) MyGame.activity.getSystemService(Context.ALARM_SERVICE);
    	// Repeats every seven days from the first trigger.
    	am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY * 7 ,pi);
    }
    /**
     * 获取设备标识：优先MAC地址，其次IMEI、SIM序列号，最后随机UUID
     * @param context
     * @return String
     */
    public static String getDeviceId(Context context){
    	// Source order: Wi-Fi MAC, then the telephony device id, then the SIM serial, then a
    	// random UUID.
    	WifiManager wifi = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
    	WifiInfo info = wifi.getConnectionInfo();
    	// MAC地址
		String mac =  info.getMacAddress();
		String deviceId;
		// 设备IMEI号 //需要权限 <uses-permission android:name="android.permission.READ_PHONE_STATE"/>
		// 取不到有效mac地址时改用IMEI号
		if (isEmpty(mac) || "00:00:00:00:00:00".equals(mac) || "02:00:00:00:00:00".equals(mac)) {
			TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = tm.getDeviceId();
			if (isEmpty(deviceId)) {
				String sn = tm.getSimSerialNumber();
				if (!isEmpty(sn)) {
					deviceId = sn;
				} else {
					// A fresh UUID is made on each call, so without MAC, device id or SIM serial
					// the result differs between calls.
					deviceId = UUID.randomUUID().toString();
				}
			}
		} else {
			deviceId = mac;
		}
    	return deviceId;
    }
    public static boolean isEmpty(String s){
		// Both null and "" count as empty; a string of spaces does not.
		if(s == null || s.length() == 0){
			return true;
		}
		return false;
	}
    /**
     * 拼装设备信息
     * @return String
     */
    public static String getDeviceInfo(){
    	StringBuffer sb = new StringBuffer();
    	// Joins device id, network type, OS release, and manufacturer plus model with underscores.
    	// Manufacturer and model are joined with no separator between them.
    	sb.append(getDeviceId(MyGame.getContext())).append("_").append(Network.getType(MyGame.getContext()))
    	.append("_").append(Build.VERSION.RELEASE).append("_").append(Build.MANUFACTURER+Build.MODEL);//设备ID_网络类型_系统版本号_设备型号
    	return sb.toString(); 
    }
}

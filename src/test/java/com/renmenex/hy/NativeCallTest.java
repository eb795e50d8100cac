/*
 * Tests NativeCall's static entry points against a resumed MyGame and steers each result by
 * changing Robolectric's shadowed WiFi, connectivity and telephony services. Calls that take no
 * Context still log against or read from this game, so every test relies on launch() running
 * first.
 */
package com.renmenex.hy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class NativeCallTest {
	private MyGame game;

	@Before
	public void launch() {
		game = Robolectric.setupActivity(MyGame.class);
	}

	/**
	 * Installs a WifiInfo carrying the given MAC as the WiFi manager's connection info; passing
	 * null leaves it with no MAC.
	 */
	private void setMac(String mac) {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setMacAddress(mac);
		shadowOf((WifiManager) game.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
	}

	@Test
	public void initTalkingDataPassesActivityAppIdAndChannel() {
		NativeCall.initTalkingData("APP1", "uc");
		// onResume comes first because setupActivity has already resumed the game before init
		// runs.
		assertEquals(List.of("onResume " + game, "init " + game + " APP1 uc"), MyGameTest.logs("TalkingDataGA"));
	}

	@Test
	public void checkNetworkFollowsTheActiveNetwork() {
		// Robolectric's default active network is connected, so the result is "true"; once no
		// active network is set it becomes "false".
		assertEquals("true", NativeCall.checkNetwork(""));
		shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals("false", NativeCall.checkNetwork(""));
	}

	@Test
	public void clientVersionIsTheManifestVersionName() {
		assertEquals("1.2.0", NativeCall.getClientVersion());
	}

	@Test
	public void deviceInfoJoinsIdNetworkReleaseAndModel() {
		setMac("0a:1b:2c:3d:4e:5f");
		// Expected form is the device id, network type, OS release, and manufacturer joined to
		// model, separated by underscores; the default shadow network reports as MOBILE.
		assertEquals("0a:1b:2c:3d:4e:5f_MOBILE_" + Build.VERSION.RELEASE + "_" + Build.MANUFACTURER + Build.MODEL,
				NativeCall.getDeviceInfo());
	}

	@Test
	public void deviceIdFallsFromMacToImeiToSimSerialToUuid() {
		TelephonyManager tm = (TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setDeviceId("356938035643809");
		shadowOf(tm).setSimSerialNumber("89860012345678901234");
		// Fallback order traced below: a real MAC wins. An all-zero MAC, 02:00:00:00:00:00 or null
		// gives way to the IMEI. An empty IMEI gives way to the SIM serial. With no serial a
		// random UUID is returned.
		setMac("0a:1b:2c:3d:4e:5f");
		assertEquals("0a:1b:2c:3d:4e:5f", NativeCall.getDeviceId(game));
		setMac("00:00:00:00:00:00");
		assertEquals("356938035643809", NativeCall.getDeviceId(game));
		setMac("02:00:00:00:00:00");
		assertEquals("356938035643809", NativeCall.getDeviceId(game));
		setMac(null);
		assertEquals("356938035643809", NativeCall.getDeviceId(game));
		shadowOf(tm).setDeviceId("");
		assertEquals("89860012345678901234", NativeCall.getDeviceId(game));
		shadowOf(tm).setSimSerialNumber(null);
		String id = NativeCall.getDeviceId(game);
		// Round-tripping through UUID.fromString proves a canonical UUID string, and the next call
		// differing shows the UUID is not stored.
		assertEquals(id, UUID.fromString(id).toString());
		assertNotEquals(id, NativeCall.getDeviceId(game));
	}
}

/*
 * Tests MyGame's lifecycle, key and exit handling through the window flags it sets and the Log
 * lines that the stubbed SDKs write. Each test builds a fresh activity. The logs helper reads
 * ShadowLog by tag and is shared with NativeCallTest, so the assertions depend on the stubs' exact
 * message text, which includes the activity's toString.
 */
package com.renmenex.hy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Process;
import android.view.KeyEvent;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyGameTest {
	/**
	 * Returns the messages logged under one tag, in the order they were logged.
	 */
	static List<String> logs(String tag) {
		List<String> msgs = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			msgs.add(item.msg);
		}
		return msgs;
	}

	private static boolean hasFlag(MyGame game, int flag) {
		return (game.getWindow().getAttributes().flags & flag) != 0;
	}

	@Test
	public void launchResumeAndPause() {
		ActivityController<MyGame> controller = Robolectric.buildActivity(MyGame.class).create().start();
		MyGame game = controller.get();
		assertSame(game, MyGame.activity);
		// Start alone has registered the activity with the UC SDK exactly once and made no other
		// SDK call.
		assertEquals(List.of("setCurrentActivity " + game), logs("UCGameSdk"));
		assertFalse(hasFlag(game, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON));

		controller.resume();
		assertTrue(hasFlag(game, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON));
		assertEquals(List.of("onResume " + game), logs("TalkingDataGA"));

		controller.pause();
		assertTrue(hasFlag(game, WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD));
		assertEquals(List.of("onResume " + game, "onPause " + game), logs("TalkingDataGA"));
	}

	@Test
	public void backIsConsumedAndExitsSdkOtherKeysGoToDefault() {
		MyGame game = Robolectric.setupActivity(MyGame.class);
		// Returning false means KEYCODE_A is left to default handling, and no SDK exit is logged
		// for it.
		assertFalse(game.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
		assertFalse(logs("UCGameSdk").contains("exitSDK"));

		assertTrue(game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(logs("UCGameSdk").contains("exitSDK"));
		assertFalse(game.isFinishing());
	}

	@Test
	public void terminateProcessStopsSoundKillsAndFinishes() {
		MyGame game = Robolectric.setupActivity(MyGame.class);
		game.terminateProcess();
		assertEquals(List.of("stopAllEffects", "stopBackgroundMusic"), logs("Cocos2dxHelper"));
		// ShadowProcess only records the kill rather than ending the JVM, so finishing can still
		// be checked afterwards.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertTrue(game.isFinishing());
	}

	@Test
	public void destroyRemovesFloatButtonAndExitsSdk() {
		ActivityController<MyGame> controller = Robolectric.buildActivity(MyGame.class).setup();
		controller.pause().stop().destroy();
		List<String> sdk = logs("UCGameSdk");
		// subList(1, ...) skips the setCurrentActivity line logged during setup, leaving destroy's
		// calls in order: the float button is removed before the SDK exits.
		assertEquals(List.of("destroyFloatButton", "exitSDK"), sdk.subList(1, sdk.size()));
	}
}

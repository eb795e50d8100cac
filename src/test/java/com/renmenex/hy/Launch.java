/*
 * Drives MyGame through create, start and resume, then prints the static activity reference, the
 * package name, NativeCall's client version and the keep-screen-on flag. It asserts nothing, so it
 * fails only if a lifecycle step or one of these calls throws.
 */
package com.renmenex.hy;

import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: launches MyGame under Robolectric as the home screen would (create, start, resume)
 * and prints what came up. Run it with
 * mvn -q test -Dtest=Launch -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	@Test
	public void start() {
		MyGame game = Robolectric.buildActivity(MyGame.class).create().start().resume().get();
		// The flags are read after resume because MyGameTest shows keep-screen-on is only set by
		// then, not after start alone.
		int flags = game.getWindow().getAttributes().flags;
		System.out.println("MyGame.activity = " + MyGame.activity);
		System.out.println("package = " + game.getPackageName() + ", version " + NativeCall.getClientVersion());
		System.out.println("keeps the screen on: " + ((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0));
	}
}

// Stand-in for the Cocos2d-x engine's Java helper (no sound engine here): it only logs the calls.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxHelper {
	private static final String TAG = "Cocos2dxHelper";

	public static void stopAllEffects() {
		Log.d(TAG, "stopAllEffects");
	}

	public static void stopBackgroundMusic() {
		Log.d(TAG, "stopBackgroundMusic");
	}
}

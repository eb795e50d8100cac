// Stand-in for UC's game SDK (sign-in and payment service, not rebuilt): it only logs the calls.
package cn.uc.gamesdk.jni;

import android.app.Activity;
import android.util.Log;

public class UCGameSdk {
	private static final String TAG = "UCGameSdk";

	public static void setCurrentActivity(Activity activity) {
		Log.d(TAG, "setCurrentActivity " + activity);
	}

	public static void exitSDK() {
		Log.d(TAG, "exitSDK");
	}

	public static void destroyFloatButton() {
		Log.d(TAG, "destroyFloatButton");
	}
}

/*
 * Reads the active network from the ConnectivityManager system service afresh on every call. Both
 * public checks go through activeNetwork, so they share one rule: a null network or an unconnected
 * one counts as no network.
 */
package com.renmenex.hy;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态：当前活动网络是否已连接，以及它的类型
 */
public class Network {
	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo gives null when no network is active, which is why both callers
		// test for null before using the result.
		return cm.getActiveNetworkInfo();
	}

	public static boolean checkNetwork(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	/**
	 * WIFI, MOBILE and so on for a connected network, NONE when there is none.
	 */
	public static String getType(Context context) {
		NetworkInfo info = activeNetwork(context);
		if (info == null || !info.isConnected()) {
			return "NONE";
		}
		// Any other type, such as Bluetooth or VPN, falls to OTHER.
		switch (info.getType()) {
			case ConnectivityManager.TYPE_WIFI:
				return "WIFI";
			case ConnectivityManager.TYPE_MOBILE:
				return "MOBILE";
			case ConnectivityManager.TYPE_ETHERNET:
				return "ETHERNET";
			default:
				return "OTHER";
		}
	}
}

/*
 * Reports whether the device has a connected network by asking the system connectivity service for
 * its active network.
 */
package com.valnovio.nfc.lib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

	/** 是否已联网 */
	public static boolean checkNetWork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// getActiveNetworkInfo gives null when there is no active network, so the null check must
		// come first; either case returns false.
		return info != null && info.isConnected();
	}
}

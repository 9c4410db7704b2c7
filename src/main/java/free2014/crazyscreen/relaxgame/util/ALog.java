/*
 * BuildConfig.DEBUG is a compile-time constant, so release builds skip the Log.d call entirely.
 */
package free2014.crazyscreen.relaxgame.util;

import android.util.Log;

import free2014.crazyscreen.relaxgame.BuildConfig;

/**
 * Debug logging that is silent when BuildConfig.DEBUG is false.
 */
public class ALog {
	public static void d(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.d(tag, msg);
		}
	}
}

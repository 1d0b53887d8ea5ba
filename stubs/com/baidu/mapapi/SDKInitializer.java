/*
 * Stand-in for the Baidu map SDK (a map service cannot be had here). Its searches answer from a
 * small table of places in the cities of the app's routes, and only once initialize has run.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	private static boolean initialized = false;

	public static void initialize(Context context) {
		initialized = true;
	}

	public static boolean isInitialized() {
		return initialized;
	}
}

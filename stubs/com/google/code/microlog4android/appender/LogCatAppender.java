/*
 * Stand-in for microlog4android's LogCatAppender: writes each line to Android's log.
 */
package com.google.code.microlog4android.appender;

import android.util.Log;

public class LogCatAppender implements Appender {

	public void doLog(String loggerName, String level, String message) {
		Log.d(loggerName, message);
	}
}

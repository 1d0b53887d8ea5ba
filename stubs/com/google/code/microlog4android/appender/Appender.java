/*
 * Stand-in for microlog4android's appender type: where a logger writes a line.
 */
package com.google.code.microlog4android.appender;

public interface Appender {
	void doLog(String loggerName, String level, String message);
}

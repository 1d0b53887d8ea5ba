/*
 * Stand-in for microlog4android's Logger (the library is not served by any registry): a small
 * working replacement that writes each message to the appenders that PropertyConfigurator set up.
 */
package com.google.code.microlog4android;

import com.google.code.microlog4android.appender.Appender;

import java.util.ArrayList;
import java.util.List;

public class Logger {

	static final List<Appender> rootAppenders = new ArrayList<Appender>();
	static boolean debugEnabled = true;

	private final String name;

	Logger(String name) {
		this.name = name;
	}

	public Appender getAppender(int index) {
		return rootAppenders.get(index);
	}

	public void debug(String message) {
		if (!debugEnabled) {
			return;
		}
		for (Appender appender : rootAppenders) {
			appender.doLog(name, "DEBUG", message);
		}
	}

	/** Called by the configurator: replaces the appenders and sets whether debug lines are kept. */
	public static void setup(List<Appender> appenders, boolean debug) {
		rootAppenders.clear();
		rootAppenders.addAll(appenders);
		debugEnabled = debug;
	}
}

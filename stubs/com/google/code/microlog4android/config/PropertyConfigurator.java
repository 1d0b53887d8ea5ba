/*
 * Stand-in for microlog4android's PropertyConfigurator: reads the app's assets/microlog.properties
 * and sets up the appenders it lists, in order.
 */
package com.google.code.microlog4android.config;

import android.content.Context;
import android.util.Log;

import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.appender.Appender;
import com.google.code.microlog4android.appender.FileAppender;
import com.google.code.microlog4android.appender.LogCatAppender;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class PropertyConfigurator {

	private static final String PROPERTIES_FILE = "microlog.properties";

	private final Context context;

	private PropertyConfigurator(Context context) {
		this.context = context;
	}

	public static PropertyConfigurator getConfigurator(Context context) {
		return new PropertyConfigurator(context);
	}

	public void configure() {
		Properties properties = new Properties();
		try {
			InputStream in = context.getAssets().open(PROPERTIES_FILE);
			properties.load(in);
			in.close();
		} catch (Exception e) {
			Log.e("PropertyConfigurator", "cannot read " + PROPERTIES_FILE + ": " + e);
			return;
		}

		List<Appender> appenders = new ArrayList<Appender>();
		for (String name : properties.getProperty("microlog.appender", "").split(";")) {
			if (name.trim().equals("LogCatAppender")) {
				appenders.add(new LogCatAppender());
			} else if (name.trim().equals("FileAppender")) {
				String fileName = properties.getProperty("microlog.appender.FileAppender.File", "microlog.txt");
				appenders.add(new FileAppender(new File(context.getFilesDir(), fileName)));
			}
		}
		Logger.setup(appenders, "DEBUG".equalsIgnoreCase(properties.getProperty("microlog.level", "DEBUG")));
	}
}

/*
 * Stand-in for microlog4android's FileAppender: appends (or, with append off, rewrites) each line
 * to a text file.
 */
package com.google.code.microlog4android.appender;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileAppender implements Appender {

	private final File file;
	private boolean append = false;
	private boolean written = false;

	public FileAppender(File file) {
		this.file = file;
	}

	public void setAppend(boolean append) {
		this.append = append;
	}

	public synchronized void doLog(String loggerName, String level, String message) {
		String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())
				+ " [" + level + "] " + loggerName + " - " + message + "\n";
		try {
			// Without append, the first line of this run replaces what an earlier run wrote.
			Writer writer = new OutputStreamWriter(new FileOutputStream(file, append || written), "UTF-8");
			writer.write(line);
			writer.close();
			written = true;
		} catch (IOException e) {
			android.util.Log.e("FileAppender", "cannot write " + file + ": " + e);
		}
	}
}

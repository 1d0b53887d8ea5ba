/*
 * Writes debug log lines through microlog4android, but only when AppConfig.Debug is true. The file
 * appender is switched to append mode so lines accumulate in the existing file instead of
 * replacing it.
 */
package utils;

import com.nortalin.baozipinche.AppConfig;
import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.LoggerFactory;
import com.google.code.microlog4android.appender.FileAppender;

public class LogHelper {
	
	// for microlog4android
	private static final Logger logger = LoggerFactory.getLogger(LogHelper.class);
	static {
		// Requires the configured appender at index 1 to be a FileAppender; any other type makes
		// this cast throw when the class loads.
		FileAppender fa = (FileAppender) logger.getAppender(1);
		fa.setAppend(true);
	}
	
	public static void log(String logStr) {
		if (AppConfig.Debug){
			logger.debug(logStr);
		}
	}
	
}

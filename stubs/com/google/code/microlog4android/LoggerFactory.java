/*
 * Stand-in for microlog4android's LoggerFactory: hands out loggers that share the configured
 * appenders.
 */
package com.google.code.microlog4android;

public class LoggerFactory {

	public static Logger getLogger(Class<?> clazz) {
		return new Logger(clazz.getName());
	}
}

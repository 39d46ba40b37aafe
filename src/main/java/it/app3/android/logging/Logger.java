/*
 * Static front end that passes messages at or above the current level to every registered sink.
 * Sinks are added through the list returned by getSinks.
 */
package it.app3.android.logging;

import java.util.ArrayList;
import java.util.List;

/**
 * Levels: 0 verbose, 1 debug, 2 info, 3 warn, 4 error.
 */
public final class Logger {
	
	/**
	 * 2 means debug messages are suppressed until setLevel lowers it.
	 */
	private static int level = 2;
	private static List<LogSink> sinks = new ArrayList<LogSink>();
	
	public static void setLevel(int _level) {
		// Out-of-range values are ignored and leave the current level.
		if(_level >= 0 && _level <= 4) {
			Logger.level = _level;
		}
	}
	
	public static List<LogSink> getSinks() {
		return sinks;
	}
	
	public static void debug(String tag, String msg) {
		log(1, tag, msg);
	}
	
	
	public static void error(String tag, String msg) {
		log(4, tag, msg);
	}
	
	public static void logException(String tag, Exception e) {
		// Appending "" turns a null message into the text "null", so it still passes log's null
		// check.
		log(4, tag, e.getMessage()+"");
		StackTraceElement[] trace = e.getStackTrace();
		for(StackTraceElement el : trace) {
			log(4, tag, el.toString());
		}
	}
	
	private static void log(int level, String tag, String msg) {
		// Messages with a null tag or text are dropped silently.
		if(Logger.level <= level && tag != null && msg != null) {
			for(LogSink sink : sinks) {
				sink.write(level, tag, msg);
			}
		}
	}
}

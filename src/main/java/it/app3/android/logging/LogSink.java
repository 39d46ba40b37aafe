/*
 * Callback that receives each log message together with its numeric level and its tag.
 */
package it.app3.android.logging;

/**
 * Receives every message that passes the Logger's level. Levels: 0 verbose, 1 debug, 2 info,
 * 3 warn, 4 error.
 */
public interface LogSink {
	void write(int level, String tag, String msg);
}

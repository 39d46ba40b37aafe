/*
 * Sends each message to Android's Log at the method matching its level. Levels outside 0 to 4
 * match no case and are dropped.
 */
package it.app3.android.logging;

import android.util.Log;

public class LogcatLogger implements LogSink {

	// levels: 0 verbose, 1 debug, 2 info, 3 warn, 4 error
	@Override
	public void write(int level, String tag, String msg) {
		switch(level) {
		case 0: {
			Log.v(tag, msg);
			break;
		}
		case 1: {
			Log.d(tag, msg);
			break;
		}
		case 2: {
			Log.i(tag, msg);
			break;
		}
		case 3: {
			Log.w(tag, msg);
			break;
		}
		case 4: {
			Log.e(tag, msg);
			break;
		}
		}
	}

}

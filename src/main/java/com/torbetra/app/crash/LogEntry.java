/*
 * Holds a log message and its timestamp, in that order.
 */
package com.torbetra.app.crash;

public class LogEntry {
	public String message;
	public long time;

	public LogEntry() {

	}

	public LogEntry(long date, String content) {
		message = content;
		time = date;

	}

}

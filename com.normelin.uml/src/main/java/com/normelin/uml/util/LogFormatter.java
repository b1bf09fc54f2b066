package com.normelin.uml.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * Writes one entry per record: time, level, logger name and source method, then the message and
 * the stack trace of the record's exception, if any.
 */
public class LogFormatter extends Formatter {
	// The handler publishes one record at a time, so the shared date format is safe.
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

	public LogFormatter() {
		super();
	}

	@Override
	public String format(LogRecord record) {
		StringBuilder builder = new StringBuilder();
		builder.append(dateFormat.format(new Date(record.getMillis())));
		builder.append(' ').append(record.getLevel().getName());
		builder.append(' ').append(record.getLoggerName());
		if (record.getSourceMethodName() != null)
			builder.append(' ').append(record.getSourceMethodName());
		builder.append(": ").append(formatMessage(record));
		builder.append(Helper.LF);
		if (record.getThrown() != null)
			builder.append(Helper.stackTrace(record.getThrown()));
		return builder.toString();
	}
}

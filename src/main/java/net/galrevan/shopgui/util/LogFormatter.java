/*
 * Formats each log record as one line: the current time in the pattern from
 * Settings.logFormatDate, a space, then the record's message.
 */
package net.galrevan.shopgui.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

import net.galrevan.shopgui.config.Settings;

public class LogFormatter extends Formatter{
	
	private final DateFormat dateFormat;
	
	public LogFormatter(){
		super();
		// The pattern is read once here, so a later change to Settings.logFormatDate affects only
		// formatters made afterwards.
		dateFormat = new SimpleDateFormat(Settings.logFormatDate);
	}
	
	public String format(LogRecord record){
		StringBuilder builder = new StringBuilder();
		// The time is taken when format runs, not from the record's own timestamp; getMessage
		// returns the raw text, so record parameters are not filled in.
		builder.append(getDateAndTime());
		builder.append(" ");
		builder.append(record.getMessage());
		builder.append("\n");
		
		return builder.toString();
	}
	
	private String getDateAndTime(){
		Date date = new Date();
		
		return dateFormat.format(date);
	}
}

/*
 * Formats each log record as one line: the current time in the pattern from
 * Settings.logFormatDate, a space, the record's message and a newline.
 */
package net.galrevan.shopgui.objects;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

import net.galrevan.shopgui.data.Settings;

public class LogFormatter extends Formatter {

    private final DateFormat format = new SimpleDateFormat(Settings.logFormatDate);

    @Override
    public String format(LogRecord record) {
        // The time shown is when format runs, not the record's own time, and getMessage returns
        // the message without parameter substitution.
        return new StringBuilder()
                .append(getDateAndTime())
                .append(" ")
                .append(record.getMessage())
                .append("\n")
                .toString();
    }

    private String getDateAndTime() {
        Date dateNow = new Date();
        return format.format(dateNow);
    }
}

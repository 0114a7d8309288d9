package it.dralefen.sdk.internal;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** Reads and writes the ISO 8601 timestamps that requests and the config carry. */
public class DateTimeUtils {

    private static final String FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX";
    private static final String FORMAT_NO_MILLIS = "yyyy-MM-dd'T'HH:mm:ssXXX";

    private static SimpleDateFormat format(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    /** Null for an empty or unreadable text. */
    public Date getDate(String timestamp) {
        if (TextUtils.isEmpty(timestamp)) {
            return null;
        }
        for (String pattern : new String[] {FORMAT, FORMAT_NO_MILLIS}) {
            try {
                return format(pattern).parse(timestamp);
            } catch (ParseException ignored) {
            }
        }
        return null;
    }

    /** Milliseconds since the epoch, or 0 for an unreadable text. */
    public long getTimestampMs(String timestamp) {
        Date date = getDate(timestamp);
        return date != null ? date.getTime() : 0;
    }

    public String getFormattedDateString(long timestampMs) {
        return format(FORMAT).format(new Date(timestampMs));
    }

    /** Whether both fall on the same day of the device's calendar. */
    public boolean isSameDay(String first, String second) {
        Date a = getDate(first);
        Date b = getDate(second);
        if (a == null || b == null) {
            return false;
        }
        Calendar ca = Calendar.getInstance();
        ca.setTime(a);
        Calendar cb = Calendar.getInstance();
        cb.setTime(b);
        return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR) && ca.get(Calendar.DAY_OF_YEAR) == cb.get(Calendar.DAY_OF_YEAR);
    }
}

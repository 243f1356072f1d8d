/*
 * Stand-in for the ABSSolute client library class obvatia.util.ABSStringUtils (not served by any registry):
 * string helpers of the ABSSolute client.
 */
package obvatia.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

public class ABSStringUtils {

    private static final Pattern EMAIL = Pattern.compile("^[_A-Za-z0-9-+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");

    private ABSStringUtils() {
    }

    public static boolean isValidEmail(String email) {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }

    /** Pads on the left with {@code pad} to {@code length} characters. */
    public static String LeftPad(String text, int length, char pad) {
        StringBuilder padded = new StringBuilder(text == null ? "" : text);
        while (padded.length() < length) {
            padded.insert(0, pad);
        }
        return padded.toString();
    }

    /** Pads on the right with {@code pad} to {@code length} characters, or cuts to that length. */
    public static String rightPadAndTrim(String text, int length, char pad) {
        StringBuilder padded = new StringBuilder(text == null ? "" : text);
        while (padded.length() < length) {
            padded.append(pad);
        }
        return padded.substring(0, length);
    }

    public static void concatenateStringsToStringBuilder(StringBuilder builder, String... parts) {
        for (String part : parts) {
            builder.append(part);
        }
    }

    /** @return the size in B, KB or MB with one decimal */
    public static String formatFileSize(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        if (bytes < 1024 * 1024) {
            return String.format(Locale.ROOT, "%.1f KB", bytes / 1024.0);
        }
        return String.format(Locale.ROOT, "%.1f MB", bytes / (1024.0 * 1024.0));
    }

    public static String formatLocalDateTimeForGrid(LocalDateTime dateTime) {
        return dateTime == null ? "" : dateTime.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
    }

    /** @return the Java charset of a system setting's charset number (0 = UTF-8, 1 = ISO-8859-1, 2 = windows-1252) */
    public static String getCharsetForSystemSetting(int setting) {
        switch (setting) {
            case 1:
                return "ISO-8859-1";
            case 2:
                return "windows-1252";
            default:
                return "UTF-8";
        }
    }

    public static String getCurrentDateTimeToString() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public static String getTimePattern(Locale locale) {
        return ((SimpleDateFormat) DateFormat.getTimeInstance(DateFormat.SHORT, locale)).toPattern();
    }

    public static String getDateTimePattern(Locale locale) {
        return ABSDateUtils.getDatePattern(locale) + " " + getTimePattern(locale);
    }
}

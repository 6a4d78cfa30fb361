/*
 * Holds date and time patterns and converts LocalDateTime to and from yyyy-MM-dd HH:mm:ss text in
 * an English locale.
 */
package cn.talrilix.module.response.json.constant;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import lombok.NonNull;

/**
 * DateTimeFormatter常量
 *
 */
public interface JavaTimeConstant {

    String DEFAULT_DATE_FORMAT = "yyyy-MM-dd";

    String DEFAULT_TIME_FORMAT = "HH:mm:ss";

    String DEFAULT_DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    static String format(@NonNull LocalDateTime localDateTime) {
        // Attaching UTC only adds a zone; the pattern has no zone field, so the printed fields
        // equal the input's own fields.
        return localDateTime.atZone(ZoneId.ofOffset("UTC", ZoneOffset.UTC)).format(DateTimeFormatter.ofPattern(DEFAULT_DATE_TIME_FORMAT, Locale.ENGLISH));
    }

    static LocalDateTime parse(@NonNull String localDateTime) {
        // The formatter's zone does not change the parsed LocalDateTime; text must match the
        // pattern exactly or DateTimeParseException is thrown.
        return LocalDateTime.parse(localDateTime, DateTimeFormatter.ofPattern(DEFAULT_DATE_TIME_FORMAT, Locale.ENGLISH).withZone(ZoneId.ofOffset("UTC", ZoneOffset.UTC)));
    }
}

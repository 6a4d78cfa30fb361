/*
 * Checks that JavaTimeConstant formats and parses the same yyyy-MM-dd HH:mm:ss text.
 */
package cn.talrilix.module.response.json.constant;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.time.LocalDateTime;
import java.time.format.DateTimeParseException;

import org.junit.jupiter.api.Test;

/**
 * JavaTimeConstant 格式化与解析
 *
 */
class JavaTimeConstantTest {

    @Test
    void formatThenParseRoundTrips() {
        var time = LocalDateTime.of(2026, 12, 16, 23, 5, 9);
        // A single-digit minute and second are zero-padded, so 5 and 9 become 05 and 09.
        assertEquals("2026-12-16 23:05:09", JavaTimeConstant.format(time));
        assertEquals(time, JavaTimeConstant.parse(JavaTimeConstant.format(time)));
        // Slash separators are rejected rather than tolerated.
        assertThrows(DateTimeParseException.class, () -> JavaTimeConstant.parse("2026/12/16 23:05:09"));
    }
}

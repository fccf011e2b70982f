/*
 * Checks that Utilities converts between milliseconds and "m:ss" or "h:mm:ss" text in both
 * directions, and that it returns -1 for text it cannot read.
 */
package com.obvivio.Classes;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UtilitiesTest {

    private final Utilities utils = new Utilities();

    @Test
    public void timeTextBothWays() {
        assertEquals("0:00", utils.milliSecondsToTimer(0L));
        // 65999 ms is 65.999 s and is shown as 1:05, so the leftover fraction of a second is
        // dropped rather than rounded up.
        assertEquals("1:05", utils.milliSecondsToTimer(65999L));
        assertEquals("1:02:03", utils.milliSecondsToTimer(3723000L));
        assertEquals(65000L, utils.stringToMilliSeconds("1:05"));
        assertEquals(3723000L, utils.stringToMilliSeconds("1:02:03"));
    }

    @Test
    public void unreadableTimeTextGivesMinusOne() {
        assertEquals(-1L, utils.stringToMilliSeconds("1:5x"));
        // Seconds must stay under 60 and the text needs a colon, so "1:75" and "105" both give -1,
        // as do non-digit characters.
        assertEquals(-1L, utils.stringToMilliSeconds("1:75"));
        assertEquals(-1L, utils.stringToMilliSeconds("105"));
    }
}

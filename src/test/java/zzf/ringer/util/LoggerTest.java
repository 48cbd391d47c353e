/*
 * Checks Logger.logD under the tag Kringer: a caller tag is joined to the message with two dashes,
 * an untagged message is logged as is, and null or empty messages log nothing.
 */
package zzf.ringer.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

    @Test
    public void logsUnderTheAppNameWithTheCallersTagAndDropsEmptyMessages() {
        Logger.logD("started", "Caller");
        Logger.logD("plain");
        Logger.logD(null);
        Logger.logD("", "Caller");
        // Four calls give two entries because the null and empty messages are dropped.
        assertEquals(2, ShadowLog.getLogsForTag("Kringer").size());
        assertEquals("Caller--started", ShadowLog.getLogsForTag("Kringer").get(0).msg);
        assertEquals("plain", ShadowLog.getLogsForTag("Kringer").get(1).msg);
    }
}

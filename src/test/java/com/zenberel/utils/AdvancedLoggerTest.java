/*
 * Logs an error with an exception and an info line through Log, then reads the combined log file
 * as UTF-8 and checks that both lines are in it, printing the whole text on failure.
 */
package com.zenberel.utils;

import static org.junit.Assert.assertTrue;

import com.zenberel.delivery.client.DostavistaClientApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AdvancedLoggerTest {

    @Test
    public void combinedLogHoldsTheLoggedLines() throws Exception {
        Log.e("cannot parse order", new IllegalStateException("bad json"));
        Log.i("registered");
        File log = AdvancedLogger.getCombinedLog(DostavistaClientApplication.getInstance());
        String text = new String(Files.readAllBytes(log.toPath()), "UTF-8");
        // The expected form is the level letter, the message and the exception's toString, which
        // is its class name, a colon and its message.
        assertTrue(text, text.contains("E cannot parse order java.lang.IllegalStateException: bad json"));
        assertTrue(text, text.contains("I registered"));
    }
}

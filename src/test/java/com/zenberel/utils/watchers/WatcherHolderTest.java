/*
 * Checks WatcherHolder's wait for SMS_CODE_REQUEST: a new holder allows the event with 0 seconds
 * left, and right after triggerEvent it refuses it with about 30 seconds left.
 */
package com.zenberel.utils.watchers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WatcherHolderTest {
    @Test
    public void smsCodeRequestIsBlockedForThirtySecondsAfterATrigger() {
        WatcherHolder holder = new WatcherHolder();
        assertTrue(holder.canTriggerEvent(WatcherEvent.SMS_CODE_REQUEST));
        assertEquals(0, holder.getRemainSeconds(WatcherEvent.SMS_CODE_REQUEST));

        holder.triggerEvent(WatcherEvent.SMS_CODE_REQUEST);

        assertFalse(holder.canTriggerEvent(WatcherEvent.SMS_CODE_REQUEST));
        int remain = holder.getRemainSeconds(WatcherEvent.SMS_CODE_REQUEST);
        // The range 29 to 30 allows for time passing between trigger and read and for how the
        // remaining seconds are rounded.
        assertTrue("remain " + remain, remain >= 29 && remain <= 30);
    }
}

/*
 * Rate-limits one event by recording the last trigger time and allowing another only after the
 * event's interval has passed.
 */
package com.zenberel.utils.watchers;

public class FrequencyWatcher implements Watcher
{
	/**
	 * Zero means never triggered, so canExecute is true at once.
	 */
	private long lastTriggerEventTime    = 0;
	private WatcherEvent event;

	public FrequencyWatcher(WatcherEvent event)
	{
		this.event = event;
	}

	public void triggerEvent()
	{
		lastTriggerEventTime = System.currentTimeMillis();
	}

	public boolean canExecute()
	{
		// Strictly greater: with 30 seconds, exactly 30000 ms elapsed still returns false.
		return System.currentTimeMillis() -  lastTriggerEventTime > event.getSecondsInterval() * 1000;
	}

	public long getEstimatedTimeMs()
	{
		// Goes negative once the interval has passed.
		return lastTriggerEventTime + event.getSecondsInterval() * 1000 - System.currentTimeMillis();
	}

	public WatcherEvent getWatcherEvent()
	{
		return event;
	}
}

/*
 * Process-wide registry keeping one watcher per event, creating a FrequencyWatcher on its first
 * trigger; callers check canTriggerEvent, then call triggerEvent to start the cooldown.
 */
package com.zenberel.utils.watchers;

import java.util.ArrayList;
import java.util.List;

public class WatcherHolder
{
	private static volatile WatcherHolder instance = null;
	private List<Watcher> watchers = new ArrayList<>();

	/**
	 * Double-checked locking; volatile makes the published instance visible to other threads.
	 */
	public static WatcherHolder getInstance()
	{
		if (instance == null)
		{
			synchronized (WatcherHolder.class)
			{
				if (instance == null)
				{
					instance = new WatcherHolder();
				}
			}
		}
		return instance;
	}

	public void triggerEvent(WatcherEvent e)
	{
		Watcher watcher = getWatcherForEvent(e);
		if (watcher == null)
		{
			watcher = new FrequencyWatcher(e);
			watchers.add(watcher);
		}
		watcher.triggerEvent();
	}

	public boolean canTriggerEvent(WatcherEvent event)
	{
		Watcher watcher = getWatcherForEvent(event);
		// No watcher means never triggered, so allowed.
		return watcher == null || watcher.canExecute();
	}

	public int getRemainSeconds(WatcherEvent event)
	{
		Watcher watcher = getWatcherForEvent(event);
		// Cast applies before division: 12999 ms gives 12, and an elapsed cooldown can give a
		// negative value.
		return watcher == null ? 0 : (int)watcher.getEstimatedTimeMs() / 1000;
	}

	private Watcher getWatcherForEvent(WatcherEvent event)
	{
		for (Watcher w : watchers)
		{
			// Linear scan; returns the first watcher for the event.
			if (w.getWatcherEvent().equals(event))
			{
				return w;
			}
		}

		return null;
	}
}

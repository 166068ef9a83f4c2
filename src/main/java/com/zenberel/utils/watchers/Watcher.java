/*
 * Per-event throttle: record a trigger, check permission, read remaining wait.
 */
package com.zenberel.utils.watchers;

public interface Watcher
{
	public void triggerEvent();
	public boolean canExecute();
	public long getEstimatedTimeMs();
	public WatcherEvent getWatcherEvent();
}

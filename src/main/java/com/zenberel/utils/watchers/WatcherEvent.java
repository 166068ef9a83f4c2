/*
 * Throttled events, each carrying a minimum gap in seconds and a preference name.
 */
package com.zenberel.utils.watchers;

public enum WatcherEvent
{
	/**
	 * Allowed at most once per 30 seconds.
	 */
	SMS_CODE_REQUEST(30, "sms_code_request");

	private int secondsInterval;
	private String prefName;

	WatcherEvent(int secondsInterval, String prefName)
	{
		this.secondsInterval = secondsInterval;
		this.prefName = prefName;
	}

	public int getSecondsInterval()
	{
		return secondsInterval;
	}
}

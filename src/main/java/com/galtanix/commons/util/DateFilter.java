package com.galtanix.commons.util;

/**
 * The date range to search, in milliseconds since the epoch. -1 leaves a bound open.
 */
public class DateFilter {
	private long startTime = -1;
	private long endTime = -1;

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
}

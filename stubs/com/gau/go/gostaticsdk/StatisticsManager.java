/*
 * Stand-in for the statistics SDK's manager, which is not available here: it reports no ad channel.
 */
package com.gau.go.gostaticsdk;

import android.content.Context;

public final class StatisticsManager {
	private static StatisticsManager instance;

	private StatisticsManager() {
	}

	public static synchronized StatisticsManager getInstance(Context context) {
		if (instance == null) {
			instance = new StatisticsManager();
		}
		return instance;
	}

	/**
	 * "-1", the value the callers treat as no channel.
	 */
	public String getAdChannel() {
		return "-1";
	}
}

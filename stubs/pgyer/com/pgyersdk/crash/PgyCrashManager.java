package com.pgyersdk.crash;

import android.content.Context;

/**
 * Stand-in for the crash-report service's client, which no package registry serves: it reports
 * nothing anywhere and only lets MainActivity's start run.
 */
public class PgyCrashManager {

	public static void register(Context context) {
	}
}

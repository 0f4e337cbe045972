package com.pgyersdk.update;

import android.app.Activity;

/**
 * Stand-in for the update service's client, which no package registry serves: it never finds an
 * update and only lets MainActivity's start run.
 */
public class PgyUpdateManager {

	public static void register(Activity activity) {
	}
}

/*
 * Static helper that opens the system screen for choosing location sources, started from whatever
 * context the caller passes.
 */
package com.norlador.map;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

public class MapUtilityTools {

	/**
	 * Opens the system's location settings.
	 */
	public static void switchToSystemLocationSetWindow(Context context) {
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		context.startActivity(intent);
	}
}

/*
 * Tests MapNavigaterUtil against Robolectric's shadows. It checks which installed navigation apps
 * are listed by display name and how the location and network states are read. It also checks that
 * the two prompt dialogs open the matching settings screen on the positive button. Finally, it
 * checks the route intents, whose URIs carry the start and end as latitude, longitude. Each test
 * gets a fresh activity and a util built on it.
 */
package com.norlador.map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.PackageInfo;
import android.location.LocationManager;
import android.net.*;
import android.os.Looper;
import android.provider.Settings;

import com.norlador.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

/** MapNavigaterUtil: the installed navigation apps, GPS and network, the prompts, the route intents. */
@RunWith(RobolectricTestRunner.class)
public class MapNavigaterUtilTest {
	private Activity activity;
	private MapNavigaterUtil util;

	@Before
	public void setUp() throws Exception {
		AppHost.freshInstall();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		util = new MapNavigaterUtil(activity);
	}

	private void install(String packageName) {
		// The shadow package manager needs only the package name to report an app as installed.
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		shadowOf(activity.getPackageManager()).installPackage(info);
	}

	private Intent answerYes(String title) {
		// The title is checked first so that the wrong prompt cannot pass. The click's handling is
		// then idled through before reading the started activity.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(title, shadowOf(dialog).getTitle().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void listsInstalledNavigationApps() {
		// With nothing installed the result is an empty array, not null.
		assertArrayEquals(new String[0], util.getSupportedMapPackages());
		install("com.baidu.BaiduMap");
		assertArrayEquals(new String[] { "百度导航" }, util.getSupportedMapPackages());
		install("com.autonavi.minimap");
		// The app installed second is listed first, so the util sets the order, not the install
		// sequence.
		assertArrayEquals(new String[] { "高德导航", "百度导航" }, util.getSupportedMapPackages());
	}

	@Test
	public void reportsGpsAndNetworkAndPromptsOpenTheirSettings() {
		LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		assertFalse(util.isGpsAvailable());
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		assertTrue(util.isGpsAvailable());
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network counts as unavailable, and a connected Wi-Fi network counts as
		// available.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(util.isNetWorkAvailble());
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertTrue(util.isNetWorkAvailble());

		util.CallSetNetWorkPromptDialog();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, answerYes("没有可用的网络连接").getAction());
		util.CallSetGpsPromptDialog();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, answerYes("没有可用的定位服务").getAction());
	}

	@Test
	public void startsEachAppsRouteIntent() {
		// GeoPoints are microdegrees with longitude first. The URIs put latitude first, so
		// 30551470 becomes 30.55147.
		GeoPoint start = new GeoPoint(114428420, 30551470), end = new GeoPoint(114431270, 30549320);
		util.CallNavigateMap("高德导航", start, end);
		Intent gaode = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.autonavi.minimap", gaode.getPackage());
		Uri uri = gaode.getData();
		// The scheme and host are compared together as one string.
		assertEquals("androidamap://route", uri.getScheme() + "://" + uri.getHost());
		assertLatLng(30.55147, 114.42842, uri.getQueryParameter("slat") + "," + uri.getQueryParameter("slon"));
		assertLatLng(30.54932, 114.43127, uri.getQueryParameter("dlat") + "," + uri.getQueryParameter("dlon"));

		util.CallNavigateMap("百度导航", start, end);
		Intent baidu = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.baidu.BaiduMap", baidu.getPackage());
		uri = baidu.getData();
		assertEquals("bdapp://map/direction", uri.getScheme() + "://" + uri.getHost() + uri.getPath());
		// The regex strips the "latlng:" prefix and everything from the first "|", which leaves
		// "lat,lon".
		assertLatLng(30.55147, 114.42842, uri.getQueryParameter("origin").replaceAll("latlng:|\\|.*", ""));
		assertLatLng(30.54932, 114.43127, uri.getQueryParameter("destination").replaceAll("latlng:|\\|.*", ""));

		// An unlisted display name starts no activity.
		util.CallNavigateMap("谷歌地图", start, end);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	/** "LAT,LON" within 1e-5 degrees: the coordinates pass through float. */
	private static void assertLatLng(double lat, double lon, String latLon) {
		// The string is split at the comma, latitude first. A delta of 1e-5 allows for the float
		// precision the coordinates pass through.
		String[] ll = latLon.split(",");
		assertEquals(lat, Double.parseDouble(ll[0]), 1e-5);
		assertEquals(lon, Double.parseDouble(ll[1]), 1e-5);
	}
}

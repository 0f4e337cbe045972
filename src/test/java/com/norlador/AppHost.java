package com.norlador;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.norlador.beacon.model.BeaconActionManager;
import com.norlador.beacon.support.BeaconManager;
import com.norlador.database.DBManager;
import com.norlador.stubs.WebServiceStandIn;
import com.norlador.util.WebserviceUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;
import java.util.function.BooleanSupplier;

import org.junit.Assert;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The host's part, as a phone would do it: the app's data folder, the network and the web
 * service (its stand-in), and a fresh process for each test.
 */
public class AppHost {

	/**
	 * Makes the data folder Android makes at install, removes an old database and leaves the
	 * device without a network (Robolectric's default network answers isAvailable() with true).
	 */
	public static void freshInstall() throws Exception {
		connectivity().setActiveNetworkInfo(null);
		new File(DBManager.DB_PATH).mkdirs();
		new File(DBManager.DB_PATH, DBManager.DB_NAME).delete();
		// A new process starts without the singletons an earlier test left behind.
		setStatic(BeaconActionManager.class, "mg", null);
		setStatic(BeaconManager.class, "server_is_started", false);
	}

	/** Starts the web-service stand-in, points the app at it and gives the device a network. */
	public static WebServiceStandIn goOnline() throws Exception {
		WebServiceStandIn service = new WebServiceStandIn();
		WebserviceUtils.json_Url = service.getServiceUrl();
		connectivity().setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		return service;
	}

	/** Runs the main looper until the condition holds, for background work to arrive. */
	public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** A cancelled timer takes no more tasks. */
	public static void assertCancelled(Timer timer) {
		Assert.assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
			@Override
			public void run() {
			}
		}, 0));
	}

	private static ShadowConnectivityManager connectivity() {
		return shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE));
	}

	private static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}
}

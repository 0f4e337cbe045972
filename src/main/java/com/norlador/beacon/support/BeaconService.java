/*
 * Turns Bluetooth LE scan results into beacon events for two listeners. Each parsed beacon is
 * posted to the service's handler, which also runs the once-a-second exit check, so onSighting and
 * the check reach the in-range maps only through it. A sighting that any monitoring filter matches
 * is reported once on entry and refreshed after that; the check reports exit for beacons unseen
 * past EXIT_TIMEOUT. Clients reach the service through LocalBinder, add filters and listeners, and
 * begin scanning with start().
 */
package com.norlador.beacon.support;

import android.app.ActivityManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;

import com.norlador.beacon.support.BeaconManager.onBeaconMonitorDataChangedListener;
import com.norlador.beacon.support.BeaconManager.onBeaconRingDataChangedListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Scans for iBeacons and reports the sightings that a filter matches: the monitor listener hears
 * a beacon come into range and, once unseen for EXIT_TIMEOUT, leave it; the ring listener hears
 * every sighting under a ring filter.
 */
public class BeaconService extends Service {
	/**
	 * A beacon last seen at time t is reported gone at the first check after t + 10 s, so 10 to
	 * about 11 s later.
	 */
	public static final long EXIT_TIMEOUT = 10 * 1000;
	private static final long CHECK_INTERVAL = 1000;

	public class LocalBinder extends Binder {
		public BeaconService getService() {
			return BeaconService.this;
		}
	}

	/** A filter at uuid, uuid+major or uuid+major+minor level; -1 leaves a level open. */
	private static class BeaconFiler {
		String uuid;
		long major;
		long minor;
		boolean monitor;
		boolean ring;

		/**
		 * The uuid compares case-insensitively, and a negative major or minor matches any value,
		 * so (uuid, 3, -1) matches major 3 with every minor.
		 */
		boolean matches(IBeacon beacon) {
			return uuid.equalsIgnoreCase(beacon.getProximityUuid()) && (major < 0 || major == beacon.getMajor())
					&& (minor < 0 || minor == beacon.getMinor());
		}
	}

	private final IBinder binder = new LocalBinder();
	private final Handler handler = new Handler();
	private final Map<String, BeaconFiler> filers = new LinkedHashMap<String, BeaconFiler>();
	/**
	 * inRange and lastSeen share the uuid/major/minor key and are added to and removed from
	 * together.
	 */
	private final Map<String, IBeacon> inRange = new HashMap<String, IBeacon>();
	private final Map<String, Long> lastSeen = new HashMap<String, Long>();
	private onBeaconMonitorDataChangedListener monitorListener;
	private onBeaconRingDataChangedListener ringListener;
	private boolean scanning = false;
	private boolean started = false;

	private final BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
			// Records without an iBeacon frame parse to null and are dropped before anything is
			// posted.
			final IBeacon beacon = IBeacon.fromScanRecord(device.getAddress(), rssi, scanRecord);
			if (beacon != null) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						onSighting(beacon);
					}
				});
			}
		}
	};

	private final Runnable exitCheck = new Runnable() {
		@Override
		public void run() {
			long now = SystemClock.elapsedRealtime();
			Iterator<Map.Entry<String, IBeacon>> it = inRange.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, IBeacon> entry = it.next();
				if (now - lastSeen.get(entry.getKey()) > EXIT_TIMEOUT) {
					it.remove();
					lastSeen.remove(entry.getKey());
					if (monitorListener != null) {
						monitorListener.onBeaconMonitorDataChanged(entry.getValue(), false);
					}
				}
			}
			// Once stop has cleared started, the check neither retries the scan nor reposts
			// itself.
			if (started) {
				if (!scanning) {
					// Bluetooth may have been turned on since the last try.
					scanning = getAdapter().startLeScan(scanCallback);
				}
				handler.postDelayed(this, CHECK_INTERVAL);
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		stop();
		super.onDestroy();
	}

	private BluetoothAdapter getAdapter() {
		return ((BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
	}

	public void start() {
		if (!started) {
			started = true;
			// startLeScan returns false when scanning could not begin, and the exit check then
			// retries it every second.
			scanning = getAdapter().startLeScan(scanCallback);
			handler.postDelayed(exitCheck, CHECK_INTERVAL);
		}
	}

	public void stop() {
		started = false;
		// The maps are left as they are, so after a restart a beacon still listed raises no new
		// entry event until it has expired.
		handler.removeCallbacks(exitCheck);
		if (scanning) {
			getAdapter().stopLeScan(scanCallback);
			scanning = false;
		}
	}

	private void onSighting(IBeacon beacon) {
		// The flags are ORed over all matching filters: with (U, monitor) and (U, 1, ring), beacon
		// U/1/5 is both monitored and rung.
		boolean monitored = false;
		boolean ringed = false;
		for (BeaconFiler filer : filers.values()) {
			if (filer.matches(beacon)) {
				monitored |= filer.monitor;
				ringed |= filer.ring;
			}
		}
		if (monitored) {
			// The key is built from the beacon's own fields, whose uuid is upper-case hex, so the
			// same beacon always gives the same key.
			String key = beacon.getProximityUuid() + "/" + beacon.getMajor() + "/" + beacon.getMinor();
			// put returns the earlier beacon for a known key, so only the first sighting after an
			// absence reports entry; later sightings just refresh the stored beacon and its time.
			boolean entered = inRange.put(key, beacon) == null;
			lastSeen.put(key, SystemClock.elapsedRealtime());
			if (entered && monitorListener != null) {
				monitorListener.onBeaconMonitorDataChanged(beacon, true);
			}
		}
		if (ringed && ringListener != null) {
			ringListener.onBeaconRingDataChanged(beacon);
		}
	}

	private static String filerKey(String uuid, long major, long minor) {
		// Upper-casing keeps add, set and remove for the same filter in step, whatever case the
		// uuid is given in.
		return uuid.toUpperCase() + "/" + major + "/" + minor;
	}

	public void addBeaconFiler(String uuid, long major, long minor, boolean enablerMonitor, boolean enablerRing) {
		BeaconFiler filer = new BeaconFiler();
		filer.uuid = uuid;
		filer.major = major;
		filer.minor = minor;
		filer.monitor = enablerMonitor;
		filer.ring = enablerRing;
		filers.put(filerKey(uuid, major, minor), filer);
	}

	public void addBeaconFiler(String uuid, long major, boolean enablerMonitor, boolean enablerRing) {
		addBeaconFiler(uuid, major, -1, enablerMonitor, enablerRing);
	}

	public void addBeaconFiler(String uuid, boolean enablerMonitor, boolean enablerRing) {
		addBeaconFiler(uuid, -1, -1, enablerMonitor, enablerRing);
	}

	public void setBeaconFiler(String uuid, long major, long minor, boolean enablerMonitor, boolean enablerRing) {
		// Only an exact key is changed: setting (U, -1, -1) leaves a filter (U, 3, -1) alone, and
		// an unknown key is ignored.
		BeaconFiler filer = filers.get(filerKey(uuid, major, minor));
		if (filer != null) {
			filer.monitor = enablerMonitor;
			filer.ring = enablerRing;
		}
	}

	public void setBeaconFiler(String uuid, long major, boolean enablerMonitor, boolean enablerRing) {
		setBeaconFiler(uuid, major, -1, enablerMonitor, enablerRing);
	}

	public void setBeaconFiler(String uuid, boolean enablerMonitor, boolean enablerRing) {
		setBeaconFiler(uuid, -1, -1, enablerMonitor, enablerRing);
	}

	public void removeBeaconFiler(String uuid, long major, long minor) {
		filers.remove(filerKey(uuid, major, minor));
	}

	public void removeBeaconFiler(String uuid, long major) {
		removeBeaconFiler(uuid, major, -1);
	}

	public void removeBeaconFiler(String uuid) {
		removeBeaconFiler(uuid, -1, -1);
	}

	public void clearAllBeaconFiler() {
		filers.clear();
	}

	public void registMonitorDataChangedListener(onBeaconMonitorDataChangedListener listener) {
		monitorListener = listener;
	}

	public void registRingDataChangedListener(onBeaconRingDataChangedListener listener) {
		ringListener = listener;
	}

	/**
	 * True when the system reports this app's process as the foreground one.
	 */
	public boolean isCurAppRunInForeGroundModel() {
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		// A null process list counts as background, and the first entry named after the package
		// decides the result.
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				if (process.processName.equals(getPackageName())) {
					return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
				}
			}
		}
		return false;
	}
}

/*
 * Robolectric tests feed made-up iBeacon scan records to the app's Bluetooth LE scan callbacks and
 * check what follows: the notice screen in the foreground, a notification in the background, the
 * Bluetooth prompt, and the enter, leave and ring reports of BeaconService. setUp binds the app to
 * one service instance made here, so listeners a test registers on it hear the same sightings the
 * app does. Process importance is set on the shadow ActivityManager before the home screen starts,
 * and main-looper time is moved with idle and wait so posted work and the leave timeout run
 * without real delays.
 */
package com.norlador.beacon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.norlador.AppHost;
import com.norlador.activity.BeaconNoticeActivity;
import com.norlador.activity.MainActivity;
import com.norlador.activity.NewBeautySpotAlbumDetailActivity;
import com.norlador.beacon.model.BeaconAction;
import com.norlador.beacon.model.BeaconActionManager;
import com.norlador.beacon.support.BeaconManager;
import com.norlador.beacon.support.BeaconService;
import com.norlador.beacon.support.IBeacon;
import com.norlador.entity.MarkerPoint;
import com.norlador.wuhanbotanicalgarden.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Beacon sightings, from the scan to the notice, the notification and the Bluetooth prompt. */
@RunWith(RobolectricTestRunner.class)
public class BeaconNoticeTest {
	/**
	 * The two uuids the tests see with; a sighting of any other uuid is passed over by the app's
	 * filters.
	 */
	private static final String FDA5 = "FDA50693-A4E2-4FB1-AFCF-C6EB07647825";
	private static final String E2C5 = "E2C56DB5-DFFB-48D2-B060-D0F5A71096E0";

	private Application app;
	private BluetoothAdapter adapter;
	/**
	 * The one service instance, created by Robolectric, that binding from the app reaches.
	 */
	private BeaconService service;

	@Before
	public void setUp() throws Exception {
		AppHost.freshInstall();
		app = RuntimeEnvironment.getApplication();
		adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		// Declares Bluetooth LE support; without it the app neither starts the service nor scans,
		// as the last startup test shows.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		service = Robolectric.setupService(BeaconService.class);
		// Any bindService call for BeaconService receives this instance's binder, so the app and
		// the test share one service.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BeaconService.class),
				service.onBind(null));
	}

	private void startHome(boolean bluetoothOn) {
		// The adapter state is set before the home screen is built, so its Bluetooth check sees
		// it.
		shadowOf(adapter).setEnabled(bluetoothOn);
		Robolectric.buildActivity(MainActivity.class).setup();
		idle();
	}

	/**
	 * Makes ActivityManager report this app as the only running process, with the given
	 * importance, which picks notice or notification.
	 */
	private void runAs(int importance) {
		RunningAppProcessInfo info = new RunningAppProcessInfo(app.getPackageName(), 1, null);
		info.importance = importance;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setProcesses(Collections.singletonList(info));
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Moves the main looper's clock forward by whole seconds, running every task that comes due on
	 * the way.
	 */
	private static void wait(int s) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(s));
	}

	private void see(String uuid, int major, int minor) {
		// Sightings made with this helper use rssi -60 and power -59, a 1 dB loss.
		see(-60, record(uuid, major, minor, -59));
	}

	private void see(int rssi, byte[] record) {
		// Calls every scan callback the app has registered, each with the same fixed device
		// address.
		for (BluetoothAdapter.LeScanCallback scan : shadowOf(adapter).getLeScanCallbacks()) {
			scan.onLeScan(adapter.getRemoteDevice("00:11:22:33:44:55"), rssi, record);
		}
		// Idling after the callbacks lets the main-thread work they post reach the notice or
		// notification.
		idle();
	}

	/** A scan record: a flags structure, then the iBeacon frame, padded with zeros to 62 bytes. */
	private static byte[] record(String uuid, int major, int minor, int power) {
		// Bytes past offset 29 stay zero, filling the 62-byte record.
		byte[] r = new byte[62];
		byte[] head = { 0x02, 0x01, 0x06, 0x1A, (byte) 0xFF, 0x4C, 0x00, 0x02, 0x15 };
		System.arraycopy(head, 0, r, 0, head.length);
		// Removing the dashes leaves 32 hex digits, two for each of the 16 uuid bytes placed at
		// offsets 9 to 24.
		String hex = uuid.replace("-", "");
		for (int i = 0; i < 16; i++) {
			r[9 + i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		// Major and minor are stored high byte first, so major 10001 becomes 0x27 0x11; the power
		// byte ends the frame.
		byte[] tail = { (byte) (major >> 8), (byte) major, (byte) (minor >> 8), (byte) minor, (byte) power };
		// The five tail bytes take offsets 25 to 29, straight after the uuid.
		System.arraycopy(tail, 0, r, 25, 5);
		return r;
	}

	private BeaconAction action(String tag) {
		// Reads the action from a new manager each time, so the test sees stored times the app has
		// updated.
		return new BeaconActionManager(app).getManagerInstance().getActionById(tag);
	}

	private Intent nextStarted() {
		return shadowOf(app).getNextStartedActivity();
	}

	private List<Notification> notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications();
	}

	/** The notice the last sighting started, for the action with this tag. */
	private Intent notice(String tag) {
		Intent notice = nextStarted();
		assertEquals(BeaconNoticeActivity.class.getName(), notice.getComponent().getClassName());
		assertEquals(tag, notice.getStringExtra("beacon_id"));
		return notice;
	}

	private static String title(Intent album) {
		assertEquals(NewBeautySpotAlbumDetailActivity.class.getName(), album.getComponent().getClassName());
		return ((MarkerPoint) album.getSerializableExtra("cur_beautySpot")).getTitle();
	}

	/**
	 * Starting with Bluetooth on in the foreground shows no prompt and registers exactly one scan
	 * callback.
	 */
	@Test
	public void startAddsTheFiltersListensAndScans() {
		runAs(RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
		startHome(true);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(1, shadowOf(adapter).getLeScanCallbacks().size());
		// Each major and minor pair here starts a notice for a different tag: 10001/1, 10001/2 and
		// 10002/1.
		see(FDA5, 10001, 1);
		notice("sanxia");
		see(FDA5, 10001, 2);
		notice("dujuan");
		see(FDA5, 10002, 1);
		notice("nanmen");
		// The uuid-level filter reports too; a uuid under no filter does not.
		List<IBeacon> heard = new ArrayList<>();
		// Registered on the shared service, this listener hears sightings alongside the app.
		service.registMonitorDataChangedListener((beacon, in) -> heard.add(beacon));
		see(E2C5, 7, 8);
		see("11111111-2222-3333-4444-555555555555", 10001, 1);
		// Only the E2C5 sighting is heard, and the unknown uuid is not.
		assertEquals(1, heard.size());
		assertEquals(E2C5, heard.get(0).getProximityUuid());
	}

	@Test
	public void introInfoInForegroundOpensNoticeThatOpensOrHoldsBack() {
		runAs(RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
		startHome(true);
		see(FDA5, 10001, 1);
		BeaconNoticeActivity notice = Robolectric.buildActivity(BeaconNoticeActivity.class, notice("sanxia"))
				.setup().get();
		assertEquals("欢迎进入武汉植物园三峡植物区，详情请点击",
				((TextView) notice.findViewById(R.id.notice_content)).getText().toString());
		// Times stored by the notice are compared with this moment, taken before the tap.
		long before = System.currentTimeMillis();
		notice.findViewById(R.id.command_open).performClick();
		assertEquals("三峡植物区", title(nextStarted()));
		// Opening from the notice records when it was shown.
		assertTrue(action("sanxia").last_pop_time >= before);
		assertTrue(notice.isFinishing());

		see(FDA5, 10001, 2);
		notice = Robolectric.buildActivity(BeaconNoticeActivity.class, notice("dujuan")).setup().get();
		notice.findViewById(R.id.command_cancel).performClick();
		assertTrue(notice.isFinishing());
		assertNull(nextStarted());
		// Cancelling from the notice holds the plant back by storing a delay start time.
		assertTrue(action("dujuan").temp_delay_time >= before);
		// Leaving and coming back within ten minutes shows nothing; after them it shows again.
		wait(11);
		see(FDA5, 10001, 2);
		assertNull(nextStarted());
		// Moves the stored delay start ten minutes and one second into the past, standing in for
		// elapsed time without waiting.
		action("dujuan").temp_delay_time -= 10 * 60 * 1000 + 1000;
		// The eleven seconds first let the earlier sighting count as gone, so the next one is a
		// new entry.
		wait(11);
		see(FDA5, 10001, 2);
		notice("dujuan");
	}

	@Test
	public void introInfoInBackgroundPostsNotificationOpeningTheAlbum() {
		runAs(RunningAppProcessInfo.IMPORTANCE_BACKGROUND);
		startHome(true);
		// Taken before the sighting so the stored pop time can be checked as at or after it.
		long before = System.currentTimeMillis();
		see(FDA5, 10001, 2);
		assertNull(nextStarted());
		assertEquals(1, notifications().size());
		// The notification's pending intent holds the album screen for dujuan.
		assertEquals("杜鹃园", title(shadowOf(notifications().get(0).contentIntent).getSavedIntent()));
		assertTrue(action("dujuan").last_pop_time >= before);
		// Popped an hour's frequency ago: coming back at once posts nothing more.
		wait(11);
		see(FDA5, 10001, 2);
		assertEquals(1, notifications().size());
	}

	@Test
	public void nanmenOpensItsNoticeOthersAndLeavingDoNothing() {
		runAs(RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
		startHome(true);
		see(FDA5, 10002, 1);
		BeaconNoticeActivity notice = Robolectric.buildActivity(BeaconNoticeActivity.class, notice("nanmen"))
				.setup().get();
		assertEquals("欢迎进入武汉植物园,详情请点击",
				((TextView) notice.findViewById(R.id.notice_content)).getText().toString());
		notice.findViewById(R.id.command_open).performClick();
		assertTrue(notice.isFinishing());
		// Opening the nanmen notice finishes it without starting another screen.
		assertNull(nextStarted());

		// Minor 9 under major 10002 and an E2C5 beacon start nothing, and neither does their
		// leaving eleven seconds later.
		see(FDA5, 10002, 9);
		see(E2C5, 1, 1);
		wait(11);
		assertNull(nextStarted());
		assertTrue(notifications().isEmpty());
		// Having left, nanmen counts as new again.
		see(FDA5, 10002, 1);
		notice("nanmen");
		// In the background, info_nanmen does nothing.
		runAs(RunningAppProcessInfo.IMPORTANCE_BACKGROUND);
		wait(11);
		see(FDA5, 10002, 1);
		assertNull(nextStarted());
		assertTrue(notifications().isEmpty());
	}

	@Test
	public void bluetoothOffPromptsAndScanningStartsOnceItIsOn() {
		runAs(RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
		// As on a phone that scans only with Bluetooth on.
		shadowOf(adapter).setBleScanAlwaysAvailable(false);
		startHome(false);
		// With Bluetooth off and always-on scanning unavailable, startup shows a dialog instead of
		// scanning.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("提示", shadowOf(dialog).getTitle().toString());
		// The positive button opens the system Bluetooth settings and closes the dialog.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, nextStarted().getAction());
		assertFalse(dialog.isShowing());
		// No scan is registered while Bluetooth is off.
		assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
		shadowOf(adapter).setEnabled(true);
		// One second of looper time after Bluetooth comes on is enough for scanning to start, so
		// the next sighting reaches a notice.
		wait(1);
		see(FDA5, 10001, 1);
		notice("sanxia");
	}

	@Test
	public void withoutBluetoothLeNoServiceNoScanNoPrompt() {
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
		startHome(true);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// Without Bluetooth LE the app shows no dialog, even though Bluetooth is on, and registers
		// no scan.
		assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
	}

	/** The service as the app's BeaconManager drives it, with a test listener. */
	private List<String> connect(BeaconManager manager) {
		// Bluetooth is on before connecting so the manager can start scanning.
		shadowOf(adapter).setEnabled(true);
		List<String> heard = new ArrayList<>();
		// The callback runs once the manager is connected; listeners and scanning are set up only
		// from there.
		manager.Connect(() -> {
			// An enter is recorded as the minor followed by +, a leave as the minor followed by -.
			manager.registMonitorDataChangedListener((b, in) -> heard.add(b.getMinor() + (in ? "+" : "-")));
			// A ring report is recorded as the minor followed by r.
			manager.registRingDataChangedListener(b -> heard.add(b.getMinor() + "r"));
			manager.startLookBeacons();
		});
		// Idling lets the connection complete and the callback run before the test sees.
		idle();
		return heard;
	}

	@Test
	public void filtersCanBeSwitchedRemovedAndCleared() {
		BeaconManager manager = new BeaconManager(app);
		List<String> heard = connect(manager);
		// The lower-case uuid still matches the upper-case sighting, so uuid matching ignores
		// case.
		manager.addBeaconFiler(FDA5.toLowerCase(), 1, 1, true, false);
		// A filter with only a major matches any minor under it, so minor 5 is heard.
		manager.addBeaconFiler(FDA5, 2, true, false);
		// A uuid-only filter matches any major and minor.
		manager.addBeaconFiler(E2C5, true, false);
		see(FDA5, 1, 1);
		see(FDA5, 2, 5);
		see(E2C5, 9, 3);
		// Minor 2 under major 1 matches none of the three filters, so it is not heard.
		see(FDA5, 1, 2);
		assertEquals("[1+, 5+, 3+]", heard.toString());
		heard.clear();
		// After eleven seconds unseen, each of the three beacons heard reports one leave.
		wait(11);
		assertEquals(3, heard.size());
		heard.clear();

		// The last two flags turn the first filter from enter reports to ring reports, so it now
		// reports 1r.
		manager.setBeaconFiler(FDA5, 1, 1, false, true);
		// Removing the major-2 filter silences minor 5, while E2C5 enters again because it had
		// left.
		manager.removeFiler(FDA5, 2);
		see(FDA5, 1, 1);
		see(FDA5, 2, 5);
		see(E2C5, 9, 3);
		assertEquals("[1r, 3+]", heard.toString());
		heard.clear();
		// After clearing every filter, no sighting is reported.
		manager.clearAllBeaconFiler();
		see(FDA5, 1, 1);
		see(E2C5, 9, 4);
		assertTrue(heard.isEmpty());
	}

	@Test
	public void leavingIsReportedOnceAfterTenSecondsUnseen() {
		BeaconManager manager = new BeaconManager(app);
		List<String> heard = connect(manager);
		manager.addBeaconFiler(E2C5, true, false);
		// Worked times: seen at 0 and 9; at 18 it has been unseen for 9 seconds and stays in; at
		// 20 it has been unseen for 11 seconds and one leave is reported.
		see(E2C5, 1, 7);
		wait(9);
		see(E2C5, 1, 7);
		wait(9);
		assertEquals("[7+]", heard.toString());
		wait(2);
		assertEquals("[7+, 7-]", heard.toString());
		// Twenty more seconds bring no second leave report.
		wait(20);
		assertEquals(2, heard.size());
	}

	@Test
	public void onlyIBeaconFramesCountAndAccuracyGrowsWithLoss() {
		BeaconManager manager = new BeaconManager(app);
		connect(manager);
		manager.addBeaconFiler(E2C5, true, false);
		List<IBeacon> heard = new ArrayList<>();
		manager.registMonitorDataChangedListener((b, in) -> heard.add(b));
		byte[] otherCompany = record(E2C5, 1, 1, -59);
		// Changes header byte 5, so the record no longer counts.
		otherCompany[5] = 0x4D;
		byte[] otherType = record(E2C5, 1, 2, -59);
		// Changes header byte 8, so the record no longer counts.
		otherType[8] = 0x16;
		// A 20-byte record ends inside the uuid and is not reported.
		byte[] cut = new byte[20];
		System.arraycopy(record(E2C5, 1, 3, -59), 0, cut, 0, 20);
		see(-60, otherCompany);
		see(-60, otherType);
		see(-60, cut);
		// A null record is passed over without an exception.
		see(-60, null);
		assertTrue(heard.isEmpty());

		// Major and minor over 0x7FFF come back as unsigned values, not negative ones.
		see(-59, record(E2C5, 0x1234, 0xFEDC, -59));
		see(-79, record(E2C5, 1, 5, -59));
		assertEquals(0x1234, heard.get(0).getMajor());
		assertEquals(0xFEDC, heard.get(0).getMinor());
		// With rssi equal to power there is no loss, giving accuracy 1.0.
		assertEquals(1.0, heard.get(0).getAccuracy(), 1e-9);
		// Twenty dB of loss, from power -59 to rssi -79, gives accuracy 10.0.
		assertEquals(10.0, heard.get(1).getAccuracy(), 1e-9);
	}
}

/*
 * Tests the rules BeaconAction uses to decide whether an action may show again and which beacon it
 * belongs to. can_pop_by_this_time is driven by three fields: frequency, last_pop_time and
 * temp_delay_time. The canPop helper sets both times as millisecond offsets before now. The
 * frequency scale has three bands: 0 always shows, 1 to 60 counts hours except 24, which is once
 * per day, and above 60 is a gap in milliseconds. isThisBeacon matches a uuid without regard to
 * case, plus an exact major and minor.
 */
package com.norlador.beacon;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norlador.beacon.model.BeaconAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** When a beacon action may show again, and which beacon it names. */
@RunWith(RobolectricTestRunner.class)
public class BeaconRulesTest {
	/**
	 * Both constants are in milliseconds, the unit canPop subtracts from the current time.
	 */
	private static final long MINUTE = 60 * 1000;
	private static final long HOUR = 60 * MINUTE;
	private static final String UUID = "FDA50693-A4E2-4FB1-AFCF-C6EB07647825";

	/** An action of this frequency last shown popAgo ms and cancelled cancelAgo ms ago (-1: never). */
	private static boolean canPop(int frequency, long popAgo, long cancelAgo) {
		BeaconAction action = new BeaconAction();
		action.frequency = frequency;
		long now = System.currentTimeMillis();
		// A negative offset stores 0, which stands for "never shown" or "never cancelled". Any
		// other offset becomes the epoch millisecond that many ms before now.
		action.last_pop_time = popAgo < 0 ? 0 : now - popAgo;
		action.temp_delay_time = cancelAgo < 0 ? 0 : now - cancelAgo;
		return action.can_pop_by_this_time();
	}

	@Test
	public void zeroAlwaysShowsAboveSixtyIsAGapInMilliseconds() {
		// Frequency 0 shows even when it was shown and cancelled this very millisecond.
		assertTrue(canPop(0, 0, 0));
		// 3600000 is above 60, so it is read as a gap of one hour in ms. Shown 59 minutes ago
		// blocks, and shown 61 minutes ago passes.
		assertTrue(canPop(3600000, -1, -1));
		assertFalse(canPop(3600000, HOUR - MINUTE, -1));
		assertTrue(canPop(3600000, HOUR + MINUTE, -1));
		// 61 is the smallest value read as milliseconds. Shown 0 ms ago blocks, and 1000 ms ago is
		// well past the 61 ms gap.
		assertFalse(canPop(61, 0, -1));
		assertTrue(canPop(61, 1000, -1));
	}

	@Test
	public void frequency24ShowsOncePerCalendarDay() {
		assertTrue(canPop(24, -1, -1));
		assertFalse(canPop(24, 0, -1));
		assertTrue(canPop(24, 2 * 24 * HOUR, -1));
	}

	@Test
	public void otherFrequenciesCountHours() {
		// 6 * 3600 is only 21.6 seconds in ms, not six hours, so frequency 5 still blocks. This
		// shows that values up to 60 count hours, which the checks with 60 confirm at 59 and 61
		// hours.
		assertFalse(canPop(5, 6 * 3600, -1));
		assertFalse(canPop(5, 3 * HOUR, -1));
		assertTrue(canPop(5, 6 * HOUR, -1));
		assertFalse(canPop(60, 59 * HOUR, -1));
		assertTrue(canPop(60, 61 * HOUR, -1));
	}

	@Test
	public void aCancelHoldsTimedFrequenciesForTenMinutesUntilAPop() {
		for (int frequency : new int[] { 3600000, 24, 5 }) {
			// The last pop was two days ago, so only the cancel can block here. A cancel 9 minutes
			// ago holds all three timed bands, and one 11 minutes ago lets them through.
			assertFalse(canPop(frequency, 2 * 24 * HOUR, 9 * MINUTE));
			assertTrue(canPop(frequency, 2 * 24 * HOUR, 11 * MINUTE));
		}
		BeaconAction action = new BeaconAction();
		action.frequency = 5;
		// A pop after a cancel ends the hold. Moving last_pop_time back 6 hours then clears the
		// 5-hour gap, so the still-fresh cancel time does not block.
		action.setCanceled();
		action.setPoped();
		action.last_pop_time -= 6 * HOUR;
		assertTrue(action.can_pop_by_this_time());
	}

	@Test
	public void isThisBeaconNeedsUuidIgnoringCaseMajorAndMinor() {
		BeaconAction action = new BeaconAction();
		action.uuid = UUID;
		action.major = 10001;
		action.minor = 2;
		// Case is ignored only for the uuid. A null or empty uuid on either side never matches,
		// not even empty against empty or null against null.
		assertTrue(action.isThisBeacon(UUID.toLowerCase(), 10001, 2));
		assertFalse(action.isThisBeacon(UUID, 10001, 1));
		assertFalse(action.isThisBeacon(UUID, 10002, 2));
		assertFalse(action.isThisBeacon("E2C56DB5-DFFB-48D2-B060-D0F5A71096E0", 10001, 2));
		assertFalse(action.isThisBeacon(null, 10001, 2));
		assertFalse(action.isThisBeacon("", 10001, 2));
		action.uuid = "";
		assertFalse(action.isThisBeacon("", 10001, 2));
		action.uuid = null;
		assertFalse(action.isThisBeacon(null, 10001, 2));
	}
}

/*
 * Holds one configured beacon action and decides whether it may fire now. The decision uses the
 * frequency rule plus two timestamps: last_pop_time, which setPoped sets, and temp_delay_time,
 * which setCanceled sets and setPoped clears. isThisBeacon matches a scanned beacon by uuid, major
 * and minor, and splitParameters breaks the parameter string into parts.
 */
package com.norlador.beacon.model;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class BeaconAction {

	// === Beacon Action Info ===
	public String beacon_id = null;
	public String uuid = null;
	public long major = -1;
	public long minor = -1;
	public String action = null;
	public String parameter = null;
	/**
	 * can_pop_by_this_time reads this in four ways: 0 always allows, above 60 is a gap in
	 * milliseconds, exactly 24 means once per calendar day, and any other value is a count of hour
	 * boundaries.
	 */
	public int frequency = 0; //0代表无频率

	// === parameter for last pop ===
	public long last_pop_time = 0;
	/**
	 * Nonzero after a cancel. Every non-zero frequency branch refuses to fire until
	 * DEFAULT_DELAY_TIME (600000 ms, ten minutes) has passed since this time.
	 */
	public long temp_delay_time = 0;

	// === config ===
	public final long DEFAULT_DELAY_TIME = 10 * 60 * 1000;

	static SimpleDateFormat chineseDateFormat = new SimpleDateFormat(
			"yyyy/MM/dd HH:mm:ss.SSS");
	static SimpleDateFormat chineseDateFormat2 = new SimpleDateFormat(
			"yyyyMMddHHmmssSSS");

	public static String getTimeString(long time) {
		return chineseDateFormat.format(time);
	}

	public static String getTimeString2(long time) {
		return chineseDateFormat2.format(time);
	}

	/**
	 * The frequency 0 check comes before any clock read, so such actions ignore both the pop time
	 * and the cancel delay. With last_pop_time still 0 (never popped), the interval test in each
	 * branch passes on first sight.
	 */
	public boolean can_pop_by_this_time() {

		if (this.frequency == 0) {
			return true;
		}

		long now = Calendar.getInstance().getTime().getTime();

		System.out.println(">>>>> action info :" + beacon_id + ","
				+ getTimeString(now) + "," + frequency + ","
				+ getTimeString(last_pop_time) + ","
				+ getTimeString(temp_delay_time));

		if (this.frequency > 60) {

			// Example: frequency 3600000 and a pop at 10:00 allow the next one only when now is
			// more than one hour later.
			if (now - this.last_pop_time > this.frequency) {
				// 距上次弹出已超过频率间隔
				if (now - this.temp_delay_time <= DEFAULT_DELAY_TIME) {
					// 是否在延时过程中，（取消后十分钟内不再执行）
					return false;
				}

				return true;
			} else {
				return false;
			}

		} else if (this.frequency == 24) {

			// The first eight characters of yyyyMMddHHmmssSSS are the date, so comparing them as
			// strings orders calendar days. A pop earlier today gives zero and blocks, while any
			// earlier day gives a positive result.
			String modle1 = getTimeString2(now).substring(0, 8);

			String modle2 = getTimeString2(this.last_pop_time).substring(0, 8);

			System.out.println(">>>>>>> modle ->" + modle1 + "," + modle2);
			if (modle1.compareTo(modle2) > 0) {

				if (now - this.temp_delay_time <= DEFAULT_DELAY_TIME) {
					// 是否在延时过程中，（取消后十分钟内不再执行）
					return false;
				}

				return true;
			} else {
				return false;
			}
		} else {
			// Both times are in milliseconds, so each step of /3600000 is one hour. Frequency 5
			// needs the quotients to differ by 5, about five hours.
			if ((now / 3600000 - this.last_pop_time / 3600000) >= this.frequency) {
				if (now - this.temp_delay_time <= DEFAULT_DELAY_TIME) {
					// 是否在延时过程中，（取消后十分钟内不再执行）
					return false;
				}

				return true;
			} else {
				return false;
			}
		}
	}

	public void setCanceled() {
		Calendar cal = Calendar.getInstance();
		// Starting the delay here makes every non-zero frequency branch return false for the next
		// ten minutes.
		this.temp_delay_time = cal.getTime().getTime();
	}

	public void setPoped() {

		Calendar cal = Calendar.getInstance();
		this.last_pop_time = cal.getTime().getTime();
		this.temp_delay_time = 0;// 延迟清零
	}

	public boolean isThisBeacon(String uuid, long major, long minor) {

		// The uuid match ignores case, a null or empty uuid on either side never matches, and
		// major and minor must be equal exactly.
		if (uuid != null && this.uuid != null && !uuid.equals("")
				&& !this.uuid.equals("") && uuid.equalsIgnoreCase(this.uuid)
				&& major == this.major && minor == this.minor) {
			return true;
		}

		return false;
	}

	public String[] splitParameters(String split_tag) {

		if (split_tag == null || split_tag.equals("") || this.parameter == null
				|| this.parameter.equals("")) {
			return null;
		}

		// String.split treats split_tag as a regular expression, so tags such as "|" or "." need
		// escaping to split literally.
		return this.parameter.split(split_tag);
	}

}

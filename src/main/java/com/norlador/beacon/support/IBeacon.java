package com.norlador.beacon.support;

/**
 * One sighted iBeacon, read from a Bluetooth LE scan record.
 */
public class IBeacon {
	private String bluetoothAddress;
	private String proximityUuid;
	private int major;
	private int minor;
	private int rssi;
	/** The frame's measured power: the RSSI expected at one metre. */
	private int txPower;

	/**
	 * Reads the iBeacon frame from a scan record: Apple's manufacturer data (0x4C 0x00), type
	 * 0x02 0x15, then a 16-byte uuid, major, minor and the measured power. Returns null when the
	 * record holds no such frame.
	 */
	static IBeacon fromScanRecord(String bluetoothAddress, int rssi, byte[] scanRecord) {
		int pos = 0;
		while (scanRecord != null && pos + 1 < scanRecord.length && scanRecord[pos] != 0) {
			int length = scanRecord[pos] & 0xFF;
			int start = pos + 2;
			if (length >= 26 && (scanRecord[pos + 1] & 0xFF) == 0xFF && pos + length < scanRecord.length
					&& (scanRecord[start] & 0xFF) == 0x4C && scanRecord[start + 1] == 0x00
					&& scanRecord[start + 2] == 0x02 && scanRecord[start + 3] == 0x15) {
				IBeacon beacon = new IBeacon();
				beacon.bluetoothAddress = bluetoothAddress;
				beacon.rssi = rssi;
				StringBuilder uuid = new StringBuilder();
				for (int i = 0; i < 16; i++) {
					if (i == 4 || i == 6 || i == 8 || i == 10) {
						uuid.append('-');
					}
					uuid.append(String.format("%02X", scanRecord[start + 4 + i] & 0xFF));
				}
				beacon.proximityUuid = uuid.toString();
				beacon.major = ((scanRecord[start + 20] & 0xFF) << 8) | (scanRecord[start + 21] & 0xFF);
				beacon.minor = ((scanRecord[start + 22] & 0xFF) << 8) | (scanRecord[start + 23] & 0xFF);
				beacon.txPower = scanRecord[start + 24];
				return beacon;
			}
			pos += length + 1;
		}
		return null;
	}

	public String getBluetoothAddress() {
		return bluetoothAddress;
	}

	public String getProximityUuid() {
		return proximityUuid;
	}

	public int getMajor() {
		return major;
	}

	public int getMinor() {
		return minor;
	}

	public int getRssi() {
		return rssi;
	}

	/**
	 * Distance in metres estimated from the RSSI and the measured power, by free-space path loss:
	 * every 20 dB below the one-metre power is ten times farther.
	 */
	public double getAccuracy() {
		return Math.pow(10, (txPower - rssi) / 20.0);
	}
}

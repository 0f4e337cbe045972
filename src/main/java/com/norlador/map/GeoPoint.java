/*
 * Holds a mutable longitude and latitude pair; setGeoPoint replaces both together, and the empty
 * constructor leaves both at zero.
 */
package com.norlador.map;

/**
 * A point in integer microdegrees (degrees x 1e6).
 */
public class GeoPoint {
	private int longitude;
	private int latitude;

	public GeoPoint() {
	}

	public GeoPoint(int longitude, int latitude) {
		this.longitude = longitude;
		this.latitude = latitude;
	}

	public int getLongitude() {
		return longitude;
	}

	public int getLatitude() {
		return latitude;
	}

	public void setGeoPoint(int longitude, int latitude) {
		this.longitude = longitude;
		this.latitude = latitude;
	}
}

package com.norlador.util;

public class myMapPoint {
	/**
	 * X,Y: X and Y axis pixel coordinates
	 * X_Longitude,Y_Latitude: Longitude and latitude
	 */
	public double X,Y;
	
	/**
	 * MapCalculateBase fills this pair from X,Y, or fills X,Y from this pair.
	 */
	public double X_Longitude,Y_Latitude;
}

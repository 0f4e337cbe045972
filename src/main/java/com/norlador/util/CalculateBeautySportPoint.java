/*
 * Calibrates pixel-to-coordinate conversion from two reference map points and keeps the result in
 * a shared static field.
 */
package com.norlador.util;

public class CalculateBeautySportPoint {
	static MapCalculateBase pCalculator = null;
	
	public MapCalculateBase initPoint()
	{
		myMapPoint point1 = new myMapPoint();
		myMapPoint point2 = new myMapPoint();
		
		point1.X = 0;
		point1.Y = 0;
		
		point1.X_Longitude = 114.42842;
		point1.Y_Latitude  = 30.55147;
		
		point2.X = 2480;
		point2.Y = 1889;
		
		point2.X_Longitude = 114.43127;
		point2.Y_Latitude  = 30.54932;
		// Gives about 1.149e-6 degrees longitude per pixel (0.00285/2480).
		pCalculator = new MapCalculateBase(point1,point2);
		
		return pCalculator;
	}
	
}

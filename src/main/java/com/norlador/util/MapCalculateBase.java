package com.norlador.util;

/*******************************************************************************
 * 
 * @note This class used to calculate approximate coordinates
 *                 of vector map’s pixel difference into longitude and latitude distance.
 *
 */
public class MapCalculateBase {
	
	private double X_increment,Y_increment;
	private myMapPoint basePoint_1,basePoint_2;
	/*******************************************************************************
	 * 
	 * @note constructor
	 *
	 */
	public MapCalculateBase(myMapPoint point1,myMapPoint point2)
	{
		basePoint_1 = point1;
		basePoint_2 = point2;
		// Degrees per pixel, kept positive by abs. With the calibration in
		// CalculateBeautySportPoint, X is 0.00285/2480, about 1.149e-6. Points sharing X or Y give
		// Infinity or NaN, not an exception.
		X_increment = Math.abs((basePoint_1.X_Longitude-basePoint_2.X_Longitude)/(basePoint_1.X-basePoint_2.X));
		Y_increment = Math.abs((basePoint_1.Y_Latitude-basePoint_2.Y_Latitude)/(basePoint_1.Y-basePoint_2.Y));
	}
	/*******************************************************************************
	 * 
	 * @note: According to the incoming pixel coordinates approximation, map pixels into
	 *        longitude and latitude distance.
	 *
	 */
	public void calculateCoordinate(myMapPoint input_coordinate)
	{
		input_coordinate.X_Longitude = (input_coordinate.X-basePoint_1.X)*X_increment + basePoint_1.X_Longitude;
		// Pixel Y grows downward while latitude grows upward, hence the reversed difference.
		input_coordinate.Y_Latitude = (basePoint_1.Y-input_coordinate.Y)*Y_increment + basePoint_1.Y_Latitude;
	}
	/*******************************************************************************
	 * 
	 * @note: According to the incoming coordinates, map pixel poor approximation into pixel coordinates
	 *
	 */
	public void decalculateCoordinate(myMapPoint input_coordinate)
	{
		// Inverse of calculateCoordinate, rounded to whole pixels.
		input_coordinate.X = Math.round((input_coordinate.X_Longitude-basePoint_1.X_Longitude)/X_increment)+basePoint_1.X;
		input_coordinate.Y = Math.round((basePoint_1.Y_Latitude-input_coordinate.Y_Latitude)/Y_increment)+basePoint_1.Y;
	}
	public double getX_increment() {
		return X_increment;
	}
	public double getY_increment() {
		return Y_increment;
	}
	
	
}

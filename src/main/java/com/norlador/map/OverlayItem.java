/*
 * Map marker model holding an image, a position, a title and an opaque hint, with a hit test on
 * the box the marker image covers once its pixel size is scaled into coordinate units.
 */
package com.norlador.map;

import android.graphics.drawable.Drawable;

/**
 * @note Map overlay base definition.
 */
public class OverlayItem {
	private Drawable marker;
	private GeoPoint position;
	/**
	 * Scratch corner point, overwritten on each isInRect call.
	 */
	private GeoPoint rectPosition;
	private String title;
	private Object hint;
	
	public OverlayItem(Drawable marker, GeoPoint position, String title, Object hint) {
		super();
		this.marker = marker;
		this.position = position;
		this.title = title;
		this.hint = hint;
		if(marker == null)
		{
			this.rectPosition = this.position;
		}
		this.rectPosition = new GeoPoint();
	}
	
	public Drawable getMarkerImage() {
		return marker;
	}
	public void setMarkerImage(Drawable marker) {
		this.marker = marker;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public GeoPoint getPosition() {
		return position;
	}
	public void setPosition(GeoPoint position) {
		this.position = position;
	}

	public Object getHint() {
		return hint;
	}

	public void setHint(Object hint) {
		this.hint = hint;
	}

	/**
	 * Returns false without a marker; otherwise sets the opposite corner to position plus the
	 * marker's pixel height and width times the given rates, rounded, and requires the point to
	 * lie strictly between the corners.
	 */
	public boolean isInRect(GeoPoint point, float GeoLatitudeRate, float GeoLongitudeRate)
	{
		if(this.marker == null)
		{
			return false;
		}
		this.rectPosition.setGeoPoint(this.position.getLatitude() + Math.round(this.marker.getBounds().height() * GeoLatitudeRate)
				, this.position.getLongitude() + Math.round(this.marker.getBounds().width() * GeoLongitudeRate));
		if(point.getLatitude() < this.position.getLatitude() && point.getLatitude() > this.rectPosition.getLatitude() 
				&& point.getLongitude() > this.position.getLongitude() && point.getLongitude() < this.rectPosition.getLongitude())
		{
			return true;
		}
		else
		{
			return false;
		}
	}
}

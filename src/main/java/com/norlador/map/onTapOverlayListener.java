package com.norlador.map;

import android.content.Context;
import android.view.View;

/**
 * onTapOff gets no data, so implementers keep whatever onTapOn passed if they need it at
 * deselection.
 */
public interface onTapOverlayListener {
	
	/**
	 * @brief This callback will be called when user touches one overlay.
	 * 
	 * @param context[in] current activity context.
	 * @param tapimage[in] touch overlay image.
	 * @param tapInfo[in] touch overlay relation data, this data is set in addPointOverlay function.
	 */
	public void onTapOn(Context context, View tapimage, Object tapInfo);
	/**
	 * @brief This callback will be called when user cancel select an overlay.
	 * 
	 * @param context[in] current activity context.
	 * @param tapimage[in] touch overlay image.
	 */
	public void onTapOff(Context context, View tapimage);
}

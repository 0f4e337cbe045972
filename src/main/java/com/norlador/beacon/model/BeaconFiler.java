/*
 * Scan filter entry from config: uuid, optional major and minor strings.
 */
package com.norlador.beacon.model;

public class BeaconFiler {

	public String uuid = null;
	public String major = null;
	public String minor = null;
}

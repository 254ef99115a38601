/*
 * Callbacks before a lookup starts and with its result, null on failure.
 */
package com.ralnorex.phonemanager.util.locate;

public interface LocateResolverHandler {
	public void onTransformLocationStart();
	
	public void onTransformLocationFinish(GPS_Value newLocation);
}

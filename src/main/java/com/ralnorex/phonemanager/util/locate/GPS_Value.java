package com.ralnorex.phonemanager.util.locate;

/**
 * A position that LocateResolver found, with the title of the cell it came from.
 */
public class GPS_Value {
	private double latitude, longitude;
	private String title;

	public GPS_Value(double latitude, double longitude, String title){
		this.latitude = latitude;
		this.longitude = longitude;
		this.title = title;
	}

	public double getLatitude(){
		return latitude;
	}

	public double getLongitude(){
		return longitude;
	}

	public String getTitle(){
		return title;
	}
}

package com.ralnorex.phonemanager.util.locate;

/**
 * One cell tower, as LocateResolver sends it to the locate services.
 */
public class CELL_ID_Value {
	private int CID, LAC, MNC, MCC;
	private String title;

	public CELL_ID_Value(int CID, int LAC, int MNC, int MCC, String title){
		this.CID = CID;
		this.LAC = LAC;
		this.MNC = MNC;
		this.MCC = MCC;
		this.title = title;
	}

	public int getCID(){
		return CID;
	}

	public int getLAC(){
		return LAC;
	}

	public int getMNC(){
		return MNC;
	}

	public int getMCC(){
		return MCC;
	}

	public String getTitle(){
		return title;
	}
}

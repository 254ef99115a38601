/*
 * Runs one LocateResolver's transform off the UI thread and reports through a
 * LocateResolverHandler: onPreExecute signals the start, doInBackground does the network work, and
 * onPostExecute hands over getCoordinate's result.
 */
package com.ralnorex.phonemanager.util.locate;

import android.os.AsyncTask;

public class LocateResolverTask extends AsyncTask<LocateResolver, Void, LocateResolver>{

	/**
	 * Must not be null, since both UI-thread callbacks call it.
	 */
	private LocateResolverHandler mHandler = null;
	
	public LocateResolverTask(LocateResolverHandler handler){
		super();
		
		this.mHandler = handler;
	}
	
	@Override
	protected LocateResolver doInBackground(LocateResolver... params) {
		// Only the first resolver passed to execute is used; the same instance is returned so its
		// state reaches onPostExecute.
		params[0].transform();
		
		return params[0];
	}
	
	@Override
    protected void onPostExecute(LocateResolver result) {
		super.onPostExecute(result);
		
		// The handler receives null when the lookup failed.
		mHandler.onTransformLocationFinish(result.getCoordinate());
    }
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		mHandler.onTransformLocationStart();
	}
	
	@Override
	protected void onProgressUpdate(Void... values) {
		super.onProgressUpdate(values);
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
	}
}

/*
 * Base for the app's AsyncTasks: onPreExecute records the start time, and onPostExecute dismisses
 * the dialog if a subclass set one and it is showing, then clears the time unless the task was
 * cancelled.
 */
package com.raltetix.news.tengzhourb.task;

import android.app.Dialog;
import android.os.AsyncTask;

public abstract class BaseAsyncTask<Params,Progress,Result> extends AsyncTask<Params, Progress, Result>{

	/**
	 * Subclasses set this to mark failure; BaseHandlerAsyncTask then reports onTaskFailed.
	 */
	protected Exception exception;
	protected Dialog dialog;
	private long beginTime = 0;
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		this.beginTime = System.currentTimeMillis();
	}
	
	@Override
	protected void onPostExecute(Result result) {
		super.onPostExecute(result);

		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
		}
		
		if(!this.isCancelled()){
			this.beginTime = 0;
		}
	}
	
	protected abstract String taskName();
		
}

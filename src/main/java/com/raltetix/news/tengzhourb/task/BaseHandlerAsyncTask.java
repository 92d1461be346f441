/*
 * Adds an optional AsyncTaskHandler to BaseAsyncTask: execute stores the handler and starts the
 * task, then the UI-thread callbacks forward start, progress and the outcome to it after the base
 * class has done its own work. A refresh type is kept for subclasses.
 */
package com.raltetix.news.tengzhourb.task;

import android.os.AsyncTask;
import android.os.Build;

import com.raltetix.news.tengzhourb.config.BaseConfigure;

public abstract class BaseHandlerAsyncTask<Params,Progress,Result> extends BaseAsyncTask<Params, Progress, Result> {
	private AsyncTaskHandler<Params, Progress, Result> taskHandler;
	/**
	 * Stays NormalRefresh until setRefreshType is called.
	 */
	protected RefreshType refreshType = RefreshType.NormalRefresh;
	
	public AsyncTask<Params, Progress, Result> execute(
			AsyncTaskHandler<Params, Progress, Result> taskHandler,
			Params... params) {
		this.taskHandler = taskHandler;
		
		// The test is strictly greater, so API 11 itself falls through to plain execute(); newer
		// versions run on the shared executor from BaseConfigure.
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) // 如果是 3.0 之前的版本，则只能串行执行
			return super.executeOnExecutor(BaseConfigure.FULL_TASK_EXECUTOR, params);
		
		return super.execute(params);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if(taskHandler != null)
			taskHandler.onTaskStart();
	}
	
	@Override
	protected void onPostExecute(Result result) {
		super.onPostExecute(result);
		// A subclass signals failure by setting exception during background work; the handler then
		// gets onTaskFailed with whatever result came back, otherwise onTaskFinish.
		if(exception != null && taskHandler != null)
			taskHandler.onTaskFailed(result,exception);
		else if(taskHandler != null)
			taskHandler.onTaskFinish(result);
	}
	
	@Override
	protected void onProgressUpdate(Progress... values) {
		super.onProgressUpdate(values);
		if(taskHandler != null)
			taskHandler.onTaskProgress(values);
	}
	
	public void setRefreshType(RefreshType type) {
		this.refreshType = type;
	}
}

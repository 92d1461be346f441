/*
 * Listener for a task's start, progress values, and either finish or failure with its exception.
 */
package com.raltetix.news.tengzhourb.task;

public interface AsyncTaskHandler<Params,Progress,Result> {
	public void onTaskStart();
	public void onTaskFailed(Result result, Exception exception);
	public void onTaskFinish(Result result);
	public void onTaskProgress(Progress... progress);
}

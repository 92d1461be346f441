package com.raltetix.news.tengzhourb.task;

/**
 * RegisterUserResult is the result type; BaseHandlerAsyncTask binds it to its own Result.
 */
public interface AsyncTaskHandler<Params,Progress,RegisterUserResult> {
	public void onTaskStart();
	public void onTaskFailed(RegisterUserResult userResult, Exception exception);
	public void onTaskFinish(RegisterUserResult userResult);
	public void onTaskProgress(Progress... progress);
}

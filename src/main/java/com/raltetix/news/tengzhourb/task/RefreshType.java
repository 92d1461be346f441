/*
 * Three refresh kinds; BaseHandlerAsyncTask starts each task with NormalRefresh.
 */
package com.raltetix.news.tengzhourb.task;

/**
 * 用来表示“上拉”，“下拉” 还有“一般”操作
 *
 */
public enum RefreshType {
	HeaderRefresh, FooterRefresh, NormalRefresh
}

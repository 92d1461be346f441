/*
 * Response type pairing BaseResponse's inherited fields with a list of SystemMessageItemBean
 * entries; the list stays null until setList is called.
 */
package com.raltetix.news.tengzhourb.module.self.domain;

import com.raltetix.news.tengzhourb.base.BaseResponse;

import java.util.List;

public class SystemMessagesResult extends BaseResponse{
	private List<SystemMessageItemBean> list;

	public List<SystemMessageItemBean> getList() {
		return list;
	}
	public void setList(List<SystemMessageItemBean> list) {
		this.list = list;
	}
	
}

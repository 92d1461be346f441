/*
 * Response type that adds a list of MessageItemBean entries to the fields inherited from
 * BaseResponse.
 */
package com.raltetix.news.tengzhourb.module.self.domain;

import com.raltetix.news.tengzhourb.base.BaseResponse;

import java.util.List;

public class MessagesResult extends BaseResponse{
	private List<MessageItemBean> list;

	public List<MessageItemBean> getList() {
		return list;
	}
	public void setList(List<MessageItemBean> list) {
		this.list = list;
	}
	
}

/*
 * Carries the service page response on top of BaseResponse: forum boards, page sections and
 * collection entries.
 */
package com.raltetix.news.tengzhourb.module.serve.domain;

import com.raltetix.news.tengzhourb.base.BaseResponse;
import com.raltetix.news.tengzhourb.module.publish.domain.ForumBean;
import com.raltetix.news.tengzhourb.module.self.domain.CollectionItemBean;

import java.util.List;

/**
 * @Desc:服务模块
 */

public class ServiceResult extends BaseResponse {

    private List<ForumBean> board_list;
    /**
     * The fragment treats index 0 as the recommend section and index 1 as the life section, so the
     * response must hold at least two sections.
     */
    private List<ServiceBean> items;
    private List<CollectionItemBean> collectionlist;

    public List<ForumBean> getBoard_list() {
        return board_list;
    }

    public void setBoard_list(List<ForumBean> board_list) {
        this.board_list = board_list;
    }

    public List<CollectionItemBean> getCollectionlist() {
        return collectionlist;
    }

    public void setCollectionlist(List<CollectionItemBean> collectionlist) {
        this.collectionlist = collectionlist;
    }

    public List<ServiceBean> getItems() {
        return items;
    }

    public void setItems(List<ServiceBean> items) {
        this.items = items;
    }
}

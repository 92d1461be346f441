/*
 * Holds one titled section of the service page, with its child service entries and a list of
 * collection entries. ServiceFrg reads the childitems of the first two sections as its recommend
 * and life grids.
 */
package com.raltetix.news.tengzhourb.module.serve.domain;

import com.raltetix.news.tengzhourb.module.self.domain.CollectionItemBean;

import java.util.List;

public class ServiceBean {
    private String  itemtitle;
    /**
     * Each entry becomes one grid cell.
     */
    private List<ServiceItemBean> childitems;
    private List<CollectionItemBean> collectionitems;

    public List<CollectionItemBean> getCollectionitems() {
        return collectionitems;
    }

    public void setCollectionitems(List<CollectionItemBean> collectionitems) {
        this.collectionitems = collectionitems;
    }

    public String getItemtitle() {
        return itemtitle;
    }

    public void setItemtitle(String itemtitle) {
        this.itemtitle = itemtitle;
    }

    public List<ServiceItemBean> getChilditems() {
        return childitems;
    }

    public void setChilditems(List<ServiceItemBean> childitems) {
        this.childitems = childitems;
    }
}

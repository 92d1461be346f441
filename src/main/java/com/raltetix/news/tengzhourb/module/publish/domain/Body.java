/*
 * Nests the post's BodyJson under a json key inside NEWPostBody.
 */
package com.raltetix.news.tengzhourb.module.publish.domain;

public class Body {

    public BodyJson json;
}
